/*
 * Loops over the purchases from one billing update, skipping any whose first product id is not in
 * SupportUs's donation list. A purchased item must pass the signature check; if it passes and is
 * not yet acknowledged, it is consumed through the screen's billingClient, and BillingListener
 * mode 1 handles the result. A failed check shows an error toast. A pending purchase is logged and
 * shows the donate dialog. Any other state is ignored.
 */
package billing;

import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.synotec.shiftercalendar.CalendarUtils;
import com.synotec.shiftercalendar.R;
import com.synotec.shiftercalendar.ShiftDialogs;
import com.synotec.shiftercalendar.activities.SupportUs;

import java.util.List;

import app.calendar.googlesync.BillingListener;

/**
 * The donations that come back from SupportUs's purchase flow: a purchased one is checked
 * (CalendarUtils.verifySignature) and consumed, and its consumption thanks the user
 * (BillingListener, DispatchTask 11); a pending one tells the user it waits.
 */
public final class PurchaseHandler implements Runnable {
    public final SupportUs supportUs;
    public final List<Purchase> purchases;

    public PurchaseHandler(SupportUs supportUs, List<Purchase> purchases) {
        this.supportUs = supportUs;
        this.purchases = purchases;
    }

    @Override
    public void run() {
        for (Purchase purchase : purchases) {
            // Only the first product id of each purchase is compared with skuList.
            if (!supportUs.skuList.contains(purchase.getSkus().get(0))) continue;
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                if (!CalendarUtils.verifySignature(purchase.getOriginalJson(), purchase.getSignature())) {
                    Toast.makeText(supportUs.getApplicationContext(), "Error : Invalid Purchase", Toast.LENGTH_SHORT).show();
                } else if (!purchase.isAcknowledged()) {
                    ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                    // consumeAsync reports back through its own callback, so the outcome arrives
                    // later in BillingListener, not in this loop.
                    supportUs.billingClient.consumeAsync(params, new BillingListener(supportUs, 1));
                }
            } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                Log.e("SupportUs", "handlePurchases: Purchase PENDING - " + purchase.getOriginalJson());
                ShiftDialogs.showSupportDialog(supportUs, supportUs.getString(R.string.donate_donate));
            }
        }
    }
}
