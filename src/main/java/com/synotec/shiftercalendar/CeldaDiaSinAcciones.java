/*
 * Builds a display-only day cell by inflating the shared day-cell layout into itself. It keeps
 * handles to the cell body, the first shift text, the day number and the alarm mark, and hides the
 * parts it never uses: the second shift, the selection frame and the today marker. Callers fill
 * the public views directly, and setCorners can then round the body without losing its colour.
 */
package com.synotec.shiftercalendar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * A day cell that only shows: a shift's look (text, colours, alarm mark) in lists and previews,
 * with no touch handling. It uses the day cell's layout.
 */
public class CeldaDiaSinAcciones extends RelativeLayout {
    /**
     * Handles into the inflated layout. They are public and final so callers set text, colours and
     * visibility themselves after construction.
     */
    public final RelativeLayout cellLayout;
    public final TextView shiftText;
    public final TextView dayNumber;
    public final ImageView alarmIcon;

    public CeldaDiaSinAcciones(Context context) {
        this(context, null);
    }

    public CeldaDiaSinAcciones(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.celda_dia, this);
        cellLayout = findViewById(R.id.Celda);
        shiftText = findViewById(R.id.cita1);
        dayNumber = findViewById(R.id.dia);
        alarmIcon = findViewById(R.id.alarmas);
        // Only one shift line is used in this cell. The selection frame and the today marker start
        // hidden, and so does the alarm mark, which is the one part a caller may turn back on.
        findViewById(R.id.cita2).setVisibility(GONE);
        findViewById(R.id.marcoSeleccion).setVisibility(INVISIBLE);
        findViewById(R.id.marcadorHoy).setVisibility(INVISIBLE);
        alarmIcon.setVisibility(INVISIBLE);
    }

    /** Rounds the cell's corners by px, keeping its background colour. */
    public final void setCorners(float px) {
        Drawable background = cellLayout.getBackground();
        // A GradientDrawable background is rounded in place. A plain ColorDrawable is replaced by
        // a new shape that carries its colour. Any other background, or none at all, becomes a
        // shape with no fill.
        GradientDrawable rounded = background instanceof GradientDrawable ? (GradientDrawable) background : new GradientDrawable();
        if (!(background instanceof GradientDrawable) && background instanceof android.graphics.drawable.ColorDrawable) {
            rounded.setColor(((android.graphics.drawable.ColorDrawable) background).getColor());
        }
        rounded.setCornerRadius(px);
        cellLayout.setBackground(rounded);
    }
}
