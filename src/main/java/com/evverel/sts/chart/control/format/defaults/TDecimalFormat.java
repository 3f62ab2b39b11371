/*
 * Formats numeric axis values with a set number of integer and fraction digits, and measures the
 * widest label for layout. The constructor builds a pattern from the digit counts and stores it in
 * a class-wide table keyed "integer_decimal". format either aligns to the largest counts among a
 * list of sibling formats or fits the fraction digits to the axis increment, and it reuses table
 * entries in both cases. One label per instance carries every result, so each call rewrites the
 * component returned before.
 */
package com.evverel.sts.chart.control.format.defaults;

import com.evverel.sts.chart.control.TAxis;
import com.evverel.sts.chart.control.format.interfaces.TFormat;
import com.evverel.sts.chart.control.label.defaults.TRenderableLabel;
import com.evverel.sts.chart.control.label.interfaces.TAxisLabelSize;
import com.evverel.sts.chart.control.label.interfaces.TRenderableComponent;
import com.evverel.sts.chart.control.utilities.CMathUtilities;

import java.awt.Dimension;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Hashtable;

public class TDecimalFormat implements TFormat {

	/**
	 * Shared by all instances and keyed "integerPlaces_decimalPlaces", e.g. "3_2". Entries are
	 * DecimalFormatRoundable.
	 */
	protected static final Hashtable DECIMAL_FORMAT_LOOKUP = new Hashtable();

	protected TRenderableLabel label = new TRenderableLabel();

	/**
	 * Pattern used only by formatMax; it keeps the constructor's digit counts even after format
	 * has changed the fraction digits.
	 */
	protected DecimalFormatRoundable formatMax = new DecimalFormatRoundable("", 0);

	protected double maxFormatable = 88888.80d;

	/**
	 * Integer part of the pattern, kept so the increment branch of format can rebuild a pattern
	 * with other fraction digits.
	 */
	protected String integerPattern = "";

	protected int decimalPlaces = 0;

	protected DecimalFormatRoundable format = new DecimalFormatRoundable("", 0);

	/**
	 * Digit counts as passed to the constructor; they form the table keys, and other instances
	 * read them when aligning a list of formats.
	 */
	protected int initialIntegerPlaces = 0;

	protected int initialDecimalPlaces = 0;

	public TDecimalFormat(int integerPlaces, int decimalPlaces) {
		initialIntegerPlaces = integerPlaces;
		initialDecimalPlaces = decimalPlaces;

		setPlaces(integerPlaces, decimalPlaces);
	}

	public int getDecimalPlaces() {
		return this.decimalPlaces;
	}

	protected void setPlaces(int integerPlaces, int decimalPlaces) {

		this.integerPattern = "";

		long integerValue = 0;
		if (integerPlaces > 0) {
			integerValue = 8;
			// Each place beyond the first adds a "#" and another 8, and a final "0" makes at least
			// one digit show; 3 places give "##0" and 888.
			for (int i = 0; i < integerPlaces - 1; i++) {
				integerValue = integerValue * 10 + 8;
				this.integerPattern += "#";
			}
			this.integerPattern += "0";
		}

		this.decimalPlaces = decimalPlaces;

		String decimalPattern = "";
		double decimalValue = 0.0d;
		if (decimalPlaces > 0) {
			decimalValue = 0.8d;
			decimalPattern += ".0";
			// Each round shifts the digits right and adds a leading 8: 2 places give 0.08 + 0.8 =
			// 0.88 and pattern ".00", so (3, 2) yields "##0.00" and 888.88.
			for (int i = 0; i < decimalPlaces - 1; i++) {
				decimalValue /= 10;
				decimalValue += 0.8d;
				decimalPattern += "0";
			}
		}

		this.formatMax = new DecimalFormatRoundable(this.integerPattern + decimalPattern, decimalPlaces);

		this.format = new DecimalFormatRoundable(this.integerPattern + decimalPattern, decimalPlaces);
		// This runs on every construction, so a later instance with the same counts replaces the
		// shared entry.
		DECIMAL_FORMAT_LOOKUP.put(this.initialIntegerPlaces + "_" + this.initialDecimalPlaces, this.format);

		// widest value (all digits 8) used to measure the label size
		this.maxFormatable = integerValue + decimalValue;
	}

	@Override
	public TRenderableComponent format(TAxis axis, TFormat[] otherFormatList, double xValue, double yValue, int labelCount, int labelPosition) {
		double value = Double.NaN;

		if (axis.isAxis(TAxis.AC_X)) {
			value = xValue;
		} else {
			value = yValue;
		}

		// With a list, all labels take the largest integer and fraction counts among its
		// TDecimalFormat entries, e.g. (3, 1) and (2, 3) give key "3_3" and pattern "##0.000", so
		// sibling axes show the same digits.
		if (otherFormatList != null) {

			int integerPlaces = 0;
			int decimalPlaces = 0;
			for (int i = 0; i < otherFormatList.length; i++) {
				if (otherFormatList[i] instanceof TDecimalFormat) {
					integerPlaces = Math.max(integerPlaces, ((TDecimalFormat) otherFormatList[i]).initialIntegerPlaces);
					decimalPlaces = Math.max(decimalPlaces, ((TDecimalFormat) otherFormatList[i]).initialDecimalPlaces);
				}
			}

			DecimalFormat format = (DecimalFormat) DECIMAL_FORMAT_LOOKUP.get(integerPlaces + "_" + decimalPlaces);

			if (format == null) {
				String integerPattern = "";
				if (integerPlaces > 0) {
					for (int i = 0; i < integerPlaces - 1; i++) {
						integerPattern += "#";
					}
					integerPattern += "0";
				}

				String decimalPattern = "";
				if (decimalPlaces > 0) {
					decimalPattern += ".0";
					for (int i = 0; i < decimalPlaces - 1; i++) {
						decimalPattern += "0";
					}
				}
				// a DecimalFormatRoundable, since the increment branch casts what it looks up here
				format = new DecimalFormatRoundable(integerPattern + decimalPattern, decimalPlaces);
				DECIMAL_FORMAT_LOOKUP.put(integerPlaces + "_" + decimalPlaces, format);
			}

			this.label.setFont(axis.getLabelFont());
			// This plain DecimalFormat.format call rounds with the pattern's default HALF_EVEN
			// mode, unlike the HALF_UP overload in the other branch.
			this.label.setText(format.format(value));
			this.label.setRotation(axis.getLabelRotation());
		} else {
			int decimalPlaces = 0;
			// Increments of 1 or more give whole numbers; smaller ones take their fraction digits
			// from CMathUtilities.
			if (axis.getIncrementAxisValue() < 1) {
				decimalPlaces = CMathUtilities.getDecimalPlaces(axis.getIncrementAxisValue());
			}
			// The pattern is looked up again only when the fraction count differs from the one
			// last used, and the result stays in this.format for later calls.
			if (decimalPlaces != this.decimalPlaces) {

				DecimalFormatRoundable format = (DecimalFormatRoundable) DECIMAL_FORMAT_LOOKUP.get(this.initialIntegerPlaces + "_" + decimalPlaces);

				if (format == null) {
					this.decimalPlaces = decimalPlaces;

					String decimalPattern = "";
					if (decimalPlaces > 0) {
						decimalPattern += ".0";
						for (int i = 0; i < decimalPlaces - 1; i++) {
							decimalPattern += "0";
						}
					}

					format = new DecimalFormatRoundable(this.integerPattern + decimalPattern, decimalPlaces);
					DECIMAL_FORMAT_LOOKUP.put(this.initialIntegerPlaces + "_" + decimalPlaces, format);
				}

				this.decimalPlaces = decimalPlaces;
				this.format = format;
			}

			this.label.setFont(axis.getLabelFont());
			this.label.setText(this.format.format(value, RoundingMode.HALF_UP));
			this.label.setRotation(axis.getLabelRotation());
		}

		return this.label;
	}

	@Override
	public TAxisLabelSize formatMax(TAxis axis) {

		int width = 0;
		int height = 0;
		int rotatedWidth = 0;
		int rotatedHeight = 0;

		this.label.setFont(axis.getLabelFont());
		// The value of all eights, e.g. 888.88, goes through the same kind of pattern, so the
		// measured text has the full digit count.
		this.label.setText(this.formatMax.format(this.maxFormatable, RoundingMode.HALF_UP));

		this.label.setRotation(0);
		Dimension prefSize = this.label.getPreferredSize();
		width = prefSize.width;
		height = prefSize.height;

		this.label.setRotation(axis.getLabelRotation());
		prefSize = this.label.getPreferredSize();
		rotatedWidth = prefSize.width;
		rotatedHeight = prefSize.height;

		return new TAxisLabelSize(width, height, axis.getLabelRotation(), rotatedWidth, rotatedHeight, axis.isAxis(TAxis.AC_X));
	}

	/**
	 * DecimalFormat that rounds the value to its decimal places with a given rounding mode before formatting.
	 */
	private class DecimalFormatRoundable extends DecimalFormat {
		/**
		 * Fraction digits to round to; every caller in this class sets it to the number of
		 * fraction digits in the pattern.
		 */
		private int decimalPlaces = 0;
		private DecimalFormatRoundable(String pattern, int decimalPlaces) {
			super(pattern);
			this.decimalPlaces = decimalPlaces;
		}

		/**
		 * BigDecimal.valueOf takes the shortest decimal form of the double, so 0.15 rounds HALF_UP
		 * to 0.2 at 1 place and not down from its binary value just below.
		 */
		private String format(double number, RoundingMode roundingMode) {
			// An infinite or NaN value makes BigDecimal.valueOf throw NumberFormatException.
			BigDecimal bigDecimal = BigDecimal.valueOf(number);
			BigDecimal roundedBigDecimal = bigDecimal.setScale(this.decimalPlaces, roundingMode);
			// After setScale the value has no more fraction digits than the pattern prints, so the
			// pattern's own rounding keeps the chosen mode's result, e.g. 2.25 at 1 place gives
			// 2.3, where HALF_EVEN would give 2.2.
			return super.format(roundedBigDecimal.doubleValue());
		}
	}
}
