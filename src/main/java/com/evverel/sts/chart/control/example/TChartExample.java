package com.evverel.sts.chart.control.example;

import com.evverel.sts.chart.control.AbscissaImage;
import com.evverel.sts.chart.control.AbscissaLabel;
import com.evverel.sts.chart.control.AbscissaPanel;
import com.evverel.sts.chart.control.TAxis;
import com.evverel.sts.chart.control.TChart;
import com.evverel.sts.chart.control.format.defaults.TDateFormat;
import com.evverel.sts.chart.control.pdf.SimplePdfPrinter;
import com.evverel.sts.chart.control.tooltip.interfaces.TToolTipFormat;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.io.File;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Vector;

import javax.swing.JFrame;

/**
 * Example: a chart with date labels under its plot area, some of them with tool tips. Started
 * with "pdf FILE" it prints the chart to that PDF file instead of opening a window.
 */
public class TChartExample
{
	/**
	 * Starts the example.
	 * @param args none for a window, or "pdf" and a file name
	 */
	public static void main(String[] args)
	{
		TChart	chart	= new TChart();
		TAxis	axis	= chart.getAxis(TAxis.AC_X);
		long	start	= new GregorianCalendar(2026, Calendar.DECEMBER, 17, 8, 0).getTimeInMillis() / 1000;

		// four hourly labels, with half an hour of room at both ends
		axis.setIncrementAxisValue(3600);
		axis.setValueRange(start - 1800, start + 3 * 3600 + 1800);

		TDateFormat		format	= new TDateFormat();
		AbscissaPanel	panel	= new AbscissaPanel(10, new Dimension(format.formatMax(axis).getRotatedWidth(), 0),
													4, 4, AbscissaPanel.ALIGN_TOP, false);

		panel.setShow(true);
		chart.getChartComponent().add(panel, BorderLayout.SOUTH);
		panel.attachTo(chart);
		panel.setToolTipFormat(new TToolTipFormat()
		{
			public String format(Object series, double xValue, double yValue, Object meta)
			{
				return "Messstelle: " + meta;
			}
		});

		for (int i = 0 ; i < 4 ; i++)
		{
			double	value	= start + i * 3600;
			String	text	= format.format(axis, null, value, Double.NaN, 4, i).getText();
			AbscissaImage image = AbscissaImage.createTextImage(text, Color.BLACK, axis.getLabelFont(),
																axis.getLabelRotation(), text);

			// every other label has meta and so a tool tip
			panel.addLabel(new AbscissaLabel(value, image, (i % 2 == 0) ? "Pegel " + (i + 1) : null));
		}

		Vector	panels = new Vector();
		panels.add(panel);
		AbscissaPanel.finalizeLabels(chart, panels);

		if ((args.length == 2) && args[0].equals("pdf"))
		{
			SimplePdfPrinter printer = SimplePdfPrinter.getSimplePdfPrinter();

			printer.setPrintable(chart);
			if (!printer.print(chart.getChartComponent(), 1, new File(args[1]),
							   new String[] {"[Titel]", "Seite [Seite] von [Seitenanzahl]", "[Datum] [Uhrzeit]"},
							   new String[] {"TChartExample", null, "Druck vom [Datum]"}))
			{
				System.err.println("PDF not written: " + args[1]);
				System.exit(1);
			}
		}
		else
		{
			JFrame frame = new JFrame("TChartExample");

			frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			frame.getContentPane().add(chart.getChartComponent());
			frame.pack();
			frame.setVisible(true);
		}
	}
}
