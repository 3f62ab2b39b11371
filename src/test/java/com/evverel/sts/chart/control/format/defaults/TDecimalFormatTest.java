/*
 * Checks TDecimalFormat: decimal places follow the axis increment and round half up, labels align
 * to the most places among other formats passed in, and formatMax measures the widest label
 * including its rotation.
 */
package com.evverel.sts.chart.control.format.defaults;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evverel.sts.chart.control.TAxis;
import com.evverel.sts.chart.control.TChart;
import com.evverel.sts.chart.control.format.interfaces.TFormat;
import com.evverel.sts.chart.control.label.interfaces.TAxisLabelSize;

import org.junit.Test;

public class TDecimalFormatTest {

	private TAxis axis = new TChart().getAxis(TAxis.AC_X);

	private String format(TDecimalFormat format, TFormat[] others, double value) {
		// Only the text of the returned label size is compared.
		return format.format(this.axis, others, value, Double.NaN, 1, 0).getText();
	}

	@Test
	public void placesFollowTheIncrementAndRoundHalfUp() {
		TDecimalFormat format = new TDecimalFormat(3, 2);

		this.axis.setIncrementAxisValue(1);
		// Increment 1 needs no places, so 2.5 rounds half up to 3; half-even rounding would give
		// 2.
		assertEquals("3", format(format, null, 2.5));
		this.axis.setIncrementAxisValue(0.25);
		// 0.25 needs two places, so 2.5 shows as 2.50.
		assertEquals("2.50", format(format, null, 2.5));
		// 0.1 + 0.2 is 0.30000000000000004, still one place
		this.axis.setIncrementAxisValue(0.1 + 0.2);
		assertEquals("2.5", format(format, null, 2.5));
	}

	@Test
	public void otherFormatsAlignEveryLabelToTheirWidestPlaces() {
		TDecimalFormat format = new TDecimalFormat(2, 0);
		TFormat[] others = {new TDecimalFormat(4, 0), new TDecimalFormat(1, 3), new TDateFormat()};

		// With the other formats given, both 2.5 and 1234 get three places, the most of any format
		// in the array.
		assertEquals("2.500", format(format, others, 2.5));
		assertEquals("1234.000", format(format, others, 1234));

		// the increment then asks a format for the places the others were aligned to
		this.axis.setIncrementAxisValue(0.001);
		assertEquals("12.500", format(new TDecimalFormat(4, 0), null, 12.5));
	}

	@Test
	public void formatMaxMeasuresTheWidestLabelAndItsRotation() {
		TAxisLabelSize small = new TDecimalFormat(2, 0).formatMax(this.axis);
		TAxisLabelSize large = new TDecimalFormat(5, 0).formatMax(this.axis);
		assertTrue(large.getWidth() > small.getWidth());
		// Unrotated, the rotated width equals the plain width.
		assertEquals(large.getWidth(), large.getRotatedWidth());
		assertTrue(large.isXAxis());

		this.axis.setLabelRotation(90);
		TAxisLabelSize turned = new TDecimalFormat(5, 0).formatMax(this.axis);
		assertEquals(90, turned.getRotation());
		// At 90° the rotated width and height are the plain height and width swapped.
		assertEquals(large.getWidth(), turned.getRotatedHeight());
		assertEquals(large.getHeight(), turned.getRotatedWidth());
	}
}
