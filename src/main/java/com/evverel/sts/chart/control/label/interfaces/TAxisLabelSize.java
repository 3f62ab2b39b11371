/*
 * Holds one measurement of an axis's widest label, unrotated and rotated, with the rotation used
 * and whether it belongs to the X axis; the values are set only by the constructor and read back
 * through the getters.
 */
package com.evverel.sts.chart.control.label.interfaces;

/**
 * Size of the widest label of an axis, unrotated and at the axis label rotation.
 */
public class TAxisLabelSize {

	private int width = 0;

	private int height = 0;

	private int rotation = 0;

	/**
	 * The example hands this width to an AbscissaPanel as the width of its label dimension.
	 */
	private int rotatedWidth = 0;

	private int rotatedHeight = 0;

	private boolean xAxis = false;

	public TAxisLabelSize(int width, int height, int rotation, int rotatedWidth, int rotatedHeight, boolean xAxis) {
		this.width = width;
		this.height = height;
		this.rotation = rotation;
		this.rotatedWidth = rotatedWidth;
		this.rotatedHeight = rotatedHeight;
		this.xAxis = xAxis;
	}

	public int getWidth() {
		return this.width;
	}

	public int getHeight() {
		return this.height;
	}

	public int getRotation() {
		return this.rotation;
	}

	public int getRotatedWidth() {
		return this.rotatedWidth;
	}

	public int getRotatedHeight() {
		return this.rotatedHeight;
	}

	public boolean isXAxis() {
		return this.xAxis;
	}
}
