/*
 * Click handler for the support screen. Kind 0 opens the pro-version screen only when PRO_VERSION
 * is not 1, and does nothing otherwise. Any other kind closes the support screen.
 */
package app.calendar.googlesync;

import android.content.Intent;
import android.view.View;

import com.synotec.shiftercalendar.MainActivity;
import com.synotec.shiftercalendar.R;
import com.synotec.shiftercalendar.activities.ProVersion;
import com.synotec.shiftercalendar.activities.SupportUs;

public final class SupportUsClickListener implements View.OnClickListener {
    public final SupportUs supportUs;

    public final int kind;

    public SupportUsClickListener (SupportUs supportUs, int kind) {
        this.kind = kind;
        this.supportUs = supportUs;
    }

    @Override
    public final void onClick (View v) {
        switch (kind) {
            case 0:
                if (MainActivity.PRO_VERSION != 1) {
                    // The screen is started through supportUs.context, but the animation is set on
                    // supportUs itself, so the two must be the same running activity for it to
                    // apply.
                    Intent intent = new Intent(supportUs.context, ProVersion.class);
                    supportUs.context.startActivity(intent);
                    supportUs.overridePendingTransition(R.anim.activity_enter_in, R.anim.activity_enter_out);
                }
                break;
            default:
                supportUs.finish();
                break;
        }
    }
}
