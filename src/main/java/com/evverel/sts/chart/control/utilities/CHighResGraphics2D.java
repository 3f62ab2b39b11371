/*
 * Wraps a Graphics2D and hands each overridden call straight to it, so drawing, transforms, clip,
 * colour and font all act on the wrapped graphics while painting code can still test the graphics
 * for this type. TChart.print wraps a copy of the page graphics, applies the page offset and scale
 * through the wrapper and then prints the chart component with it. Swing passes graphics on to
 * child components through create(), and create() here wraps again, so the type reaches every
 * nested panel and label. The wrapper keeps no drawing state of its own, and disposing it disposes
 * the wrapped graphics.
 */
package com.evverel.sts.chart.control.utilities;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ImageObserver;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.RenderableImage;
import java.text.AttributedCharacterIterator;
import java.util.Map;

/**
 * Graphics that marks high-resolution output such as printing or PDF. Painting code that finds
 * one draws text as vectors instead of cached raster images. Every call is forwarded to the
 * wrapped graphics.
 */
public class CHighResGraphics2D extends Graphics2D
{
	/**
	 * The wrapped graphics, set once by the constructor and never replaced. Every getter reads
	 * from it, so a transform, clip or font set through the wrapper, or on the wrapped object
	 * directly, is what later calls see. A null here makes the first forwarded call throw a
	 * NullPointerException.
	 */
	private Graphics2D g2 = null;

	//----------------------------------------------------------------------------------

	/**
	 * Wraps a graphics.
	 * @param g2 graphics that receives every call
	 */
	public CHighResGraphics2D(Graphics2D g2)
	{
		// Takes the graphics as it is, without copying it. The caller should pass a graphics it
		// may give up, as TChart.print does with graphics.create(): the page graphics then keeps
		// its own transform and clip, while dispose() on this wrapper frees only the copy.
		this.g2 = g2;
	}

	//----------------------------------------------------------------------------------

	/**
	 * Creates a copy that is high resolution again, so child components painted through it see
	 * one too.
	 * @return wrapped copy of the wrapped graphics
	 */
	public Graphics create()
	{
		// The copy starts with the wrapped graphics' current transform, clip, colour and font, and
		// later changes on either side stay apart. Graphics.create(x, y, width, height), which
		// Swing uses when it paints children, is not overridden; the JDK builds it from create(),
		// translate and clipRect, so it also returns a wrapper, for example create(10, 20, 50, 30)
		// gives a wrapper translated by 10, 20 and clipped to 50 x 30.
		return new CHighResGraphics2D((Graphics2D) this.g2.create());
	}

	//----------------------------------------------------------------------------------

	/** {@inheritDoc} */
	public void draw(Shape s)																{ this.g2.draw(s); }
	/** {@inheritDoc} */
	public boolean drawImage(Image img, AffineTransform xform, ImageObserver obs)			{ return this.g2.drawImage(img, xform, obs); }
	/** {@inheritDoc} */
	public void drawImage(BufferedImage img, BufferedImageOp op, int x, int y)				{ this.g2.drawImage(img, op, x, y); }
	/** {@inheritDoc} */
	public void drawRenderedImage(RenderedImage img, AffineTransform xform)				{ this.g2.drawRenderedImage(img, xform); }
	/** {@inheritDoc} */
	public void drawRenderableImage(RenderableImage img, AffineTransform xform)			{ this.g2.drawRenderableImage(img, xform); }
	/** {@inheritDoc} */
	public void drawString(String str, int x, int y)										{ this.g2.drawString(str, x, y); }
	/** {@inheritDoc} */
	public void drawString(String str, float x, float y)									{ this.g2.drawString(str, x, y); }
	/** {@inheritDoc} */
	public void drawString(AttributedCharacterIterator iterator, int x, int y)				{ this.g2.drawString(iterator, x, y); }
	/** {@inheritDoc} */
	public void drawString(AttributedCharacterIterator iterator, float x, float y)			{ this.g2.drawString(iterator, x, y); }
	/** {@inheritDoc} */
	public void drawGlyphVector(GlyphVector g, float x, float y)							{ this.g2.drawGlyphVector(g, x, y); }
	/** {@inheritDoc} */
	public void fill(Shape s)																{ this.g2.fill(s); }
	/** {@inheritDoc} */
	public boolean hit(Rectangle rect, Shape s, boolean onStroke)							{ return this.g2.hit(rect, s, onStroke); }
	/** {@inheritDoc} */
	public GraphicsConfiguration getDeviceConfiguration()									{ return this.g2.getDeviceConfiguration(); }
	/** {@inheritDoc} */
	public void setComposite(Composite comp)												{ this.g2.setComposite(comp); }
	/** {@inheritDoc} */
	public void setPaint(Paint paint)														{ this.g2.setPaint(paint); }
	/** {@inheritDoc} */
	public void setStroke(Stroke s)															{ this.g2.setStroke(s); }
	/** {@inheritDoc} */
	public void setRenderingHint(RenderingHints.Key hintKey, Object hintValue)				{ this.g2.setRenderingHint(hintKey, hintValue); }
	/** {@inheritDoc} */
	public Object getRenderingHint(RenderingHints.Key hintKey)								{ return this.g2.getRenderingHint(hintKey); }
	/** {@inheritDoc} */
	public void setRenderingHints(Map hints)												{ this.g2.setRenderingHints(hints); }
	/** {@inheritDoc} */
	public void addRenderingHints(Map hints)												{ this.g2.addRenderingHints(hints); }
	/** {@inheritDoc} */
	public RenderingHints getRenderingHints()												{ return this.g2.getRenderingHints(); }
	/** {@inheritDoc} */
	public void translate(int x, int y)														{ this.g2.translate(x, y); }
	/** {@inheritDoc} */
	public void translate(double tx, double ty)												{ this.g2.translate(tx, ty); }
	/** {@inheritDoc} */
	public void rotate(double theta)														{ this.g2.rotate(theta); }
	/** {@inheritDoc} */
	public void rotate(double theta, double x, double y)									{ this.g2.rotate(theta, x, y); }
	/** {@inheritDoc} */
	public void scale(double sx, double sy)													{ this.g2.scale(sx, sy); }
	/** {@inheritDoc} */
	public void shear(double shx, double shy)												{ this.g2.shear(shx, shy); }
	/** {@inheritDoc} */
	public void transform(AffineTransform tx)												{ this.g2.transform(tx); }
	/** {@inheritDoc} */
	public void setTransform(AffineTransform tx)											{ this.g2.setTransform(tx); }
	/** {@inheritDoc} */
	public AffineTransform getTransform()													{ return this.g2.getTransform(); }
	/** {@inheritDoc} */
	public Paint getPaint()																	{ return this.g2.getPaint(); }
	/** {@inheritDoc} */
	public Composite getComposite()															{ return this.g2.getComposite(); }
	/** {@inheritDoc} */
	public void setBackground(Color color)													{ this.g2.setBackground(color); }
	/** {@inheritDoc} */
	public Color getBackground()															{ return this.g2.getBackground(); }
	/** {@inheritDoc} */
	public Stroke getStroke()																{ return this.g2.getStroke(); }
	/** {@inheritDoc} */
	public void clip(Shape s)																{ this.g2.clip(s); }
	/** {@inheritDoc} */
	public FontRenderContext getFontRenderContext()											{ return this.g2.getFontRenderContext(); }
	/** {@inheritDoc} */
	public Color getColor()																	{ return this.g2.getColor(); }
	/** {@inheritDoc} */
	public void setColor(Color c)															{ this.g2.setColor(c); }
	/** {@inheritDoc} */
	public void setPaintMode()																{ this.g2.setPaintMode(); }
	/** {@inheritDoc} */
	public void setXORMode(Color c1)														{ this.g2.setXORMode(c1); }
	/** {@inheritDoc} */
	public Font getFont()																	{ return this.g2.getFont(); }
	/** {@inheritDoc} */
	public void setFont(Font font)															{ this.g2.setFont(font); }
	/** {@inheritDoc} */
	public FontMetrics getFontMetrics(Font f)												{ return this.g2.getFontMetrics(f); }
	/** {@inheritDoc} */
	public Rectangle getClipBounds()														{ return this.g2.getClipBounds(); }
	/** {@inheritDoc} */
	public void clipRect(int x, int y, int width, int height)								{ this.g2.clipRect(x, y, width, height); }
	/** {@inheritDoc} */
	public void setClip(int x, int y, int width, int height)								{ this.g2.setClip(x, y, width, height); }
	/** {@inheritDoc} */
	public Shape getClip()																	{ return this.g2.getClip(); }
	/** {@inheritDoc} */
	public void setClip(Shape clip)															{ this.g2.setClip(clip); }
	/** {@inheritDoc} */
	public void copyArea(int x, int y, int width, int height, int dx, int dy)				{ this.g2.copyArea(x, y, width, height, dx, dy); }
	/** {@inheritDoc} */
	public void drawLine(int x1, int y1, int x2, int y2)									{ this.g2.drawLine(x1, y1, x2, y2); }
	/** {@inheritDoc} */
	public void fillRect(int x, int y, int width, int height)								{ this.g2.fillRect(x, y, width, height); }
	/** {@inheritDoc} */
	public void clearRect(int x, int y, int width, int height)								{ this.g2.clearRect(x, y, width, height); }
	/** {@inheritDoc} */
	public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) { this.g2.drawRoundRect(x, y, width, height, arcWidth, arcHeight); }
	/** {@inheritDoc} */
	public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) { this.g2.fillRoundRect(x, y, width, height, arcWidth, arcHeight); }
	/** {@inheritDoc} */
	public void drawOval(int x, int y, int width, int height)								{ this.g2.drawOval(x, y, width, height); }
	/** {@inheritDoc} */
	public void fillOval(int x, int y, int width, int height)								{ this.g2.fillOval(x, y, width, height); }
	/** {@inheritDoc} */
	public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle)	{ this.g2.drawArc(x, y, width, height, startAngle, arcAngle); }
	/** {@inheritDoc} */
	public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle)	{ this.g2.fillArc(x, y, width, height, startAngle, arcAngle); }
	/** {@inheritDoc} */
	public void drawPolyline(int[] xPoints, int[] yPoints, int nPoints)						{ this.g2.drawPolyline(xPoints, yPoints, nPoints); }
	/** {@inheritDoc} */
	public void drawPolygon(int[] xPoints, int[] yPoints, int nPoints)						{ this.g2.drawPolygon(xPoints, yPoints, nPoints); }
	/** {@inheritDoc} */
	public void fillPolygon(int[] xPoints, int[] yPoints, int nPoints)						{ this.g2.fillPolygon(xPoints, yPoints, nPoints); }
	/** {@inheritDoc} */
	public boolean drawImage(Image img, int x, int y, ImageObserver observer)				{ return this.g2.drawImage(img, x, y, observer); }
	/** {@inheritDoc} */
	public boolean drawImage(Image img, int x, int y, int width, int height, ImageObserver observer) { return this.g2.drawImage(img, x, y, width, height, observer); }
	/** {@inheritDoc} */
	public boolean drawImage(Image img, int x, int y, Color bgcolor, ImageObserver observer) { return this.g2.drawImage(img, x, y, bgcolor, observer); }
	/** {@inheritDoc} */
	public boolean drawImage(Image img, int x, int y, int width, int height, Color bgcolor, ImageObserver observer)
	{
		// Boolean results come back unchanged from the wrapped graphics, so a caller that passes
		// an observer still learns whether the image was drawn completely and can wait for a
		// repaint if it was not.
		return this.g2.drawImage(img, x, y, width, height, bgcolor, observer);
	}
	/** {@inheritDoc} */
	public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, ImageObserver observer)
	{
		// The wrapper adds no scaling of its own; under TChart.print the page scale was set
		// through scale() on this wrapper and so already sits in the wrapped transform. With a
		// scale of 0.5, a destination from 0, 0 to 200, 100 covers 100 x 50 page units of the
		// imageable area.
		return this.g2.drawImage(img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, observer);
	}
	/** {@inheritDoc} */
	public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, Color bgcolor, ImageObserver observer)
	{
		// Methods inherited from Graphics and Graphics2D and not overridden here, such as
		// drawRect, draw3DRect or getFontMetrics without a font, are built in the JDK from the
		// overridden calls, so they reach the wrapped graphics as well. After dispose() the
		// wrapper must not be used again, because each later call would go to a disposed graphics.
		return this.g2.drawImage(img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, bgcolor, observer);
	}
	/** {@inheritDoc} */
	public void dispose()																	{ this.g2.dispose(); }
}
