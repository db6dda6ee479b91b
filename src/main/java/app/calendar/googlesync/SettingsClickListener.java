/*
 * Handles two buttons on the Settings screen: mode 0 closes it, and any other mode opens
 * ProVersion.
 */
package app.calendar.googlesync;

import android.content.Intent;
import android.view.View;

import com.synotec.shiftercalendar.R;
import com.synotec.shiftercalendar.activities.ProVersion;
import com.synotec.shiftercalendar.activities.Settings;

public final class SettingsClickListener implements View.OnClickListener {
    public final int mode;
    public final Settings settings;

    public SettingsClickListener(Settings settings, int mode) {
        this.mode = mode;
        this.settings = settings;
    }

    @Override
    public final void onClick(View view) {

        switch (this.mode) {
            case 0:
                this.settings.finish();
                break;

            default:
                Intent intent = new Intent(settings, ProVersion.class);
                this.settings.startActivity(intent);
                // Must follow startActivity so the enter animations apply to this transition,
                // matching the ones used by the patterns list.
                this.settings.overridePendingTransition(R.anim.activity_enter_in, R.anim.activity_enter_out);

        }

    }
}
