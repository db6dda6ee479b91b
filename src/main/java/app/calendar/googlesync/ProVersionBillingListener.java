/*
 * Receives billing client callbacks for the ProVersion screen. When setup finishes with mode 2,
 * product details are queried through ProVersionTask mode 1 and existing purchases are queried
 * too; other modes only query purchases. When product details arrive, the purchase flow is
 * launched for the first product. A successful acknowledgement runs ProVersionTask mode 2 on the
 * UI thread to turn on the pro version. Response code 0 is the library's OK code; other codes show
 * an error toast in the details callback and are otherwise logged or ignored.
 */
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
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingClient;

public final class ProVersionBillingListener implements SkuDetailsResponseListener,
        AcknowledgePurchaseResponseListener,
        BillingClientStateListener {

    /**
     * Only onBillingSetupFinished reads this: 2 selects the path that also fetches product
     * details, and every other callback has only a default branch.
     */
    public final int mode;
    public final ProVersion activity;

    public ProVersionBillingListener(ProVersion activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onAcknowledgePurchaseResponse(BillingResult billingResult) {

        switch (this.mode) {
            default:
                Log.e("ProVersion", "handlePurchases() - onAcknowledgePurchaseResponse - " + billingResult.getDebugMessage());
        
                if (billingResult.getResponseCode() == 0) {
                    // Activation updates views and finishes the activity, so it is posted to the
                    // UI thread.
                    activity.runOnUiThread(new ProVersionTask(activity, 2));
                }
        }
    }

    @Override
    public final void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> purchases) {
        BillingFlowParams flowParams;
        BillingFlowParams.Builder builder;

        switch (this.mode) {
            default:
                if (billingResult.getResponseCode() == 0) {
                    
                    // Only the first product returned is offered; a null or empty list does
                    // nothing.
                    if (purchases != null && purchases.size() > 0) {
                        builder = BillingFlowParams.newBuilder();
                        SkuDetails skuDetails = (SkuDetails)purchases.get(0);
                        
                        builder.setSkuDetails(skuDetails);
                        
                        flowParams = builder.build();
                        
                        activity.billingClient.launchBillingFlow(activity, flowParams);
                    }
                    
                } else {
                    Context context = activity.getApplicationContext();
                    String mensaje = activity.getString(R.string.Error) + ": " + billingResult.getDebugMessage();
                    Toast.makeText(context, mensaje, Toast.LENGTH_SHORT).show();
                }
        
        }
    }

    @Override
    public final void onBillingSetupFinished(BillingResult billingResult) {

        switch (this.mode) {
            case 2:
                if (billingResult.getResponseCode() == 0) {
                    Log.e("ProVersion", "queryAvailablePurchases()");
                    // Product details and purchases are requested one after the other; the
                    // purchase results go to the shared listener held in MainActivity.
                    activity.executeServiceRequest(new ProVersionTask(activity, 1));
                    activity.billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, MainActivity.purchasesResponseListener);
                }

                break;

            default:
                Log.e("ProVersion", "onResume() - onBillingSetupFinished() - " + billingResult.getDebugMessage());
        
                if (billingResult.getResponseCode() == 0) {
                    activity.billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, MainActivity.purchasesResponseListener);
                }

        }
    }

    @Override
    public final void onBillingServiceDisconnected() {
    }
}
