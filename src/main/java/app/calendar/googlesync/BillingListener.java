/*
 * Billing callbacks for the support screen, gathered in one object that is passed to the billing
 * client. When setup finishes with OK, kind 0 only queries existing in-app purchases; any other
 * kind first calls queryAvailablePurchases and then runs the same query. Both hand the results to
 * MainActivity.purchasesResponseListener. A product-details response launches the purchase flow
 * for the first product, or shows an error toast. A consume response is logged and then handled on
 * the UI thread by a DispatchTask.
 */
package app.calendar.googlesync;

import android.util.Log;
import android.widget.Toast;

import app.session.DispatchTask;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.synotec.shiftercalendar.MainActivity;
import com.synotec.shiftercalendar.R;
import com.synotec.shiftercalendar.activities.SupportUs;

import java.util.List;

// SUPPORT US
public final class BillingListener implements BillingClientStateListener, SkuDetailsResponseListener, ConsumeResponseListener {

    public final SupportUs supportUs;
    public final int kind;

    public BillingListener(SupportUs supportUs, int kind) {
        this.kind = kind;
        this.supportUs = supportUs;
    }

    @Override
    public final void onBillingSetupFinished(BillingResult billingResult) {
        // A non-OK setup result is ignored in both branches, so no purchase query runs.
        switch (kind) {
            case 0:
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // The billing client is ready. You can query purchases here.
                    supportUs.billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, MainActivity.purchasesResponseListener);
                }
                break;
            default:
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // The billing client is ready. You can query purchases here.
                    supportUs.queryAvailablePurchases();
                    supportUs.billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, MainActivity.purchasesResponseListener);
                }
                break;
        }

    }

    /**
     * Nothing happens on disconnect; no reconnection is attempted here.
     */
    @Override
    public final void onBillingServiceDisconnected() {

    }

    @Override
    public final void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // Only the first product in the list is offered; a null or empty list ends silently
            // with no flow and no toast.
            if (skuDetailsList != null && skuDetailsList.size() > 0) {
                BillingFlowParams flowParams = BillingFlowParams
                        .newBuilder()
                        .setSkuDetails(skuDetailsList.get(0))
                        .build();
                supportUs.billingClient.launchBillingFlow(supportUs, flowParams);
            }
        } else {
            // The toast shows the billing library's debug message after the localized error
            // prefix.
            Toast.makeText(supportUs.getApplicationContext(), supportUs.getString(R.string.Error) + ": " + billingResult.getDebugMessage(), Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public final void onConsumeResponse(BillingResult billingResult, String s) {
        Log.e("SupportUs", "handlePurchases: onConsumeResponse() - billingResult: " + billingResult.getResponseCode() + " " + billingResult.getDebugMessage() + " ------ " + s);
        // runOnUiThread runs the task immediately when already on the UI thread and posts it
        // otherwise, so the follow-up can touch views.
        Runnable runnable = new DispatchTask(11 ,this, billingResult);
        supportUs.runOnUiThread(runnable);
    }
}
