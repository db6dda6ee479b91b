/*
 * Handles the two buttons of ConfiguraTurnoVacio. Kind 0 opens the pro-version screen, or the
 * support screen when MainActivity.PRO_VERSION is 1. Any other kind removes the four stored
 * empty-shift settings and finishes the owner screen.
 */
package com.synotec.shiftercalendar;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import androidx.preference.PreferenceManager;

import com.synotec.shiftercalendar.activities.ProVersion;
import com.synotec.shiftercalendar.activities.SupportUs;

/**
 * Handles clicks on the empty shift configuration screen:
 * - OPEN_PRO_VERSION (kind 0): opens the ProVersion screen, or SupportUs when the pro version is active
 * - any other kind: deletes all custom empty-shift preferences and closes the activity
 */
public final class EmptyShiftClickListener implements View.OnClickListener {

    private static final int OPEN_PRO_VERSION = 0;

    public final int kind;
    public final ConfiguraTurnoVacio owner;

    public EmptyShiftClickListener(ConfiguraTurnoVacio owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case OPEN_PRO_VERSION:
                Intent intent;
                // Any value other than 1, including 0, counts as not pro and leads to ProVersion.
                if (MainActivity.PRO_VERSION != 1) {
                    intent = new Intent(owner.activity, ProVersion.class);
                } else {
                    intent = new Intent(owner.activity, SupportUs.class);
                }
                owner.activity.startActivity(intent);
                // Called right after startActivity so the custom enter animations apply to this
                // transition.
                owner.overridePendingTransition(R.anim.activity_enter_in, R.anim.activity_enter_out);
                return;
            default:
                // Each key is removed in its own edit with an asynchronous apply, and finish()
                // does not wait for the writes.
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(owner.activity);
                prefs.edit().remove("colorFondoTurnoVacio").apply();
                prefs.edit().remove("colorTextoTurnoVacio").apply();
                prefs.edit().remove("textoTurnoVacio").apply();
                prefs.edit().remove("textSizeTurnoVacio").apply();
                owner.finish();
                return;
        }
    }
}
