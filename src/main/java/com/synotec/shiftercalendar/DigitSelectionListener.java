/*
 * Keeps the static VistaDetalle.iconos code in step with three spinners. Position 0 edits
 * hundreds, 1 edits tens, and any other value edits units. Each case also stores the chosen
 * digit's weighted value in iconoIzquierda, iconoCentro or iconoDerecha.
 */
package com.synotec.shiftercalendar;

import android.view.View;
import android.widget.AdapterView;

/**
 * Spinner listener editing one decimal digit of the three-digit value VistaDetalle.iconos.
 */
public final class DigitSelectionListener implements AdapterView.OnItemSelectedListener {
    public final int digitPosition;
    public DigitSelectionListener(final int paramDigitPosition) {
        this.digitPosition = paramDigitPosition;
    }
    // Replaces the hundreds, tens or units digit of VistaDetalle.iconos with the selected position
    public void onItemSelected(final AdapterView<?> adapterView, final View view, final int posicion, final long id) {
        switch (digitPosition) {
            case 0:
                // Removes the hundreds by subtracting them: 357 becomes 57, and posicion 4 then
                // gives 457.
                VistaDetalle.iconos = VistaDetalle.iconos - (VistaDetalle.iconos / 100) * 100;
                VistaDetalle.iconoIzquierda = posicion * 100;
                VistaDetalle.iconos += VistaDetalle.iconoIzquierda;
                break;
            case 1:
                // Subtracts only the tens part: for 357, 350 - 300 = 50, leaving 307; posicion 2
                // then gives 327.
                VistaDetalle.iconos = VistaDetalle.iconos - ((VistaDetalle.iconos / 10) * 10 - (VistaDetalle.iconos / 100) * 100);
                VistaDetalle.iconoCentro = posicion * 10;
                VistaDetalle.iconos += VistaDetalle.iconoCentro;
                break;
            default:
                // Integer division drops the units: 357 becomes 350 before the new digit is added.
                VistaDetalle.iconos = (VistaDetalle.iconos / 10) * 10;
                VistaDetalle.iconoDerecha = posicion;
                VistaDetalle.iconos += VistaDetalle.iconoDerecha;
                break;
        }
    }
    public void onNothingSelected(final AdapterView<?> adapterView) {
        // Do nothing
    }
}
