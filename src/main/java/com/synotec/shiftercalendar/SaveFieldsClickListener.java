/*
 * Bundles the nine EditTexts, two CheckBoxes and the AlertDialog of an input form so that a click
 * hands them, plus the clicked view, to the static MainActivity.saveExtraHours. The listener
 * itself reads, checks and stores nothing.
 */
package com.synotec.shiftercalendar;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

/**
 * Listener de guardado. Invoca al metodo estatico
 * MainActivity.saveExtraHours con todos los EditText, CheckBox y el dialogo.
 */
public final class SaveFieldsClickListener implements View.OnClickListener {
    public final EditText et_0v;
    public final EditText et_1v;
    public final EditText et_2v;
    public final EditText et_0pc;
    public final EditText et_1pc;
    public final EditText et_2pc;
    public final EditText et_otros;
    public final EditText et_Cinco;
    public final EditText et_Seis;
    public final CheckBox checkbox_evitaDibujo;
    public final CheckBox checkbox_evitaFoto;
    public final androidx.appcompat.app.AlertDialog dialog;

    /**
     * The references are kept as given, and the final fields tie each listener to the widgets it
     * was built with.
     */
    public SaveFieldsClickListener(EditText et_0v, EditText et_1v, EditText et_2v, EditText et_0pc, EditText et_1pc, EditText et_2pc, EditText et_otros, EditText et_Cinco, EditText et_Seis, CheckBox checkbox_evitaDibujo, CheckBox checkbox_evitaFoto, androidx.appcompat.app.AlertDialog dialog) {
        this.et_0v = et_0v;
        this.et_1v = et_1v;
        this.et_2v = et_2v;
        this.et_0pc = et_0pc;
        this.et_1pc = et_1pc;
        this.et_2pc = et_2pc;
        this.et_otros = et_otros;
        this.et_Cinco = et_Cinco;
        this.et_Seis = et_Seis;
        this.checkbox_evitaDibujo = checkbox_evitaDibujo;
        this.checkbox_evitaFoto = checkbox_evitaFoto;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // The arguments go out in constructor order, with the clicked view added last.
        MainActivity.saveExtraHours(et_0v, et_1v, et_2v, et_0pc, et_1pc, et_2pc, et_otros, et_Cinco, et_Seis, checkbox_evitaDibujo, checkbox_evitaFoto, dialog, view);
    }
}
