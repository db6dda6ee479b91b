package com.synotec.shiftercalendar;

import android.view.View;
import android.widget.AdapterView;

/**
 * Spinner listener editing one decimal digit of the three-digit value VistaDetalle.o0.
 */
public final class DigitSelectionListener implements AdapterView.OnItemSelectedListener {
    public final int digitPosition;
    public DigitSelectionListener(final int paramDigitPosition) {
        this.digitPosition = paramDigitPosition;
    }
    // Replaces the hundreds, tens or units digit of VistaDetalle.o0 with the selected position
    public void onItemSelected(final AdapterView<?> adapterView, final View view, final int posicion, final long id) {
        switch (digitPosition) {
            case 0:
                // Keeps only the tens and units, e.g. 357 becomes 57, then adds the new hundreds.
                VistaDetalle.o0 = VistaDetalle.o0 - (VistaDetalle.o0 / 100) * 100;
                VistaDetalle.p0 = posicion * 100;
                VistaDetalle.o0 += VistaDetalle.p0;
                break;
            case 1:
                // Removes just the tens digit: for 357, 350 - 300 = 50 is subtracted, leaving 307.
                VistaDetalle.o0 = VistaDetalle.o0 - ((VistaDetalle.o0 / 10) * 10 - (VistaDetalle.o0 / 100) * 100);
                VistaDetalle.q0 = posicion * 10;
                VistaDetalle.o0 += VistaDetalle.q0;
                break;
            default:
                // Clears the units digit, e.g. 357 becomes 350.
                VistaDetalle.o0 = (VistaDetalle.o0 / 10) * 10;
                VistaDetalle.r0 = posicion;
                VistaDetalle.o0 += VistaDetalle.r0;
                break;
        }
    }
    public void onNothingSelected(final AdapterView<?> adapterView) {
        // Do nothing
    }
}
