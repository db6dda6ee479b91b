/*
 * Shows the Pro offer and connects a Play Billing client as soon as the screen opens, with
 * ProVersionBillingListener in mode 0. The buy button reconnects through CompositeCallback 11 with
 * "pro_version". Any purchase update is answered by querying the in-app purchases again and
 * handing the result to MainActivity.purchasesResponseListener, so ownership is read from the
 * store and not from the update itself. The activity registers itself as
 * MainActivity.proVersionActivity.
 */
package com.synotec.shiftercalendar.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingClient;
import com.synotec.shiftercalendar.CalendarUtils;
import com.synotec.shiftercalendar.MainActivity;
import com.synotec.shiftercalendar.R;

import java.util.ArrayList;

import app.calendar.googlesync.MultiActionClickListener;
import app.calendar.googlesync.ProVersionClickListener;
import app.session.CompositeCallback;
import app.calendar.googlesync.ProVersionBillingListener;
import app.calendar.googlesync.ProVersionTask;

/**
 * The Pro version offer: buy "pro_version" through Play Billing, or enter a promotional code.
 * The purchase is checked and acknowledged by the listeners; Pro is switched on only by them.
 */
public class ProVersion extends AppCompatActivity {
    /**
     * This field is declared here but never read or written in this class.
     */
    public static int mode;
    public Context context;
    /** Taps on the title; the tenth shows the promotional-code field. */
    public int tapsToShowPromoCodeInput;
    public final ArrayList<String> skuList = new ArrayList<>();
    /** The buy button, hidden once Pro is active. */
    public View purchaseView;
    public BillingClient billingClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CalendarUtils.applyLanguage(this);
        context = this;
        MainActivity.proVersionActivity = this;
        setContentView(R.layout.activity_pro_version);
        skuList.add("pro_version");
        purchaseView = findViewById(R.id.btnComprar);
        // A PRO_VERSION of 1 hides the buy button; any other value shows it.
        purchaseView.setVisibility(MainActivity.PRO_VERSION == 1 ? View.GONE : View.VISIBLE);
        // The lambda reads billingClient when tapped, by which time the field is assigned a few
        // lines below.
        purchaseView.setOnClickListener(v -> billingClient.startConnection(new CompositeCallback(11, "pro_version", this)));
        View promoButton = findViewById(R.id.btnCodigoPromocional);
        promoButton.setOnClickListener(new MultiActionClickListener(3, this, promoButton));
        findViewById(R.id.btnVolver).setOnClickListener(new ProVersionClickListener(this, 0));
        findViewById(R.id.btnSupportUs).setOnClickListener(new ProVersionClickListener(this, 1));
        findViewById(R.id.txtTitle).setOnClickListener(new ProVersionClickListener(this, 2));
        // Play Billing requires pending purchases to be enabled before build().
        billingClient = BillingClient.newBuilder(this).enablePendingPurchases()
                .setListener((result, purchases) -> billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP,
                        MainActivity.purchasesResponseListener))
                .build();
        billingClient.startConnection(new ProVersionBillingListener(this, 0));
    }

    /** The store is reached: the details of skuList's product are asked for, and its purchase flow follows. */
    public void handlePurchase(String sku) {
        // When the client is connected, ProVersionTask 1 runs immediately.
        executeServiceRequest(new ProVersionTask(this, 1));
    }

    /** Runs the request once the billing client is connected, connecting it first if needed. */
    public void executeServiceRequest(Runnable request) {
        if (billingClient.isReady()) {
            request.run();
        } else {
            // The request object is not kept here; only a connection with listener mode 2 is
            // started.
            billingClient.startConnection(new ProVersionBillingListener(this, 2));
        }
    }

    @Override
    protected void onDestroy() {
        // Ends this screen's billing connection together with the activity.
        billingClient.endConnection();
        super.onDestroy();
    }
}
