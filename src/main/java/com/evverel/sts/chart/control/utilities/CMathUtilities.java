package com.evverel.sts.chart.control.utilities;

import java.math.BigDecimal;
import java.math.MathContext;

/**
 * Arithmetic shared by the axis, its labels and their formats.
 */
public class CMathUtilities
{
	// Significant digits kept before counting decimal places, so binary noise such as
	// 0.30000000000000004 counts as 0.3.
	private static final MathContext DECIMAL_PLACES_CONTEXT = new MathContext(10);

	//----------------------------------------------------------------------------------

	private CMathUtilities()
	{
	}

	//----------------------------------------------------------------------------------

	/**
	 * Pixel offset of a value from the start of an axis. For example value 30 on an axis starting
	 * at 10 with 4 pixels per value unit gives 80, or width - 80 when mirrored.
	 * @param value value to place
	 * @param v0 value at the start of the axis
	 * @param k0 scale in pixels per value unit
	 * @param width axis length in pixels
	 * @param mirrored true if the axis runs from right to left
	 * @return offset in pixels from the start of the axis
	 */
	public static double getPosition(double value, double v0, double k0, double width, boolean mirrored)
	{
		double	ret = (value - v0) * k0;

		if (mirrored == true)
		{
			ret = width - ret;
		}

		return ret;
	}

	//----------------------------------------------------------------------------------

	/**
	 * Decimal places needed to show an increment, e.g. 0.25 gives 2, 0.1 gives 1 and 5 gives 0.
	 * @param increment distance between two labels, not NaN or infinite
	 * @return number of decimal places, at least 0
	 */
	public static int getDecimalPlaces(double increment)
	{
		BigDecimal	decimal = new BigDecimal(increment).round(DECIMAL_PLACES_CONTEXT).stripTrailingZeros();

		return Math.max(0, decimal.scale());
	}
}
