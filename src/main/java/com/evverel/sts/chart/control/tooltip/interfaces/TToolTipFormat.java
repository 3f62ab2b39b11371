package com.evverel.sts.chart.control.tooltip.interfaces;

/**
 * Makes the text of a tool tip. Implemented by the program that uses the chart.
 */
public interface TToolTipFormat
{
	/**
	 * Text of a tool tip.
	 * @param series series of the element, may be null
	 * @param xValue x value of the element, may be NaN
	 * @param yValue y value of the element, may be NaN
	 * @param meta meta information of the element
	 * @return text shown, or null for no tool tip
	 */
	public String format(Object series, double xValue, double yValue, Object meta);
}
