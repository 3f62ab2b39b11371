package com.evverel.sts.chart.control;

import com.evverel.sts.chart.control.layout.DynamicBorderLayout;
import com.evverel.sts.chart.control.utilities.CHighResGraphics2D;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

import javax.swing.JPanel;

/**
 * Chart with an X axis. Its chart component holds the plot area in CENTER; label panels such as
 * {@link AbscissaPanel} go NORTH or SOUTH of it. As a Printable it prints the chart component on
 * one page.
 */
public class TChart implements Printable
{
	// vertical gap between the plot area and the label panels while one has a height
	private static final int VGAP = 4;

	private static boolean bugfixGraphicsRenderLabel = false;

	private TChartComponent	chartComponentPure	= null;
	private JPanel			chartComponent		= null;
	private TAxis			axisX				= null;

	private boolean			exceptionalCaseUseCommonToolTipManager	= false;
	private boolean			exceptionalCaseMirroredXAxis			= false;

	//----------------------------------------------------------------------------------

	/**
	 * Creates a chart with its X axis, plot area and chart component.
	 */
	public TChart()
	{
		this.chartComponentPure	= new TChartComponent();
		this.chartComponent		= new JPanel(new DynamicBorderLayout(0, VGAP));
		this.chartComponent.add(this.chartComponentPure, BorderLayout.CENTER);
		this.axisX				= new TAxis(TAxis.AC_X, this.chartComponentPure);
	}

	//----------------------------------------------------------------------------------

	/**
	 * Get an axis by its code.
	 * @param code axis code, e.g. TAxis.AC_X
	 * @return the axis, or null for an unknown code
	 */
	public TAxis getAxis(int code)
	{
		return this.axisX.isAxis(code) ? this.axisX : null;
	}

	//----------------------------------------------------------------------------------

	/**
	 * Get the component to put into a window, holding the plot area and the label panels.
	 * @return chart component
	 */
	public JPanel getChartComponent()
	{
		return this.chartComponent;
	}

	//----------------------------------------------------------------------------------

	/**
	 * Get the plot area alone.
	 * @return plot area
	 */
	public TChartComponent getChartComponentPure()
	{
		return this.chartComponentPure;
	}

	//----------------------------------------------------------------------------------

	/**
	 * Check if label panels use Swing's tool tip manager instead of the chart's own.
	 * @return false by default
	 */
	public boolean isExceptionalCaseUseCommonToolTipManager()
	{
		return this.exceptionalCaseUseCommonToolTipManager;
	}

	//----------------------------------------------------------------------------------

	/**
	 * Sets if label panels use Swing's tool tip manager. Set it before panels are attached.
	 * @param exceptionalCaseUseCommonToolTipManager true for Swing's tool tip manager
	 */
	public void setExceptionalCaseUseCommonToolTipManager(boolean exceptionalCaseUseCommonToolTipManager)
	{
		this.exceptionalCaseUseCommonToolTipManager = exceptionalCaseUseCommonToolTipManager;
	}

	//----------------------------------------------------------------------------------

	/**
	 * Check if the X axis runs from right to left.
	 * @return false by default
	 */
	public boolean isExceptionalCaseMirroredXAxis()
	{
		return this.exceptionalCaseMirroredXAxis;
	}

	//----------------------------------------------------------------------------------

	/**
	 * Sets if the X axis runs from right to left.
	 * @param exceptionalCaseMirroredXAxis true for a mirrored X axis
	 */
	public void setExceptionalCaseMirroredXAxis(boolean exceptionalCaseMirroredXAxis)
	{
		this.exceptionalCaseMirroredXAxis = exceptionalCaseMirroredXAxis;
	}

	//----------------------------------------------------------------------------------

	/**
	 * Check if labels are rendered through an off-screen image, a fix for graphics that render
	 * labels wrongly.
	 * @return false by default
	 */
	public static boolean isBugfixGraphicsRenderLabel()
	{
		return bugfixGraphicsRenderLabel;
	}

	//----------------------------------------------------------------------------------

	/**
	 * Sets if labels are rendered through an off-screen image.
	 * @param bugfixGraphicsRenderLabel true to render through an off-screen image
	 */
	public static void setBugfixGraphicsRenderLabel(boolean bugfixGraphicsRenderLabel)
	{
		TChart.bugfixGraphicsRenderLabel = bugfixGraphicsRenderLabel;
	}

	//----------------------------------------------------------------------------------

	/**
	 * Prints the chart component fitted into the imageable area of page 0, in high resolution.
	 * @param graphics graphics of the page
	 * @param pageFormat format of the page
	 * @param pageIndex index of the page
	 * @return PAGE_EXISTS for page 0, NO_SUCH_PAGE for any other
	 */
	public int print(Graphics graphics, PageFormat pageFormat, int pageIndex)
	{
		if (pageIndex != 0)
		{
			return NO_SUCH_PAGE;
		}

		JPanel	component = this.chartComponent;

		// Without a window validate() lays out nothing, so a chart never shown is laid out here.
		if (component.isDisplayable() == false)
		{
			component.setSize(component.getPreferredSize());
			layoutTree(component);
		}

		double		scale	= Math.min(pageFormat.getImageableWidth()  / component.getWidth(),
									   pageFormat.getImageableHeight() / component.getHeight());
		Graphics2D	g2		= new CHighResGraphics2D((Graphics2D) graphics.create());

		try
		{
			this.chartComponentPure.setPrinting(true);

			g2.translate(pageFormat.getImageableX(), pageFormat.getImageableY());
			g2.scale(scale, scale);

			component.print(g2);
		}
		finally
		{
			this.chartComponentPure.setPrinting(false);

			g2.dispose();
		}

		return PAGE_EXISTS;
	}

	//----------------------------------------------------------------------------------

	private static void layoutTree(Container container)
	{
		container.doLayout();

		Component[] children = container.getComponents();

		for (int i=0 ; i<children.length ; i++)
		{
			if (children[i] instanceof Container)
			{
				layoutTree((Container) children[i]);
			}
		}
	}
}
