/*
 * Builds one day cell for the detailed calendar view. It inflates a layout into itself and exposes
 * the layout's text and icon children as public fields for callers to fill.
 */
package com.synotec.shiftercalendar;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

public final class DayCellView extends RelativeLayout {
    // Cita 1
    public TextView cita1;
    // Cita 2
    public TextView cita2;
    // Notas del día
    public TextView notas;
    // Día
    public TextView dia;
    public ImageView iconoIzquierda;
    public ImageView iconoCentro;
    public ImageView iconoDerecha;

    // Constructor por defecto:
    public DayCellView(@NonNull Context contexto) {
        super(contexto);

        // Inflating with this view as the root attaches the layout's views as children, so the
        // findViewById calls below must come after it or they find nothing.
        inflate(getContext(), R.layout.celda_dia_vista_detallada, this);

        cita1 = findViewById(R.id.cita1);
        cita2 = findViewById(R.id.cita2);
        dia = findViewById(R.id.dia);
        notas = findViewById(R.id.textoNotas);
        RelativeLayout Celda = findViewById(R.id.Celda);
        iconoIzquierda = findViewById(R.id.iconoIzquierda);
        iconoCentro = findViewById(R.id.iconoCentro);
        iconoDerecha = findViewById(R.id.iconoDerecha);
    }
}
