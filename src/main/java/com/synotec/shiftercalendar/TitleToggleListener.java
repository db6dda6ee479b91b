/*
 * Flips one of four boolean section preferences on each click, then hands the key and its title
 * and container views to VistaDetalle.updateSection. which picks the key: 0 is tituloNotas, 1 is
 * tituloIconos, 2 is tituloAlarmas, and any other value is tituloTurnos.
 */
package com.synotec.shiftercalendar;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Toggles the stored state of a detail section title and passes it on to {@link VistaDetalle}.
 */
public final class TitleToggleListener implements View.OnClickListener {

    public final int which;
    public final VistaDetalle detail;
    public final TextView titleView;
    public final LinearLayout container;

    public TitleToggleListener(VistaDetalle detail, TextView titleView, LinearLayout container, int which) {
        this.which = which;
        this.detail = detail;
        this.titleView = titleView;
        this.container = container;
    }

    @Override
    public final void onClick(View v) {
        switch (which) {
            case 0: {
                // An unset key reads as true, so the first click stores false. apply() updates the
                // in-memory preferences before returning, so any read of the key inside
                // updateSection already sees the flipped value.
                if (detail.preferences.getBoolean("tituloNotas", true)) {
                    detail.preferences.edit().putBoolean("tituloNotas", false).apply();
                } else {
                    detail.preferences.edit().putBoolean("tituloNotas", true).apply();
                }
                detail.updateSection("tituloNotas", titleView, container);
                break;
            }
            case 1: {
                if (detail.preferences.getBoolean("tituloIconos", true)) {
                    detail.preferences.edit().putBoolean("tituloIconos", false).apply();
                } else {
                    detail.preferences.edit().putBoolean("tituloIconos", true).apply();
                }
                detail.updateSection("tituloIconos", titleView, container);
                break;
            }
            case 2: {
                if (detail.preferences.getBoolean("tituloAlarmas", true)) {
                    detail.preferences.edit().putBoolean("tituloAlarmas", false).apply();
                } else {
                    detail.preferences.edit().putBoolean("tituloAlarmas", true).apply();
                }
                detail.updateSection("tituloAlarmas", titleView, container);
                break;
            }
            // Any value of which other than 0, 1 or 2, negatives included, lands here.
            default: {
                if (detail.preferences.getBoolean("tituloTurnos", true)) {
                    detail.preferences.edit().putBoolean("tituloTurnos", false).apply();
                } else {
                    detail.preferences.edit().putBoolean("tituloTurnos", true).apply();
                }
                detail.updateSection("tituloTurnos", titleView, container);
            }
        }
    }
}
