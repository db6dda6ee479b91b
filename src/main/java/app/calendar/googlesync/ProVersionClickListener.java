/*
 * Handles clicks on the ProVersion screen. Mode 0 closes it, mode 1 opens SupportUs, and any other
 * mode counts taps and reveals the promo code input once the count reaches 10.
 */
package app.calendar.googlesync;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.synotec.shiftercalendar.R;
import com.synotec.shiftercalendar.activities.ProVersion;
import com.synotec.shiftercalendar.activities.SupportUs;

public final class ProVersionClickListener implements View.OnClickListener {
    public final int mode;
    public final ProVersion activity;

    public ProVersionClickListener(ProVersion activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {

        switch (this.mode) {
            case 0:
                this.activity.finish();
                break;

            case 1:
                Intent goToUpgradeActivity = new Intent(this.activity.context, SupportUs.class);
                this.activity.context.startActivity(goToUpgradeActivity);
                break;

            default:
                // The counter is stored on the activity and is incremented before the check, so
                // the tenth tap shows the layout and later taps keep it visible.
                if (++this.activity.tapsToShowPromoCodeInput >= 10) {
                    LinearLayout linLayPromoCode = (LinearLayout)this.activity.findViewById(R.id.LinearLayoutPromoCode);
                    linLayPromoCode.setVisibility(View.VISIBLE);
                }

        }

    }

}
