/*
 * Shows or hides one of two optional sections of the VistaDetalle screen from a checkbox. Code 0
 * drives firstSectionEnabled and any other code drives secondSectionEnabled. When checked, the
 * flag becomes 1 and the section VISIBLE (0); when unchecked, the flag becomes 0 and the section
 * GONE (8), so the flag always matches what is on screen.
 */
package com.synotec.shiftercalendar;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

public final class DetailCheckListener implements View.OnClickListener {
    public final int action;
    public final VistaDetalle activity;
    public final CheckBox checkBox;
    public final LinearLayout section;

    public DetailCheckListener(VistaDetalle vistaDetalle, CheckBox checkBox, LinearLayout linearLayout, int action) {
        this.action = action;
        this.activity = vistaDetalle;
        this.checkBox = checkBox;
        this.section = linearLayout;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int currentAction = this.action;
        VistaDetalle vistaDetalle = this.activity;
        LinearLayout linearLayout = this.section;
        CheckBox checkBox = this.checkBox;
        switch (currentAction) {
            case 0:
                // The checkbox state is read at click time, not stored, so the section follows
                // whatever the box shows now.
                if (checkBox.isChecked()) {
                    vistaDetalle.firstSectionEnabled = 1;
                    linearLayout.setVisibility(0);
                    return;
                } else {
                    vistaDetalle.firstSectionEnabled = 0;
                    // GONE takes the section out of the layout entirely, so the views below move
                    // up into its space.
                    linearLayout.setVisibility(8);
                    return;
                }
            default:
                // Same logic as code 0, but it writes the second section's flag.
                if (checkBox.isChecked()) {
                    vistaDetalle.secondSectionEnabled = 1;
                    linearLayout.setVisibility(0);
                    return;
                } else {
                    vistaDetalle.secondSectionEnabled = 0;
                    linearLayout.setVisibility(8);
                    return;
                }
        }
    }
}
