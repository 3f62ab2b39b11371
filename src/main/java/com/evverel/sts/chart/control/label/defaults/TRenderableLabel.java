package com.evverel.sts.chart.control.label.defaults;

import com.evverel.sts.chart.control.label.interfaces.TRenderableComponent;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * Axis label whose text is turned by a rotation. Its preferred size is the bounding box of the
 * turned text.
 */
public class TRenderableLabel extends TPdfCapableLabel implements TRenderableComponent {

	private int rotation = 0;

	/**
	 * Unrotated size while the turned text is painted, null otherwise. The label UI lays the text
	 * out in getWidth() and getHeight(), which report this size meanwhile.
	 */
	private Dimension paintSize = null;

	public TRenderableLabel() {
		super();
	}

	/**
	 * @param rotation rotation of the text in degrees
	 */
	public void setRotation(int rotation) {
		this.rotation = rotation;
	}

	/**
	 * Bounding box of the unrotated preferred size turned by the rotation, e.g. 100 x 20 at 90°
	 * gives 20 x 100.
	 */
	@Override
	public Dimension getPreferredSize() {
		Dimension size = super.getPreferredSize();
		double radians = Math.toRadians(this.rotation);
		double sin = Math.abs(Math.sin(radians));
		double cos = Math.abs(Math.cos(radians));

		return new Dimension((int) Math.round(size.width * cos + size.height * sin),
				(int) Math.round(size.width * sin + size.height * cos));
	}

	@Override
	public int getWidth() {
		return (this.paintSize != null) ? this.paintSize.width : super.getWidth();
	}

	@Override
	public int getHeight() {
		return (this.paintSize != null) ? this.paintSize.height : super.getHeight();
	}

	@Override
	protected void paintComponent(Graphics g) {
		if (this.rotation % 360 == 0) {
			super.paintComponent(g);
		} else {
			Dimension size = new Dimension(super.getPreferredSize());
			Graphics2D g2 = (Graphics2D) g.create();
			try {
				// turn about the centre of the box, then lay the unrotated text around it
				g2.translate(super.getWidth() / 2.0, super.getHeight() / 2.0);
				g2.rotate(Math.toRadians(this.rotation));
				g2.translate(-size.width / 2.0, -size.height / 2.0);
				this.paintSize = size;
				super.paintComponent(g2);
			} finally {
				this.paintSize = null;
				g2.dispose();
			}
		}
	}
}
