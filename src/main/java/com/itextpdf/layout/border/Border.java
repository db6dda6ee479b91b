package com.itextpdf.layout.border;

import app.pdf.kernel.colors.ColorConstants;
import app.pdf.kernel.objects.canvas.PdfCanvas;
import app.pdf.layout.properties.Color;

/**
 * This class represents abstract parent class for element borders.
 */
public abstract class Border {
	
	/**
	 * An enum that specifies the side of single border, e.g. Side.TOP
	 */
	public static enum Side {
		NONE, TOP, RIGHT, BOTTOM, LEFT
	}
	
	public float b;
	public Color a;
	public Side d = Side.NONE;
	public int c_4 = 0;

	/**
	 * Creates a border object.
	 * @param width a border width
	 */
	public Border(float width) {
		this.a = new Color(ColorConstants.BLACK);
		this.b = width;
	}

	/**
	 * Gets the width of the border.
	 * @return a width of the border.
	 */
	public float e() {
		return this.b;
	}

	/**
	 * Gets the type of the border.
	 * @return a value representing the border style.
	 */
	public abstract int d();

	/**
	 * Draws the border using the given side, then resets the side to {@link Side#NONE}.
	 * @param canvas a <code>PdfCanvas</code> to draw border(s) on.
	 * @param side the side to draw.
	 */
	public void b(PdfCanvas canvas, float x, float y, float width, float height, Side side,
			float innerBorderTransparent, float outerBorderTransparent) {
		// The side is only set for the duration of the draw call and is restored to NONE
		// afterwards, so a draw that throws leaves it set.
		this.d = side;
		a(canvas, x, y, width, height, innerBorderTransparent, outerBorderTransparent);
		this.d = Side.NONE;
	}

	/**
	 * Draws a portion of the border.
	 * @param canvas a <code>PdfCanvas</code> to draw on.
	 * @param x1 a x coordinate of the starting point.
	 * @param y1 a y coordinate of the starting point.
	 * @param x2	a x coordinate of the point to which a portion of the border will be drawn.
	 * @param y2 a y coordinate of the point to which a portion of the border will be drawn.
	 */
	public abstract void c(PdfCanvas canvas, float x1, float y1, float x2, float y2);

	/**
	 * Draws the border.
	 * @param canvas a <code>PdfCanvas</code> to draw on.
	 */
	@Deprecated
	public abstract void a(PdfCanvas canvas, float x, float y, float width, float height, 
			float innerBorderTransparent, float outerBorderTransparent);

	/**
	 * Compares the given object with this border for equality.
	 *
	 * @param obj the <code>Object</code> to compare this instance with.
	 * @return <code>true</code> if the given object is equivalent to this
	 * instance; <code>false</code> otherwise.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}

		if (obj instanceof Border) {
			Border other = (Border)obj;

			boolean equal = true;
			// Borders of different styles, as reported by d(), are never equal even with the same
			// width and color.
			equal = equal && other.d() == this.d();
			// Requires a non-null color value on both borders.
			equal = equal && other.a.value.equals(this.a.value);
			equal = equal && other.b == this.b;
			equal = equal && other.a.alpha == this.a.alpha;

			return equal;
		}

		return false;
	}

	/**
	 * Calculates a hash code for the given border from its width and color.
	 * The result is cached.
	 *
	 * @return the hash code of this border.
	 */
	@Override
	public int hashCode() {
		// Zero marks "not yet computed", so a border whose hash really comes out as zero is
		// recomputed on every call.
		if (c_4 == 0) {
			// The width is truncated, so widths 1.2 and 1.9 both start from 1; equal borders still
			// hash alike because equals compares exact width.
			c_4 = (int) b;
			c_4 = c_4 * 31 + a.value.hashCode();
			// The alpha is truncated to an int, so alphas between 0 and 1 all contribute the same
			// term.
			c_4 = c_4 * 31 + (int) a.alpha;
		}

		return c_4;
	}
}
