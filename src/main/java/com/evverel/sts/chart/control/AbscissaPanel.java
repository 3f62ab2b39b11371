/*
 * Paints a strip of x-axis labels for a chart and serves tooltips for them. Callers stage labels
 * with addLabel, removeLabel and clear into labelsCharge. The static finalizeLabels then copies
 * each shown panel's staged labels into labels, works out the preferred height and edge expansion,
 * and passes the largest required pixels-per-value factor to the X axis. paintComponent reads the
 * axis pixel and value range, and paintAbscissa maps each label value to a pixel, clips and draws
 * it, and records a hit rectangle that getToolTipText later tests against the mouse position.
 */
package com.evverel.sts.chart.control;

import com.evverel.sts.chart.control.tooltip.TToolTip;
import com.evverel.sts.chart.control.tooltip.interfaces.TToolTipFormat;
import com.evverel.sts.chart.control.utilities.CHighResGraphics2D;
import com.evverel.sts.chart.control.utilities.CMathUtilities;
import com.evverel.sts.chart.control.utilities.CToolTipManager;
import com.evverel.sts.chart.control.utilities.CUtilities;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;

public class AbscissaPanel extends JPanel
{
	/**
	 * In paintAbscissa, any alignment other than ALIGN_CENTER or ALIGN_BOTTOM leaves the label at
	 * the top margin, so this value only matters by not matching those two.
	 */
	public static final int ALIGN_TOP 		= 1;
	public static final int ALIGN_CENTER 	= 0;
	public static final int ALIGN_BOTTOM 	= 3;
	
	/**
	 * Shared by every hidden panel through getPreferredSize, so changing it would change the size
	 * reported by all of them.
	 */
	private static final Dimension ZERO_SIZE = new Dimension(0, 0);
	
	private TChart chart = null;

	/**
	 * Pixel gap added to the maximum label width when the static finalizeLabels computes the axis
	 * minimum factor.
	 */
	private int			minimumLabelDistance = 0; 
	private	int			topMargin			 = 0;
	private int			bottomMargin		 = 0;
	private int			alignment			 = 0;
	private boolean		show				 = false;

	/**
	 * A width of 0 lets labels overlap and skips the factor calculation; a height of 0 makes the
	 * panel height follow the tallest label (see the static finalizeLabels).
	 */
	private Dimension			maximumPossibleLabelSize = null;
	private Dimension			preferredSize = null;
	/**
	 * Finalized labels read by painting, getLabel and getLabelCount; the private finalizeLabels
	 * replaces it with a clone of labelsCharge.
	 */
	private Vector				labels	 	 = new Vector();
	/**
	 * Staging list changed by addLabel, removeLabel and clear, each under a lock on this list; it
	 * only becomes visible after finalizeLabels.
	 */
	private Vector				labelsCharge = new Vector();
	
	private TToolTipFormat		toolTipFormat		  = null;
	private boolean				toolTipManagerAttached = false;
	/**
	 * Hit rectangles from the last paint; getToolTipText searches them in paint order.
	 */
	private	Vector				toolTipList			  = new Vector();

	/**
	 * Label height last used for preferredSize; only a different value triggers a new size and
	 * revalidation.
	 */
	private int					previousPreferredHeight = 0;
	
	/**
	 * Furthest a label reaches left (expansionLeft) and right (expansionRight) of its anchor
	 * pixel, rounded up; computed only when evaluateExpansion is set, otherwise left at 0.
	 */
	private int					expansionLeft 			= 0;
	private int					expansionRight 			= 0;
	private boolean				evaluateExpansion		= false;
	
	// reused clip rectangle, avoids creating new Rectangle objects while painting
	private Rectangle			imageClip	= new Rectangle();
	
	//----------------------------------------------------------------------------------
	
	public AbscissaPanel(
										int		topMargin,
										int		bottomMargin,
										int		alignment,
										boolean	evaluateExpansion)
    {
		this.minimumLabelDistance	  = 0;
		this.topMargin			  	  = topMargin;
		this.bottomMargin		  	  = bottomMargin;
		this.alignment				  = alignment; 
		this.maximumPossibleLabelSize = new Dimension(0, 0);
		// Both label dimensions are 0 here, so finalizeLabels paints overlapped and sizes the
		// height from the labels; until then the height is just the two margins.
		this.preferredSize			  = new Dimension(1, topMargin + bottomMargin);
		this.evaluateExpansion        = evaluateExpansion;
    }
	
	public AbscissaPanel(
										int		maximumPossibleLabelHeight,
										int		topMargin,
										int		bottomMargin,
										int		alignment,
										boolean	evaluateExpansion)
    {
		this.minimumLabelDistance	  = 0;
		this.topMargin			  	  = topMargin;
		this.bottomMargin		  	  = bottomMargin;
		this.alignment				  = alignment; 
		// Width 0 means overlapped labels and no factor; the fixed non-zero height disables
		// dynamic height, so this preferred height stays as set.
		this.maximumPossibleLabelSize = new Dimension(0, maximumPossibleLabelHeight);
		this.preferredSize			  = new Dimension(1, topMargin + maximumPossibleLabelSize.height + bottomMargin);
		
		this.previousPreferredHeight  = maximumPossibleLabelSize.height;
		
		this.evaluateExpansion        = evaluateExpansion;
    }
	
	public AbscissaPanel(
										int		minimumLabelDistance,
										int		maximumPossibleLabelWidth,
										int		topMargin,
										int		bottomMargin,
										int		alignment,
										boolean	evaluateExpansion)
	{
		this.minimumLabelDistance	  = minimumLabelDistance;
		this.topMargin				  = topMargin;
		this.bottomMargin			  = bottomMargin;
		this.alignment				  = alignment; 
		// Non-zero width enables the factor calculation, and zero height makes the height follow
		// the labels.
		this.maximumPossibleLabelSize = new Dimension(maximumPossibleLabelWidth, 0);
		this.preferredSize			  = new Dimension(1, topMargin + bottomMargin);
		
		this.evaluateExpansion        = evaluateExpansion;
	}
	
	public AbscissaPanel(
										int			minimumLabelDistance,
										Dimension	maximumPossibleLabelSize,
										int			topMargin,
										int			bottomMargin,
										int			alignment,
										boolean		evaluateExpansion)
	{
		this.minimumLabelDistance     = minimumLabelDistance;
		this.topMargin			  	  = topMargin;
		this.bottomMargin		  	  = bottomMargin;
		this.alignment				  = alignment;
		// Keeps the caller's Dimension object itself, so later changes to it affect this panel's
		// finalizeLabels.
		this.maximumPossibleLabelSize = maximumPossibleLabelSize;
		this.preferredSize			  = new Dimension(1, topMargin + maximumPossibleLabelSize.height + bottomMargin);

		this.previousPreferredHeight  = maximumPossibleLabelSize.height;
		
		this.evaluateExpansion        = evaluateExpansion;
	}

	//----------------------------------------------------------------------------------
	
	public TToolTipFormat getToolTipFormat()
	{
		return this.toolTipFormat;
	}

	//----------------------------------------------------------------------------------
	
	public void	setToolTipFormat(TToolTipFormat toolTipFormat)
	{
		this.toolTipFormat		  = toolTipFormat;
		
		handleToolTipManager();
	}
	
	//----------------------------------------------------------------------------------
	
	private void handleToolTipManager()
	{
		// Registers with a tooltip manager at most once while a format is set, and unregisters
		// once when it is cleared. Nothing happens before attachTo supplies a chart; attachTo
		// calls this again. The same chart flag picks the manager on both paths, so registration
		// and removal hit the same one.
		TChart 	chart = this.chart;
		
		if (chart != null)	// may be null if not yet attached
		{
			if (this.toolTipFormat != null)
			{
				if (this.toolTipManagerAttached == false)
				{
					this.toolTipManagerAttached = true;

					if (chart.isExceptionalCaseUseCommonToolTipManager() == true)
					{
						ToolTipManager.sharedInstance().registerComponent(this);
					}
					else
					{
						CToolTipManager.sharedInstance().registerComponent(this);
					}
				}
			}
			else
			{
				if (this.toolTipManagerAttached == true)
				{
					this.toolTipManagerAttached	= false;
	
					if (chart.isExceptionalCaseUseCommonToolTipManager() == true)
					{
						ToolTipManager.sharedInstance().unregisterComponent(this);
					}
					else
					{
						CToolTipManager.sharedInstance().unregisterComponent(this);
					}
				}
			}
		}
	}

	//----------------------------------------------------------------------------------
	
	public String getToolTipText(MouseEvent event)
	{
		String 	ret	= null;

		// No tooltip is produced while the mouse is dragged.
		if (event.getID() != MouseEvent.MOUSE_DRAGGED)
		{
			if (this.toolTipList.size() > 0)
			{
				TToolTipFormat 	toolTipFormat		= this.toolTipFormat;
				Vector			toolTipListClone	= null;
				
				synchronized (this.toolTipList)
				{
					// The clone is iterated so the scan does not run over the live list, which the
					// next paint rebuilds.
					toolTipListClone = (Vector) this.toolTipList.clone();
				}
	
				if ((toolTipFormat != null) && (toolTipListClone.size() > 0))
				{
					for (int i = 0 ; i<toolTipListClone.size() ; i++)
					{
						TToolTip toolTip = (TToolTip) toolTipListClone.elementAt(i);
						
						// The first rectangle in paint order that contains the point, has meta and
						// yields non-null text wins. These tooltips carry a null series and NaN x
						// and y, which the format receives as such.
						if (toolTip.matches(event.getX(), event.getY()) == true)
						{
							Object meta = toolTip.getMeta();
							
							if (meta != null)
							{
								String tmp = toolTipFormat.format(toolTip.getSeries(),
														 			    toolTip.getXValue(),
																		toolTip.getYValue(),
																		meta);
								if (tmp != null)
								{
									ret	 = tmp;
									break;
								}
							}
						}
					}	
				}
			}
		}

		return	ret;
	}
	
	//----------------------------------------------------------------------------------
	
	public static void finalizeLabels(TChart chart, Vector panels)
	{
		// Becomes the largest non-NaN factor over the shown panels and stays NaN if none yields
		// one; e.g. results 2.0, NaN and 3.5 give 3.5.
		double 	k0MinResult		= Double.NaN;
		Vector  revalidateList	= new Vector();
		
		for (int i=0 ; i<panels.size() ; i++)
		{
			AbscissaPanel 	panel = (AbscissaPanel) panels.elementAt(i);
			
			if (panel.isShow() == true)
			{
				// A maximum label width of 0 selects overlapped painting, and a maximum height of
				// 0 selects dynamic height.
				double	k0Min 	= panel.finalizeLabels(panel.maximumPossibleLabelSize.width  == 0,
															 panel.maximumPossibleLabelSize.height == 0,
															 revalidateList);

				if (Double.isNaN(k0MinResult) == true)
				{
					if (Double.isNaN(k0Min) == false)
					{
						k0MinResult = k0Min;
					}
				}
				else
				{
					if (Double.isNaN(k0Min) == false)
					{
						k0MinResult = Math.max(k0MinResult, k0Min);
					}
				}
			}
		}
		
		// Revalidation waits until every panel has been finalized, and each one is then queued
		// onto the event thread.
		for (int i=0 ; i<revalidateList.size() ; i++)
		{
			((AbscissaPanel) revalidateList.elementAt(i)).doRevalidate();
		}
		
		// Set even when NaN, which happens when no shown panel computed a factor.
		chart.getAxis(TAxis.AC_X).setK0Min(k0MinResult);
		
		// Every panel is repainted, hidden ones included, so all of them draw the newly finalized
		// labels.
		for (int i=0 ; i<panels.size() ; i++)
		{
			((AbscissaPanel) panels.elementAt(i)).repaint();
		}
	}
	
	/**
	 * Returns the pixels per value unit needed so that the widest possible label plus the minimum
	 * gap fits between the two closest label values, or NaN when not computed. It also updates the
	 * preferred size and expansion, adding this panel to revalidateList when its size changes.
	 */
	private double finalizeLabels(
										   boolean	paintOverlapped,
										   boolean	dynamicHeight,
										   Vector	revalidateList)
	{
		double 	ret			= Double.NaN;

		int		maxHeight	= -1;
		int		labelsCount	= 0;
		
		// Locks are taken in the order labelsCharge then labels; taking them the other way
		// elsewhere could deadlock.
		synchronized (this.labelsCharge)
		{
			synchronized (this.labels)
			{
				this.expansionLeft  = 0;
				this.expansionRight = 0;

				this.labels			= (Vector) this.labelsCharge.clone();
				labelsCount			= this.labels.size();	
				
				if (labelsCount > 0)
				{
					Vector	labelsCopy = (Vector) this.labels.clone();	// no synchronization needed here 
	
					// Needs AbscissaLabel to be Comparable; the loop below takes differences of
					// neighbours in this sorted order.
					Collections.sort(labelsCopy);
					
					if (labelsCount > 1)
					{
						if (paintOverlapped == false)
						{
							double minimumValueDistance = Double.MAX_VALUE;
							
							// distances between neighbours of the sorted labels
							for (int i=0 ; i<labelsCopy.size()-1 ; i++)
							{
								minimumValueDistance = Math.min(minimumValueDistance,
	 																                    ((AbscissaLabel) labelsCopy.get(i+1)).getValue() - ((AbscissaLabel) labelsCopy.get(i)).getValue());
							}
							
							// Duplicate values give a distance of 0, which leaves the result NaN.
							// Example: width 40, gap 10, values 0, 5 and 20 give a minimum
							// distance of 5, so the factor is (40+10)/5 = 10.
							if (minimumValueDistance > 0)
							{
								ret	= (this.maximumPossibleLabelSize.width + this.minimumLabelDistance) / minimumValueDistance;
							}
						}
					}
					
					if (dynamicHeight == true)
					{
						// Starting at 0 rather than -1 marks the height as computed, so the size
						// check below runs.
						maxHeight = 0;
					
						for (int i=0 ; i<labelsCopy.size() ; i++)
						{
							maxHeight = Math.max(maxHeight, ((AbscissaLabel) labelsCopy.get(i)).getLabel().getHeight());
						}
					}
	
					if (this.evaluateExpansion == true)
					{
						for (int i=0 ; i<labelsCopy.size() ; i++)
						{
							// Example: origin 12.3 and width 30 give 13 pixels on the left and
							// ceil(17.7) = 18 on the right.
							this.expansionLeft	= Math.max(this.expansionLeft,  
							 										 (int) Math.ceil(((AbscissaLabel) labelsCopy.get(i)).getLabel().getOrigin()));
							this.expansionRight	= Math.max(this.expansionRight, 
							 										 (int) Math.ceil(   ((AbscissaLabel) labelsCopy.get(i)).getLabel().getWidth()
								    																- ((AbscissaLabel) labelsCopy.get(i)).getLabel().getOrigin()));
						}
					}
				}
			}
		}

		// maxHeight stays -1 when dynamic height is off or there are no labels, and the preferred
		// size then changes only in the empty dynamic case below.
		if (maxHeight >= 0)
		{
			if (maxHeight != this.previousPreferredHeight)
			{
				this.preferredSize			= new Dimension(this.preferredSize.width, this.topMargin + maxHeight + this.bottomMargin);
				this.previousPreferredHeight= maxHeight;
		
				revalidateList.add(this);
			}
		}
		else if ((dynamicHeight == true) && (labelsCount <= 0))
		{
			// With dynamic height and no labels the panel collapses to 0 by 0, margins included.
			this.preferredSize			= new Dimension(0, 0);
			this.previousPreferredHeight= 0;

			revalidateList.add(this);
		}

		return ret;
	}
	
	private void doRevalidate()
	{
		// Deferred with invokeLater so that revalidate runs on the Swing event thread, after
		// finalizeLabels returns.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run() 
			{
				AbscissaPanel.this.revalidate();
			}
		});
    }
	
	//----------------------------------------------------------------------------------
	
	public int getExpansionLeft()
	{
		return this.expansionLeft;
	}
	
	//----------------------------------------------------------------------------------
	
	public int getExpansionRight()
	{
		return this.expansionRight;
	}
	
	//----------------------------------------------------------------------------------
	
	public	void	attachTo(TChart chart)
	{
		// The chart is stored before handleToolTipManager runs so registration can take place. The
		// chart must not be null, since the next line uses it.
		this.chart = chart;
		
		handleToolTipManager();

		setBackground(this.chart.getChartComponent().getBackground());
	}
	
	//----------------------------------------------------------------------------------
	
	public	void	detachFrom(TChart chart)
	{
		// Only the chart passed to attachTo is accepted; passing null succeeds only when the panel
		// is not attached, and then nothing is unregistered.
		if (this.chart != chart)
		{
			throw new RuntimeException("detach failure because of unknown chart");
		}

		if (chart != null)
		{
			if (this.toolTipManagerAttached == true)
			{
				this.toolTipManagerAttached	= false;

				if (chart.isExceptionalCaseUseCommonToolTipManager() == true)
				{
					ToolTipManager.sharedInstance().unregisterComponent(this);
				}
				else
				{
					CToolTipManager.sharedInstance().unregisterComponent(this);
				}
			}
		}

		this.chart = null;
	}
	
	//----------------------------------------------------------------------------------
	
	public boolean isShow()
	{
		return this.show;
	}
	
	//----------------------------------------------------------------------------------
	
	public void setShow(boolean show)
	{
		this.show = show;
	}
	
	//----------------------------------------------------------------------------------
	
	public void clear()
	{
		synchronized (this.labelsCharge)
		{
			this.labelsCharge.clear();
		}
	}
	
	//----------------------------------------------------------------------------------
	
	public void addLabel(AbscissaLabel label)
	{
		synchronized (this.labelsCharge)
		{
			// Removing first keeps one entry per equal label and moves it to the end of the
			// staging list.
			this.labelsCharge.remove(label);
			this.labelsCharge.add(label);
		}
	}
	
	//----------------------------------------------------------------------------------
	
	public void removeLabel(AbscissaLabel label)
	{
		synchronized (this.labelsCharge)
		{
			this.labelsCharge.remove(label);
		}
	}
	
	//----------------------------------------------------------------------------------
	
	public AbscissaLabel getLabel(int index)
	{
		AbscissaLabel label;
		
		synchronized (this.labels)
		{
			// Reads finalized labels, not staged ones; an index out of range makes Vector throw
			// ArrayIndexOutOfBoundsException.
			label = (AbscissaLabel) this.labels.elementAt(index);
		}
		
		return label;
	}
	
	//----------------------------------------------------------------------------------
	
	public int getLabelCount()
	{
		int count;
		
		synchronized (this.labels)
		{
			count = this.labels.size();
		}
		
		return count;
	}
		
	//----------------------------------------------------------------------------------

	public Dimension getPreferredSize()
	{
		Dimension	ret 	= null;
		
		// A hidden panel reports a zero size so that layouts give it no space.
		if (this.show == true)
		{
			ret	= this.preferredSize;
		}
		else
		{
			ret = ZERO_SIZE;
		}
		
		return	ret;
	}

	//----------------------------------------------------------------------------------

	protected void	paintComponent(Graphics g)
	{
		super.paintComponent(g);
		
		TChart 	chart = this.chart;
		
		if (chart != null)
		{
			TAxis axis	 = chart.getAxis(TAxis.AC_X);
	
			if (axis != null)
			{
				double[]	pva = axis.getAxisPositionValueAssignment();
				
				// The array holds left pixel, right pixel, left value and right value, as passed
				// below. It is used only when the pixels are non-negative and ordered and both
				// values are numbers; otherwise the invisible call just clears the tooltips.
				if (   (pva[0]             >= 0)
					 && (pva[1]               >= pva[0])
					 && (!Double.isNaN(pva[2]))
					 && (!Double.isNaN(pva[3])))
				{
					paintAbscissa((Graphics2D) g,
								  	true,
									(int )     pva[0],
									       	   pva[2],
									(int )     pva[1],
									       	   pva[3],
									chart.getChartComponentPure().LEFT_MARGIN,
									chart.getChartComponentPure().RIGHT_MARGIN,
									 			  chart.isExceptionalCaseMirroredXAxis());
				}
				else
				{
					paintAbscissa((Graphics2D) g,
								  	false,
									       Integer.MIN_VALUE,
									       Double.NaN,
									       Integer.MIN_VALUE,
									       Double.NaN,
									chart.getChartComponentPure().LEFT_MARGIN,
									chart.getChartComponentPure().RIGHT_MARGIN,
									 			  chart.isExceptionalCaseMirroredXAxis());
				}
			}
		}
	}
	
	//----------------------------------------------------------------------------------
	
	public void	paintAbscissa(
								 				final Graphics2D	g2,
								 				boolean		visible,
								 				int			positionLeft,
								 				double		valueLeft,
								 				int			positionRight,
								 				double		valueRight,
								 				int			leftMargin,
								 				int			rightMargin,
								 				boolean		mirrored)
	{
		// Cleared on every paint, so an invisible paint leaves no tooltips behind.
		this.toolTipList.clear();
	
		if (visible == true)
		{
			Hashtable	renderingHints;
			
			// current rendering hints store
			renderingHints = CUtilities.getRenderingHints(g2);
			// current clip, narrowed for each label and restored afterwards
			Shape		clip = g2.getClip();

			try
			{
				// high quality graphics rendering
				g2.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
				g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,        RenderingHints.VALUE_ANTIALIAS_ON);
				g2.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING,     RenderingHints.VALUE_COLOR_RENDER_QUALITY);
				g2.setRenderingHint(RenderingHints.KEY_DITHERING,           RenderingHints.VALUE_DITHER_ENABLE);
				g2.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS,   RenderingHints.VALUE_FRACTIONALMETRICS_ON);
				g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION,       RenderingHints.VALUE_INTERPOLATION_BICUBIC);
				g2.setRenderingHint(RenderingHints.KEY_RENDERING,           RenderingHints.VALUE_RENDER_QUALITY);
				g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,   RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
			
				// paint labels
				Vector	labelsCopy = null;
				
				synchronized (this.labels)
				{
					labelsCopy = (Vector) this.labels.clone();
				}
				
				boolean highResGraphics = g2 instanceof CHighResGraphics2D;
				
				if (highResGraphics == true)
				{
					CUtilities.setToHighestQuality(g2, true, true);
				}
				
				// Requires an attached chart, because it is used without a null check whenever
				// visible is true.
				boolean 	printing = chart.getChartComponentPure().isPrinting();
				
				for (int i = 0 ; i < labelsCopy.size() ; i++)
				{
					AbscissaLabel	label	 = (AbscissaLabel) labelsCopy.elementAt(i);                         
					double			value 	 = label.getValue();
					Object			meta 	 = label.getMeta();
	
					// Pixels per value unit; e.g. pixels 50 to 450 over values 0 to 100 give 4.
					// Equal left and right values make this infinite or NaN.
					double 	k0 = (positionRight - positionLeft)	/ (valueRight - valueLeft);
					double 	v0 = valueLeft;
	
					int		clipLeft = (int) Math.round(	  CMathUtilities.getPosition(valueLeft, v0, k0, positionRight - positionLeft, mirrored)
	                 											+ positionLeft);
					int		clipRight= (int) Math.round(	  CMathUtilities.getPosition(valueRight,v0, k0, positionRight - positionLeft, mirrored)
	                 											+ positionLeft);
					int		positionValue  = (int) Math.round(CMathUtilities.getPosition(value,     v0, k0, positionRight - positionLeft, mirrored)
	                 											+ positionLeft);
	
					// Orders the clip bounds, because a mirrored axis can map valueLeft to the
					// larger pixel.
					int  tmp = Math.min(clipLeft, clipRight);
					clipRight = Math.max(clipLeft, clipRight);
					clipLeft  = tmp;

					AbscissaImage	image = label.getLabel();
					
					if (image != null)
					{
						// The label box starts origin pixels left of the anchor. Example: anchor
						// 100, origin 10.4 and width 30 give floor(89.6) = 89 to ceil(119.6) =
						// 120. Labels entirely outside the clip range are skipped.
						int  labelLeft  = (int) Math.floor(positionValue - image.getOrigin());
						int  labelRight = (int) Math.ceil( positionValue - image.getOrigin() + image.getWidth());
						
						if  (!((labelRight < clipLeft) || (labelLeft > clipRight)))
						{
							int	xPos = 0;
							int	yPos = 0;
							
							// label position in x direction
							xPos	= (int) Math.round(positionValue - image.getOrigin());
	
							// label position in y direction
							yPos = topMargin;
							
							// center in total size
							if (this.alignment == ALIGN_CENTER)
							{
								// Example: panel height 40, margins 5 and 5, image height 20 give
								// 5 + (40 - 10 - 20) / 2 = 10.
								yPos = this.topMargin + (getHeight() - this.topMargin - this.bottomMargin - image.getHeight(null)) / 2;
							}
							else if (this.alignment == ALIGN_BOTTOM)
							{
								yPos = getHeight() - this.bottomMargin - image.getHeight(null);
							}
														
							
							// clip for paint function
							if (this.evaluateExpansion == false)
							{
								// Without expansion, drawing is limited to the axis pixel range.
								// Resetting to the original clip first stops the clips of
								// successive labels from intersecting.
								this.imageClip.setBounds(clipLeft, 0, clipRight - clipLeft, getHeight());
								
								g2.setClip(clip);
								g2.clip(this.imageClip);
							}
	
							// With expansion, labels may spill into the margins, but only if their
							// anchor lies within 2 pixels of the axis range.
							if (	(this.evaluateExpansion == false)
								||	(   (positionValue >= (clipLeft  - 2)) 
								     && (positionValue <= (clipRight + 2))))
							{
								// Labels that start past the right edge of the panel are neither
								// drawn nor given a tooltip.
								if ((xPos < getWidth()))
								{
									// draw label image
									if (printing == true && image.isHighResolution() == true)
									{
										// when printing, render the label at a higher resolution
										if (TChart.isBugfixGraphicsRenderLabel())
										{
											// The buffer is (factor + 1) times the label size,
											// leaving room around the label drawn at factor 5.
											int 			factor 	= 5;
											BufferedImage	imageTmp = new BufferedImage(image.getWidth()  * (factor + 1),
																							     image.getHeight() * (factor + 1),
																							BufferedImage.TYPE_INT_ARGB);
											Graphics2D 		g2Tmp  	 = imageTmp.createGraphics();
											
											g2Tmp.setRenderingHints(g2.getRenderingHints());
											
											g2Tmp.scale(factor, factor);
											
											image.draw(image.getOrigin(), 0, g2Tmp);
											
											g2Tmp.dispose();
											
											// correction, because of high-quality factor
											double scale = (1d / factor) * 0.97;
			
											g2.scale(scale, scale);
											
											g2.drawImage(imageTmp, (int) Math.round(xPos / scale), (int) Math.round(yPos / scale), null);
											
											// Undoes the temporary scale so later labels and the
											// restored state are not shrunk.
											g2.scale(1d / scale, 1d / scale);
											
											imageTmp.flush();
											imageTmp = null;
										}
										else
										{
											image.draw(xPos + image.getOrigin(), yPos, g2);
										}
									}
									else
									{	
										// Outside printing, the prepared label image is drawn as
										// is at its pixel position.
										g2.drawImage(image, 
														 xPos, yPos, null);
									}
		
									if (meta != null)
									{
										// The rectangle matches the drawn image, so getToolTipText
										// tests the same area the user sees.
										this.toolTipList.add(new TToolTip(null,
																								  new Rectangle(
																										  xPos, yPos,
																										  image.getWidth(),
																										  image.getHeight()),
																								  Double.NaN,
																								  Double.NaN,
																								  meta));
									}
								}
							}
						}
					}
				}
			}
			finally
			{
				// restore initial rendering hints and clip
				CUtilities.setRenderingHints(g2, renderingHints);
				// Also undoes the per-label clip set above, even if drawing throws.
				g2.setClip(clip);
			}
		}
	}
}
