/*
 * Turns seek bar progress into a text size. It offsets the progress by configura.minTextSize and
 * stores the result in configura.textSizeValue, applies it to the preview text of celdaSinAcciones
 * and shows it as a whole number in the label. The start and stop tracking callbacks do nothing.
 */
package com.synotec.shiftercalendar;

import android.widget.SeekBar;
import android.widget.TextView;

public final class TextSizeSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final ConfiguraTurnoVacio configura;
    public final CeldaDiaSinAcciones celdaSinAcciones;
    public final TextView label;

    public TextSizeSeekListener(ConfiguraTurnoVacio configura, CeldaDiaSinAcciones celdaSinAcciones, TextView label) {
        this.configura = configura;
        this.celdaSinAcciones = celdaSinAcciones;
        this.label = label;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress starts at 0, so the minimum is its base. For example, a minTextSize of 10 and
        // progress 4 give 14, which setTextSize applies in sp units.
        configura.textSizeValue = progress + configura.minTextSize;
        celdaSinAcciones.shiftText.setTextSize(configura.textSizeValue);
        String size = String.valueOf((int) configura.textSizeValue);
        label.setText(size);
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {

    }
}
