/*
 * Packs three icon spinner choices into one number, MainActivity.iconosVistaRapida, as decimal
 * digits: hundreds for the left icon, tens for the centre and units for the right. Each mode
 * clears its own digit, adds the new position scaled to that digit, and also stores the scaled
 * value in the matching field.
 */
package com.synotec.shiftercalendar;

import android.view.View;
import android.widget.AdapterView;

public final class IconoItemSelectedListener implements AdapterView.OnItemSelectedListener {
    public final int mode;

    public IconoItemSelectedListener(int mode) {
        this.mode = mode;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        int mode = this.mode;
        int iconos = MainActivity.iconosVistaRapida;
        switch (mode) {
            case 0:
                // E.g. 345 with position 7: n2 is 3, 345 - 300 = 45, then 45 + 700 = 745.
                int n2 = iconos / 100;
                MainActivity.iconosVistaRapida = iconos - n2 * 100;
                MainActivity.iconoIzquierdaVistaRapida = position * 100;
                MainActivity.iconosVistaRapida += MainActivity.iconoIzquierdaVistaRapida;
                return;

            case 1:
                // Subtracts only the tens: 745 with position 2 gives 745 - (740 - 700) = 705, then
                // 725; a position of 10 or more would spill into the hundreds.
                MainActivity.iconosVistaRapida = iconos - (iconos / 10 * 10 - iconos / 100 * 100);
                MainActivity.iconoCentroVistaRapida = position * 10;
                MainActivity.iconosVistaRapida += MainActivity.iconoCentroVistaRapida;
                return;

            default:
                // Drops the units: 725 with position 9 gives 720, then 729.
                MainActivity.iconosVistaRapida = iconos / 10 * 10;
                MainActivity.iconoDerechaVistaRapida = position;
                MainActivity.iconosVistaRapida += MainActivity.iconoDerechaVistaRapida;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
