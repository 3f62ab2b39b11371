package com.evverel.sts.chart.control.format.interfaces;

import com.evverel.sts.chart.control.TAxis;
import com.evverel.sts.chart.control.label.interfaces.TAxisLabelSize;
import com.evverel.sts.chart.control.label.interfaces.TRenderableComponent;

/**
 * Turns axis values into labels.
 */
public interface TFormat {

	/**
	 * Label of one axis value.
	 * @param axis axis the label belongs to
	 * @param otherFormatList formats of the axes whose labels must line up with this one, or null
	 * @param xValue x value of the label
	 * @param yValue y value of the label
	 * @param labelCount number of labels on the axis
	 * @param labelPosition index of this label on the axis
	 * @return label to render
	 */
	public TRenderableComponent format(TAxis axis, TFormat[] otherFormatList, double xValue, double yValue, int labelCount, int labelPosition);

	/**
	 * Size of the widest label this format makes for the axis.
	 * @param axis axis the labels belong to
	 * @return unrotated and rotated size
	 */
	public TAxisLabelSize formatMax(TAxis axis);
}
