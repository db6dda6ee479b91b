/*
 * Handles the support button on the help screen. Code 0 opens the upgrade screen unless the static
 * MainActivity.PRO_VERSION flag equals 1, in which case it opens the support screen instead. Every
 * other code goes to the activity's handleDefaultAction.
 */
package app.calendar.googlesync;

import android.content.Intent;
import android.view.View;

import com.synotec.shiftercalendar.MainActivity;
import com.synotec.shiftercalendar.R;
import com.synotec.shiftercalendar.activities.FAQ;
import com.synotec.shiftercalendar.activities.ProVersion;
import com.synotec.shiftercalendar.activities.SupportUs;

public final class FaqSupportListener implements View.OnClickListener {
    public final int action;
    public final FAQ activity;

    public FaqSupportListener(FAQ activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        final FAQ activity = this.activity;
        switch (action) {
            case 0:
                // Any value other than exactly 1, including 0, counts as not upgraded. In both
                // branches the transition call follows startActivity so the enter animation
                // applies.
                if (MainActivity.PRO_VERSION != 1) {
                    final Intent ventana = new Intent(activity.context, ProVersion.class);
                    activity.context.startActivity(ventana);
                    activity.overridePendingTransition(R.anim.activity_enter_in, R.anim.activity_enter_out);
                } else {
                    final Intent ventana = new Intent(activity.context, SupportUs.class);
                    activity.context.startActivity(ventana);
                    activity.overridePendingTransition(R.anim.activity_enter_in, R.anim.activity_enter_out);
                }
                break;
            default:
                activity.handleDefaultAction();
                break;
        }
    }
}
