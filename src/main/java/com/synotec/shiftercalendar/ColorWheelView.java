/*
 * Draws a hue ring and a centre disc in a fixed 200 dp square and turns touches into colours. A
 * touch anywhere outside the disc takes its angle from the centre, blends the two nearest of seven
 * hue stops, repaints the disc and redraws. Lifting a finger on the disc reports the disc's
 * current colour to the listener.
 */
package com.synotec.shiftercalendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.view.MotionEvent;
import android.view.View;

/**
 * The colour wheel of ColorPickerDialog: a ring of hues around a disc in the chosen colour. A
 * touch on the ring chooses its hue; a touch on the disc hands the colour to the listener.
 */
public class ColorWheelView extends View {
    /**
     * Red appears at both ends so the sweep closes without a seam. The six gaps between stops each
     * span 60 degrees.
     */
    static final int[] HUES = {Color.RED, Color.MAGENTA, Color.BLUE, Color.CYAN, Color.GREEN, Color.YELLOW, Color.RED};
    final ColorSelectionListener listener;
    final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
    final Paint disc = new Paint(Paint.ANTI_ALIAS_FLAG);
    final int size;

    public ColorWheelView(Context context, ColorSelectionListener listener, int color) {
        super(context);
        this.listener = listener;
        // 200 dp in pixels. The ring's stroke is one sixth of this, and so is the disc's radius.
        size = (int) (200 * context.getResources().getDisplayMetrics().density);
        // The gradient is centred at 0,0 because onDraw translates the canvas to the view's centre
        // before drawing.
        ring.setShader(new SweepGradient(0, 0, HUES, null));
        ring.setStyle(Paint.Style.STROKE);
        ring.setStrokeWidth(size / 6f);
        disc.setColor(color);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.translate(size / 2f, size / 2f);
        // The ring's stroke is centred on radius size/2 - size/12 with half-width size/12, so its
        // outer edge touches the view's border.
        canvas.drawCircle(0, 0, size / 2f - size / 12f, ring);
        canvas.drawCircle(0, 0, size / 6f, disc);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX() - size / 2f, y = event.getY() - size / 2f;
        boolean onDisc = Math.hypot(x, y) <= size / 6f;
        if (event.getAction() == MotionEvent.ACTION_UP && onDisc) {
            listener.colorChanged(disc.getColor());
        } else if (!onDisc) {
            // The angle, 0..1 round the ring, falls between two of the ring's hues.
            float unit = (float) ((Math.atan2(y, x) / (2 * Math.PI) + 1) % 1) * (HUES.length - 1);
            // Worked example: a touch straight below the centre has atan2 = π/2, a quarter turn,
            // so unit = 0.25 × 6 = 1.5. That gives i = 1 and part 0.5, which blend MAGENTA and
            // BLUE into rgb(128, 0, 255). The +1 and % 1 map negative angles, from touches above
            // the centre, into 0..1.
            int i = (int) unit;
            float part = unit - i;
            // unit stays below 6, so i + 1 is at most 6, and Math.min only guards the array bound.
            int from = HUES[i], to = HUES[Math.min(i + 1, HUES.length - 1)];
            disc.setColor(Color.rgb(mix(Color.red(from), Color.red(to), part), mix(Color.green(from), Color.green(to), part),
                    mix(Color.blue(from), Color.blue(to), part)));
            invalidate();
        }
        // Returning true keeps the whole gesture coming to this view, so dragging around the ring
        // keeps updating the disc.
        return true;
    }

    /**
     * Linear blend of one colour channel, rounded to the nearest integer; mix(255, 0, 0.5) gives
     * 128.
     */
    static int mix(int from, int to, float part) {
        return Math.round(from + (to - from) * part);
    }
}
