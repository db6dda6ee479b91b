/*
 * Runnable that processes a list of billing purchases for MainActivity. It handles only purchases
 * whose first SKU appears in the activity's skuList and branches on the purchase state. A
 * purchased item has its signature checked; pro_version is then acknowledged or activated, and
 * other SKUs are consumed while unacknowledged. A pending item has pro_version acknowledged and
 * shows a support dialog on an open pro or support screen, and an unknown state shows a toast.
 * purchaseJson supplies the acknowledged flag from the purchase JSON.
 */
package com.synotec.shiftercalendar;

import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.Purchase;

import java.util.List;

import org.json.JSONObject;
import com.android.billingclient.api.ConsumeParams;

public final class PurchaseHandler implements Runnable {
    public final MainActivity activity;
    public final List purchases;

    public PurchaseHandler(MainActivity activity, List purchases) {
        this.activity = activity;
        this.purchases = purchases;
    }

    @Override
    public final void run() {
        Log.e("mainActivity", "handlePurchases()");
        // The list is raw, so each element is cast to Purchase as the loop reads it, and a
        // non-Purchase element throws ClassCastException.
        Iterable p = this.purchases;
        for (Purchase purchase : (List<Purchase>) p) {
            MainActivity mainActivity = activity;
            // Only the first SKU is looked up; an index of -1 skips the purchase without any
            // message.
            int index = mainActivity.skuList.indexOf(purchase.getSkus().get(0));
            if (index > -1) {
                Log.e("mainActivity", "handlePurchases() - SKU = " + mainActivity.skuList.get(index));
                String purchaseData = purchase.getOriginalJson();
                Log.e("mainActivity", "handlePurchases() - JSON = " + purchaseData);

                // 1: purchased, 2: pending, 0: unknown
                if (purchase.getPurchaseState() == 0x00000001) {
                    // A failed signature check only shows a toast, and the purchase is neither
                    // acknowledged nor consumed.
                    if (!CalendarUtils.verifySignature(purchaseData, purchase.getSignature())) {
                        Toast.makeText(mainActivity.getApplicationContext(), "Error : Invalid Purchase", Toast.LENGTH_SHORT).show();
                    } else {
                        if (((String) purchase.getSkus().get(0)).equals("pro_version")) {
                            JSONObject obj = purchaseJson(purchase);

                            // optBoolean defaults to true when the key is missing or the JSON was
                            // unreadable, so such a pro purchase goes straight to activation.
                            boolean acknowledged = obj.optBoolean("acknowledged", true);
                            if (!acknowledged) {
                                mainActivity.acknowledgedPurchase(purchase);
                            } else {
                                // Activation happens only for an already acknowledged purchase. An
                                // unacknowledged one goes to acknowledgedPurchase instead and is
                                // not activated in this pass.
                                mainActivity.ActivaProVersion();
                            }
                        } else {
                            JSONObject obj2 = purchaseJson(purchase);
                            boolean acknowledged2 = obj2.optBoolean("acknowledged", true);
                            if (!acknowledged2) {
                                String str5 = purchase.getPurchaseToken();
                                // This exception leaves run() and stops processing of the
                                // purchases after this one.
                                if (str5 == null) {
                                    throw new IllegalArgumentException("Purchase token must be set");
                                }
                                ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(str5).build();

                                // The consume result is only logged, and a failed response code is
                                // not retried here.
                                mainActivity.billingClient.consumeAsync(params, (billingResult, token) ->
                                        Log.e("mainActivity", "handlePurchases: consumed - " + billingResult.getResponseCode()));
                            }
                        }
                    }
                } else if (purchase.getPurchaseState() == 2) {
                    Log.e("mainActivity", "handlePurchases: Purchase PENDING - " + purchaseData);
                    // In the pending state the pro version is not activated. The dialog appears
                    // only if proVersionActivity exists and is not finishing.
                    if (((String) purchase.getSkus().get(0)).equals("pro_version")) {
                        JSONObject obj3 = purchaseJson(purchase);
                        boolean acknowledged3 = obj3.optBoolean("acknowledged", true);
                        if (!acknowledged3) {
                            mainActivity.acknowledgedPurchase(purchase);
                        }
                        if (MainActivity.proVersionActivity != null && !MainActivity.proVersionActivity.isFinishing()) {
                            ShiftDialogs.showSupportDialog(MainActivity.proVersionActivity, mainActivity.getString(R.string.ProVersion));
                        }
                    } else if (MainActivity.supportUsActivity != null && !MainActivity.supportUsActivity.isFinishing()) {
                        // A pending purchase of any other SKU shows the donation dialog, and only
                        // on a live supportUsActivity.
                        Log.e("mainActivity", "handlePurchases: Purchase PENDING - " + purchaseData);
                        ShiftDialogs.showSupportDialog(MainActivity.supportUsActivity, mainActivity.getString(R.string.donate_donate));
                    }
                } else if (purchase.getPurchaseState() == 0) {
                    // State 0 only shows a toast naming the SKU, with no acknowledge or consume.
                    Toast.makeText(mainActivity.getApplicationContext(), (String) mainActivity.skuList.get(index) + " Purchase Status Unknown", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /** The purchase's data as JSON (an empty object when it cannot be read). */
    static JSONObject purchaseJson(Purchase purchase) {
        try {
            // When parsing fails, the empty object returned makes every optBoolean fall back to
            // its default.
            return new JSONObject(purchase.getOriginalJson());
        } catch (org.json.JSONException e) {
            return new JSONObject();
        }
    }
}
