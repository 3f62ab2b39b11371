/*
 * Checks that TDateFormat adds seconds to its date and time text once the axis increment falls
 * below a minute, and that its widest label grows to match.
 */
package com.evverel.sts.chart.control.format.defaults;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evverel.sts.chart.control.TAxis;
import com.evverel.sts.chart.control.TChart;

import java.util.TimeZone;

import org.junit.Test;

public class TDateFormatTest {

	@Test
	public void secondsShowUnderAMinuteIncrement() {
		TimeZone zone = TimeZone.getDefault();
		// With UTC as default zone the epoch seconds map to a fixed clock time; the finally block
		// restores the zone for other tests.
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		try {
			TDateFormat format = new TDateFormat();
			TAxis axis = new TChart().getAxis(TAxis.AC_X);
			// 1970 has 365 days, so this is 1 January 1971, plus 3723 seconds = 1 h 2 min 3 s.
			double value = 365 * 86400 + 3723;

			axis.setIncrementAxisValue(60);
			assertEquals("01.01.1971 01:02", format.format(axis, null, value, Double.NaN, 1, 0).getText());
			int shortWidth = format.formatMax(axis).getWidth();

			axis.setIncrementAxisValue(30);
			assertEquals("01.01.1971 01:02:03", format.format(axis, null, value, Double.NaN, 1, 0).getText());
			assertTrue(format.formatMax(axis).getWidth() > shortWidth);
		} finally {
			TimeZone.setDefault(zone);
		}
	}
}
