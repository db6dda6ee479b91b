/*
 * Marks one option in a row of color choices with a tick and applies that option's color to a
 * preview day cell. The chosen index is the numeric tag of the clicked label; the child of the row
 * at that index gets the tick and every other child loses it. Mode 0 sets the cell's background
 * and records owner.selectedBackgroundIndex; any other mode sets the text colors and records
 * owner.selectedTextIndex.
 */
package com.synotec.shiftercalendar;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

public final class TurnoTickClickListener implements View.OnClickListener {

    /**
     * Only 0 picks the background color; every other value is handled as text.
     */
    public final int mode; // 0 - background, 1 - text
    public final ConfiguraTurnoVacio owner;
    public final LinearLayout layout;
    public final TextView label;
    public final float scale;
    public final CeldaDiaSinAcciones cell;

    public TurnoTickClickListener(ConfiguraTurnoVacio owner, LinearLayout layout,
                                  TextView label, float scale, CeldaDiaSinAcciones cell, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.layout = layout;
        this.label = label;
        this.scale = scale;
        this.cell = cell;
    }

    @Override
    public void onClick(View view) {
        switch(mode) {
            // Background
            case 0: {
                int tagGuardado = ConfiguraTurnoVacio.DEFAULT_VALUE;
                for(int i = 0; i < layout.getChildCount(); i++) {
                    // The label's tag must hold an integer string, otherwise parseInt throws; the
                    // value is the same on every pass and is compared with the child index.
                    int tagView = Integer.parseInt("" + label.getTag());
                    View linearLayout = layout.getChildAt(i);
                    if (i == tagView) {
                        MainActivity.redibujaCalendarioAnual = 1;

                        tagGuardado = tagView;
                        owner.selectedBackgroundIndex = i;

                        // The lookup uses an Integer tag, so the chosen child or one of its
                        // descendants must carry that Integer as its tag.
                        TextView textView = linearLayout.findViewWithTag(tagGuardado);
                        Drawable img = null;
                        img = ResourcesCompat.getDrawable(owner.getResources(), R.drawable.tick, owner.getTheme());
                        if (img != null) {
                            // The tick is a third of the color box: with scale 2 it is
                            // (int)(2*45)/3 = 30 pixels wide, and its height is a third of
                            // altoCuadroColor times scale.
                            img.setBounds(0, 0, (int) (scale * 45.0F) / 3, (int) (MainActivity.altoCuadroColor * scale) / 3);
                        }
                        textView.setCompoundDrawables(null, null, null, img);

                        // Color de fondo
                        int colorFondo = textView.getCurrentTextColor();
                        // The option's current text color stands for its color and becomes the
                        // preview cell's background.
                        cell.shiftText.setBackgroundColor(colorFondo);
                    } else {
                        View linearLayoutZ = layout.getChildAt(i);
                        // Other children are cleared by looking up their own tag, which the child
                        // itself matches.
                        TextView textViewNeutro = linearLayoutZ.findViewWithTag(layout.getChildAt(i).getTag());
                        textViewNeutro.setCompoundDrawables(null, null, null, null);
                    }
                }
                break;
            }
            // Text
            default: {
                int tagGuardado = ConfiguraTurnoVacio.DEFAULT_VALUE;
                for (int i = 0; i < layout.getChildCount(); i++) {
                    int tagView = Integer.parseInt("" + label.getTag());
                    View linearLayout = layout.getChildAt(i);
                    if (i == tagView) {
                        tagGuardado = tagView;
                        owner.selectedTextIndex = tagGuardado;

                        TextView textView = linearLayout.findViewWithTag(tagGuardado);
                        Drawable img = null;
                        img = ResourcesCompat.getDrawable(owner.getResources(), R.drawable.tick, owner.getTheme());
                        if (img != null) {
                            img.setBounds(0, 0, (int) (scale * 45.0F) / 3, (int) (MainActivity.altoCuadroColor * scale) / 3);
                        }
                        // In text mode the tick is drawn on the clicked label itself rather than
                        // on the view found by tag.
                        label.setCompoundDrawables(null, null, null, img);

                        // Color de texto
                        int colorTexto = textView.getCurrentTextColor();
                        // The option's text color goes to both the shift text and the day number,
                        // so the preview shows them together.
                        cell.shiftText.setTextColor(colorTexto);
                        cell.dayNumber.setTextColor(colorTexto);
                    } else {
                        View linearLayoutZ = layout.getChildAt(i);
                        TextView textViewNeutro = linearLayoutZ.findViewWithTag(layout.getChildAt(i).getTag());
                        textViewNeutro.setCompoundDrawables(null, null, null, null);
                    }
                }
            }
        }
    }
}
