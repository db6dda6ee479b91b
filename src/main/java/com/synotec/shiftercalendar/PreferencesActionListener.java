/*
 * Preference callbacks for the settings screen, with mode choosing the action. On change, mode 0
 * saves the chosen language and recreates the activity. Any other mode saves the dark-mode flag,
 * keeps the list's scroll position in CalendarUtils.spareInt and spareInt2, and restarts the
 * Settings activity with a fade. On click, mode 2 opens the privacy policy page, mode 3 shows the
 * consent privacy options form, mode 4 asks in a dialog whether to e-mail the developer, and every
 * other mode opens SupportUs.
 */
package com.synotec.shiftercalendar;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.DialogActionClickListener;
import com.google.android.ump.UserMessagingPlatform;
import com.synotec.shiftercalendar.activities.Settings;
import com.synotec.shiftercalendar.activities.SupportUs;
import android.util.Log;
import android.graphics.drawable.ColorDrawable;

public final class PreferencesActionListener implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
    public final PreferenciasFragment fragment;
    public final int mode;

    public PreferencesActionListener(PreferenciasFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        int mode = this.mode;
        PreferenciasFragment fragment = this.fragment;
        switch (mode) {
            case 0:
                // commit() writes synchronously, so the value is already stored when recreate()
                // rebuilds the activity.
                PreferenceManager.getDefaultSharedPreferences(fragment.getActivity().getApplicationContext()).edit().putString("listaIdioma", newValue.toString()).commit();
                fragment.getActivity().recreate();
                break;
            default:
                // apply() updates the in-memory preferences at once and writes to disk in the
                // background, so the restarted activity in this process sees the new value.
                PreferenceManager.getDefaultSharedPreferences(fragment.getActivity().getApplicationContext()).edit().putBoolean("darkMode", (boolean) newValue).apply();

                RecyclerView recyclerView = fragment.getView().findViewById(R.id.recycler_view);
                if (recyclerView != null) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    if (layoutManager != null) {
                        // Kept in statics because this activity is finished below, so a new
                        // instance can still read the position back.
                        CalendarUtils.spareInt = layoutManager.findFirstVisibleItemPosition();
                        View firstView = recyclerView.getChildAt(0);
                        // Calcula el offset del primer elemento visible antes de que desaparezca
                        CalendarUtils.spareInt2 = (firstView == null) ? 0 : firstView.getTop() - recyclerView.getPaddingTop();
                        Log.e("PreferenceFragment", "RECYCLER VIEW OBTENIDO - scrollOffset: " + CalendarUtils.spareInt2);
                    }
                }

                Activity act = fragment.getActivity();
                act.finish();
                // Called right after finish() so a fade replaces the default exit transition.
                act.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

                // renueva la activity para aplicar los cambios
                Intent nuevoIntent = new Intent(act, Settings.class);
                fragment.startActivity(nuevoIntent);
                break;
        }

        // Returning true also lets the Preference store newValue itself.
        return true;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        int mode = this.mode;
        PreferenciasFragment fragment = this.fragment;
        switch (mode) {
            // Although listed first, default handles only modes other than 2, 3 and 4.
            default:
                final Intent intent = new Intent(fragment.getActivity(), SupportUs.class);
                fragment.getActivity().startActivity(intent);
                fragment.getActivity().overridePendingTransition(R.anim.activity_enter_in, R.anim.activity_enter_out);
                break;

            case 2:
                // ACTION_VIEW hands the page to whatever app handles web links; startActivity
                // throws ActivityNotFoundException if none does.
                fragment.getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.calendarvendor.example/privacyPolicy.html")));
                break;

            case 3:
                if (fragment.getActivity() != null) {
                    // The form is shown only while the fragment is attached to an activity;
                    // ConsentDismissListener is called when it closes.
                    UserMessagingPlatform.showPrivacyOptionsForm(fragment.getActivity(), new ConsentDismissListener());
                }
                break;

            case 4:
                Activity aActivity = fragment.getActivity();
                // Only a Settings host shows the dialog; under any other host this click does
                // nothing.
                if (aActivity instanceof Settings) {
                    final Settings activity = (Settings) aActivity;

                    activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);

                    LayoutInflater inflater = activity.getLayoutInflater();
                    View dialogo = inflater.inflate(R.layout.dialog_confirmation, null);
                    builder.setView(dialogo);

                    LinearLayout dialogBackground = dialogo.findViewById(R.id.dialogBackground);
                    if (Settings.darkMode)
                        dialogBackground.setBackgroundResource(R.drawable.background_dialogs_simple_dark);

                    // The listeners need the shown dialog instance, so they are attached after
                    // show().
                    final AlertDialog dialog = builder.show();

                    TextView titulo = dialogo.findViewById(R.id.txtTitle);
                    TextView label = dialogo.findViewById(R.id.txtMessage);
                    Button bAceptar = dialogo.findViewById(R.id.btnAccept);
                    Button bCancelar = dialogo.findViewById(R.id.btnCancel);

                    bCancelar.setText(R.string.No);
                    bAceptar.setText(R.string.Si);
                    titulo.setText(activity.getString(R.string.EnviarEmailDesarrollador));
                    label.setText(activity.getString(R.string.preferences_translations_subtitle));

                    titulo.setOnClickListener(new CloseDialogListener(dialog, 18));
                    // Accept passes option 1, the dialog and the activity to
                    // DialogActionClickListener; the title and No use CloseDialogListener with the
                    // same dialog.
                    bAceptar.setOnClickListener(new DialogActionClickListener(1, dialog, activity));
                    bCancelar.setOnClickListener(new CloseDialogListener(dialog, 19));

                    Window window = dialog.getWindow();
                    if (window != null) {
                        WindowManager.LayoutParams params = window.getAttributes();
                        params.windowAnimations = R.style.DialogAnimation;
                        // An ARGB value of 0 is transparent, leaving the layout's own background
                        // visible.
                        window.setBackgroundDrawable(new ColorDrawable(0));
                        window.setSoftInputMode(5);
                    }
                }
        }
        // true marks the click as handled.
        return true;
    }
}
