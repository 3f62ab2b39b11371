package com.evverel.sts.chart.control;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JPanel;

/**
 * Plot area of a {@link TChart}, without the label panels around it. The X axis runs from
 * LEFT_MARGIN to the width less RIGHT_MARGIN.
 */
public class TChartComponent extends JPanel
{
	/** pixels kept free left of the X axis */
	public static final int LEFT_MARGIN		= 40;

	/** pixels kept free right of the X axis */
	public static final int RIGHT_MARGIN	= 40;

	private boolean printing = false;

	//----------------------------------------------------------------------------------

	/**
	 * Creates an empty plot area of 600 x 300 pixels preferred size.
	 */
	public TChartComponent()
	{
		setPreferredSize(new Dimension(600, 300));
		setBackground(Color.WHITE);
	}

	//----------------------------------------------------------------------------------

	/**
	 * Check if the chart is being printed.
	 * @return true only while the chart prints
	 */
	public boolean isPrinting()
	{
		return this.printing;
	}

	//----------------------------------------------------------------------------------

	void setPrinting(boolean printing)
	{
		this.printing = printing;
	}
}
