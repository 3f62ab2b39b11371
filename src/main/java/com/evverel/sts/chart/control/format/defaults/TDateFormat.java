/*
 * Turns an axis value in seconds into label text of date plus time, and measures the widest such
 * label for axis layout. Both methods reuse one label, calendar and set of formatters held by the
 * instance. The component returned by format is therefore the same object on every call, and the
 * next call to either method rewrites it. The axis increment picks seconds or minutes in both
 * methods, so the measured text and the rendered text have the same length.
 */
package com.evverel.sts.chart.control.format.defaults;

import com.evverel.sts.chart.control.TAxis;
import com.evverel.sts.chart.control.format.interfaces.TFormat;
import com.evverel.sts.chart.control.label.defaults.TRenderableLabel;
import com.evverel.sts.chart.control.label.interfaces.TAxisLabelSize;
import com.evverel.sts.chart.control.label.interfaces.TRenderableComponent;

import java.awt.Dimension;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

public class TDateFormat implements TFormat {

	protected TRenderableLabel label = new TRenderableLabel();

	protected GregorianCalendar calendar = new GregorianCalendar();

	protected SimpleDateFormat timeFormatShort = new SimpleDateFormat("HH:mm");

	protected SimpleDateFormat timeFormatLong = new SimpleDateFormat("HH:mm:ss");

	protected SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");

	@Override
	public TRenderableComponent format(TAxis axis, TFormat[] otherFormatList, double xValue, double yValue, int labelCount, int labelPosition) {

		// Rotation is reduced modulo 360 here, e.g. 450 becomes 90; formatMax passes the axis
		// rotation on unreduced.
		int rotation = axis.getLabelRotation() % 360;

		double value = Double.NaN;

		if (axis.isAxis(TAxis.AC_X)) {
			value = xValue;
		} else {
			value = yValue;
		}

		// axis values are seconds
		this.calendar.setTimeInMillis((long) value * 1000);
		Date dateTime = this.calendar.getTime();

		String time = null;

		// A step under a minute, e.g. 30, needs seconds to tell labels apart and gives "dd.MM.yyyy
		// HH:mm:ss"; steps of 60 and above show only hours and minutes.
		if (axis.getIncrementAxisValue() < 60) {
			time = this.timeFormatLong.format(dateTime);
		} else {
			time = this.timeFormatShort.format(dateTime);
		}

		String date = this.dateFormat.format(dateTime);

		this.label.setFont(axis.getLabelFont());

		this.label.setText(date + " " + time);
		this.label.setRotation(rotation);

		return this.label;
	}

	@Override
	public TAxisLabelSize formatMax(TAxis axis) {

		int width = 0;
		int height = 0;
		int rotatedWidth = 0;
		int rotatedHeight = 0;

		this.label.setFont(axis.getLabelFont());

		if (axis.getIncrementAxisValue() < 60) {
			// Sample text with the same length as a formatted label, used only to measure its
			// size.
			this.label.setText("88.88.8888 00:00:00");
		} else {
			this.label.setText("88.88.8888 00:00");
		}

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
}
