package app.session;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetailsParams;
import com.synotec.shiftercalendar.R;
import com.synotec.shiftercalendar.activities.SupportUs;
import com.synotec.shiftercalendar.CalendarUtils;

import java.util.ArrayList;

import app.calendar.googlesync.BillingListener;

/**
 * One Runnable for many unrelated jobs. What selects the branch and fixes the runtime types that
 * source and payload must have, so a mismatch fails with ClassCastException.
 * Only its SupportUs cases (10 and 11) are the app's own; the other cases that the shrinking build
 * merged in here belonged to libraries and stay out.
 */
public final class DispatchTask implements Runnable {
    public final int what;
    public final Object source;
    public Object payload;

    public DispatchTask(int what, Object source, Object payload) {
        this.what = what;
        this.source = source;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (what) {
            case 10: {
                SupportUs supportUs = (SupportUs) this.source;
                ArrayList list = supportUs.skuList;
                BillingListener callback = new BillingListener(supportUs, 1);
                Log.e("SupportUs", "querySkuDetailsAsync()");
                SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(list).setType(BillingClient.SkuType.INAPP).build();
                supportUs.executeRequest(() -> supportUs.billingClient.querySkuDetailsAsync(params, callback));
                return;
            }
            case 11: {
                BillingResult billingResult = (BillingResult) payload;
                // Thanks the user only when the response code is 0; any other code shows nothing.
                if (billingResult.getResponseCode() == 0) {
                    BillingListener handler = (BillingListener) this.source;
                    String string = handler.supportUs.getString(R.string.donate_thank_you);
                    // 1 is Toast.LENGTH_LONG; the view set next replaces the default text layout.
                    Toast toast = Toast.makeText(handler.supportUs.getApplicationContext(), string, 1);
                    View view = CalendarUtils.makeToast(0, string);
                    toast.setView(view);
                    toast.show();
                }
                return;
            }
        }
    }
}
