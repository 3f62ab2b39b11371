/*
 * Renders the pages of a Printable into an A4 PDF file, with optional three-part header and footer
 * text. print substitutes placeholders in the header and footer strings and measures the tallest
 * of each. It then builds a full page format for the frame and a reduced one for the Printable.
 * Each page is rendered into its own in-memory PDF until the Printable returns NO_SUCH_PAGE, and
 * mergePdfPages copies those one-page documents into the target file. Header and footer strings
 * are drawn by RenderableText, a text pane painted straight into the page graphics. print clears
 * the Printable on every exit, so setPrintable must precede each call.
 */
package com.evverel.sts.chart.control.pdf;

import com.lowagie.text.Document;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.DefaultFontMapper;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfGraphics2D;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfTemplate;
import com.lowagie.text.pdf.PdfWriter;
import com.evverel.sts.chart.control.TChart;
import com.evverel.sts.chart.control.utilities.CUtilities;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Stroke;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JTextPane;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

public class SimplePdfPrinter {
  /**
   * Scale applied to text painted into a PdfGraphics2D. The header and footer alignment use the
   * same factor, so computed positions match the shrunken text width.
   */
  private static final double PDF_CORRECTION_VALUE = 0.92;
  private Printable printable = null;

  private SimplePdfPrinter() {

  }

  /**
   * Returns a new instance on each call, so printers share no state.
   */
  public static SimplePdfPrinter getSimplePdfPrinter() {
    return new SimplePdfPrinter();
  }

  public void setPrintable(final Printable printable) {
    this.printable = printable;
  }

  /**
   * Text pane with a fixed Helvetica 13 paragraph style and no border or margin, painted onto a
   * given Graphics2D without ever being shown.
   */
  private class RenderableText extends JTextPane {
    /**
     * render ends with remove on this container outside its try block, so a null container makes
     * render throw; print's outer catch turns that into a false result.
     */
    private Container parentContainer = null;

    RenderableText(final String text) {
      super();
      SimpleAttributeSet attributeSet = new SimpleAttributeSet();
      StyleConstants.setFontFamily(attributeSet, "Helvetica");
      StyleConstants.setFontSize(attributeSet, 13);
      StyleConstants.setLineSpacing(attributeSet, -0.16f);
      this.setParagraphAttributes(attributeSet, true);
      this.setText(text);
      this.setBorder(BorderFactory.createEmptyBorder());
      this.setMargin(new Insets(0, 0, 0, 0));
    }

    void setParentContainer(final Container parentContainer) {
      this.parentContainer = parentContainer;
    }

    /**
     * Takes one of two paths. If TChart.isBugfixGraphicsRenderLabel() is set and the size is
     * positive, it paints into an image enlarged by factor and draws it back scaled down. Example:
     * preferred 120x16 gives a 600x80 image, g2 scaled by 0.2, drawn at (xPos*5, yPos*5), which
     * lands at (xPos, yPos). Otherwise it paints directly into a clipped child Graphics.
     */
    void render(final Graphics2D g2,
                final int xPos,
                final int yPos) {
      try {
        Dimension prefSize = this.getPreferredSize();
        if (TChart.isBugfixGraphicsRenderLabel() && (prefSize.width > 0) && (prefSize.height > 0)) {
          int factor = 5;
          BufferedImage renderedImage = new BufferedImage(prefSize.width *factor, prefSize.height *factor,
                                                          BufferedImage.TYPE_INT_ARGB);
          Graphics2D ig2 = renderedImage.createGraphics();
          Color background = Color.WHITE;
          // The image background comes from the nearest opaque ancestor, or white if there is
          // none, so the box matches what the pane would show.
          for (Component parent = this; parent != null; parent = parent.getParent()) {
            if (parent.isOpaque()) {
              background = parent.getBackground();
              break;
            }
          }
          // ig2 draws into a BufferedImage, not a PdfGraphics2D, so paintComponent won't apply the
          // correction; it is folded into the image scale here instead.
          boolean pdfGraphics = g2 instanceof PdfGraphics2D;
          if (pdfGraphics) {
            ig2.scale(factor *PDF_CORRECTION_VALUE, factor *PDF_CORRECTION_VALUE);
          }
          else {
            ig2.scale(factor, factor);
          }
          ig2.setColor(background);
          // ig2 is already scaled, so (factor + 1) times the size in user units covers more than
          // the whole image.
          ig2.fillRect (0, 0, prefSize.width *(factor + 1), prefSize.height *(factor + 1));
          // Copies the target's colour, font, hints, stroke and paint so the rasterised text uses
          // the target's drawing state.
          ig2.setColor(g2.getColor());
          ig2.setFont(g2.getFont());
          ig2.setRenderingHints(g2.getRenderingHints());
          ig2.setStroke(g2.getStroke());
          ig2.setPaint(g2.getPaint());
          // Bounds must equal the preferred size before validate and paint, so the text lays out
          // across the painted area.
          this.setBounds(0, 0, prefSize.width, prefSize.height);
          try {
            this.validate();
            boolean wasDoubleBuffered = false;
            // Double buffering is turned off only for this paint and restored afterwards, so paint
            // draws into the supplied Graphics rather than a Swing back buffer.
            if (this.isDoubleBuffered()) {
              wasDoubleBuffered = true;
              this.setDoubleBuffered(false);
            }
            this.paint(ig2);
            if (wasDoubleBuffered) {
              this.setDoubleBuffered(true);
            }
          }
          catch (Throwable e) {
          }
          this.setBounds(0, 0, 0, 0);
          ig2.dispose();
          // Scaling g2 by 1/factor and multiplying the position by factor draws the enlarged image
          // at original size at (xPos, yPos); the following scale undoes the change to g2.
          double scaleFactor = 1.0 / factor;
          g2.scale(scaleFactor, scaleFactor);
          g2.drawImage(renderedImage, xPos *factor, yPos *factor, null);
          g2.scale(1.0 / scaleFactor, 1.0 / scaleFactor);
          renderedImage.flush();
          renderedImage = null;
        }
        else {
          this.setBounds (xPos, yPos, prefSize.width, prefSize.height);
          try {
            this.validate();
            boolean wasDoubleBuffered = false;
            if (this.isDoubleBuffered()) {
              wasDoubleBuffered = true;
              this.setDoubleBuffered(false);
            }
            // The child Graphics is translated to (xPos, yPos) and clipped to the preferred size,
            // and disposed in finally even if paint fails.
            Graphics g = g2.create(xPos, yPos, prefSize.width, prefSize.height);
            try {
              this.paint(g);
            }
            finally {
              g.dispose();
            }
            if (wasDoubleBuffered) {
              this.setDoubleBuffered(true);
            }
          }
          catch (Throwable e) {
          }
          this.setBounds(-prefSize.width, -prefSize.height, 0, 0);
        }
      }
      catch (Throwable e) {
      }
      // Runs after either path, since both swallow every Throwable.
      parentContainer.remove(this);
    }

    /**
     * Scales only for PdfGraphics2D and undoes the scale afterwards, so later drawing on the same
     * graphics is not shrunk.
     */
    @Override
    protected void paintComponent(Graphics g) {
      Graphics2D g2 = (Graphics2D)g;
      boolean pdfGraphics = g2 instanceof PdfGraphics2D;
      if (pdfGraphics) {
        g2.scale(PDF_CORRECTION_VALUE, PDF_CORRECTION_VALUE);
      }
      super.paintComponent(g2);
      if (pdfGraphics) {
        g2.scale(1.0 / PDF_CORRECTION_VALUE, 1.0 / PDF_CORRECTION_VALUE);
      }
    }
  }

  /**
   * Returns null for a null string, which callers use to skip empty header or footer slots.
   */
  private RenderableText getText(final Container parent,
                                 final String headerFooter) {
    RenderableText ret = null;
    if (headerFooter != null) {
      ret = new RenderableText(headerFooter);
      ret.setParentContainer(parent);
      ret.setEditable(false);
    }
    return ret;
  }

  /**
   * Each key of the table is replaced by its value through CUtilities.replaceAll, in the
   * Hashtable's enumeration order; null text stays null. Example: "[Seite]/[Seitenanzahl]" becomes
   * "1/1".
   */
  private String ersetzePlatzhalter(final Hashtable platzhalter,
                                    final String text) {
    String ret = null;
    if (text != null) {
      Enumeration platzhalterAufzaehlung = platzhalter.keys();
      String schluessel;
      String wert;
      String tmpText = text;
      while (platzhalterAufzaehlung.hasMoreElements()) {
        schluessel = (String)platzhalterAufzaehlung.nextElement();
        wert = (String)platzhalter.get(schluessel);
        tmpText = CUtilities.replaceAll(tmpText, schluessel, wert);
      }
      ret = tmpText;
    }
    return ret;
  }

  /**
   * Tallest preferred height among the non-null entries; a null array or one with only nulls gives
   * 0.
   */
  private int getMaximumHeaderFooterHeight(final Container parent,
                                           final String[] headerFooter) {
    int ret = 0;
    if (headerFooter != null) {
      for (int i = 0; i < headerFooter.length; i++) {
        RenderableText text = this.getText(parent, headerFooter[i]);
        if (text != null) {
          ret = Math.max(ret, text.getPreferredSize().height);
        }
      }
    }
    return ret;
  }

  /**
   * Prints every page of the Printable into pdfFile.
   * @return false if there was no Printable, a page failed or the file could not be written
   */
  public boolean print(final Container parent,
                       final int pageSizeOrientation,
                       final File pdfFile,
                       String[] header,
                       String[] footer) {
    // Starts true, so a missing Printable or any exception before success yields false.
    boolean failure = true;
    // Placeholders are substituted once, before any page is rendered, so [Seite] and
    // [Seitenanzahl] read "1" on every page.
    String seite = "1";
    String seitenanzahl = "1";
    GregorianCalendar kalender = new GregorianCalendar();
    // [Uhrzeit] gets HH:mm:ss and [Datum] dd.MM.yyyy, both from the time of this call.
    SimpleDateFormat uhrzeitFormat = new SimpleDateFormat("HH:mm:ss");
    SimpleDateFormat datumFormat = new SimpleDateFormat("dd.MM.yyyy");
    kalender.setTimeInMillis(System.currentTimeMillis());
    Date datumZeit = kalender.getTime();
    String datum = datumFormat.format(datumZeit);
    String uhrzeit = uhrzeitFormat.format(datumZeit);
    String titel = "Ganglinie";
    Hashtable platzhalter = new Hashtable();

    platzhalter.put("[Seite]", seite);
    platzhalter.put("[Seitenanzahl]", seitenanzahl);
    platzhalter.put("[Datum]", datum);
    platzhalter.put("[Uhrzeit]", uhrzeit);
    platzhalter.put("[Titel]", titel);
    // The caller's header and footer arrays are overwritten in place with the substituted text.
    if (header != null) {
      for (int i = 0; i < header.length; i++) {
        header[i] = this.ersetzePlatzhalter(platzhalter, header[i]);
      }
    }
    if (footer != null) {
      for (int i = 0; i < footer.length; i++) {
        footer[i] = this.ersetzePlatzhalter(platzhalter, footer[i]);
      }
    }
    // Measured after substitution so the heights reflect the final text.
    int maximumHeaderHeight = this.getMaximumHeaderFooterHeight(parent, header);
    int maximumFooterHeight = this.getMaximumHeaderFooterHeight(parent, footer);

    try {
      if (this.printable != null) {
        // Umrechnungsfaktoren für cm
        double cm = 72 / 2.54;
        PageFormat pageFormatPlain = null;
        PageFormat pageFormatUseable = null;
        // Gap of 0.1 cm, about 2.8 points, kept between the header or footer band and the area
        // given to the Printable.
        double yCMShift = 0.1;

        // 0 selects portrait; any other value selects landscape.
        if (pageSizeOrientation == 0) {
          // A4 Hochformat
          Paper paperPlain = new Paper();
          paperPlain.setSize(21.0 * cm, 29.7 * cm);
          // Portrait frame: 2 cm left and 1.5 cm top margins, 17.5 x 26.7 cm, about x 56.7, y
          // 42.5, 496.1 x 756.9 points.
          paperPlain.setImageableArea(2.0 * cm, 1.5 * cm, 17.5 * cm, 26.7 * cm);
          pageFormatPlain = new PageFormat();
          pageFormatPlain.setPaper(paperPlain);
          pageFormatPlain.setOrientation(PageFormat.PORTRAIT);

          Paper paperUseable = new Paper();
          paperUseable.setSize(21.0 * cm, 29.7 * cm);
          // Reduced area for the Printable. Example with header 20 and footer 18: y = 42.5 + 20 +
          // 2.8 = 65.3 and height = 756.9 - 38 - 5.7 = 713.2 points.
          paperUseable.setImageableArea(2.0 * cm, 1.5 * cm + maximumHeaderHeight + yCMShift * cm, 17.5 * cm,
                                        26.7 * cm - (maximumHeaderHeight + maximumFooterHeight) - 2.0 * yCMShift * cm);
          pageFormatUseable = new PageFormat();
          pageFormatUseable.setPaper(paperUseable);
          pageFormatUseable.setOrientation(PageFormat.PORTRAIT);
        }
        else {
          // A4 Querformat
          Paper paperPlain = new Paper();
          // Landscape keeps the portrait paper and lets PageFormat rotate it, so the paper's
          // imageable X becomes the page's imageable Y. That is why the header shift is applied to
          // X and the width here.
          paperPlain.setSize(21.0 * cm, 29.7 * cm);
          paperPlain.setImageableArea(2.0 * cm, 1.5 * cm, 17.5 * cm, 26.7 * cm);
          pageFormatPlain = new PageFormat();
          pageFormatPlain.setPaper(paperPlain);
          pageFormatPlain.setOrientation(PageFormat.LANDSCAPE);

          Paper paperUseable = new Paper();
          paperUseable.setSize(21.0 * cm, 29.7 * cm);
          paperUseable.setImageableArea(2.0 * cm + maximumHeaderHeight + yCMShift * cm, 1.5 * cm,
                                        17.5 * cm - (maximumHeaderHeight + maximumFooterHeight) - 2.0 * yCMShift * cm,
                                        26.7 * cm);
          pageFormatUseable = new PageFormat();
          pageFormatUseable.setPaper(paperUseable);
          pageFormatUseable.setOrientation(PageFormat.LANDSCAPE);
        }
        Vector pages = new Vector();
        int state = Printable.NO_SUCH_PAGE;
        ByteArrayOutputStream pageMemory = null;
        // Taken from the rotated format, so landscape gives about 842 x 595 points.
        Rectangle pageSize =
            new Rectangle((float)pageFormatPlain.getWidth(), (float)pageFormatPlain.getHeight());
        Document document = null;
        float width = Float.NaN;
        float height = Float.NaN;
        PdfWriter pdfWriter = null;
        PdfContentByte pdfContentByte = null;
        PdfTemplate pdfTemplate = null;
        Graphics2D graphics = null;
        int page = 0;

        // Each pass builds a fresh one-page Document in its own byte buffer and draws the header,
        // footer and the Printable's page into a template. The buffer is kept only for
        // PAGE_EXISTS; the final NO_SUCH_PAGE pass still builds a document, which is then
        // discarded.
        do {
          // Reset each pass so the finally block can tell whether this pass reached its end.
          failure = true;
          // Each pass starts without a page; the loop condition reads what this pass leaves.
          state = Printable.NO_SUCH_PAGE;
          try {
            pageMemory = new ByteArrayOutputStream();
            document = new Document(pageSize);
            width = pageSize.getWidth();
            height = pageSize.getHeight();
            pdfWriter = PdfWriter.getInstance(document, pageMemory);
            document.addTitle("Diagramm");
            document.addAuthor("TChart");
            document.open();
            pdfContentByte = pdfWriter.getDirectContent();
            pdfTemplate = pdfContentByte.createTemplate(width, height);
            DefaultFontMapper defaultFontMapper = new DefaultFontMapper();
            graphics = pdfTemplate.createGraphics(width, height, defaultFontMapper);

            PageFormat pageFormatUseableClone = null;
            boolean hasHeaderFooter = false;
            int yShift = 2;

            // Only exactly three entries (left, centre, right) count. This header test alone
            // decides whether the Printable gets the reduced area or the full plain one.
            if ((header != null) &&
                (header.length == 3)) {
              double xPos;
              double yPos;
              hasHeaderFooter = true;
              pageFormatUseableClone = (PageFormat)pageFormatUseable.clone();
              // Header text starts 2 points above the top of the plain imageable area.
              yPos = pageFormatPlain.getImageableY() - yShift;
              RenderableText textLeft = this.getText(parent, header[0]);

              if (textLeft != null) {
                xPos = pageFormatPlain.getImageableX();
                textLeft.render(graphics, (int)Math.round(xPos), (int)Math.round(yPos));
              }
              RenderableText textCenter = this.getText(parent, header[1]);

              if (textCenter != null) {
                // Centred on the scaled width. Example: width 496.1 and preferred width 100,
                // scaled to 92, give 56.7 + (496.1 - 92) / 2 ≈ 258.8, rounded to 259.
                xPos = pageFormatPlain.getImageableX() +
                    (pageFormatPlain.getImageableWidth() - textCenter.getPreferredSize().width * PDF_CORRECTION_VALUE) / 2.0;
                textCenter.render(graphics, (int)Math.round(xPos), (int)Math.round(yPos));
              }
              RenderableText textRight = this.getText(parent, header[2]);

              if (textRight != null) {
                // Right-aligned. Example with the scaled width 92: 56.7 + 496.1 - 92 ≈ 460.8,
                // rounded to 461.
                xPos = pageFormatPlain.getImageableX() +
                       (pageFormatPlain.getImageableWidth() - textRight.getPreferredSize().width * PDF_CORRECTION_VALUE);
                textRight.render(graphics, (int)Math.round(xPos), (int)Math.round(yPos));
              }
            }
            else {
              pageFormatUseableClone = (PageFormat)pageFormatPlain.clone();
            }
            if ((footer != null) &&
                (footer.length == 3)) {
              double xPos;
              double yPos;
              hasHeaderFooter = true;
              // Footer text starts at the bottom of the plain area, raised by the tallest footer
              // and lowered by yShift.
              yPos = pageFormatPlain.getImageableY() + pageFormatPlain.getImageableHeight() - maximumFooterHeight + yShift;
              RenderableText textLeft = this.getText(parent, footer[0]);

              if (textLeft != null) {
                xPos = pageFormatPlain.getImageableX();
                textLeft.render(graphics, (int)Math.round(xPos), (int)Math.round(yPos));
              }
              RenderableText textCenter = this.getText(parent, footer[1]);

              if (textCenter != null) {
                xPos = pageFormatPlain.getImageableX() +
                    (pageFormatPlain.getImageableWidth() - textCenter.getPreferredSize().width * PDF_CORRECTION_VALUE) / 2.0;
                textCenter.render(graphics, (int)Math.round(xPos), (int)Math.round(yPos));
              }
              RenderableText textRight = this.getText(parent, footer[2]);

              if (textRight != null) {
                xPos = pageFormatPlain.getImageableX() +
                       (pageFormatPlain.getImageableWidth() - textRight.getPreferredSize().width * PDF_CORRECTION_VALUE);
                textRight.render(graphics, (int)Math.round(xPos), (int)Math.round(yPos));
              }
            }
            // Rules are drawn below the header and above the footer if either array qualified,
            // with a 0.8 stroke; the previous stroke is put back.
            if (hasHeaderFooter) {
              Stroke tmp = graphics.getStroke();

              graphics.setStroke(new BasicStroke(0.8f));
              graphics.setColor(Color.BLACK);
              // -yShift and +2 cancel, so the header rule lies exactly at the top plus the header
              // height.
              graphics.drawLine((int)Math.round(pageFormatPlain.getImageableX()),
                                (int)Math.round(pageFormatPlain.getImageableY() + maximumHeaderHeight - yShift) + 2,
                                (int)Math.round(pageFormatPlain.getImageableX() + pageFormatPlain.getImageableWidth()),
                                (int)Math.round(pageFormatPlain.getImageableY() + maximumHeaderHeight - yShift) + 2);
              graphics.drawLine((int)Math.round(pageFormatPlain.getImageableX()),
                                (int)Math.round(pageFormatPlain.getImageableY() +
                                                pageFormatPlain.getImageableHeight() - maximumFooterHeight + yShift),
                                (int)Math.round(pageFormatPlain.getImageableX() + pageFormatPlain.getImageableWidth()),
                                (int)Math.round(pageFormatPlain.getImageableY() +
                                                pageFormatPlain.getImageableHeight() - maximumFooterHeight + yShift));
              graphics.setStroke(tmp);
            }
            // Page indices start at 0 and rise each pass; only the Printable's answer ends the
            // loop.
            state = this.printable.print(graphics, pageFormatUseableClone, page++);
            graphics.dispose();
            graphics = null;
            // Placing the template and closing the document leaves a complete one-page PDF in
            // pageMemory.
            pdfContentByte.addTemplate(pdfTemplate, 0, 0);
            pdfTemplate = null;
            pdfContentByte = null;
            document.close();
            document = null;
            if (state == Printable.PAGE_EXISTS) {
              pages.add(pageMemory);
            }
            else {
              pageMemory.reset();
              pageMemory = null;
            }
            failure = false;
          }
          finally {
            // On an exception it discards every collected page buffer and releases the graphics,
            // template and document, ignoring errors. The exception then reaches the outer catch
            // and print returns false.
            if (failure) {
              for (int i = 0; i < pages.size(); i++) {
                try {
                  ((ByteArrayOutputStream)pages.elementAt(i)).reset();
                }
                catch (Throwable e) {
                }
              }
              pages.clear();
              pages = null;
              if (graphics != null) {
                try {
                  graphics.dispose();
                }
                catch (Throwable t2) {
                }
                graphics = null;
              }
              if ((pdfTemplate != null) ||
                  (pdfContentByte != null)) {
                if (pdfContentByte != null) {
                  try {
                    pdfContentByte.addTemplate(pdfTemplate, 0, 0);
                  }
                  catch (Throwable t2) {
                  }
                  pdfContentByte = null;
                }
                pdfTemplate = null;
              }
              if (document != null) {
                try {
                  document.close();
                }
                catch (Throwable t2) {
                }
                document = null;
              }
            }
          }
        }
        while (state == Printable.PAGE_EXISTS);

        File printJobFile = null;

        // With zero pages nothing is written, printJobFile stays null, and print returns true.
        if (!failure) {
          failure = true;
          if (pages.size() > 0) {
            printJobFile = pdfFile;
            // mergePdfPages closes this stream whether it succeeds or fails.
            this.mergePdfPages(pages, new FileOutputStream(printJobFile), pageSize, "Diagramm", "TChart");
          }
          failure = false;
        }
        // Success is confirmed only when the file exists, is a readable regular file and is
        // non-empty.
        if (!failure &&
            (printJobFile != null)) {
          failure = true;
          try {
            if (printJobFile.exists() && printJobFile.isFile() && printJobFile.canRead() &&
                (printJobFile.length() > 0L)) {
              failure = false;
            }
          }
          catch (Throwable e) {
          }
        }
      }
    }
    catch (Throwable e) {
    }
    finally {
      // Runs on every exit, so the next print needs a new setPrintable.
      this.printable = null;
    }
    return !failure;
  }

  /**
   * Parses each in-memory PDF with PdfReader, clearing its buffer, then writes every page in order
   * into one document on outputStream with the given title and author. Each imported page is
   * placed at the origin of a fresh page. outputStream is closed on success and on failure, and
   * any Throwable is rethrown as a PrinterException carrying its message.
   */
  private void mergePdfPages(final Vector pdfOutputStreams,
                             final OutputStream outputStream,
                             final Rectangle pageSize,
                             final String title,
                             final String author)
      throws PrinterException {
    Document document = null;
    Vector pdfReaders = null;
    PdfWriter pdfWriter = null;
    PdfContentByte pdfContentByte = null;

    try {
      pdfReaders = new Vector();
      PdfReader pdfReader = null;
      for (int i = 0; i < pdfOutputStreams.size(); i++) {
        // toByteArray returns a copy, so resetting the buffer right after parsing leaves the
        // reader's data intact.
        pdfReader = new PdfReader(new ByteArrayInputStream(((ByteArrayOutputStream)pdfOutputStreams.
            elementAt(i)).toByteArray()));
        ((ByteArrayOutputStream)pdfOutputStreams.elementAt(i)).reset();
        pdfReaders.add(pdfReader);
      }
      pdfOutputStreams.clear();
      document = new Document(pageSize);
      pdfWriter = PdfWriter.getInstance(document, outputStream);
      document.addTitle(title);
      document.addAuthor(author);
      document.open();
      pdfContentByte = pdfWriter.getDirectContent();

      for (int i = 0; i < pdfReaders.size(); i++) {
        pdfReader = (PdfReader)pdfReaders.elementAt(i);
        // PdfReader numbers pages from 1, hence j + 1; newPage starts a separate output page for
        // each import.
        for (int j = 0; j < pdfReader.getNumberOfPages(); j++) {
          document.newPage();
          pdfContentByte.addTemplate(pdfWriter.getImportedPage(pdfReader, j + 1), 0, 0);
        }
      }
      pdfReaders.clear();
      pdfReaders = null;
      pdfWriter = null;
      pdfContentByte = null;
      // Flushed before the document is closed; the stream itself is closed last.
      outputStream.flush();
      document.close();
      document = null;
      outputStream.close();
    }
    catch (Throwable t) {
      // Cleanup mirrors the success path, swallowing errors so the original failure is what gets
      // reported.
      if (pdfReaders != null) {
        try {
          pdfReaders.clear();
        }
        catch (Throwable t2) {
        }
        pdfReaders = null;
      }
      if (outputStream != null) {
        try {
          outputStream.flush();
        }
        catch (Throwable t2) {
        }
      }
      if (document != null) {
        try {
          document.close();
        }
        catch (Throwable t2) {
        }
        document = null;
      }
      if (outputStream != null) {
        try {
          outputStream.close();
        }
        catch (Throwable t2) {
        }
      }
      throw new PrinterException(t.getMessage());
    }
  }
}
