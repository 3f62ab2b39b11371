package com.evverel.sts.chart.control.label.interfaces;

import java.awt.Dimension;

/**
 * A formatted axis label as the axis receives it.
 */
public interface TRenderableComponent {

	/**
	 * Text of the label.
	 * @return text shown
	 */
	public String getText();

	/**
	 * Size the label needs, rotation included.
	 * @return preferred size
	 */
	public Dimension getPreferredSize();
}
