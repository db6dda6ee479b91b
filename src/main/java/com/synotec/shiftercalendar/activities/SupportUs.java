/*
 * Connects a billing client when the screen opens, with BillingListener 0, and gives each donation
 * button its product id by position. A tap reconnects through CompositeCallback 14 with that id.
 * handlePurchase then makes the id the only entry of skuList and runs DispatchTask 10. Successful
 * purchase updates are passed to PurchaseHandler on the UI thread. The activity registers itself
 * in MainActivity.supportUsActivity and clears that reference on destroy only while it still
 * points here.
 */
package com.synotec.shiftercalendar.activities;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingClient;
import com.synotec.shiftercalendar.CalendarUtils;
import com.synotec.shiftercalendar.MainActivity;
import com.synotec.shiftercalendar.R;

import java.util.ArrayList;

import app.calendar.googlesync.BillingListener;
import app.calendar.googlesync.SupportUsClickListener;
import app.session.CompositeCallback;
import app.session.DispatchTask;
import billing.PurchaseHandler;

/**
 * The donations screen: each amount is a one-time product of Play Billing. The one chosen is
 * asked for (DispatchTask 10) and bought (BillingListener); billing.PurchaseHandler consumes it.
 * dialogShowing is set while its thank-you dialog (ShiftDialogs.showSupportDialog) is on screen.
 */
public class SupportUs extends AppCompatActivity {
    public static boolean dialogShowing;
    public static boolean enabled;
    public Context context;
    public BillingClient billingClient;
    /** The product being bought. */
    public final ArrayList<String> skuList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CalendarUtils.applyLanguage(this);
        context = this;
        MainActivity.supportUsActivity = this;
        setContentView(R.layout.activity_support_us);
        billingClient = BillingClient.newBuilder(this).enablePendingPurchases()
                .setListener((result, purchases) -> {
                    // Updates that are cancelled, failed or have no purchase list are dropped.
                    if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                        runOnUiThread(new PurchaseHandler(this, purchases));
                    }
                }).build();
        billingClient.startConnection(new BillingListener(this, 0));
        int[] buttons = {R.id.btnDonation1, R.id.btnDonation2, R.id.btnDonation3};
        for (int i = 0; i < buttons.length; i++) {
            // Position 0 gives "donation_1" for btnDonation1, and position 2 gives "donation_3"
            // for btnDonation3.
            String sku = "donation_" + (i + 1);
            // sku is a new local on each pass, so every lambda keeps its own product id.
            findViewById(buttons[i]).setOnClickListener(v -> billingClient.startConnection(new CompositeCallback(14, sku, this)));
        }
        findViewById(R.id.btnProVersion).setOnClickListener(new SupportUsClickListener(this, 0));
        findViewById(R.id.btnVolver).setOnClickListener(new SupportUsClickListener(this, 1));
    }

    /** The store is reached: the donation chosen is asked for, and its purchase flow follows. */
    public void handlePurchase(String sku) {
        // Clearing first keeps skuList to the one donation just chosen.
        skuList.clear();
        skuList.add(sku);
        queryAvailablePurchases();
    }

    public void queryAvailablePurchases() {
        new DispatchTask(10, this, null).run();
    }

    /** Runs the request once the billing client is connected, connecting it first if needed. */
    public void executeRequest(Runnable request) {
        if (billingClient.isReady()) {
            request.run();
        } else {
            // The request is handed to CompositeCallback 13 together with the connection attempt.
            billingClient.startConnection(new CompositeCallback(13, request, this));
        }
    }

    @Override
    protected void onDestroy() {
        billingClient.endConnection();
        // A newer SupportUs that has already registered itself keeps its reference.
        if (MainActivity.supportUsActivity == this) MainActivity.supportUsActivity = null;
        super.onDestroy();
    }
}
