/*
 * Runs the screen that unlocks the pro version, either through a Google Play in-app purchase or by
 * typing a promo code. onCreate binds the Play billing service asynchronously, and the connection
 * callback fills mService, which comprar then uses to start a purchase. The purchase result comes
 * back through onActivityResult. Every successful path, whether a new purchase, an item already
 * owned or a matching promo code, ends in ActivaProVersion. That method stores the flag, updates
 * SplashScreen.PRO_VERSION and closes the screen. The optional banner view follows the activity's
 * pause, resume and destroy calls.
 */
package com.synotec.shiftercalendar;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.AndroidException;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.PinkiePie;
import com.android.vending.billing.IInAppBillingService;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.json.JSONException;
import org.json.JSONObject;

public class ProVersion extends AppCompatActivity {

    /**
     * Stays null for pro users, since onCreate only looks it up when the pro flag is off, so
     * ActivaProVersion checks for null before hiding it.
     */
    LinearLayout anuncio = null;
    Context contexto;
    private AdView adView = null;
    /**
     * Null until onServiceConnected runs and again after a disconnect; onDestroy reads it to
     * decide whether to unbind.
     */
    IInAppBillingService mService;
    ServiceConnection mServiceConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name,
                                       IBinder service) {
            mService = IInAppBillingService.Stub.asInterface(service);

        }
    };

    /**
     * Shared end point of the purchase, already-owned and promo-code paths; it persists the flag,
     * updates the in-memory copy, hides any banner and closes this screen.
     */
    public void ActivaProVersion() {

        SharedPreferences preferencias = PreferenceManager.getDefaultSharedPreferences(contexto);
        SharedPreferences.Editor editPrefs = preferencias.edit();
        editPrefs.putInt("PRO_VERSION", 1); // Activa la PRO_VERSION
        editPrefs.apply();
        // onCreate reads this static rather than the preference, so it is set alongside the stored
        // value.
        SplashScreen.PRO_VERSION = 1;

        this.setTitle(getResources().getString(R.string.ProVersionActivada));
        Toast.makeText(contexto, getResources().getString(R.string.ProVersionActivada), Toast.LENGTH_LONG).show();

        if (anuncio != null) anuncio.setVisibility(View.GONE);

        finish();
    }

    /**
     * Asks the billing service (API version 3) for a buy intent, then branches on its response
     * code; codigoCompra comes back as requestCode in onActivityResult, which only acts on 1001.
     */
    public void comprar(String TipoProductoCompra, String TipoProducto, int codigoCompra) throws AndroidException {

        Bundle buyIntentBundle = mService.getBuyIntent(3, getPackageName(), TipoProductoCompra, TipoProducto, "qawsedrftgyh");
        PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
        int response = buyIntentBundle.getInt("RESPONSE_CODE");
        switch (response) {
            case 0:
                // Opens the Play purchase flow, and its outcome arrives later in onActivityResult.
                this.startIntentSenderForResult(pendingIntent.getIntentSender(), codigoCompra, new Intent(), Integer.valueOf(0).intValue(), Integer.valueOf(0).intValue(), Integer.valueOf(0).intValue());
                break;
            // Code 7 is the billing API's "item already owned", so the owner is unlocked without
            // paying again.
            case 7:
                // El producto ya había sido comprado
                ActivaProVersion();
                Toast.makeText(contexto, getResources().getString(R.string.ProVersionAlreadyBought), Toast.LENGTH_LONG).show();
                break;
            // Code 2 is the billing API's "service unavailable".
            case 2:
                Toast.makeText(contexto, "NO HAY CONEXION DE RED", Toast.LENGTH_LONG).show();
                break;
            default:
                Toast.makeText(contexto, getResources().getString(R.string.ErrorDesconocido), Toast.LENGTH_LONG).show();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // data is null when the flow returns without an intent, so the extra is read only when one
        // exists.
        String purchaseData = data != null ? data.getStringExtra("INAPP_PURCHASE_DATA") : null;

        if (requestCode == 1001) {
            // -1 is Activity.RESULT_OK; a cancelled or failed purchase does nothing.
            if ((resultCode == -1) && (purchaseData != null)) {
                try {
                    JSONObject jo = new JSONObject(purchaseData);
                    // The value is not compared, but getString throws JSONException when productId
                    // is absent, so activation needs that field present.
                    jo.getString("productId");
                    ActivaProVersion();

                } catch (JSONException e) {
                    Toast.makeText(contexto, getResources().getString(R.string.Error), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.pro_version);
        final ProVersion activity = ProVersion.this;
        contexto = activity;
        // Binds to the Play Store's billing service by package; the bind is asynchronous, so
        // mService is not usable right after this call.
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);

        // Activa los anuncios si no es la versión PRO
        if (!(SplashScreen.PRO_VERSION == 1))
            {
                // Crear el adView.
                adView = new AdView(activity);
                adView.setAdUnitId("Deleted By AllInOne");
                adView.setAdSize(AdSize.BANNER);

                // The banner container is shown only in the non-pro branch.
                anuncio = (LinearLayout) findViewById(R.id.anuncio);
                anuncio.setVisibility(View.VISIBLE);

                new AdRequest.Builder().build();
                PinkiePie.DianePie();
            } else {
            // Pro users get the activated title instead of a banner.
            this.setTitle(getResources().getString(R.string.ProVersionActivada));
        }

        // Establece la acción para el botón Volver
        final Button buttonVolver = (Button) findViewById (R.id.btnVolver);
        buttonVolver.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish(); // Se cierra la pantalla ProVersion
            }
        });


        final Button buttonComprar = (Button) findViewById (R.id.botonProVersion);
        buttonComprar.setVisibility(View.VISIBLE);

        buttonComprar.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
            try {
                // Product id "pro_version" of type "inapp"; 1001 must match the request code
                // checked in onActivityResult.
                comprar("pro_version", "inapp", 1001);
                } catch (AndroidException e) {
                    // Billing failures are only printed, with no message to the user.
                    e.printStackTrace();
                }
            }
        });


        final Button buttonComprobarCodigo = (Button) findViewById (R.id.botonCodigoPromocional);
        buttonComprobarCodigo.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditText txtCodigo = (EditText) findViewById(R.id.textoCodigoPromocional);
                String CodigoPromocional = txtCodigo.getText().toString();

                // El código válido depende de la fecha y la hora actuales
                GregorianCalendar fecha = new GregorianCalendar();
                int mes = fecha.get(Calendar.MONTH);
                // Calendar.MONTH is zero-based, so this shifts it to 1 to 12.
                mes++;
                int dia = fecha.get(Calendar.DAY_OF_MONTH);
                int ano = fecha.get(Calendar.YEAR);
                int hora = fecha.get(Calendar.HOUR_OF_DAY);

                // The code changes every hour and follows device local time; at hour 0 the product
                // is zero, so between midnight and one o'clock the expected code is PRO22.
                int Codigo = (ano * mes * dia * hora) + 22;

                String stringCodigo = "PRO" + Codigo;

                // Exact, case-sensitive match with no trimming of the typed text.
                if (CodigoPromocional.equals(stringCodigo)) {
                    // Oculta el Teclado
                    InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Hides the keyboard before ActivaProVersion closes the screen.
                    mgr.hideSoftInputFromWindow(buttonComprobarCodigo.getWindowToken(), 0);

                    ActivaProVersion();

                } else {
                    Toast.makeText(contexto, getResources().getString(R.string.ErrorPromoCode), Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
        // Unbinds only if the connection delivered a service.
        if (mService != null) {
            unbindService(mServiceConn);
        }


    }

    @Override
    protected void onPause() {
        // Forwards the pause to the banner only when one was created.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (adView != null) {
            adView.resume();
        }
        super.onResume();
    }
}
