/*
 * Ties a SeekBar to the drawing stroke width in NotasDibujadas. Moving the bar sets the width and
 * the label live, touching it hides the effects panel, and releasing it hides the size panel and
 * appends the final size to the drawing's command log.
 */
package com.synotec.shiftercalendar;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public final class NoteSizeSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final NotasDibujadas notes;
    public final TextView sizeLabel;

    public NoteSizeSeekBarListener(NotasDibujadas notes, TextView sizeLabel) {
        this.notes = notes;
        this.sizeLabel = sizeLabel;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Adds 2 so that progress 0 gives width 2; the same offset is applied again when the size
        // is logged on release.
        progress += 2;
        ClaseDibujo claseDibujo = NotasDibujadas.drawing;
        claseDibujo.strokePaint.setStrokeWidth(progress);
        String texto = "Size = " + progress;
        sizeLabel.setText(texto);
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        LinearLayout baseFX = notes.findViewById(R.id.baseFX);
        baseFX.setVisibility(View.INVISIBLE);
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        LinearLayout baseSize = notes.findViewById(R.id.baseSize);
        baseSize.setVisibility(View.INVISIBLE);
        ClaseDibujo claseDibujo = NotasDibujadas.drawing;
        // Only the size at release is logged; e.g. progress 8 appends size(10);.
        claseDibujo.commandLog = claseDibujo.commandLog + "size(" + (seekBar.getProgress() + 2) + ");";
    }
}
