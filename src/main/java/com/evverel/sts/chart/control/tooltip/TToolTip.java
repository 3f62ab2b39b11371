package com.evverel.sts.chart.control.tooltip;

import java.awt.Shape;

/**
 * Area of a chart element that shows a tool tip, with the values and meta the tool tip format
 * gets for it.
 */
public class TToolTip
{
	private Object	series	= null;
	private Shape	area	= null;
	private double	xValue	= Double.NaN;
	private double	yValue	= Double.NaN;
	private Object	meta	= null;

	//----------------------------------------------------------------------------------

	/**
	 * Creates a tool tip.
	 * @param series series the element belongs to, may be null
	 * @param area area in component coordinates
	 * @param xValue x value of the element, may be NaN
	 * @param yValue y value of the element, may be NaN
	 * @param meta meta information handed to the format, may be null
	 */
	public TToolTip(Object series, Shape area, double xValue, double yValue, Object meta)
	{
		this.series	= series;
		this.area	= area;
		this.xValue	= xValue;
		this.yValue	= yValue;
		this.meta	= meta;
	}

	//----------------------------------------------------------------------------------

	/**
	 * Check if a point lies inside the area.
	 * @param x abscissa coordinate in component coordinates
	 * @param y ordinate coordinate in component coordinates
	 * @return true inside the area
	 */
	public boolean matches(int x, int y)
	{
		return this.area.contains(x, y);
	}

	//----------------------------------------------------------------------------------

	/**
	 * Get series of the element.
	 * @return series, may be null
	 */
	public Object getSeries()
	{
		return this.series;
	}

	//----------------------------------------------------------------------------------

	/**
	 * Get x value of the element.
	 * @return x value
	 */
	public double getXValue()
	{
		return this.xValue;
	}

	//----------------------------------------------------------------------------------

	/**
	 * Get y value of the element.
	 * @return y value
	 */
	public double getYValue()
	{
		return this.yValue;
	}

	//----------------------------------------------------------------------------------

	/**
	 * Get meta information of the element.
	 * @return meta, may be null
	 */
	public Object getMeta()
	{
		return this.meta;
	}
}
