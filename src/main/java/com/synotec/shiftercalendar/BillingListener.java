/*
 * Routes activity results and Play Billing callbacks back into MainActivity, with the
 * constructor's kind choosing the role of each instance. onActivityResult hands every result to
 * handleActivityResult, whose switch picks the reaction. A successful billing setup asks the
 * activity to query purchases, a non-empty query result goes to handlePurchases, and a successful
 * acknowledgement activates the pro version. Several branches read and write MainActivity's static
 * state (redraw flag, quick-view image and drawing data), so that state must exist before these
 * callbacks arrive.
 */
package com.synotec.shiftercalendar;

import android.accounts.AccountManager;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.preference.PreferenceManager;

import java.util.List;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.Purchase;

/**
 * Handles activity results and Google Play Billing callbacks for MainActivity in a single class,
 * the handled case being selected by the {@code kind} passed to the constructor.
 */
public final class BillingListener implements
        ActivityResultCallback,
        BillingClientStateListener,
        PurchasesResponseListener,
        AcknowledgePurchaseResponseListener {

    /**
     * Launcher kinds. Any other value falls to handleActivityResult's default branch, which is
     * logged as the pattern-done launcher. onBillingSetupFinished separately tests kind 4.
     */
    private static final int NOTES_DRAWN_FROM_QUICK_VIEW_RESULT_LAUNCHER = 0;
    private static final int SELECT_GOOGLE_ACCOUNT_RESULT_LAUNCHER = 1;
    private static final int UPLOAD_SHIFTS_TO_GOOGLE_CALENDAR_RESULT_LAUNCHER = 2;
    private static final int SETTINGS_RESULT_LAUNCHER = 3;

    /**
     * kind is fixed at construction and picks the branch in every callback. activity is the
     * MainActivity whose fields and methods the branches use.
     */
    public final int kind;
    public final MainActivity activity;

    public BillingListener(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    /**
     * Every case casts to ActivityResult and delegates in the same way, so the switch does not
     * change behaviour. A launcher delivering another result type would throw ClassCastException
     * here.
     */
    @Override
    public final void onActivityResult(Object result) {
        switch (kind) {
            case SETTINGS_RESULT_LAUNCHER:
                handleActivityResult((ActivityResult) result);
                return;
            case SELECT_GOOGLE_ACCOUNT_RESULT_LAUNCHER:
                handleActivityResult((ActivityResult) result);
                return;
            case UPLOAD_SHIFTS_TO_GOOGLE_CALENDAR_RESULT_LAUNCHER:
                handleActivityResult((ActivityResult) result);
                return;
            case NOTES_DRAWN_FROM_QUICK_VIEW_RESULT_LAUNCHER:
                handleActivityResult((ActivityResult) result);
                return;
            default:
                handleActivityResult((ActivityResult) result);
                return;
        }
    }

    @Override
    public final void onAcknowledgePurchaseResponse(BillingResult acknowledgeResultList) {
        Log.e("MainActivity", "onAcknowledgePurchaseResponse() - " + acknowledgeResultList.getResponseCode() + " - " + acknowledgeResultList.getDebugMessage());
        // Response code 0 is the billing library's OK code. Only then is the pro version
        // activated; any other code is only logged.
        if (acknowledgeResultList.getResponseCode() == 0) {
            activity.ActivaProVersion();
        }
    }

    /**
     * Nothing happens on disconnect, and no reconnection is started from this listener.
     */
    @Override
    public final void onBillingServiceDisconnected() {

    }

    @Override
    public final void onBillingSetupFinished(BillingResult queryList) {
        // Kind 4 and every other kind behave the same on an OK (0) setup, querying purchases
        // through the activity. They differ only in the log text.
        switch (kind) {
            case 4:
                if (queryList.getResponseCode() == 0) {
                    Log.e("mainActivity", "QUERY PURCHASES 2!!");
                    activity.checkListenerAndQueryPurchasesAsync();
                }
                return;
            default:
                Log.e("mainActivity", "Billing ressult - " + queryList.getResponseCode());
                if (queryList.getResponseCode() == 0) {
                    activity.checkListenerAndQueryPurchasesAsync();
                }
                return;
        }
    }

    /**
     * Result code -1 is Activity.RESULT_OK and 0 is RESULT_CANCELED. Other codes reach no action
     * in any branch except the settings and quick-view ones, which ignore the code.
     */
    public final void handleActivityResult(ActivityResult result) {
        int kind = this.kind;
        MainActivity activity = this.activity;
        switch (kind) {
            default:
                Log.e("mainActivity", "onActivityResult: patternDoneResultLauncher - " + result.getResultCode());
                // Default branch: on RESULT_OK the undo bar is shown so the change just made can
                // be reverted.
                if (result.getResultCode() == -1) {
                    activity.muestraDeshacer((LinearLayout) activity.findViewById(R.id.BaseDeshacer));
                }
                return;
            case SELECT_GOOGLE_ACCOUNT_RESULT_LAUNCHER:
                Log.e("mainActivity", "onActivityResult: selectGoogleAccountFromMainActivityResultLauncher - " + result.getResultCode());
                // The chosen name is stored in three places: the credential, the "accountName"
                // preference, and the account button label when that button exists. A successful
                // result without a name changes nothing and shows no toast.
                if (result.getResultCode() == -1 && result.getData() != null && result.getData().getExtras() != null) {
                    String accountName = result.getData().getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                    if (accountName != null) {
                        activity.mCredential.setSelectedAccountName(accountName);
                        ApplicationClass.getPreferences().edit().putString("accountName", accountName).apply();
                        if (activity.btnGoogleAccount != null) {
                            activity.btnGoogleAccount.setText(accountName);
                        }
                    }
                } else if (result.getResultCode() == 0) {
                    Toast.makeText(activity.mainActivity, activity.localeContext.getString(R.string.CuentaNoEspecificada), Toast.LENGTH_SHORT).show();
                }
                return;
            case UPLOAD_SHIFTS_TO_GOOGLE_CALENDAR_RESULT_LAUNCHER:
                Log.e("mainActivity", "onActivityResult: uploadShiftsToGoogleCalendarMainActivityResultLauncher - " + result.getResultCode());
                if (result.getResultCode() == -1 && result.getData() != null && result.getData().getExtras() != null) {
                    String accountName = result.getData().getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                    if (accountName != null) {
                        activity.mCredential.setSelectedAccountName(accountName);
                        ApplicationClass.getPreferences().edit().putString("accountName", accountName).apply();
                        if (activity.btnGoogleAccount != null) {
                            activity.btnGoogleAccount.setText(accountName);
                        }
                        // Same saving steps as account selection. The upload is then started only
                        // when the device is online, otherwise a no-connection toast is shown and
                        // nothing is queued.
                        if (activity.isDeviceOnline()) {
                            activity.uploadEventsToGoogleCalendar();
                        } else {
                            Toast.makeText(activity.mainActivity, activity.localeContext.getString(R.string.NoConexion), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else if (result.getResultCode() == 0) {
                    Toast.makeText(activity.mainActivity, activity.localeContext.getString(R.string.CuentaNoEspecificada), Toast.LENGTH_SHORT).show();
                }
                return;
            case SETTINGS_RESULT_LAUNCHER:
                Log.e("mainActivity", "onActivityResult: settingsResultLauncher - " + result.getResultCode());
                // Runs whatever the result code. The month calendar redraws, and
                // redibujaCalendarioAnual = 1 flags the annual view for rebuilding. If the year
                // tab is the current page (item 1), it is rebuilt at once instead of waiting.
                MainActivity.ObjetoClaseCalendario.redraw();
                MainActivity.redibujaCalendarioAnual = 1;
                if (activity.viewPager.getCurrentItem() == 1 && activity.tabYear != null) {
                    activity.tabYear.buildYearCalendar(activity.mainActivity);
                }
                // The activity is recreated if dark mode or the language differ from what it is
                // currently using. Dark mode is read from ApplicationClass preferences (default
                // false) and the language from the default shared preferences (default "Default").
                if (MainActivity.darkMode != ApplicationClass.getPreferences().getBoolean("darkMode", false) || !activity.languageCountry.equals(PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext()).getString("listaIdioma", "Default"))) {
                    activity.resetActivity();
                }
                return;
            case NOTES_DRAWN_FROM_QUICK_VIEW_RESULT_LAUNCHER:
                Log.e("mainActivity", "onActivityResult: notesDrawnFromQuickView - " + result.getResultCode());
                Log.e("mainActivity", "on activity result() - RC_NOTAS_DIBUJADAS_DESDE_VISTA_RAPIDA");
                // The strokes shown so far are wiped; drawing instructions are applied only when
                // non-null and non-empty, before the drawable and padding are chosen.
                MainActivity.imagenVistaRapida.clear();
                // equals("") and isEmpty() test the same thing; instructions are replayed only
                // when the string has content.
                if (MainActivity.instruccionesVistaRapida != null && !MainActivity.instruccionesVistaRapida.equals("") && !MainActivity.instruccionesVistaRapida.isEmpty()) {
                    Log.e("mainActivity", "on activity result() - RC_NOTAS_DIBUJADAS_DESDE_VISTA_RAPIDA - instruccionesVistaRapida != null");
                    MainActivity.imagenVistaRapida.replayCommands(MainActivity.instruccionesVistaRapida);
                }
                // A photo wins over drawn instructions and gets 2×escala padding. Instructions
                // alone or the camera placeholder get 5×escala. For example, escala 3.0 gives 6 px
                // and 15 px. In the instructions branch the drawable is cleared so only the
                // replayed strokes show.
                if (MainActivity.fotoVistaRapida != null) {
                    View view = MainActivity.imagenVistaRapida;
                    int p = (int) (MainActivity.escala * 2);
                    view.setPadding(p, p, p, p);
                    MainActivity.imagenVistaRapida.setImageDrawable(MainActivity.fotoVistaRapida);
                } else if (MainActivity.instruccionesVistaRapida != null && !MainActivity.instruccionesVistaRapida.equals("") && !MainActivity.instruccionesVistaRapida.isEmpty()) {
                    View view = MainActivity.imagenVistaRapida;
                    int p = (int) (MainActivity.escala * 5);
                    view.setPadding(p, p, p, p);
                    MainActivity.imagenVistaRapida.setImageDrawable(null);
                } else {
                    View view = MainActivity.imagenVistaRapida;
                    int p = (int) (MainActivity.escala * 5);
                    view.setPadding(p, p, p, p);
                    MainActivity.imagenVistaRapida.setImageResource(R.drawable.ic_camera);
                }
                // Runs in all three cases, after the drawable and padding are final, so the
                // strokes are fitted to the new content.
                MainActivity.imagenVistaRapida.rescaleAndRedraw();
                return;
        }
    }

    @Override
    public final void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> listFromQueryPurchasesAsync) {
        Log.e("mainActivity", "onQueryPurchasesResponse() - list: " + listFromQueryPurchasesAsync);
        // An empty list leaves only the log line; purchases reach the activity only when at least
        // one is returned.
        if (listFromQueryPurchasesAsync.size() > 0) {
            activity.handlePurchases(listFromQueryPurchasesAsync);
        }
    }
}
