/*
 * Declares the callback that a colour picker calls with the chosen ARGB colour.
 */
package com.synotec.shiftercalendar;

/** Receives the colour chosen in a ColorPickerDialog. */
public interface ColorSelectionListener {
    void colorChanged(int color);
}
