/*
 * Check box handler that copies the check state into a MainActivity flag as 1 or 0: mode 3 sets
 * incluirLeyenda, while modes 0 to 2 and every other value set fondoBlanco.
 */
package com.synotec.shiftercalendar;

import android.widget.CheckBox;
import android.widget.CompoundButton;

public final class WhiteBackgroundListener implements CompoundButton.OnCheckedChangeListener
{
    public final CheckBox checkBox;
    public final int mode;

    public WhiteBackgroundListener(CheckBox checkBox, int mode)
    {
        this.mode = mode;
        this.checkBox = checkBox;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean b)
    {
        // The state is read from the stored check box, not from the compoundButton or b arguments,
        // so the flag follows this listener's own check box.
        final CompoundButton checkBox = this.checkBox;
        switch (mode)
        {
            case 0:
                if (checkBox.isChecked()) MainActivity.fondoBlanco = 1; else MainActivity.fondoBlanco = 0;
                break;
            case 1:
                if (checkBox.isChecked()) MainActivity.fondoBlanco = 1; else MainActivity.fondoBlanco = 0;
                break;
            case 2:
                if (checkBox.isChecked()) MainActivity.fondoBlanco = 1; else MainActivity.fondoBlanco = 0;
                break;
            case 3:
                if (checkBox.isChecked()) MainActivity.incluirLeyenda = 1; else MainActivity.incluirLeyenda = 0;
                break;
            default:
                if (checkBox.isChecked()) MainActivity.fondoBlanco = 1; else MainActivity.fondoBlanco = 0;
                break;
        }
    }
}
