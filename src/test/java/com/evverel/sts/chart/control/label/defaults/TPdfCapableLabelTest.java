/*
 * Paints TRenderableLabel instances into images and compares the bounds of their dark pixels. Text
 * drawn through CHighResGraphics2D lands scaled by PDF_CORRECTION_VALUE. A static switch on TChart
 * makes the label paint through an image filled with its opaque parent's background. A label
 * turned by 90° swaps its box and runs its text along the height.
 */
package com.evverel.sts.chart.control.label.defaults;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evverel.sts.chart.control.TChart;
import com.evverel.sts.chart.control.utilities.CHighResGraphics2D;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

import org.junit.Test;

public class TPdfCapableLabelTest {

	private static TRenderableLabel label(int rotation) {
		TRenderableLabel label = new TRenderableLabel();
		label.setFont(new Font(Font.DIALOG, Font.PLAIN, 60));
		label.setForeground(Color.BLACK);
		label.setText("MMMM");
		label.setRotation(rotation);
		// Sizing to the preferred size makes the image built in paint exactly fit the label.
		label.setSize(label.getPreferredSize());
		return label;
	}

	private static BufferedImage paint(TRenderableLabel label, boolean highRes) {
		BufferedImage image = new BufferedImage(label.getWidth(), label.getHeight(), BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2 = image.createGraphics();
		// The high resolution case wraps the same graphics, so both cases draw into images of
		// equal size.
		label.paint(highRes ? new CHighResGraphics2D(g2) : g2);
		g2.dispose();
		return image;
	}

	/** Bounds of the pixels darker than mid grey. */
	private static Rectangle ink(BufferedImage image) {
		// Stays null if no pixel qualifies; the tests rely on every label drawing visible text.
		Rectangle ink = null;
		for (int x = 0; x < image.getWidth(); x++) {
			for (int y = 0; y < image.getHeight(); y++) {
				Color color = new Color(image.getRGB(x, y), true);
				// Alpha above 128 and a channel sum below 384 count a pixel as ink, so faint
				// antialiased edges are left out.
				if (color.getAlpha() > 128 && color.getRed() + color.getGreen() + color.getBlue() < 3 * 128) {
					ink = (ink == null) ? new Rectangle(x, y, 1, 1) : ink.union(new Rectangle(x, y, 1, 1));
				}
			}
		}
		return ink;
	}

	@Test
	public void highResolutionTextComesOutAtThePdfCorrection() {
		Rectangle plain = ink(paint(label(0), false));
		Rectangle highRes = ink(paint(label(0), true));

		// The far right and bottom edges of the ink are compared, since they scale with the
		// correction from the origin; two pixels of slack absorb antialiasing.
		assertEquals((plain.x + plain.width) * TPdfCapableLabel.PDF_CORRECTION_VALUE, highRes.x + highRes.width, 2);
		assertEquals((plain.y + plain.height) * TPdfCapableLabel.PDF_CORRECTION_VALUE, highRes.y + highRes.height, 2);
	}

	@Test
	public void bugfixSwitchPaintsThroughAnImageWithTheOpaqueParentsBackground() {
		TRenderableLabel label = label(0);
		JPanel parent = new JPanel();
		parent.setBackground(Color.GREEN);
		parent.add(label);
		// Without the switch the label leaves its background transparent, so the corner pixel is
		// 0.
		assertEquals(0, paint(label, false).getRGB(0, 0));

		// The switch is static and affects every label, so it is reset in finally.
		TChart.setBugfixGraphicsRenderLabel(true);
		try {
			BufferedImage image = paint(label, false);
			assertEquals(Color.GREEN.getRGB(), image.getRGB(0, 0));
			assertEquals(Color.GREEN.getRGB(), image.getRGB(image.getWidth() - 1, image.getHeight() - 1));
			// Ink over half the width shows the text is still drawn on top of the filled
			// background.
			assertTrue(ink(image).width > label.getWidth() / 2);
		} finally {
			TChart.setBugfixGraphicsRenderLabel(false);
		}
	}

	@Test
	public void turnedLabelDrawsItsTextUprightInItsBox() {
		TRenderableLabel flat = label(0);
		TRenderableLabel turned = label(90);
		assertEquals(flat.getWidth(), turned.getHeight());
		assertEquals(flat.getHeight(), turned.getWidth());

		Rectangle ink = ink(paint(turned, false));
		// Ink more than twice as tall as wide means the text runs vertically, and its length
		// matches the flat label's ink width within two pixels.
		assertTrue(ink.height > 2 * ink.width);
		assertEquals(ink(paint(flat, false)).width, ink.height, 2);
	}
}
