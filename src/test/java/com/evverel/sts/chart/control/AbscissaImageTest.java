/*
 * Checks that text images from AbscissaImage report a box that follows their rotation and an
 * origin derived from that box, render in high resolution, and are cached so that a later request
 * with an already used description returns the first image.
 */
package com.evverel.sts.chart.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Font;

import org.junit.Test;

public class AbscissaImageTest {

	private static final Font FONT = new Font(Font.DIALOG, Font.PLAIN, 20);

	@Test
	public void textImagesHaveTheirRotatedSizeAndOriginAndAreCached() {
		AbscissaImage horizontal = AbscissaImage.createTextImage("12.05.2026 10:00", Color.BLACK, FONT, 0, "horizontal");
		AbscissaImage vertical = AbscissaImage.createTextImage("12.05.2026 10:00", Color.BLACK, FONT, 90, "vertical");

		assertTrue(horizontal.getWidth() > 3 * horizontal.getHeight());
		assertEquals(horizontal.getWidth() / 2.0, horizontal.getOrigin(), 0.0);
		assertTrue(horizontal.isHighResolution());

		// turned by 90° the box swaps, and the origin lies near the left edge
		assertEquals(horizontal.getHeight(), vertical.getWidth(), 1);
		assertEquals(horizontal.getWidth(), vertical.getHeight(), 1);
		// At 90° the expected origin comes from the unrotated height, with a tolerance of one
		// pixel.
		assertEquals(horizontal.getHeight() / 2.0 * Math.sin(1), vertical.getOrigin(), 1.0);

		// Text, color and angle all differ here, yet the same instance comes back, so the
		// description alone decides the cache hit.
		assertSame(horizontal, AbscissaImage.createTextImage("other", Color.RED, FONT, 45, "horizontal"));
	}
}
