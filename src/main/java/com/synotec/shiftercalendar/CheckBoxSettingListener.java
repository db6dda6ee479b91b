/*
 * Writes a checkbox's state into one option flag when the box is clicked, picking the flag by the
 * mode fixed at construction. Modes 0 and 4 set static fields of VistaDetalle, and modes 1, 2, 3
 * and 5 set fields on the given detail instance. These six store 0 when checked and 1 when not.
 * Mode 6 and any other mode store the reverse, 1 when checked.
 */
package com.synotec.shiftercalendar;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

public final class CheckBoxSettingListener implements View.OnClickListener {
    /**
     * Picks the flag to write; any value outside 0 to 6, negatives included, falls to the default
     * branch and sets additionalOptionOn.
     */
    public final int mode;
    public final VistaDetalle detail;
    public final CheckBox checkBox;

    public CheckBoxSettingListener(VistaDetalle detail, CheckBox checkBox, int mode) {
        this.mode = mode;
        this.detail = detail;
        this.checkBox = checkBox;
    }

    @Override
    public final void onClick(View view) {
        // A CheckBox toggles itself before calling its click listener, so isChecked gives the new
        // state; for example, mode 2 with the box now checked sets detail.secondaryOptionOff to 0.
        int mode = this.mode;
        VistaDetalle detail = this.detail;
        CompoundButton checkBox = this.checkBox;
        switch (mode) {
            case 0:
                if (checkBox.isChecked()) {
                    // Static field, so the change is seen through every VistaDetalle instance, not
                    // only detail.
                    VistaDetalle.sharedPrimaryOptionOff = 0;
                } else {
                    VistaDetalle.sharedPrimaryOptionOff = 1;
                }
                return;
            case 1:
                if (checkBox.isChecked()) {
                    detail.primaryOptionOff = 0;
                } else {
                    detail.primaryOptionOff = 1;
                }
                return;
            case 2:
                if (checkBox.isChecked()) {
                    detail.secondaryOptionOff = 0;
                } else {
                    detail.secondaryOptionOff = 1;
                }
                return;
            case 3:
                if (checkBox.isChecked()) {
                    detail.tertiaryOptionOff = 0;
                } else {
                    detail.tertiaryOptionOff = 1;
                }
                return;
            case 4:
                if (checkBox.isChecked()) {
                    VistaDetalle.sharedSecondaryOptionOff = 0;
                } else {
                    VistaDetalle.sharedSecondaryOptionOff = 1;
                }
                return;
            case 5:
                if (checkBox.isChecked()) {
                    detail.quaternaryOptionOff = 0;
                } else {
                    detail.quaternaryOptionOff = 1;
                }
                return;
            case 6:
                if (checkBox.isChecked()) {
                    // Inverted sense from the cases above: checked stores 1.
                    detail.extraOptionOn = 1;
                } else {
                    detail.extraOptionOn = 0;
                }
                return;
            default:
                if (checkBox.isChecked()) {
                    detail.additionalOptionOn = 1;
                } else {
                    detail.additionalOptionOn = 0;
                }
                return;
        }
    }
}
