/*
 * Checks the chart component's layout: while the north and south abscissa panels are hidden its
 * vertical gap drops to 0, so the plot fills all 400 pixels, and once one panel shows, the gap
 * returns on both sides.
 */
package com.evverel.sts.chart.control.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evverel.sts.chart.control.AbscissaPanel;
import com.evverel.sts.chart.control.TChart;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;

import org.junit.Test;

public class DynamicBorderLayoutTest {

	@Test
	public void gapIsDroppedWhileNorthAndSouthHaveNoHeight() {
		TChart chart = new TChart();
		Container chartComponent = chart.getChartComponent();
		int gap = ((BorderLayout) chartComponent.getLayout()).getVgap();
		assertTrue(gap > 0);
		AbscissaPanel north = new AbscissaPanel(20, 0, 0, AbscissaPanel.ALIGN_TOP, false);
		AbscissaPanel south = new AbscissaPanel(20, 0, 0, AbscissaPanel.ALIGN_TOP, false);
		chartComponent.add(north, BorderLayout.NORTH);
		chartComponent.add(south, BorderLayout.SOUTH);
		chartComponent.setSize(600, 400);
		Component plot = chart.getChartComponentPure();

		chartComponent.doLayout();
		assertEquals(400, plot.getHeight());
		// The layout sets its own vgap to 0 rather than only skipping it in the calculation.
		assertEquals(0, ((BorderLayout) chartComponent.getLayout()).getVgap());

		south.setShow(true);
		chartComponent.doLayout();
		// the hidden NORTH gets its gap back too, as in any BorderLayout
		assertEquals(400 - 20 - 2 * gap, plot.getHeight());
		// The plot starts one gap below the top edge, and the 20 pixel south panel sits flush with
		// the bottom at 380.
		assertEquals(gap, plot.getY());
		assertEquals(400 - 20, south.getY());
	}
}
