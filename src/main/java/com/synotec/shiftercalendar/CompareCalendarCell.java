/*
 * A day cell for the calendar-comparison screen. It inflates the celda_dia layout into itself and
 * keeps references to its text views, note and alarm icons and three icon slots, so callers can
 * fill them without repeated lookups. A tap anywhere on the cell's Celda layout goes to a
 * DialogOptionListener, which receives this cell and the activity.
 */
package com.synotec.shiftercalendar;

import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synotec.shiftercalendar.activities.CompareCalendars;

public final class CompareCalendarCell extends RelativeLayout {
    /**
     * These value fields start as null or 0 and are not set by the constructor.
     */
    public String titleCita1;
    public String titleCita2;
    public int valueCentro;
    public int valueDerecha;
    public int valueIzquierda;
    public int colorCita;
    public String textoNotasValue;
    public TextView cita1View;
    public TextView cita2View;
    public TextView diaView;
    public TextView textoNotasView;
    public ImageView notasIcon;
    public ImageView alarmasIcon;
    public RelativeLayout celdaLayout;
    public ImageView iconoIzquierdaView;
    public ImageView iconoCentroView;
    public ImageView iconoDerechaView;

    public CompareCalendarCell(CompareCalendars activity) {
        super(activity);
        // attachToRoot is true, so the layout's views become children of this cell and the
        // findViewById calls below can reach them.
        LayoutInflater.from(getContext()).inflate(R.layout.celda_dia, this, true);

        cita1View = findViewById(R.id.cita1);
        cita2View = findViewById(R.id.cita2);
        diaView = findViewById(R.id.dia);
        textoNotasView = findViewById(R.id.textoNotas);
        notasIcon = findViewById(R.id.notas);
        alarmasIcon = findViewById(R.id.alarmas);
        celdaLayout = findViewById(R.id.Celda);
        iconoIzquierdaView = findViewById(R.id.iconoIzquierda);
        iconoCentroView = findViewById(R.id.iconoCentro);
        iconoDerechaView = findViewById(R.id.iconoDerecha);


        celdaLayout.setOnClickListener(new DialogOptionListener(this, activity));
    }

}
