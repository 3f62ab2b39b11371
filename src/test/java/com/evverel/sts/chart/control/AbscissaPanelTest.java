/*
 * Exercises AbscissaPanel against a real TChart in three areas: finalizeLabels turning label
 * spacing into a minimum axis scale and preferred heights, painting labels at the pixel of their
 * value, and tool tips served by either the chart's own manager or Swing's. Helpers build solid
 * red squares as labels, attach a 600 pixel panel below the plot and paint into an offscreen
 * image, so tests find labels by pixel color.
 */
package com.evverel.sts.chart.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evverel.sts.chart.control.tooltip.interfaces.TToolTipFormat;
import com.evverel.sts.chart.control.utilities.CToolTipManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.ToolTipManager;

import org.junit.Test;

public class AbscissaPanelTest {

	private static final int RED = Color.RED.getRGB();

	/**
	 * JUnit creates a new test instance per method, so each test starts with a fresh chart.
	 */
	private TChart chart = new TChart();

	/** A solid red picture of 10 x 10 pixels with origin 5, cached under its description. */
	private static AbscissaImage square(String description) {
		// A solid red fill lets the paint test tell label pixels from the transparent background;
		// origin 5 puts the square's centre on the value's pixel.
		BufferedImage picture = new BufferedImage(10, 10, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2 = picture.createGraphics();
		g2.setColor(Color.RED);
		g2.fillRect(0, 0, 10, 10);
		g2.dispose();
		return AbscissaImage.createPictureImage(picture, 5, description);
	}

	/** A shown panel south of the plot area, 600 pixels wide, X axis 0..100 from pixel 40 to 560. */
	private AbscissaPanel attachedPanel() {
		// The plot is 600 pixels wide, but the axis spans 40 to 560, so 100 value units over 520
		// pixels give the 5.2 pixels per unit used by the paint test.
		AbscissaPanel panel = new AbscissaPanel(20, 0, 0, AbscissaPanel.ALIGN_TOP, false);
		panel.setShow(true);
		this.chart.getChartComponent().add(panel, BorderLayout.SOUTH);
		panel.attachTo(this.chart);
		this.chart.getAxis(TAxis.AC_X).setValueRange(0, 100);
		this.chart.getChartComponentPure().setSize(600, 300);
		panel.setSize(600, 20);
		return panel;
	}

	private static BufferedImage paint(AbscissaPanel panel) {
		// The image matches the 600 x 20 panel and starts fully transparent, so any red pixel was
		// painted by a label.
		BufferedImage image = new BufferedImage(600, 20, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2 = image.createGraphics();
		panel.paint(g2);
		g2.dispose();
		return image;
	}

	private static Vector panels(AbscissaPanel... panels) {
		// finalizeLabels takes a raw Vector of panels, so the varargs are copied into one.
		return new Vector(Arrays.asList(panels));
	}

	@Test
	public void finalizeLabelsHandsTheLargestScaleOfShownPanelsToTheAxisAndSetsDynamicHeight() {
		// Labels at 0, 5 and 20 give the wide panel a smallest value gap of 5, and the narrow
		// panel's 0 and 10 give 10. The hidden panel's labels, 1 apart with 500 spacing, would
		// give 510 and win if hidden panels counted. The 3 and 4 reappear as the space added above
		// and below the tallest label.
		AbscissaPanel wide = new AbscissaPanel(10, new Dimension(40, 0), 3, 4, AbscissaPanel.ALIGN_TOP, false);
		AbscissaPanel narrow = new AbscissaPanel(10, 30, 0, 0, AbscissaPanel.ALIGN_TOP, false);
		AbscissaPanel hidden = new AbscissaPanel(10, 500, 0, 0, AbscissaPanel.ALIGN_TOP, false);
		wide.setShow(true);
		narrow.setShow(true);
		wide.addLabel(new AbscissaLabel(20, square("red square"), null));
		wide.addLabel(new AbscissaLabel(0, AbscissaImage.createTextImage("tall", Color.BLACK, new Font(Font.DIALOG, Font.PLAIN, 30), 0, "tall"), null));
		wide.addLabel(new AbscissaLabel(5, square("red square"), null));
		narrow.addLabel(new AbscissaLabel(0, square("red square"), null));
		narrow.addLabel(new AbscissaLabel(10, square("red square"), null));
		hidden.addLabel(new AbscissaLabel(0, square("red square"), null));
		hidden.addLabel(new AbscissaLabel(1, square("red square"), null));

		AbscissaPanel.finalizeLabels(this.chart, panels(wide, narrow, hidden));

		// (40 + 10) / 5 beats (30 + 10) / 10; the hidden panel counts for nothing
		assertEquals(10.0, this.chart.getAxis(TAxis.AC_X).getK0Min(), 1e-9);
		// Index 1 is the 30 point text label, the second one added.
		int tallest = wide.getLabel(1).getLabel().getHeight();
		assertTrue(tallest > 10);
		assertEquals(3 + tallest + 4, wide.getPreferredSize().height);
		assertEquals(new Dimension(0, 0), hidden.getPreferredSize());

		// a single label needs no scale at all
		narrow.clear();
		narrow.addLabel(new AbscissaLabel(0, square("red square"), null));
		AbscissaPanel.finalizeLabels(this.chart, panels(narrow));
		assertTrue(Double.isNaN(this.chart.getAxis(TAxis.AC_X).getK0Min()));
	}

	@Test
	public void labelsArePaintedAtThePixelOfTheirValueAndMirrored() {
		AbscissaPanel panel = attachedPanel();
		panel.addLabel(new AbscissaLabel(25, square("red square"), null));
		// 150 lies outside the 0..100 range; with 5.2 pixels per unit it would land at 820, past
		// the panel's right edge.
		panel.addLabel(new AbscissaLabel(150, square("red square"), null));
		AbscissaPanel.finalizeLabels(this.chart, panels(panel));

		// 40 + 25 * 5.2 = 170; the label at 150 lies beyond the axis
		BufferedImage image = paint(panel);
		// The square's origin of 5 puts it at pixels 165 to 174, so 166 and 174 are inside and 164
		// just outside.
		assertEquals(RED, image.getRGB(166, 5));
		assertEquals(RED, image.getRGB(174, 5));
		assertFalse(image.getRGB(164, 5) == RED);
		assertFalse(image.getRGB(430, 5) == RED);
		// Nothing red to the right of the first square shows that the out-of-range label is not
		// pulled into view.
		for (int x = 200; x < 600; x++) {
			assertFalse(image.getRGB(x, 5) == RED);
		}

		this.chart.setExceptionalCaseMirroredXAxis(true);
		image = paint(panel);
		// Mirrored, value 25 lands at 560 - 130 = 430.
		assertEquals(RED, image.getRGB(430, 5));
		assertFalse(image.getRGB(170, 5) == RED);
	}

	@Test
	public void labelsWithMetaShowTheFormatsToolTipThroughTheChartsManager() {
		AbscissaPanel panel = attachedPanel();
		panel.setToolTipFormat(new TToolTipFormat() {
			public String format(Object series, double xValue, double yValue, Object meta) {
				return "tip " + meta;
			}
		});
		// Only the first label carries meta; the second, with null meta, is expected to give no
		// tool tip.
		panel.addLabel(new AbscissaLabel(25, square("red square"), "gauge"));
		panel.addLabel(new AbscissaLabel(75, square("red square"), null));
		AbscissaPanel.finalizeLabels(this.chart, panels(panel));
		paint(panel);

		// Pixel 170 hits the label at 25, while pixel 430 hits the label at 75 (40 + 75 * 5.2),
		// whose meta is null. A drag over a label and empty space at 300 also give no text.
		assertEquals("tip gauge", panel.getToolTipText(mouse(panel, MouseEvent.MOUSE_MOVED, 170)));
		assertNull(panel.getToolTipText(mouse(panel, MouseEvent.MOUSE_DRAGGED, 170)));
		assertNull(panel.getToolTipText(mouse(panel, MouseEvent.MOUSE_MOVED, 430)));
		assertNull(panel.getToolTipText(mouse(panel, MouseEvent.MOUSE_MOVED, 300)));

		// attachTo registers the panel with the chart's own manager as a motion listener, and
		// detachFrom removes it again.
		assertTrue(Arrays.asList(panel.getMouseMotionListeners()).contains(CToolTipManager.sharedInstance()));
		panel.detachFrom(this.chart);
		assertFalse(Arrays.asList(panel.getMouseMotionListeners()).contains(CToolTipManager.sharedInstance()));

		// With the common manager switched on, attaching registers Swing's shared ToolTipManager,
		// which listens as a mouse listener, instead of the chart's own.
		this.chart.setExceptionalCaseUseCommonToolTipManager(true);
		panel.attachTo(this.chart);
		assertTrue(Arrays.asList(panel.getMouseListeners()).contains(ToolTipManager.sharedInstance()));
		assertFalse(Arrays.asList(panel.getMouseMotionListeners()).contains(CToolTipManager.sharedInstance()));
		panel.detachFrom(this.chart);
		assertFalse(Arrays.asList(panel.getMouseListeners()).contains(ToolTipManager.sharedInstance()));
	}

	private static MouseEvent mouse(AbscissaPanel panel, int id, int x) {
		// The event sits at y = 5, inside the 20 pixel panel, with no modifiers, clicks or popup
		// trigger.
		return new MouseEvent(panel, id, 0, 0, x, 5, 0, false);
	}
}
