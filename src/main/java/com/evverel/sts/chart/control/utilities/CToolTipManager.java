package com.evverel.sts.chart.control.utilities;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JToolTip;
import javax.swing.Popup;
import javax.swing.PopupFactory;

/**
 * Tool tip manager of the chart. Unlike Swing's, it shows the tool tip at once, beside the mouse,
 * and moves it along with the mouse.
 */
public class CToolTipManager extends MouseAdapter
{
	// distance of the tool tip from the mouse pointer
	private static final int OFFSET = 16;

	private static final CToolTipManager SHARED_INSTANCE = new CToolTipManager();

	private Popup		popup		= null;
	private JComponent	owner		= null;

	//----------------------------------------------------------------------------------

	private CToolTipManager()
	{
	}

	//----------------------------------------------------------------------------------

	/**
	 * Get the manager shared by all charts.
	 * @return shared manager
	 */
	public static CToolTipManager sharedInstance()
	{
		return SHARED_INSTANCE;
	}

	//----------------------------------------------------------------------------------

	/**
	 * Shows the tool tips of a component while the mouse moves over it.
	 * @param component component whose getToolTipText(MouseEvent) gives the text
	 */
	public void registerComponent(JComponent component)
	{
		// Removing first keeps the listeners present once.
		component.removeMouseListener(this);
		component.removeMouseMotionListener(this);
		component.addMouseListener(this);
		component.addMouseMotionListener(this);
	}

	//----------------------------------------------------------------------------------

	/**
	 * Stops showing the tool tips of a component and hides its open tool tip.
	 * @param component component registered before
	 */
	public void unregisterComponent(JComponent component)
	{
		component.removeMouseListener(this);
		component.removeMouseMotionListener(this);

		if (this.owner == component)
		{
			hide();
		}
	}

	//----------------------------------------------------------------------------------

	/**
	 * Shows, moves or hides the tool tip of the component under the mouse.
	 * @param event mouse event of a registered component
	 */
	public void mouseMoved(MouseEvent event)
	{
		JComponent	component 	= (JComponent) event.getComponent();
		String		text		= component.getToolTipText(event);

		hide();

		if (text != null)
		{
			JToolTip	toolTip	= component.createToolTip();

			toolTip.setTipText(text);

			this.owner = component;
			this.popup = PopupFactory.getSharedInstance().getPopup(component, toolTip,
																   event.getXOnScreen() + OFFSET,
																   event.getYOnScreen() + OFFSET);
			this.popup.show();
		}
	}

	//----------------------------------------------------------------------------------

	/**
	 * Hides the tool tip.
	 * @param event mouse event of a registered component
	 */
	public void mouseExited(MouseEvent event)
	{
		hide();
	}

	//----------------------------------------------------------------------------------

	/**
	 * Hides the tool tip.
	 * @param event mouse event of a registered component
	 */
	public void mousePressed(MouseEvent event)
	{
		hide();
	}

	//----------------------------------------------------------------------------------

	private void hide()
	{
		if (this.popup != null)
		{
			this.popup.hide();
			this.popup = null;
		}

		this.owner = null;
	}
}
