/*
 * Keeps values on VistaDetalle in step with one EditText while the user types, with the mode given
 * at construction choosing which value onTextChanged writes. Mode 0 copies the raw text into the
 * detail instance. Every other mode filters the text in place and stores a parsed number in a
 * static field of VistaDetalle. Filtering rewrites the field only after this watcher detaches
 * itself, then reattaches it, so the rewrite does not start another pass. The two other
 * TextWatcher callbacks do nothing.
 */
package com.synotec.shiftercalendar;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/*
 Guarda en VistaDetalle el valor del EditText vigilado segun el modo:
   - mode 0: Instrucciones de dibujo
   - mode 1: Horas extra al 50 %
   - mode 2: Horas extra al 100 %
   - mode 3: Precio por hora
   - mode 4: Turno uno
   - resto: Turno dos
 */
public final class DetailTextWatcher implements TextWatcher {
    public final int mode;
    public final VistaDetalle detail;
    public final EditText field;

    public DetailTextWatcher(VistaDetalle detail, EditText field, int mode) {
        this.mode = mode;
        this.detail = detail;
        this.field = field;
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Every branch tests the field's current text, not s, for emptiness. An empty field stores
        // 0, or the empty string in mode 0.
        switch (mode) {
            case 0:
                String drawingInstructionsTextTmp = field.getText().toString();
                detail.drawingInstructions = drawingInstructionsTextTmp;
                break;
            case 1:
                // Non-empty text is cleaned: commas turn into dots, then every character that is
                // not a digit is removed, dots included, so '1,5' is rewritten as '15'.
                if (!field.getText().toString().equals("")) {
                    // Detaching first keeps setText below from calling onTextChanged again while
                    // this call is still running.
                    field.removeTextChangedListener(this);
                    String filtered = s.toString().replaceAll("[,]", ".");
                    filtered = filtered.replaceAll("[^0123456789]", "");
                    if (!filtered.equals(s.toString())) {
                        field.setText(filtered);
                        field.setSelection(filtered.length());
                    }
                    field.addTextChangedListener(this);
                    // The leading '0' lets text filtered down to nothing parse as 0. A run of
                    // digits longer than an int can hold makes parseInt throw
                    // NumberFormatException.
                    VistaDetalle.extraHours50 = Integer.parseInt("0" + field.getText().toString());
                } else {
                    VistaDetalle.extraHours50 = 0;
                }
                break;
            case 2:
                // Same cleaning and parsing as mode 1, stored as the 100 % extra hours.
                if (!field.getText().toString().equals("")) {
                    field.removeTextChangedListener(this);
                    String filtered = s.toString().replaceAll("[,]", ".");
                    filtered = filtered.replaceAll("[^0123456789]", "");
                    if (!filtered.equals(s.toString())) {
                        field.setText(filtered);
                        field.setSelection(filtered.length());
                    }
                    field.addTextChangedListener(this);
                    VistaDetalle.extraHours100 = Integer.parseInt("0" + field.getText().toString());
                } else {
                    VistaDetalle.extraHours100 = 0;
                }
                break;
            case 3:
                if (!field.getText().toString().equals("")) {
                    field.removeTextChangedListener(this);
                    String filtered = s.toString().replaceAll("[,]", ".");
                    // Here dots survive the filter, so decimals are allowed.
                    filtered = filtered.replaceAll("[^0123456789.]", "");
                    // When more than one dot remains, only the first one is dropped, so '1.2.3'
                    // becomes '12.3'. A single dot is left as it is.
                    if (filtered.contains(".") && (filtered.lastIndexOf(".") != -1) && (filtered.indexOf(".") != filtered.lastIndexOf("."))) {
                        filtered = filtered.replaceFirst("[.]", "");
                    }
                    if (!filtered.equals(s.toString())) {
                        field.setText(filtered);
                        field.setSelection(filtered.length());
                    }
                    field.addTextChangedListener(this);
                    // Prefixing '0' turns a leading dot into a valid number, so '.5' parses as
                    // 0.5.
                    VistaDetalle.hourlyRate = Float.parseFloat("0" + field.getText().toString());
                } else {
                    VistaDetalle.hourlyRate = 0.0f;
                }
                break;
            case 4:
                if (!field.getText().toString().equals("")) {
                    //Si el campo tiene PRO, se pone a 0
                    if(field.getText().toString().equals("PRO")) {
                        VistaDetalle.firstShiftValue = 0;
                    } else {
                        // Any text other than exactly 'PRO' goes through the same digits-only
                        // cleaning as mode 1.
                        field.removeTextChangedListener(this);
                        String filtered = s.toString().replaceAll("[,]", ".");
                        filtered = filtered.replaceAll("[^0123456789]", "");
                        if (!filtered.equals(s.toString())) {
                            field.setText(filtered);
                            field.setSelection(filtered.length());
                        }
                        field.addTextChangedListener(this);
                        VistaDetalle.firstShiftValue = Integer.parseInt("0" + field.getText().toString());
                    }
                } else {
                    VistaDetalle.firstShiftValue = 0;
                }
                break;
            // Any mode not matched above, not only 5, lands here and fills secondShiftValue by the
            // same rules as mode 4.
            default:
                if (!field.getText().toString().equals("")) {
                    //Si el campo tiene PRO, se pone a 0
                    if(field.getText().toString().equals("PRO")) {
                        VistaDetalle.secondShiftValue = 0;
                    } else {
                        field.removeTextChangedListener(this);
                        String filtered = s.toString().replaceAll("[,]", ".");
                        filtered = filtered.replaceAll("[^0123456789]", "");
                        if (!filtered.equals(s.toString())) {
                            field.setText(filtered);
                            field.setSelection(filtered.length());
                        }
                        field.addTextChangedListener(this);
                        VistaDetalle.secondShiftValue = Integer.parseInt("0" + field.getText().toString());
                    }
                } else {
                    VistaDetalle.secondShiftValue = 0;
                }
        }
    }
}
