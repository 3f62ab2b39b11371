package com.evverel.sts.chart.control.utilities;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.util.Hashtable;

/**
 * Helpers for rendering hints and texts.
 */
public class CUtilities
{
	private CUtilities()
	{
	}

	//----------------------------------------------------------------------------------

	/**
	 * Copy of the current rendering hints of a graphics, to be restored later.
	 * @param g2 graphics to read
	 * @return hints as key/value table
	 */
	public static Hashtable getRenderingHints(Graphics2D g2)
	{
		return new Hashtable(g2.getRenderingHints());
	}

	//----------------------------------------------------------------------------------

	/**
	 * Replaces all rendering hints of a graphics, e.g. by the ones read with getRenderingHints.
	 * @param g2 graphics to change
	 * @param hints hints to set
	 */
	public static void setRenderingHints(Graphics2D g2, Hashtable hints)
	{
		g2.setRenderingHints(hints);
	}

	//----------------------------------------------------------------------------------

	/**
	 * Sets every rendering hint to its quality value.
	 * @param g2 graphics to change
	 * @param antialiasing true to antialias shapes and text
	 * @param strokePure true to draw strokes unnormalized, as given
	 */
	public static void setToHighestQuality(Graphics2D g2, boolean antialiasing, boolean strokePure)
	{
		g2.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
		g2.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING,     RenderingHints.VALUE_COLOR_RENDER_QUALITY);
		g2.setRenderingHint(RenderingHints.KEY_DITHERING,           RenderingHints.VALUE_DITHER_ENABLE);
		g2.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS,   RenderingHints.VALUE_FRACTIONALMETRICS_ON);
		g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION,       RenderingHints.VALUE_INTERPOLATION_BICUBIC);
		g2.setRenderingHint(RenderingHints.KEY_RENDERING,           RenderingHints.VALUE_RENDER_QUALITY);
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
							antialiasing ? RenderingHints.VALUE_ANTIALIAS_ON : RenderingHints.VALUE_ANTIALIAS_OFF);
		g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
							antialiasing ? RenderingHints.VALUE_TEXT_ANTIALIAS_ON : RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
		g2.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL,
							strokePure ? RenderingHints.VALUE_STROKE_PURE : RenderingHints.VALUE_STROKE_NORMALIZE);
	}

	//----------------------------------------------------------------------------------

	/**
	 * Replaces every occurrence of a text literally, so search texts such as "[Datum]" need no
	 * escaping.
	 * @param text text to search in
	 * @param search text to replace
	 * @param replacement text put in its place
	 * @return text with all occurrences replaced
	 */
	public static String replaceAll(String text, String search, String replacement)
	{
		return text.replace(search, replacement);
	}
}
