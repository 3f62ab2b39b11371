/*
 * Prints charts and plain Printables to PDF files in a temporary folder through the shared
 * SimplePdfPrinter, then reads them back with PdfReader and searches the decompressed streams for
 * expected text. The tests cover label text, header and footer substitution, page size by
 * orientation, page count, and a false result when there is nothing to print or the file cannot be
 * written.
 */
package com.evverel.sts.chart.control.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evverel.sts.chart.control.AbscissaImage;
import com.evverel.sts.chart.control.AbscissaLabel;
import com.evverel.sts.chart.control.AbscissaPanel;
import com.evverel.sts.chart.control.TAxis;
import com.evverel.sts.chart.control.TChart;
import com.lowagie.text.pdf.PRStream;
import com.lowagie.text.pdf.PdfObject;
import com.lowagie.text.pdf.PdfReader;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.print.Printable;
import java.io.File;
import java.util.Vector;

import javax.swing.JPanel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SimplePdfPrinterTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * finalizeLabels runs before printing so the label at 50 is laid out with the axis scale.
	 */
	private TChart chart() {
		TChart chart = new TChart();
		TAxis axis = chart.getAxis(TAxis.AC_X);
		axis.setValueRange(0, 100);
		AbscissaPanel panel = new AbscissaPanel(10, 0, 0, 0, AbscissaPanel.ALIGN_TOP, false);
		panel.setShow(true);
		chart.getChartComponent().add(panel, BorderLayout.SOUTH);
		panel.attachTo(chart);
		panel.addLabel(new AbscissaLabel(50, AbscissaImage.createTextImage("Pegel 50", Color.BLACK, axis.getLabelFont(), 0, "Pegel 50"), null));
		Vector panels = new Vector();
		panels.add(panel);
		AbscissaPanel.finalizeLabels(chart, panels);
		return chart;
	}

	/** The decompressed content of every stream of the file, page contents and templates alike. */
	private static String content(PdfReader reader) throws Exception {
		StringBuilder content = new StringBuilder();
		// Object 0 heads the free list of the cross-reference table, so numbering starts at 1.
		// Scanning every stream, not just page contents, also finds text placed in templates.
		for (int i = 1; i < reader.getXrefSize(); i++) {
			PdfObject object = reader.getPdfObject(i);
			if (object != null && object.isStream()) {
				// ISO-8859-1 maps each byte to one char, so PDF string literals such as (Pegel 50)
				// match byte for byte.
				content.append(new String(PdfReader.getStreamBytes((PRStream) object), "ISO-8859-1"));
			}
		}
		return content.toString();
	}

	@Test
	public void chartIsPrintedWithLabelsAndSubstitutedHeader() throws Exception {
		File file = this.folder.newFile("chart.pdf");
		SimplePdfPrinter printer = SimplePdfPrinter.getSimplePdfPrinter();
		printer.setPrintable(chart());
		// Orientation 0 gives portrait; the bracketed placeholders are substituted, so on a single
		// page the centre header reads Seite 1 von 1.
		printer.print(new JPanel(), 0, file,
				new String[] {"[Titel]", "Seite [Seite] von [Seitenanzahl]", null}, new String[] {"links", null, "rechts"});

		PdfReader reader = new PdfReader(file.getPath());
		assertEquals(1, reader.getNumberOfPages());
		// 595 points is the width of a portrait A4 page; landscape below gives 842 by 595.
		assertEquals(595, reader.getPageSize(1).getWidth(), 1);
		String content = content(reader);
		assertTrue(content.contains("(Pegel 50)"));
		assertTrue(content.contains("(Ganglinie)"));
		assertTrue(content.contains("(Seite 1 von 1)"));
		assertTrue(content.contains("(rechts)"));
		assertFalse(content.contains("[Titel]"));
	}

	@Test
	public void landscapeGivesAWidePageAndNoPrintableNoFile() throws Exception {
		File file = new File(this.folder.getRoot(), "landscape.pdf");
		SimplePdfPrinter printer = SimplePdfPrinter.getSimplePdfPrinter();
		// With no printable set, print reports false and creates no file.
		assertFalse(printer.print(new JPanel(), 1, file, null, null));
		assertFalse(file.exists());

		printer.setPrintable(chart());
		assertTrue(printer.print(new JPanel(), 1, file, null, null));
		PdfReader reader = new PdfReader(file.getPath());
		assertEquals(842, reader.getPageSize(1).getWidth(), 1);
		assertEquals(595, reader.getPageSize(1).getHeight(), 1);
		assertTrue(content(reader).contains("(Pegel 50)"));
	}

	@Test
	public void everyPageIsWrittenAndAFileThatCannotBeWrittenIsReported() throws Exception {
		File file = new File(this.folder.getRoot(), "pages.pdf");
		Printable threePages = (graphics, pageFormat, page) -> {
			// Page indexes start at 0, so pages 0 to 2 exist and the last one reads Blatt 2.
			graphics.drawString("Blatt " + page, 100, 100);
			return (page < 3) ? Printable.PAGE_EXISTS : Printable.NO_SUCH_PAGE;
		};
		SimplePdfPrinter printer = SimplePdfPrinter.getSimplePdfPrinter();
		printer.setPrintable(threePages);
		assertTrue(printer.print(new JPanel(), 0, file, null, null));
		PdfReader reader = new PdfReader(file.getPath());
		assertEquals(3, reader.getNumberOfPages());
		assertTrue(content(reader).contains("(Blatt 2)"));

		printer.setPrintable(threePages);
		// The missing subfolder makes the file impossible to write, which print reports as false
		// rather than throwing.
		assertFalse(printer.print(new JPanel(), 0, new File(this.folder.getRoot(), "missing/pages.pdf"), null, null));
	}
}
