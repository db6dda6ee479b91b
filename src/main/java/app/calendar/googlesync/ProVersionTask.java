/*
 * Actions run for the ProVersion screen, selected by mode. Mode 0 shows a payment error toast with
 * a custom view. Mode 1 queries in-app product details for the activity's skuList and passes the
 * result to ProVersionBillingListener. Any other mode turns on the pro version.
 */
package app.calendar.googlesync;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.synotec.shiftercalendar.ApplicationClass;
import com.synotec.shiftercalendar.CalendarUtils;
import com.synotec.shiftercalendar.MainActivity;
import com.synotec.shiftercalendar.R;
import com.synotec.shiftercalendar.activities.ProVersion;

import java.util.ArrayList;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetailsParams;

public final class ProVersionTask implements Runnable {
    public final int mode;
    public final ProVersion activity;

    public ProVersionTask(ProVersion activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        Toast toast;
        Toast toast2;
        String mensaje;

        switch (this.mode) {
            case 0:
                mensaje = this.activity.getString(R.string.purchase_error_payment);
                toast = Toast.makeText(this.activity.context, (CharSequence)mensaje, Toast.LENGTH_LONG);
                toast.setView(CalendarUtils.makeToast(1, mensaje));
                toast.show();
                break;

            case 1:
                ArrayList skuList = this.activity.skuList;
                ProVersionBillingListener responseListener = new ProVersionBillingListener(this.activity, 1);
                Log.e("ProVersion", "querySkuDetailsAsync()");
                SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(skuList).setType(BillingClient.SkuType.INAPP).build();
                // The query is sent through the activity's executeServiceRequest. Its listener
                // then launches the purchase flow for the first product returned.
                this.activity.executeServiceRequest(() -> this.activity.billingClient.querySkuDetailsAsync(params, responseListener));

                break;

            default:
                // Does nothing when PRO_VERSION is already 1. Otherwise it sets both the stored
                // preference and the in-memory static field to 1, shows a confirmation toast,
                // hides the purchase view if one is present, and closes the screen.
                if (MainActivity.PRO_VERSION != 1) {
                    Log.e("ProVersion", "ActivaProVersion()");
                    ApplicationClass.getPreferences().edit().putInt("PRO_VERSION", 1).apply();
                    MainActivity.PRO_VERSION = 1;
                    toast2 = Toast.makeText(this.activity.context,
                            (CharSequence)this.activity.getResources().getString(R.string.ProVersionActivada),
                            Toast.LENGTH_LONG);
                    toast2.show();
                    View view = this.activity.purchaseView;
                    if (view != null) {
                        view.setVisibility(View.GONE);
                    }

                    this.activity.finish();
                }
        }
    }
}
