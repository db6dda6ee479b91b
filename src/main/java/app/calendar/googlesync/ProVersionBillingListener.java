package app.calendar.googlesync;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.SkuDetails;
import com.synotec.shiftercalendar.MainActivity;
import com.synotec.shiftercalendar.R;
import com.synotec.shiftercalendar.activities.ProVersion;

import java.util.ArrayList;
import java.util.List;

public final class ProVersionBillingListener implements com.android.billingclient.api.r_2,
        com.android.billingclient.api.b_2,
        com.android.billingclient.api.e_2 {

    public final int mode;
    public final ProVersion activity;

    public ProVersionBillingListener(ProVersion activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    /**
     * Acknowledgement callback. Response code 0 means success, and then Pro is activated on the UI
     * thread.
     */
    @Override
    public final void b(com.android.billingclient.api.k billingResult) {

        switch (this.mode) {
            default:
                Log.e("ProVersion", "handlePurchases() - onAcknowledgePurchaseResponse - " + billingResult.b);
        
                if (billingResult.a == 0) {
                    activity.runOnUiThread(new ProVersionTask(activity, 2));
                }
        }
    }

    /**
     * On success, only the first returned SkuDetails is used to launch the purchase flow. Any
     * other code shows the error text in a toast.
     */
    @Override
    public final void d(com.android.billingclient.api.k billingResult, List purchases) {
        com.android.billingclient.api.i_2 flowParams;
        com.android.billingclient.api.f_2 builder;

        switch (this.mode) {
            default:
                if (billingResult.a == 0) {
                    
                    if (purchases != null && purchases.size() > 0) {
                        builder = new com.android.billingclient.api.f_2();
                        SkuDetails skuDetails = (SkuDetails)purchases.get(0);
                        
                        ArrayList skuDetailsList = new ArrayList();
                        skuDetailsList.add(skuDetails);
                        builder.a = skuDetailsList;
                        
                        flowParams = builder.a();
                        
                        activity.billingClient.d(activity, flowParams);
                    }
                    
                } else {
                    Context context = activity.getApplicationContext();
                    String mensaje = activity.getString(R.string.Error) + ": " + billingResult.b;
                    Toast.makeText(context, mensaje, Toast.LENGTH_SHORT).show();
                }
        
        }
    }

    /**
     * Billing setup callback. Mode 2 also queries SKU details before listing purchases, and only
     * when setup succeeded.
     */
    @Override
    public final void e(com.android.billingclient.api.k billingResult) {

        switch (this.mode) {
            case 2:
                if (billingResult.a == 0) {
                    Log.e("ProVersion", "queryAvailablePurchases()");
                    activity.executeServiceRequest(new ProVersionTask(activity, 1));
                    activity.billingClient.e(MainActivity.purchasesResponseListener);
                }

                break;

            default:
                Log.e("ProVersion", "onResume() - onBillingSetupFinished() - " + billingResult.b);
        
                if (billingResult.a == 0) {
                    activity.billingClient.e(MainActivity.purchasesResponseListener);
                }

        }
    }

    @Override
    public final void f() {
    }
}
