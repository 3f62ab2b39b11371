package com.evverel.sts.chart.control;

import java.awt.Font;

/**
 * Axis of a {@link TChart}: its visible value range on the plot area and the settings of its
 * labels.
 */
public class TAxis
{
	/** code of the X axis */
	public static final int AC_X = 0;

	private int					code				= AC_X;
	private TChartComponent		chartComponentPure	= null;

	private double				valueLeft			= Double.NaN;
	private double				valueRight			= Double.NaN;
	private double				k0Min				= Double.NaN;

	private int					labelRotation		= 0;
	private Font				labelFont			= new Font(Font.DIALOG, Font.PLAIN, 12);
	private double				incrementAxisValue	= 1;

	//----------------------------------------------------------------------------------

	TAxis(int code, TChartComponent chartComponentPure)
	{
		this.code				= code;
		this.chartComponentPure	= chartComponentPure;
	}

	//----------------------------------------------------------------------------------

	/**
	 * Check the code of the axis.
	 * @param code axis code, e.g. AC_X
	 * @return true if this axis has the code
	 */
	public boolean isAxis(int code)
	{
		return this.code == code;
	}

	//----------------------------------------------------------------------------------

	/**
	 * Pixel positions of the axis ends on the plot area and the values shown there.
	 * @return {left position, right position, left value, right value}, the values NaN until
	 * setValueRange is called
	 */
	public double[] getAxisPositionValueAssignment()
	{
		return new double[] {TChartComponent.LEFT_MARGIN,
							 this.chartComponentPure.getWidth() - TChartComponent.RIGHT_MARGIN,
							 this.valueLeft,
							 this.valueRight};
	}

	//----------------------------------------------------------------------------------

	/**
	 * Sets the visible value range.
	 * @param valueLeft value at the left end of the axis
	 * @param valueRight value at the right end of the axis
	 */
	public void setValueRange(double valueLeft, double valueRight)
	{
		this.valueLeft	= valueLeft;
		this.valueRight	= valueRight;
	}

	//----------------------------------------------------------------------------------

	/**
	 * Get the minimum scale that lets the labels fit.
	 * @return pixels per value unit, NaN if none is needed
	 */
	public double getK0Min()
	{
		return this.k0Min;
	}

	//----------------------------------------------------------------------------------

	/**
	 * Sets the minimum scale that lets the labels fit.
	 * @param k0Min pixels per value unit, NaN if none is needed
	 */
	public void setK0Min(double k0Min)
	{
		this.k0Min = k0Min;
	}

	//----------------------------------------------------------------------------------

	/**
	 * Get the rotation of the axis labels.
	 * @return rotation in degrees, 0 by default
	 */
	public int getLabelRotation()
	{
		return this.labelRotation;
	}

	//----------------------------------------------------------------------------------

	/**
	 * Sets the rotation of the axis labels.
	 * @param labelRotation rotation in degrees
	 */
	public void setLabelRotation(int labelRotation)
	{
		this.labelRotation = labelRotation;
	}

	//----------------------------------------------------------------------------------

	/**
	 * Get the font of the axis labels.
	 * @return font, plain Dialog 12 by default
	 */
	public Font getLabelFont()
	{
		return this.labelFont;
	}

	//----------------------------------------------------------------------------------

	/**
	 * Sets the font of the axis labels.
	 * @param labelFont font
	 */
	public void setLabelFont(Font labelFont)
	{
		this.labelFont = labelFont;
	}

	//----------------------------------------------------------------------------------

	/**
	 * Get the value distance between two axis labels.
	 * @return increment, 1 by default
	 */
	public double getIncrementAxisValue()
	{
		return this.incrementAxisValue;
	}

	//----------------------------------------------------------------------------------

	/**
	 * Sets the value distance between two axis labels.
	 * @param incrementAxisValue increment
	 */
	public void setIncrementAxisValue(double incrementAxisValue)
	{
		this.incrementAxisValue = incrementAxisValue;
	}
}
