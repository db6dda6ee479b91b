/*
 * Pairs a display text with a festivo identifier; both are set once in the constructor and read
 * through getters.
 */
package com.synotec.shiftercalendar;

public class SpinnerFestivosDatos {
    String text;
    String idFestivo;

    public SpinnerFestivosDatos(String text, String idFestivo) {
        this.text = text;
        this.idFestivo = idFestivo;
    }

    public String getText() {
        return this.text;
    }

    public String getidFestivo() {
        return this.idFestivo;
    }
}
