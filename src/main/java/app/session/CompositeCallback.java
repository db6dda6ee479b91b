/*
 * Receives billing-client connection callbacks and acts according to kind. Kind 11 and any kind
 * outside 11–13 pass the string in primary to handlePurchase on the ProVersion or SupportUs held
 * in secondary when setup succeeds, and show an error toast otherwise. Kinds 12 and 13 log the
 * response code and run the Runnable in primary only on success. Every branch casts primary and
 * secondary, so their types must match kind from construction on.
 */
package app.session;

import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.synotec.shiftercalendar.R;
import com.synotec.shiftercalendar.activities.ProVersion;
import com.synotec.shiftercalendar.activities.SupportUs;

/**
 * One object serving as several callback types; kind selects which role applies, and primary and
 * secondary hold role-specific values, so each method casts them by kind.
 * Only its billing role (the connection listener of ProVersion and SupportUs) is the app's own;
 * the other roles that the shrinking build merged in here belonged to libraries and stay out.
 */
public class CompositeCallback implements BillingClientStateListener {

    public Object primary;
    public Object secondary;
    public int kind;

    /**
     * Nothing is checked here; a mismatch between kind and the stored objects surfaces later as a
     * ClassCastException inside the callback.
     */
    public CompositeCallback(int kind, Object primary, Object secondary) {
        this.kind = kind;
        this.primary = primary;
        this.secondary = secondary;
    }

    // --- Billing results ---
    @Override
    public final void onBillingSetupFinished(BillingResult response) {
        switch (this.kind) {
            case 11:
                // A response code of 0 is the billing library's OK code; any other code shows the
                // error toast.
                if (response.getResponseCode() == 0) {
                    ProVersion provider = (ProVersion) this.secondary;
                    String utranfer = (String) this.primary;
                    int i = ProVersion.mode;
                    provider.handlePurchase(utranfer);
                } else {
                    // A duration of 0 is Toast.LENGTH_SHORT; the text is the localized error
                    // string followed by the library's debug message.
                    Toast.makeText(((ProVersion) this.secondary).getApplicationContext(), ((ProVersion) this.secondary).getString(R.string.Error) + ": " + response.getDebugMessage(), 0).show();
                }
                return;
            case 12:
                Log.e("ProVersion", "startServiceConnection() - onBillingSetupFinished - Response code = " + response.getResponseCode());
                if (response.getResponseCode() == 0) {
                    Runnable runnable = (Runnable) this.primary;
                    // A null Runnable skips the follow-up step without failing.
                    if (runnable != null) {
                        runnable.run();
                    }
                }
                return;
            case 13:
                Log.e("SupportUs", "startServiceConnection() - onBillingSetupFinished - Response code = " + response.getResponseCode());
                if (response.getResponseCode() == 0) {
                    Runnable runnable = (Runnable) this.primary;
                    if (runnable != null) {
                        runnable.run();
                    }
                }
                return;
            // Every kind other than 11, 12 or 13, for example 0 or 14, lands here and treats
            // secondary as SupportUs.
            default:
                if (response.getResponseCode() == 0) {
                    SupportUs supportUs = (SupportUs) this.secondary;
                    String utranfer = (String) this.primary;
                    boolean enabled = SupportUs.enabled;
                    supportUs.handlePurchase(utranfer);
                } else {
                    Toast.makeText(((SupportUs) this.secondary).getApplicationContext(), ((SupportUs) this.secondary).getString(R.string.Error) + ": " + response.getDebugMessage(), 0).show();
                }
                return;
        }
    }

    @Override
    public final void onBillingServiceDisconnected() {
        // Only kind 13 logs the disconnect, and no kind retries the connection.
        switch (this.kind) {
            case 11:
                return;
            case 12:
                return;
            case 13:
                Log.e("SupportUs", "startServiceConnection() - onBillingServiceDisconnected");
                return;
            default:
                return;
        }
    }
}
