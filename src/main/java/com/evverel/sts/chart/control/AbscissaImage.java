package com.evverel.sts.chart.control;

import com.evverel.sts.chart.control.utilities.CPairHolder;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Bufferized text and images used in {@link AbscissaPanel}.
 */
public class AbscissaImage extends BufferedImage {
     
    /** origin of geometry relevant for drawing image - not defined by default */
    private double origin = -1;
    
    /** memory consumption of this image */
    private int memory = 0;
    
    /** text drawn to this image */
    private String text = null;
    
    /** color of text drawn */
    private Color color = null;
    
    /** font of text drawn */
    private Font font = null;
    
    /** rotation of text drawn */
    private double rotation = Double.NaN;
    
    // needed for correct computation of text bounds
    private static BufferedImage computationImage = null;
    private static Graphics2D computationGraphics = null;
    private static FontRenderContext computationFrc = null;
    
    static {
        // Draws nothing. It only supplies a font render context carrying the same hints as
        // createGraphics, so cached text is measured the way it will later be drawn.
        computationImage = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
        computationGraphics = computationImage.createGraphics();
        computationGraphics.setRenderingHint(
                RenderingHints.KEY_ALPHA_INTERPOLATION, 
                RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
        computationGraphics.setRenderingHint(
                RenderingHints.KEY_ANTIALIASING, 
                RenderingHints.VALUE_ANTIALIAS_ON);
        computationGraphics.setRenderingHint(
                RenderingHints.KEY_COLOR_RENDERING, 
                RenderingHints.VALUE_COLOR_RENDER_QUALITY);
        computationGraphics.setRenderingHint(
                RenderingHints.KEY_DITHERING, 
                RenderingHints.VALUE_DITHER_ENABLE);
        computationGraphics.setRenderingHint(
                RenderingHints.KEY_FRACTIONALMETRICS, 
                RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        computationGraphics.setRenderingHint(
                RenderingHints.KEY_INTERPOLATION, 
                RenderingHints.VALUE_INTERPOLATION_BICUBIC);
        computationGraphics.setRenderingHint(
                RenderingHints.KEY_RENDERING, 
                RenderingHints.VALUE_RENDER_QUALITY);
        computationGraphics.setRenderingHint(
                RenderingHints.KEY_TEXT_ANTIALIASING, 
                RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        computationFrc = computationGraphics.getFontRenderContext();
    }
    
    /**
     * Keys are "$IMAGE::" or "$TEXT::" plus the description. The ordered vector keeps insertion
     * order for eviction. Both are guarded by the imageCache lock.
     */
    private static Hashtable imageCache = new Hashtable();
    private static Vector imageCacheOrdered = new Vector();
    /**
     * This is compared against the sum of width * height * 4 over cached images, so 25 MB holds
     * 1600 images of 64 x 64 (16384 bytes each).
     */
    private static final int MAX_MEMORY = (25 * 1024) * 1024; // 25 MB cache limit
    
    private AbscissaImage(int width, int height, int type) {
        super(width, height, type);
        // Four bytes per ARGB pixel, so a 100 x 20 image counts 8000 bytes.
        memory = width * height * 4;
    }
    
    private static AbscissaImage getFromCache(String name) {
        AbscissaImage ret = null;
        synchronized(imageCache) {
            ret = (AbscissaImage) imageCache.get(name);
        }
        return ret;
    }
    
    private static void putToCache(String name, AbscissaImage image) {
        synchronized(imageCache) {
            // A name already present keeps its stored image; the new one is returned to its caller
            // but not cached.
            if (!imageCache.containsKey(name)) {
                imageCache.put(name, image);
                imageCacheOrdered.add(new CPairHolder(name, image));
                // Evicts by insertion order, not by last use. An image larger than the limit
                // evicts everything including itself.
                while (getCacheMemory() > MAX_MEMORY) {
                    CPairHolder pair = (CPairHolder)imageCacheOrdered.remove(0);
                    imageCache.remove(pair.getFirst());
                }
            }
        }
    }
    
    /**
     * Recomputed by summing on every call. The lock is reentrant, so calling it from putToCache is
     * allowed.
     */
    private static int getCacheMemory() {
        synchronized (imageCache) {
            int ret = 0;
            for (int i = 0; i < imageCacheOrdered.size(); i++) {
                ret += ((AbscissaImage)((CPairHolder)imageCacheOrdered.elementAt(i)).getSecond()).memory;
            }
            return ret;
        }
    }

    /**
     * Create abscissa image directly from picture.
     * @param image image to take data for scaling
     * @param origin horizontal origin of geometry
     * @param description short description of image for internal storage
     * @return abscissa image created
     */
    public static AbscissaImage createPictureImage(Image image, int origin, String description) {
        // Only the description forms the key, so two pictures with the same description share the
        // first cached image.
        AbscissaImage ret = getFromCache("$IMAGE::" + description);
        if (ret == null) {
            // The picture must be fully loaded; an unknown size of -1 makes the BufferedImage
            // constructor throw.
            ret = new AbscissaImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_ARGB);
            Graphics2D g2 = ret.createGraphics();
            g2.drawImage(image, 0, 0, null);
            g2.dispose();
            ret.origin = origin;
            putToCache("$IMAGE::" + description, ret);
        }
        return ret;
    }
    
    /**
     * Create abscissa image drawing text with given color, font at given rotation.
     * @param text text drawn to image
     * @param color color needed for drawing text
     * @param font font needed for drawing text
     * @param rotation absolute rotation of text in [°]
     * @param description short description of image for internal storage
     * @return abscissa image created
     */
    public static AbscissaImage createTextImage(
            String text, Color color, Font font, double rotation, String description) {
        // Text, color, font and rotation are not part of the key, so the description must
        // distinguish them.
        AbscissaImage ret = getFromCache("$TEXT::" + description);
        if (ret == null) {
            if (color == null) {
                color = Color.BLACK;
            }
            // Java keeps the sign of the remainder, so 360 is added again: 370 becomes 10, -30
            // becomes 330.
            rotation = (rotation % 360 + 360) % 360;
            // get original text bounds
            double[] boundsText = getTextBounds(text, font, rotation, computationFrc);
            // define text rectangle
            Rectangle2D.Double rectangleText = new Rectangle2D.Double(
                    0, 0, boundsText[0], boundsText[1]);
            // define affine transform used for rotation
            AffineTransform transform = new AffineTransform();
            // Rotating around the centre and taking the bounding box gives the image size, e.g.
            // 100 x 20 text at 90° needs 20 x 100.
            transform.rotate(
                    Math.toRadians(rotation), rectangleText.getCenterX(), rectangleText.getCenterY());
            // get rotated shape bounds
            Shape rotatedShapeText = transform.createTransformedShape(rectangleText);
            Rectangle2D rotatedRectangleText = rotatedShapeText.getBounds2D();
            // get size of drawing text
            int width = (int)Math.ceil(rotatedRectangleText.getWidth());
            int height = (int)Math.ceil(rotatedRectangleText.getHeight());
            // define horizontal origin
            double originLimit = 10;
            double origin = Double.NaN;
            // Within 10° of 0, 180 or 360 the origin is the image centre.
            if ((rotation <= originLimit) ||
                    ((rotation >= 180 - originLimit) && (rotation <= 180 + originLimit)) ||
                    (rotation >= 350)) {
                // text is nearly horizontal
                origin = width / 2.0;
            } else if (rotation <= 90) {
                // The inner sine takes degrees, the outer one takes its result as radians. For
                // height 20 at 20°: sin(40°) = 0.643, sin(0.643) = 0.599, origin = 6.0.
                origin = boundsText[1] / 2.0 * Math.sin(
                        Math.sin(Math.toRadians(Math.min(90, rotation * 2))));
            } else if (rotation <= 180) {
                // Mirror of the previous case, measured from the right edge with a 5 pixel inset.
                origin = width - 5 - boundsText[1] / 2.0 * Math.sin(
                        Math.sin(Math.toRadians(Math.min(90, (180 - rotation) * 2))));
            } else if (rotation <= 270) {
                origin = boundsText[1] / 2.0 * Math.sin(
                        Math.sin(Math.toRadians(Math.min(90, (rotation - 180) * 2))));
            } else if (rotation <= 360) {
                origin = width - 5 - boundsText[1] / 2.0 * Math.sin(
                        Math.sin(Math.toRadians(Math.min(90, (360 - rotation) * 2))));
            }
            // create bufferized image of given size
            ret = new AbscissaImage(width, height, BufferedImage.TYPE_INT_ARGB);
            ret.origin = origin;
            // draw text to image
            Graphics2D g2 = ret.createGraphics();
            g2.setColor(color);
            g2.setFont(font);
            // Move to the image centre, rotate, then shift back by half the unrotated text box so
            // the text rotates about its own centre. Half the margin is excluded from the width.
            g2.translate(width / 2.0, height / 2.0);
            g2.rotate(Math.toRadians(rotation));
            g2.translate(-(boundsText[0] - boundsText[3] / 2.0) / 2.0, -boundsText[1] / 2.0);
            // The baseline lies boundsText[2] above the bottom of the line box.
            g2.drawString(text, 0, (float)(boundsText[1] - boundsText[2]));
            g2.dispose();
            // Keeping text, color, font and rotation lets draw() render vector text instead of
            // this raster.
            ret.text = text;
            ret.color = color;
            ret.font = font;
            ret.rotation = rotation;
            putToCache("$TEXT::" + description, ret);
        }
        return ret;
    }
    
    /**
     * Check if image is text generated with high resolution or not.
     * @return high resolution flag
     */
    public boolean isHighResolution() {
        // Only text images can be redrawn at the target resolution.
        if (this.text != null) {
            return true;
        }
        return false;
    }
    
    /**
     * Draw high resolution image to graphics.
     * @param x abscissa coordinate of origin
     * @param y ordinate coordinate of origin
     * @param g2 graphics to draw into
     */
    public void draw(double x, double y, Graphics2D g2) {
        // Picture images are not drawn here; callers must draw the raster themselves.
        if (this.text != null) {
            // create currently needed bounds for given resolution
            double[] boundsText = getTextBounds(text, font, rotation, g2.getFontRenderContext());
            // define text rectangle
            Rectangle2D.Double rectangleText = new Rectangle2D.Double(
                    0, 0, boundsText[0], boundsText[1]);
            // define affine transform used for rotation
            AffineTransform transform = new AffineTransform();
            transform.rotate(Math.toRadians(rotation), rectangleText.getCenterX(), rectangleText.getCenterY());
            // get rotated shape bounds
            Shape rotatedShapeText = transform.createTransformedShape(rectangleText);
            Rectangle2D rotatedRectangleText = rotatedShapeText.getBounds2D();
            // get size of drawing text
            double width = rotatedRectangleText.getWidth();
            double height = rotatedRectangleText.getHeight();
            // define horizontal origin
            double originLimit = 10;
            double origin = Double.NaN;
            if ((rotation <= originLimit) ||
                    ((rotation >= 180 - originLimit) && (rotation <= 180 + originLimit)) ||
                    (rotation >= 350)) {
                // text is nearly horizontal
                origin = width / 2.0;
            } else if (rotation <= 90) {
                origin = boundsText[1] / 2.0 * Math.sin(Math.sin(Math.toRadians(Math.min(90, rotation * 2))));
            } else if (rotation <= 180) {
                origin = width - 5 - boundsText[1] / 2.0
                        * Math.sin(Math.sin(Math.toRadians(Math.min(90, (180 - rotation) * 2))));
            } else if (rotation <= 270) {
                origin = boundsText[1] / 2.0 * Math.sin(
                        Math.sin(Math.toRadians(Math.min(90, (rotation - 180) * 2))));
            } else if (rotation <= 360) {
                origin = width - 5 - boundsText[1] / 2.0 * Math.sin(
                        Math.sin(Math.toRadians(Math.min(90, (360 - rotation) * 2))));
            }
            // draw text to graphics
            Color origColor = g2.getColor();
            Font origFont = g2.getFont();
            g2.setColor(this.color);
            g2.setFont(this.font);
            // Every translate and rotate below is undone in reverse order after drawing, so the
            // caller's transform, font and color are restored.
            g2.translate(x - origin, y);
            g2.translate(width / 2.0, height / 2.0);
            g2.rotate(Math.toRadians(rotation));
            double translateTx = -(boundsText[0] - boundsText[3] / 2.0) / 2.0;
            double translateTy = -boundsText[1] / 2.0;
            g2.translate(translateTx, translateTy);
            g2.drawString(text, 0, (float)(boundsText[1] - boundsText[2]));
            g2.translate(-translateTx, -translateTy);
            g2.rotate(-Math.toRadians(rotation));
            g2.translate(-(width / 2.0), -(height / 2.0));
            g2.translate(origin - x, -y);
            g2.setFont(origFont);
            g2.setColor(origColor);
        }
    }
    
    /**
     * Create graphics with quality rendering hints.
     * @return new graphics according to requirements
     */
    public Graphics2D createGraphics() {
        // Same hints as the static measuring graphics, keeping measured and drawn text consistent.
        Graphics2D ret = super.createGraphics();
        ret.setRenderingHint(
                RenderingHints.KEY_ALPHA_INTERPOLATION, 
                RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
        ret.setRenderingHint(
                RenderingHints.KEY_ANTIALIASING, 
                RenderingHints.VALUE_ANTIALIAS_ON);
        ret.setRenderingHint(
                RenderingHints.KEY_COLOR_RENDERING, 
                RenderingHints.VALUE_COLOR_RENDER_QUALITY);
        ret.setRenderingHint(
                RenderingHints.KEY_DITHERING, 
                RenderingHints.VALUE_DITHER_ENABLE);
        ret.setRenderingHint(
                RenderingHints.KEY_FRACTIONALMETRICS, 
                RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        ret.setRenderingHint(
                RenderingHints.KEY_INTERPOLATION, 
                RenderingHints.VALUE_INTERPOLATION_BICUBIC);
        ret.setRenderingHint(
                RenderingHints.KEY_RENDERING, 
                RenderingHints.VALUE_RENDER_QUALITY);
        ret.setRenderingHint(
                RenderingHints.KEY_TEXT_ANTIALIASING, 
                RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        return ret;
    }

    /**
     * Get horizontal origin of image drawn.
     * @return origin of image drawn
     */
    public double getOrigin() {
        return this.origin;
    }
    
    /**
     * Helper measuring text bounds.
     * @param text text drawn to image
     * @param font font needed for drawing text
     * @param rotation relative rotation of text in [°]
     * @param frc font render context provided for measuring
     * @return array of text bounds as [width, height, baseline origin, margin]
     */
    private static double[] getTextBounds(
            String text, Font font, double rotation, FontRenderContext frc) {
        // "ÊEg_" reaches from accent top to descender, giving a line height independent of the
        // text. "ÊE" gives the part above the baseline; their difference locates the baseline.
        GlyphVector glyphVector = font.createGlyphVector(frc, "ÊEg_");
        Rectangle2D rect2DMax = (Rectangle2D)glyphVector.getOutline().getBounds2D().clone();
        glyphVector = font.createGlyphVector(frc, "ÊE");
        Rectangle2D rect2DAsc = (Rectangle2D)glyphVector.getOutline().getBounds2D().clone();
        glyphVector = font.createGlyphVector(frc, text);
        Rectangle2D rect2DText = (Rectangle2D)glyphVector.getOutline().getBounds2D().clone();
        // create some margin
        double offset = Math.max(2, ((rect2DText.getX() * 2 + rect2DText.getWidth()) * 0.02));
        // The left bearing counts twice so the text sits centred. Height gets 2 pixels of slack,
        // the baseline offset 1.
        return new double[] { 
                rect2DText.getX() * 2 + rect2DText.getWidth() + offset,  
                rect2DMax.getHeight() + 2, 
                rect2DMax.getHeight() + 1 - rect2DAsc.getHeight(),
                offset
        };
    }
    
    public String getText() {
        return text;
    }

}
