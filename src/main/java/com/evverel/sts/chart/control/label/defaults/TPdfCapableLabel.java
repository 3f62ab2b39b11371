/*
 * A JLabel that reports a slightly wider preferred size and changes how it paints on
 * CHighResGraphics2D targets. Painting takes one of three paths. It paints directly, or paints
 * scaled by PDF_CORRECTION_VALUE on a high-resolution target. When
 * TChart.isBugfixGraphicsRenderLabel is set, it paints into an offscreen ARGB image and then
 * copies that image onto the target.
 */
package com.evverel.sts.chart.control.label.defaults;

import com.evverel.sts.chart.control.TChart;
import com.evverel.sts.chart.control.utilities.CHighResGraphics2D;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.JLabel;

public class TPdfCapableLabel extends JLabel {

	public static final double PDF_CORRECTION_VALUE = 0.96;

	private final Dimension preferredSize = new Dimension(0, 0);

	private BufferedImage image = null;

	public TPdfCapableLabel() {
		super();
	}

	public TPdfCapableLabel(String text) {
		super(text);
	}

	public TPdfCapableLabel(Icon image) {
		super(image);
	}

	public TPdfCapableLabel(String text, int horizontalAlignment) {
		super(text, horizontalAlignment);
	}

	public TPdfCapableLabel(Icon image, int horizontalAlignment) {
		super(image, horizontalAlignment);
	}

	public TPdfCapableLabel(String text, Icon icon, int horizontalAlignment) {
		super(text, icon, horizontalAlignment);
	}

	@Override
	public Dimension getPreferredSize() {
		Dimension superPreferredSize = super.getPreferredSize();
		// Width grows by 1 percent and is rounded, e.g. 150 becomes 152 (151.5 rounded); each call
		// overwrites and returns the same Dimension object.
		this.preferredSize.width = (int) Math.round(superPreferredSize.width * 1.01);
		this.preferredSize.height = superPreferredSize.height;

		return this.preferredSize;
	}



	@Override
	protected void paintComponent(Graphics g) {

		Graphics2D g2 = (Graphics2D) g;

		boolean highResGraphics = g2 instanceof CHighResGraphics2D;

		if (highResGraphics && !TChart.isBugfixGraphicsRenderLabel()) {
			// The content is drawn at 96 percent of its size, and the inverse scale afterwards
			// resets the target transform for later painting.
			g2.scale(PDF_CORRECTION_VALUE, PDF_CORRECTION_VALUE);
			super.paintComponent(g2);
			g2.scale(1 / PDF_CORRECTION_VALUE, 1 / PDF_CORRECTION_VALUE);

		} else {
			if (TChart.isBugfixGraphicsRenderLabel()) {
				// render into an offscreen image, enlarged for high resolution output
				int factor = 1;
				if (highResGraphics) {
					// On a high-resolution target the image is five times larger each way, e.g. a
					// 100x20 label gets a 500x100 image, so the text keeps its detail.
					factor = 5;
				}

				// The image is reused only while its size still matches; with factor 5 it is
				// dropped after every paint, so a new one is made each time.
				if (this.image == null || (getWidth() * factor) != this.image.getWidth() || (getHeight() * factor) != this.image.getHeight()) {
					if (this.image != null) {
						this.image.flush();
						this.image = null;
					}

					this.image = new BufferedImage(getWidth() * factor, getHeight() * factor, BufferedImage.TYPE_INT_ARGB);
				}

				Graphics2D ig2 = this.image.createGraphics();

				// background of the nearest opaque component
				Color background = Color.WHITE;
				// The search starts at the label itself; if no component up the parent chain is
				// opaque, the fill stays white.
				for (Component parent = this; parent != null; parent = parent.getParent()) {
					if (parent.isOpaque()) {
						background = parent.getBackground();
						break;
					}
				}

				if (factor > 1) {
					ig2.scale(factor * PDF_CORRECTION_VALUE, factor * PDF_CORRECTION_VALUE);
				}

				ig2.setColor(background);
				ig2.fillRect(0, 0, getWidth() * factor, getHeight() * factor);

				// Colour, font, hints, stroke and paint are copied from the target so the
				// offscreen paint matches what the target would draw.
				ig2.setColor(g2.getColor());

				ig2.setFont(g2.getFont());
				ig2.setRenderingHints(g2.getRenderingHints());
				ig2.setStroke(g2.getStroke());
				ig2.setPaint(g2.getPaint());

				super.paintComponent(ig2);
				ig2.dispose();

				if (factor > 1) {
					double scaleFactor = 1d / factor;
					// Scaling by 1/5 draws the enlarged image back into the label's own bounds.
					g2.scale(scaleFactor, scaleFactor);
					g2.drawImage(this.image, 0, 0, null);
					g2.scale(1d / scaleFactor, 1d / scaleFactor);

					this.image.flush();
					this.image = null;
				} else {
					g2.drawImage(this.image, 0, 0, null);
				}

			} else {
				super.paintComponent(g2);
			}
		}
	}
}
