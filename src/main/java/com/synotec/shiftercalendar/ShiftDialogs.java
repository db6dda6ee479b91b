/*
 * Builds and shows the app's custom modal dialogs: shift deletion and options, unsaved changes,
 * alarm permission problems, the main menu, calendar naming and options, pro-version prompts and
 * backup options. It also holds helpers for the Google Calendar upload summary, for calendar
 * radio-button selection and for finishing a calendar import. Most dialog methods follow one
 * sequence: inflate a layout, pick the dark background when asked, create or show the AlertDialog,
 * fill its texts, attach listener objects built from the dialog, the host and an integer code, and
 * then adjust the dialog window. The static state these methods share lives in MainActivity,
 * SupportUs, Backup, CalendarDatabaseHelper and ShiftsFragment, and several methods write to it
 * directly.
 */
package com.synotec.shiftercalendar;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.text.Selection;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.preference.PreferenceManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.synotec.shiftercalendar.activities.Backup;
import com.synotec.shiftercalendar.activities.SupportUs;
import app.modal.ShiftsFragment;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import android.graphics.drawable.ColorDrawable;
import app.data.ShiftRecord;

/**
 * Declared abstract and holding only static methods, so it is never instantiated and serves purely
 * as a namespace for dialog builders.
 */
public abstract class ShiftDialogs {

    /**
     * Asks for confirmation before deleting the shift at index, which is passed unchanged to the
     * accept listener. Dark mode is taken from the argument here, not from MainActivity.darkMode
     * as in several other methods.
     */
    public static void showDeleteShiftDialog(int index, MainActivity mainActivity, boolean darkMode)
    {
        final AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
        final View vista = LayoutInflater.from(mainActivity).inflate(R.layout.dialog_confirmation, null);
        builder.setView(vista);

        // The dark background is swapped in before show(), so the dialog appears with the right
        // theme from its first frame.
        LinearLayout layout1 = vista.findViewById(R.id.dialogBackground);

        if (darkMode)
            layout1.setBackgroundResource(R.drawable.background_dialogs_simple_dark);

        // builder.show() creates and displays the dialog in one step, and the AlertDialog it
        // returns is what every listener below receives. That is why the listeners are wired after
        // this call.
        final AlertDialog dialog = builder.show();

        RelativeLayout linearLayoutPadre = vista.findViewById(R.id.dialogContainer);
        TextView textViewTitulo = vista.findViewById(R.id.txtTitle);
        TextView textViewMensaje = vista.findViewById(R.id.txtMessage);
        Button buttonAceptar = vista.findViewById(R.id.btnAccept);
        Button buttonCancelar = vista.findViewById(R.id.btnCancel);

        textViewTitulo.setText(mainActivity.getString(R.string.PreguntaBorrarTurno));
        textViewMensaje.setText(mainActivity.getString(R.string.PreguntaPerderDatosBorrarTurno));

        // Clicks on the outer container and on the title each get their own listener instance, and
        // the integer argument tells the shared listener class which element sent the click.
        linearLayoutPadre.setOnClickListener(new DialogDismissClickListener(dialog, 7));
        textViewTitulo.setOnClickListener(new DialogDismissClickListener(dialog, 8));

        // Only the accept button carries the index, so it alone can act on the chosen shift.
        buttonAceptar.setOnClickListener(new ShiftOptionClickListener(dialog, mainActivity, index));

        buttonCancelar.setOnClickListener(new CloseDialogListener(dialog, 8));

        // getWindow() can return null, hence the guard. The animation style is written into the
        // window's live attributes object.
        Window window11 = dialog.getWindow();
        if (window11 != null) {
            WindowManager.LayoutParams lp = window11.getAttributes();
            lp.windowAnimations = R.style.DialogAnimation;
            // Colour 0 has zero alpha, so the window's own frame becomes fully transparent and
            // only the inflated layout's background, including its rounded dark or light shape, is
            // visible.
            window11.setBackgroundDrawable(new ColorDrawable(0));
            window11.setSoftInputMode(5);
        }
    }

    /**
     * Shows an informational dialog whose title is the given text. Only one such dialog may be
     * shown at a time, and that rule is kept through the static SupportUs.dialogShowing flag.
     */
    public static void showSupportDialog(Activity activity, String title)
    {
        // A null or finishing activity cannot host a dialog, and a flag that is already true means
        // one is already showing, so the call returns without doing anything.
        if (activity == null || activity.isFinishing() || SupportUs.dialogShowing)
            return;

        // The flag is raised before the dialog is built. Nothing in this method lowers it again,
        // and while it stays true every later call returns at the guard above.
        SupportUs.dialogShowing = true;

        // The host activity's keyboard is hidden first so the dialog does not open over an
        // on-screen keyboard.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();

        View dialogView = inflater.inflate(R.layout.dialog_information, null);

        builder.setView(dialogView);

        LinearLayout layout = dialogView.findViewById(R.id.dialogBackground);

        // Unlike the methods that take a darkMode argument, this one reads the global
        // MainActivity.darkMode.
        if (MainActivity.darkMode)
            layout.setBackgroundResource(R.drawable.background_dialogs_simple_dark);

        AlertDialog dialog = builder.show();

        TextView textViewTitulo = dialogView.findViewById(R.id.txtTitle);
        Button buttonAceptar = dialogView.findViewById(R.id.btnAccept);

        textViewTitulo.setText(title);
        buttonAceptar.setOnClickListener(new CloseDialogListener(dialog, 7));

        // The dismiss listener fires however the dialog goes away, whether by the accept button, a
        // back press or a touch outside, so any cleanup tied to dismissal runs on every one of
        // those paths.
        dialog.setOnDismissListener(new DismissReminderListener(1));

        Window window11 = dialog.getWindow();

        if (window11 != null) {
            WindowManager.LayoutParams lp = window11.getAttributes();
            lp.windowAnimations = R.style.DialogAnimation;
            window11.setBackgroundDrawable(new ColorDrawable(0));
            window11.setSoftInputMode(5);
        }
    }

    /**
     * Asks whether pending changes in the given day cell should be saved. The confirmation
     * layout's buttons are relabelled Yes and No.
     */
    public static void showUnsavedChangesDialog(MainActivity mainActivity, CeldaDia celdaDia)
    {
        final AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
        final View vista = LayoutInflater.from(mainActivity).inflate(R.layout.dialog_confirmation, null);
        builder.setView(vista);

        LinearLayout layout1 = vista.findViewById(R.id.dialogBackground);

        if (MainActivity.darkMode)
            layout1.setBackgroundResource(R.drawable.background_dialogs_simple_dark);

        final AlertDialog dialog = builder.show();

        TextView textViewTitulo = vista.findViewById(R.id.txtTitle);
        TextView textViewMensaje = vista.findViewById(R.id.txtMessage);
        Button buttonAceptar = vista.findViewById(R.id.btnAccept);
        Button buttonCancelar = vista.findViewById(R.id.btnCancel);

        // Texts are set after show(). This works because the views belong to the inflated layout
        // that the dialog already displays.
        buttonCancelar.setText(R.string.No);
        buttonAceptar.setText(R.string.Si);

        textViewTitulo.setText(mainActivity.getString(R.string.Importante));
        textViewMensaje.setText(mainActivity.getString(R.string.PreguntaGuardarCambios));

        textViewTitulo.setOnClickListener(new CloseDialogListener(dialog, 13));
        // Both answers go to the same listener class, with the same dialog, activity and day cell,
        // and codes 0 and 1 tell the yes path from the no path.
        buttonAceptar.setOnClickListener(new QuickViewClickListener(dialog, mainActivity, celdaDia, 0));
        buttonCancelar.setOnClickListener(new QuickViewClickListener(dialog, mainActivity, celdaDia, 1));

        Window window11 = dialog.getWindow();
        if (window11 != null) {
            WindowManager.LayoutParams lp = window11.getAttributes();
            lp.windowAnimations = R.style.DialogAnimation;
            window11.setBackgroundDrawable(new ColorDrawable(0));
            window11.setSoftInputMode(5);
        }
    }

    /**
     * Lists the permissions or system settings that may keep alarms from working, showing one
     * button for each problem that is currently present.
     */
    public static void showAlarmsProblemsDialog(MainActivity mainActivity)
    {
        final AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
        final View vista = LayoutInflater.from(mainActivity).inflate(R.layout.dialog_alarms_problems, null);
        builder.setView(vista);

        LinearLayout layout1 = vista.findViewById(R.id.dialogBackground);

        if (MainActivity.darkMode)
            layout1.setBackgroundResource(R.drawable.background_dialogs_simple_dark);

        final AlertDialog dialog = builder.show();

        // The dialog and its problem buttons are stored on the activity so that code outside this
        // method can reach them after the user returns from a settings screen. Each new call
        // overwrites the previous references.
        mainActivity.alarmsProblemsAlertDialog = dialog;

        TextView textViewTitulo = vista.findViewById(R.id.txtTitle);

        Button buttonNotifications = vista.findViewById(R.id.btnNotifications);
        Button buttonFullScreenIntents = vista.findViewById(R.id.btnFullScreenIntents);
        Button buttonMedia = vista.findViewById(R.id.btnMedia);
        Button buttonScheduleAlarms = vista.findViewById(R.id.btnScheduleAlarms);
        Button buttonBattery = vista.findViewById(R.id.btnBattery);
        Button buttonAceptar = vista.findViewById(R.id.btnAccept);
        Button buttonOcultar = vista.findViewById(R.id.btnHide);

        // The accept and hide buttons are not stored, since only the five problem buttons depend
        // on permission state.
        mainActivity.alarmsProblemsDialogBtnNotifications = buttonNotifications;
        mainActivity.alarmsProblemsDialogBtnMedia = buttonMedia;
        mainActivity.alarmsProblemsDialogBtnScheduleAlarms = buttonScheduleAlarms;
        mainActivity.alarmsProblemsDialogBtnBattery = buttonBattery;
        mainActivity.alarmsProblemsDialogBtnFullScreenIntents = buttonFullScreenIntents;

        textViewTitulo.setOnClickListener(new CloseDialogListener(dialog, 9));
        buttonAceptar.setOnClickListener(new CloseDialogListener(dialog, 10));

        // Each problem button is visible only while its check reports a problem, and GONE
        // otherwise, so it takes no space.
        if (! MainActivity.canScheduleAlarms())
            buttonScheduleAlarms.setVisibility(View.VISIBLE);
        else
            buttonScheduleAlarms.setVisibility(View.GONE);

        if (! MainActivity.isMediaPermissionEnabled(mainActivity))
            buttonMedia.setVisibility(View.VISIBLE);
        else
            buttonMedia.setVisibility(View.GONE);

        // The battery check is the inverse of the others: the button shows when optimization is
        // enabled, because in that state the check itself reports the problem.
        if (MainActivity.isBatteryOptimizationEnabled(mainActivity))
            buttonBattery.setVisibility(View.VISIBLE);
        else
            buttonBattery.setVisibility(View.GONE);

        if (! MainActivity.areNotificationsEnabled(mainActivity))
            buttonNotifications.setVisibility(View.VISIBLE);
        else
            buttonNotifications.setVisibility(View.GONE);

        if (! MainActivity.areFullScreenIntentsAllowed(mainActivity))
            buttonFullScreenIntents.setVisibility(View.VISIBLE);
        else
            buttonFullScreenIntents.setVisibility(View.GONE);

        // Four of the problem buttons and the hide button share one listener class and are told
        // apart by codes 1 to 5. Notifications use a separate listener class.
        buttonNotifications.setOnClickListener(new NotificationSettingsClickListener(mainActivity));
        buttonFullScreenIntents.setOnClickListener(new AlarmsProblemsClickListener(mainActivity, 1));
        buttonBattery.setOnClickListener(new AlarmsProblemsClickListener(mainActivity, 2));
        buttonScheduleAlarms.setOnClickListener(new AlarmsProblemsClickListener(mainActivity, 3));
        buttonMedia.setOnClickListener(new AlarmsProblemsClickListener(mainActivity, 4));
        buttonOcultar.setOnClickListener(new AlarmsProblemsClickListener(mainActivity, 5));

        Window window11 = dialog.getWindow();
        if (window11 != null) {
            WindowManager.LayoutParams lp = window11.getAttributes();
            lp.windowAnimations = R.style.DialogAnimation;
            window11.setBackgroundDrawable(new ColorDrawable(0));
            window11.setSoftInputMode(5);
        }
    }

    /**
     * Asks whether pending changes in the detail view should be saved or discarded before the
     * given index is acted on.
     */
    public static void showSaveChangesDialog(VistaDetalle vistaDetalle, int index)
    {
        // The detail activity's keyboard is forced hidden so it does not stay above the dialog.
        vistaDetalle.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        AlertDialog.Builder builder = new AlertDialog.Builder(vistaDetalle);
        LayoutInflater inflater = vistaDetalle.getLayoutInflater();

        View dialogView = inflater.inflate(R.layout.dialog_confirmation, null);

        builder.setView(dialogView);

        LinearLayout layout = dialogView.findViewById(R.id.dialogBackground);

        if (vistaDetalle.darkMode)
            layout.setBackgroundResource(R.drawable.background_dialogs_simple_dark);

        AlertDialog dialog = builder.show();

        TextView textViewTitulo = dialogView.findViewById(R.id.txtTitle);
        TextView textViewMensaje = dialogView.findViewById(R.id.txtMessage);
        Button buttonAceptar = dialogView.findViewById(R.id.btnAccept);
        Button buttonCancelar = dialogView.findViewById(R.id.btnCancel);

        textViewTitulo.setText(vistaDetalle.getString(R.string.Importante));
        textViewMensaje.setText(vistaDetalle.getString(R.string.PreguntaGuardarCambios));
        buttonAceptar.setText(vistaDetalle.getString(R.string.Guardar));
        buttonCancelar.setText(vistaDetalle.getString(R.string.Descartar));

        // Save and discard share one listener class, separated by codes 0 and 1. The watch-ad
        // dialog reuses the same class with codes 2 and 3.
        buttonAceptar.setOnClickListener(new PhotoSaveListener(dialog,  vistaDetalle, index, 0));

        buttonCancelar.setOnClickListener(new PhotoSaveListener(dialog, vistaDetalle, index, 1));

        Window window11 = dialog.getWindow();
        if (window11 != null) {
            WindowManager.LayoutParams lp = window11.getAttributes();
            lp.windowAnimations = R.style.DialogAnimation;
            window11.setBackgroundDrawable(new ColorDrawable(0));
            window11.setSoftInputMode(5);
        }

    }

    /**
     * Shares its layout, labels and listener class with showSaveChangesDialog. Only the message
     * text and the listener codes differ.
     */
    public static void showWatchAdDialog(VistaDetalle vistaDetalle, int index)
    {
        vistaDetalle.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        AlertDialog.Builder builder = new AlertDialog.Builder(vistaDetalle);
        LayoutInflater inflater = vistaDetalle.getLayoutInflater();

        View dialogView = inflater.inflate(R.layout.dialog_confirmation, null);

        builder.setView(dialogView);

        LinearLayout layout = dialogView.findViewById(R.id.dialogBackground);

        if (vistaDetalle.darkMode)
            layout.setBackgroundResource(R.drawable.background_dialogs_simple_dark);

        AlertDialog dialog = builder.show();

        TextView textViewTitulo = dialogView.findViewById(R.id.txtTitle);
        TextView textViewMensaje = dialogView.findViewById(R.id.txtMessage);
        Button buttonAceptar = dialogView.findViewById(R.id.btnAccept);
        Button buttonCancelar = dialogView.findViewById(R.id.btnCancel);

        textViewTitulo.setText(vistaDetalle.getString(R.string.Importante));
        // The Save and Discard labels are the same ones used in showSaveChangesDialog, while the
        // question shown here is the ad-related one.
        textViewMensaje.setText(vistaDetalle.getString(R.string.PreguntaVerAnuncio));
        buttonAceptar.setText(vistaDetalle.getString(R.string.Guardar));
        buttonCancelar.setText(vistaDetalle.getString(R.string.Descartar));

        // Codes 2 and 3 keep these clicks apart from the 0 and 1 paths of the plain save dialog
        // inside the shared listener.
        buttonAceptar.setOnClickListener(new PhotoSaveListener(dialog,  vistaDetalle, index, 2));

        buttonCancelar.setOnClickListener(new PhotoSaveListener(dialog, vistaDetalle, index, 3));

        Window window11 = dialog.getWindow();
        if (window11 != null) {
            WindowManager.LayoutParams lp = window11.getAttributes();
            lp.windowAnimations = R.style.DialogAnimation;
            window11.setBackgroundDrawable(new ColorDrawable(0));
            window11.setSoftInputMode(5);
        }

    }

    /**
     * Tells the user that a feature needs the pro version. It accepts any AppCompatActivity
     * together with an explicit darkMode flag, so it does not depend on MainActivity's state.
     */
    public static void showProVersionDialog(AppCompatActivity mainActivity, String message, boolean darkMode)
    {
        mainActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
        LayoutInflater inflater = mainActivity.getLayoutInflater();

        View dialogView = inflater.inflate(R.layout.dialog_confirmation, null);

        builder.setView(dialogView);

        LinearLayout layout = dialogView.findViewById(R.id.dialogBackground);

        if (darkMode)
            layout.setBackgroundResource(R.drawable.background_dialogs_simple_dark);

        AlertDialog dialog = builder.show();

        RelativeLayout linearLayoutPadre = dialogView.findViewById(R.id.dialogContainer);
        TextView textViewTitulo = dialogView.findViewById(R.id.txtTitle);
        TextView textViewMensaje = dialogView.findViewById(R.id.txtMessage);
        Button buttonAceptar = dialogView.findViewById(R.id.btnAccept);
        Button buttonCancelar = dialogView.findViewById(R.id.btnCancel);

        textViewTitulo.setText(mainActivity.getString(R.string.OnlyProVersion));

        // The standard purchase text is always shown. With message "Reason" the final text is
        // "Reason", a blank line, then the purchase text. With a null message only the purchase
        // text appears.
        String s = mainActivity.getString(R.string.pro_version_needed_purchase);

        // An optional reason is shown above the standard purchase message
        if (message != null)
            s = message+"\n\n"+s;

        textViewMensaje.setText(s);

        linearLayoutPadre.setOnClickListener(new DialogDismissClickListener(dialog, 9));
        textViewTitulo.setOnClickListener(new DialogDismissClickListener(dialog, 10));

        // The accept button's listener takes the activity and dialog in a different argument order
        // from the other listeners here, with its code first.
        buttonAceptar.setOnClickListener(new BlackFridayClickListener(1, mainActivity, dialog));

        buttonCancelar.setOnClickListener(new DialogDismissClickListener(dialog, 11));

        Window window11 = dialog.getWindow();
        if (window11 != null) {
            WindowManager.LayoutParams lp = window11.getAttributes();
            lp.windowAnimations = R.style.DialogAnimation;
            window11.setBackgroundDrawable(new ColorDrawable(0));
            window11.setSoftInputMode(5);
        }
    }

    /**
     * Builds the main menu dialog. It uses create() rather than show(), so the dialog can be
     * stored in mainActivity.menuDialog and fully wired before it appears.
     */
    public static void showMenuDialog(MainActivity mainActivity)
    {

        final AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
        final View vista = LayoutInflater.from(mainActivity).inflate(R.layout.dialog_menu, null);
        builder.setView(vista);

        // The stored reference replaces any earlier menu dialog. The dismiss listener and the show
        // call below both go through this field.
        mainActivity.menuDialog = builder.create();

        LinearLayout layout1 = vista.findViewById(R.id.dialogBackground);

        if (MainActivity.darkMode)
            layout1.setBackgroundResource(R.drawable.background_dialogs_simple_dark);

        RelativeLayout linearLayoutPadre = vista.findViewById(R.id.dialogContainer);
        TextView textViewTitulo = vista.findViewById(R.id.txtTitle);
        Button botonBuyGracias = vista.findViewById(R.id.btnProVersion);
        Button buttonSettings = vista.findViewById(R.id.btnSettings);
        Button buttonGoogleCalendar = vista.findViewById(R.id.btnGoogleCalendar);
        Button buttonCompare = vista.findViewById(R.id.btnCompareCalendars);
        Button buttonBackups = vista.findViewById(R.id.btnBackups);
        Button buttonPatterns = vista.findViewById(R.id.btnPatterns);
        ImageView buttonYouTube = vista.findViewById(R.id.btnYouTube);
        TextView buttonYouTubeText = vista.findViewById(R.id.txtYouTube);
        ImageView buttonFacebook = vista.findViewById(R.id.btnFacebook);
        TextView buttonFacebookText = vista.findViewById(R.id.txtFacebook);
        ImageView buttonInstagram = vista.findViewById(R.id.btnInstagram);
        TextView buttonInstagramText = vista.findViewById(R.id.txtInstagram);
        Button buttonHelp = vista.findViewById(R.id.btnHelpMenu);
        Button botonBackGracias = vista.findViewById(R.id.btnDonate);
        RelativeLayout adsContainer = vista.findViewById(R.id.adsContainer);
        AdView adView = vista.findViewById(R.id.adView);

        buttonGoogleCalendar.setText(mainActivity.getString(R.string.GoogleCalendar)+" / "+mainActivity.getString(R.string.Festivos));

        // Any PRO_VERSION value other than 1 counts as the free version, which shows the ad area.
        // The pro version hides both the ad area and the buy button.
        if (MainActivity.PRO_VERSION != 1) {
            adsContainer.setVisibility(View.VISIBLE);

            // An ad request is made only when Google Play services exist and ads are allowed.
            // Otherwise the container stays visible but no ad is loaded into it.
            if (MainActivity.isGmsAvailable && MainActivity.shouldAllowGoogleAds()) {
                final AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
            }

            // The pro promotion image inside the ad area is wired only in the free branch, since
            // in the pro version that area is hidden.
            vista.findViewById(R.id.imgProAd).setOnClickListener(new MenuClickListener(mainActivity, 16));

        } else {
            botonBuyGracias.setVisibility(View.GONE);
            adsContainer.setVisibility(View.GONE);
        }

        linearLayoutPadre.setOnClickListener(new MenuClickListener(mainActivity, 21));
        textViewTitulo.setOnClickListener(new MenuClickListener(mainActivity, 22));
        botonBuyGracias.setOnClickListener(new MenuClickListener(mainActivity, 23));
        buttonSettings.setOnClickListener(new MenuClickListener(mainActivity, 24));

        // Without Google Play services the Google Calendar entry is removed rather than left
        // without a listener.
        if (MainActivity.isGmsAvailable)
            buttonGoogleCalendar.setOnClickListener(new MenuClickListener(mainActivity, 25));
        else
            buttonGoogleCalendar.setVisibility(View.GONE);

        buttonCompare.setOnClickListener(new MenuClickListener(mainActivity, 26));

        // The static Backup.hideImportLabel decides whether the backups button names both backup
        // and import, or keeps its layout text.
        if (!Backup.hideImportLabel)
            buttonBackups.setText(mainActivity.getString(R.string.Backup) + " / " + mainActivity.getString(R.string.Importar));

        buttonBackups.setOnClickListener(new MenuClickListener(mainActivity, 27));
        buttonPatterns.setOnClickListener(new MenuClickListener(mainActivity, 28));
        buttonYouTube.setOnClickListener(new MenuClickListener(mainActivity, 29));
        buttonFacebook.setOnClickListener(new MenuClickListener(mainActivity, 17));
        buttonInstagram.setOnClickListener(new MenuClickListener(mainActivity, 18));
        buttonHelp.setOnClickListener(new MenuClickListener(mainActivity, 19));
        botonBackGracias.setOnClickListener(new MenuClickListener(mainActivity, 20));

        // The dismiss listener receives the AdView, so any work on the ad when the menu closes
        // happens inside that listener.
        if (mainActivity.menuDialog != null)
            mainActivity.menuDialog.setOnDismissListener(new DialogDismissListener5(adView, mainActivity, 1));

        // Showing, window setup and the icon animation all run only when the stored dialog exists.
        if (mainActivity.menuDialog != null)
        {
            mainActivity.menuDialog.show();

            Window window = mainActivity.menuDialog.getWindow();

            if (window != null) {
                WindowManager.LayoutParams lp = window.getAttributes();

                lp.windowAnimations = R.style.DialogAnimation;

                window.setBackgroundDrawable(new ColorDrawable(0));
                window.setSoftInputMode(5);
            }

            // The default shared preferences come from the application context, not the activity,
            // so the last-animation marker is shared across the app.
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ApplicationClass.getAppContext());

            // The date key of today is turned into a string because the preference is stored and
            // compared as a string. An absent preference reads as the default value, which never
            // equals a real key, so the first opening animates.
            String timeToday = String.valueOf(DateUtils.toDateKey(new GregorianCalendar()));

            // The social network icons are animated only once per day
            if (!prefs.getString("socialNetworkAnimations", "").equals(timeToday)) {

                // The marker is written before the animations start, so reopening the menu on the
                // same day skips them even if the first run was cut short.
                prefs.edit().putString("socialNetworkAnimations", timeToday).apply();

                // Icons are collapsed to zero scale so they start invisible and can grow in. Their
                // labels are collapsed only horizontally.
                buttonYouTubeText.setScaleX(0);
                buttonYouTube.setScaleX(0);
                buttonYouTube.setScaleY(0);

                // The delays of 500, 1000 and 1500 ms stagger the three icons, and the last
                // argument tells the runnable which icon it animates. new Handler() binds to the
                // calling thread's Looper, so this must run on a thread that has one, such as the
                // UI thread.
                new Handler().postDelayed(new MenuAnimationRunnable(mainActivity, buttonYouTube, buttonYouTubeText, 0), 500);

                buttonFacebookText.setScaleX(0);
                buttonFacebook.setScaleX(0);
                buttonFacebook.setScaleY(0);

                new Handler().postDelayed(new MenuAnimationRunnable(mainActivity, buttonFacebook, buttonFacebookText, 1), 1000);

                buttonInstagramText.setScaleX(0);
                buttonInstagram.setScaleX(0);
                buttonInstagram.setScaleY(0);

                new Handler().postDelayed(new MenuAnimationRunnable(mainActivity, buttonInstagram, buttonInstagramText, 2), 1500);
            }
        }
    }

    /**
     * Offers actions for the calendar at index, with calendarName as the title. Only the delete
     * button gets the index.
     */
    public static void showCalendarOptionsDialog(MainActivity mainActivity, String calendarName, int index)
    {
        final AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
        final View vista = LayoutInflater.from(mainActivity).inflate(R.layout.dialog_calendar_options, null);
        builder.setView(vista);

        LinearLayout layout1 = vista.findViewById(R.id.dialogBackground);

        if (MainActivity.darkMode)
            layout1.setBackgroundResource(R.drawable.background_dialogs_simple_dark);

        final AlertDialog dialog = builder.show();

        RelativeLayout linearLayoutPadre = vista.findViewById(R.id.dialogContainer);
        TextView textViewTitulo = vista.findViewById(R.id.txtTitle);
        Button buttonDelete = vista.findViewById(R.id.btnDeleteCalendar);
        Button buttonCancel = vista.findViewById(R.id.btnCancel);

        linearLayoutPadre.setOnClickListener(new DialogCloseListener(dialog, 9));
        textViewTitulo.setText(calendarName);
        textViewTitulo.setOnClickListener(new DialogCloseListener(dialog, 12));
        // The delete listener receives the activity and index, while the other three clicks use a
        // listener class that gets only the dialog and a code.
        buttonDelete.setOnClickListener(new CalendarDialogClickListener(dialog, mainActivity, index));
        buttonCancel.setOnClickListener(new DialogCloseListener(dialog, 13));

        Window window11 = dialog.getWindow();
        if (window11 != null) {
            WindowManager.LayoutParams lp = window11.getAttributes();
            lp.windowAnimations = R.style.DialogAnimation;
            window11.setBackgroundDrawable(new ColorDrawable(0));
            window11.setSoftInputMode(5);
        }
    }

    /**
     * Asks for a calendar name. numberCalendar is 1-based: it indexes Nombres at numberCalendar -
     * 1, so 0 or a number above the array length throws ArrayIndexOutOfBoundsException.
     */
    public static void showCalendarNameDialog(MainActivity mainActivity, int numberCalendar)
    {
        // For numberCalendar 3 the tag is "dbCal3", the same pattern finishCalendarImport uses for
        // CalendarDatabaseHelper.databaseName.
        String tagCalendar = "dbCal" + numberCalendar;

        final AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);

        final View vista = mainActivity.getLayoutInflater().inflate(R.layout.dialog_calendar_name, null);

        LinearLayout layout1 = vista.findViewById(R.id.dialogBackground);

        if (MainActivity.darkMode)
            layout1.setBackgroundResource(R.drawable.background_dialogs_simple_dark);

        EditText editText = vista.findViewById(R.id.editTextNombreCalendario);
        Button buttonCancelar = vista.findViewById(R.id.btnCancel);
        Button buttonAceptar = vista.findViewById(R.id.btnAccept);

        editText.setOnFocusChangeListener(new EditTextFocusListener(editText, mainActivity));
        editText.requestFocus();

        // The field is prefilled only with a real name. A null entry or the "no name" placeholder
        // string leaves it empty, so the placeholder is never saved back as a name.
        if (MainActivity.Nombres[numberCalendar - 1] != null && !MainActivity.Nombres[numberCalendar - 1].equals(mainActivity.getString(R.string.SinNombre)))
            editText.setText(MainActivity.Nombres[numberCalendar - 1]);

        // Places the cursor at the start of the text instead of leaving it wherever setText put
        // it.
        Selection.setSelection(editText.getText(), 0);

        builder.setView(vista);

        // create() is used so both listeners can hold the dialog before it becomes visible on the
        // show() call below.
        final AlertDialog dialog = builder.create();

        buttonCancelar.setOnClickListener(new CloseDialogListener(dialog, 11));

        // The accept listener gets the EditText itself and reads its text when clicked, not when
        // the dialog is built, together with the calendar tag and code 2.
        buttonAceptar.setOnClickListener(new MultiActionClickListener(mainActivity, tagCalendar, editText, dialog, 2));

        dialog.show();

        Window window11 = dialog.getWindow();
        if (window11 != null) {
            WindowManager.LayoutParams lp = window11.getAttributes();
            lp.windowAnimations = R.style.DialogAnimation;
            window11.setBackgroundDrawable(new ColorDrawable(0));
            window11.setSoftInputMode(5);
        }
    }

    /**
     * Asks whether the edits to shiftRecord should be saved. It offers yes, no and a separate
     * close button.
     */
    public static void showCancelConfirmationDialog(MainActivity mainActivity, ShiftRecord shiftRecord, boolean darkMode)
    {
        final AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
        final View vista = LayoutInflater.from(mainActivity).inflate(R.layout.dialog_confirmation_cancel, null);
        builder.setView(vista);

        LinearLayout layout1 = vista.findViewById(R.id.dialogBackground);

        if (darkMode)
            layout1.setBackgroundResource(R.drawable.background_dialogs_simple_dark);

        final AlertDialog dialog = builder.show();
        // After this call a back press or a touch outside no longer dismisses the dialog, so it
        // ends only through one of its three buttons.
        dialog.setCancelable(false);

        TextView textViewTitulo = vista.findViewById(R.id.txtTitle);
        TextView textViewMensaje = vista.findViewById(R.id.txtMessage);
        Button buttonAceptar = vista.findViewById(R.id.btnYes);
        Button buttonCancelar = vista.findViewById(R.id.btnNo);
        Button buttonX = vista.findViewById(R.id.btnCancel);

        textViewTitulo.setText(mainActivity.getString(R.string.Importante));
        textViewMensaje.setText(mainActivity.getString(R.string.PreguntaGuardarCambiosTurno));
        buttonAceptar.setText(mainActivity.getString(R.string.Si));
        buttonCancelar.setText(mainActivity.getString(R.string.No));

        // Yes passes the shift record to its listener, while No passes only the dialog and
        // activity with code 2.
        buttonAceptar.setOnClickListener(new ClickHandler(dialog, 2, mainActivity, shiftRecord));

        buttonCancelar.setOnClickListener(new HelpMenuListener(dialog, mainActivity, 2));

        buttonX.setOnClickListener(new CloseDialogListener(dialog, 14));

        Window window11 = dialog.getWindow();
        if (window11 != null) {
            WindowManager.LayoutParams lp = window11.getAttributes();
            lp.windowAnimations = R.style.DialogAnimation;
            window11.setBackgroundDrawable(new ColorDrawable(0));
            window11.setSoftInputMode(5);
        }
    }

    /**
     * Shows actions for one shift: delete, duplicate, edit or cancel. editFlag and
     * hideDeleteAndDuplicate are forwarded to the edit listener unchanged.
     */
    public static void showShiftOptionsDialog(MainActivity mainActivity, ShiftRecord value, boolean editFlag, boolean hideDeleteAndDuplicate, boolean darkMode)
    {
        final AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
        final View vista = LayoutInflater.from(mainActivity).inflate(R.layout.dialog_shift_options, null);
        builder.setView(vista);

        LinearLayout layout1 = vista.findViewById(R.id.dialogBackground);

        if (darkMode)
            layout1.setBackgroundResource(R.drawable.background_dialogs_simple_dark);

        final AlertDialog dialog = builder.show();

        RelativeLayout linearLayoutPadre = vista.findViewById(R.id.dialogContainer);
        TextView textViewTitulo = vista.findViewById(R.id.txtTitle);
        Button buttonEliminar = vista.findViewById(R.id.btnDeleteShift);
        Button buttonDuplicar = vista.findViewById(R.id.btnDuplicateShift);
        Button buttonEditar = vista.findViewById(R.id.btnEditShift);
        Button buttonCancelar = vista.findViewById(R.id.btnCancel);

        // When the flag is set, only edit and cancel remain visible.
        if (hideDeleteAndDuplicate) {
            buttonEliminar.setVisibility(View.GONE);
            buttonDuplicar.setVisibility(View.GONE);
        }

        linearLayoutPadre.setOnClickListener(new DialogDismissClickListener(dialog, 4));

        // The title is the shift's text, falling back to its abbreviation when the text is null or
        // empty, so a shift without a description still shows a label.
        String s = value.text;

        if (s == null || s.isEmpty())
            s = value.abbreviation;

        textViewTitulo.setText(s);
        textViewTitulo.setOnClickListener(new DialogDismissClickListener(dialog, 5));
        buttonEliminar.setOnClickListener(new ShiftCopyClickListener(dialog, mainActivity, value, darkMode, 0));
        buttonDuplicar.setOnClickListener(new ShiftCopyClickListener(dialog,mainActivity,value, darkMode, 1));
        // Delete and duplicate share one listener class with codes 0 and 1. Edit uses its own
        // class, which also receives editFlag and the hide flag.
        buttonEditar.setOnClickListener(new ShiftConfigClickListener(dialog, mainActivity, editFlag, value, hideDeleteAndDuplicate));
        buttonCancelar.setOnClickListener(new DialogDismissClickListener(dialog, 6));

        Window window11 = dialog.getWindow();
        if (window11 != null) {
            WindowManager.LayoutParams lp = window11.getAttributes();
            lp.windowAnimations = R.style.DialogAnimation;
            window11.setBackgroundDrawable(new ColorDrawable(0));
            window11.setSoftInputMode(5);
        }
    }

    /**
     * Writes into textView how many items will be uploaded to Google Calendar and over which date
     * range. n is the note count and m the shift count.
     */
    public static void updateGoogleCalendarInfo(MainActivity mainActivity, TextView textView, int n, int m)
    {
        String leyendaFecha;

        // The dates are stored as year*10000 + monthIndex*100 + day, with a 0-based month. A value
        // of 10531 gives day 31, month index 5 shown as month 6, and year 1. A single date is
        // shown when start equals end, and a "start - end" range otherwise.
        if (MainActivity.fechaInicial != MainActivity.fechaFinal)
            leyendaFecha = "("+DateUtils.formatDateParts(mainActivity, MainActivity.fechaInicial % 100,(MainActivity.fechaInicial%10000/100)+1, MainActivity.fechaInicial /10000) + " - " + DateUtils.formatDateParts(mainActivity, MainActivity.fechaFinal % 100, (MainActivity.fechaFinal%10000/100)+1, MainActivity.fechaFinal/10000) + ")";
        else
            leyendaFecha = "("+DateUtils.formatDateParts(mainActivity, MainActivity.fechaInicial % 100,(MainActivity.fechaInicial%10000/100)+1, MainActivity.fechaInicial /10000)+")";

        // The two branches make the total equal to m only for shifts that are enabled plus n only
        // for notes that are enabled. With n 3 and m 5: both on gives 8, notes off gives 5, shifts
        // off gives 3, and both off gives 0.
        if (mainActivity.uploadNotesToGoogleCalendar)
            n += 0;
        else
            n = 0;

        if (mainActivity.uploadShiftsToGoogleCalendar)
            m += n;
        else
            m = n;

        // The count is passed as a string, and the bracketed date legend fills the second
        // placeholder of the format resource.
        String texto = mainActivity.getString(R.string.google_calendar_upload_info, String.valueOf(m), leyendaFecha);

        textView.setText(texto);
    }

    /**
     * Asks whether to leave the tutorial. The accept button is relabelled Yes and handed to a
     * listener with code 8.
     */
    public static void showExitTutorialDialog(MainActivity mainActivity)
    {
        final AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
        final View vista = LayoutInflater.from(mainActivity).inflate(R.layout.dialog_confirmation, null);
        builder.setView(vista);

        LinearLayout layout1 = vista.findViewById(R.id.dialogBackground);

        if (MainActivity.darkMode)
            layout1.setBackgroundResource(R.drawable.background_dialogs_simple_dark);

        final AlertDialog dialog = builder.show();

        RelativeLayout linearLayoutPadre = vista.findViewById(R.id.dialogContainer);
        TextView textViewTitulo = vista.findViewById(R.id.txtTitle);
        TextView textViewMensaje = vista.findViewById(R.id.txtMessage);
        Button buttonAceptar = vista.findViewById(R.id.btnAccept);
        Button buttonCancelar = vista.findViewById(R.id.btnCancel);

        buttonAceptar.setText(mainActivity.getString(R.string.Si));
        textViewTitulo.setText(mainActivity.getString(R.string.SalirTutorial));
        textViewMensaje.setText(mainActivity.getString(R.string.PreguntaSalirTutorial));

        linearLayoutPadre.setOnClickListener(new DialogDismissClickListener(dialog, 29));
        textViewTitulo.setOnClickListener(new DialogCloseListener(dialog, 0));
        buttonAceptar.setOnClickListener(new ConfirmRepeatClickListener(dialog, mainActivity, 8));
        buttonCancelar.setOnClickListener(new DialogCloseListener(dialog, 1));

        Window window11 = dialog.getWindow();
        if (window11 != null) {
            WindowManager.LayoutParams lp = window11.getAttributes();
            lp.windowAnimations = R.style.DialogAnimation;
            window11.setBackgroundDrawable(new ColorDrawable(0));
            window11.setSoftInputMode(5);
        }
    }

    /**
     * Updates the activity's selected-calendar state, but only when the button becomes checked.
     * Unchecking leaves the previous selection in place.
     */
    public static void selectRadioButton(MainActivity mainActivity, CompoundButton button)
    {
        // The tags hold the calendar number and whether that calendar is already in use
        if (button.isChecked()) {
            // The number tag is read through toString() and then parsed, so a missing tag throws
            // NullPointerException and a non-numeric tag throws NumberFormatException.
            mainActivity.radioButtonSeleccionado = Integer.parseInt(button.getTag(R.id.KEY_RADIOBUTTON_NUMERO).toString());
            // The tag must hold a Boolean. A missing tag fails on unboxing, and a tag of another
            // type fails on the cast.
            mainActivity.radioButtonSeleccionadoOcupado = (boolean) button.getTag(R.id.KEY_RADIOBUTTON_OCUPADO);
        }
    }

    /**
     * Completes an import into the calendar chosen with the radio buttons. It runs the import,
     * hides the import controls, restores the normal toolbar, switches the active database to that
     * calendar, reloads the shifts and resets the shift palette.
     */
    public static void finishCalendarImport(MainActivity mainActivity)
    {
        // The import runs first, while the previous database name is still set. The selected
        // calendar only becomes active afterwards.
        mainActivity.importaCalendario();
        DateUtils.reloadCalendars(mainActivity);
        MainActivity.importaArchivo = false;
        LinearLayout baseBotonesElegir = mainActivity.findViewById(R.id.baseBotonesImportar);
        TextView baseEdicionDesactivada = mainActivity.findViewById(R.id.baseEdicionDesactivada);
        baseBotonesElegir.setVisibility(View.INVISIBLE);
        if (baseEdicionDesactivada != null)
            baseEdicionDesactivada.setVisibility(View.INVISIBLE);
        mainActivity.baseEligeCalendario.setVisibility(View.VISIBLE);
        mainActivity.btnShare.setVisibility(View.VISIBLE);
        mainActivity.llMenuAlert.setVisibility(View.VISIBLE);
        mainActivity.imgIcon.setVisibility(View.VISIBLE);

        // The database name and current calendar number both come from radioButtonSeleccionado, so
        // selectRadioButton must have recorded a choice before this runs.
        CalendarDatabaseHelper.databaseName = "dbCal"+mainActivity.radioButtonSeleccionado;
        MainActivity.numeroCalendarioActual = mainActivity.radioButtonSeleccionado;

        // This second reload runs after the database name has changed, so it loads the newly
        // selected calendar.
        DateUtils.reloadCalendars(mainActivity);

        ShiftsFragment.reloadShifts(mainActivity, null);

        // The first shift's row id becomes the selection. An empty shift list sets 0 instead. The
        // list is raw, hence the cast to ShiftRecord.
        if (ShiftsFragment.shifts.size() > 0)
            MainActivity.turnoSeleccionado = ((ShiftRecord) ShiftsFragment.shifts.get(0)).rowId;
        else
            MainActivity.turnoSeleccionado = 0;

        // The palette is rebuilt before its children are restyled below, so the loop works on the
        // new views.
        mainActivity.fillShiftsScrollView(false, mainActivity.scrollHorizontalTurnos);

        // Each child's background is assumed to be a GradientDrawable once the rounded shape
        // resource is set. Another drawable type there would throw ClassCastException.
        for (int i = 0; i < mainActivity.baseLinearLayout.getChildCount(); i++) {
            // The first palette entry gets a dark red border and no icon.
            if (i == 0) {
                TextView textView = (TextView) mainActivity.baseLinearLayout.getChildAt(i);
                textView.setCompoundDrawables(null, null, null, null);
                textView.setBackgroundResource(R.drawable.background_paint_shifts_rounded_corners);
                ((GradientDrawable) textView.getBackground()).setStroke((int) MainActivity.dimensionOnDp(2),
                        mainActivity.getResources().getColor(R.color.rojoOscuro));
            }else if (i == 1) {
                // The second entry becomes the marked one: the top selector icon, a 5 dp corner
                // radius and a black border.
                TextView textView = (TextView) mainActivity.baseLinearLayout.getChildAt(i);
                Drawable drawable = ResourcesCompat.getDrawable(mainActivity.getResources(), R.drawable.selector_top, mainActivity.getTheme());

                if (drawable != null) {
                    // The icon is sized from the base colour-box size times the scale: half the
                    // width and a fifth of the height. For width 100, height 50 and scale 2 that
                    // gives bounds of 100 by 20.
                    drawable.setBounds(0, 0, (int) (MainActivity.anchoCuadroColor * MainActivity.escala) / 2, (int) (MainActivity.altoCuadroColor * MainActivity.escala) / 5);
                }

                textView.setCompoundDrawables(null, drawable, null, null);
                textView.setBackgroundResource(R.drawable.background_paint_shifts_rounded_corners);
                ((GradientDrawable) textView.getBackground()).setCornerRadius(MainActivity.dimensionOnDp(5));
                ((GradientDrawable) textView.getBackground()).setStroke((int) MainActivity.dimensionOnDp(2),
                        Color.BLACK);
            } else {
                // Every later entry gets a transparent border, so only the first two stand out.
                TextView textView = (TextView) mainActivity.baseLinearLayout.getChildAt(i);
                textView.setCompoundDrawables(null, null, null, null);
                textView.setBackgroundResource(R.drawable.background_paint_shifts_rounded_corners);
                ((GradientDrawable) textView.getBackground()).setStroke((int) MainActivity.dimensionOnDp(2),
                        mainActivity.getResources().getColor(R.color.transparente));
            }
        }

        // Scrolls the palette back to its start so the two highlighted entries are visible.
        mainActivity.scrollHorizontalTurnos.setScrollX(0);
    }

    /**
     * Offers actions for the backup at position in items, with title as the heading. The raw list
     * and position go only to the delete listener.
     */
    public static void showBackupOptionsDialog(Backup backup, final ArrayList items, final int position, String title) {
        // The backup activity's keyboard is hidden before the dialog appears. Dark mode is read
        // from the activity's darkTheme field.
        backup.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        AlertDialog.Builder builder = new AlertDialog.Builder(backup);
        LayoutInflater inflater = backup.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_backups_options, null);
        builder.setView(dialogView);

        LinearLayout layout = dialogView.findViewById(R.id.dialogBackground);

        if (backup.darkTheme)
            layout.setBackgroundResource(R.drawable.background_dialogs_simple_dark);

        AlertDialog dialog = builder.show();

        RelativeLayout linearLayoutPadre = dialogView.findViewById(R.id.dialogContainer);
        TextView textViewTitulo = dialogView.findViewById(R.id.txtTitle);
        Button buttonEliminar = dialogView.findViewById(R.id.btnDeleteBackup);
        Button buttonCancelar = dialogView.findViewById(R.id.btnCancel);

        textViewTitulo.setText(title);

        linearLayoutPadre.setOnClickListener(new DialogDismissClickListener(dialog, 12));
        textViewTitulo.setOnClickListener(new DialogDismissClickListener(dialog, 13));
        // Delete is the only action that uses the list. The container, title and cancel clicks
        // share one listener class, told apart by codes 12 to 14.
        buttonEliminar.setOnClickListener(new BackupActionListener(dialog, backup, items, position, 0));
        buttonCancelar.setOnClickListener(new DialogDismissClickListener(dialog, 14));

        // Same window setup as the other dialogs: a guard for a null window, the shared open and
        // close animation, a transparent window frame and a raw soft-input mode value.
        Window window11 = dialog.getWindow();
        if (window11 != null) {
            WindowManager.LayoutParams lp = window11.getAttributes();
            lp.windowAnimations = R.style.DialogAnimation;
            window11.setBackgroundDrawable(new ColorDrawable(0));
            window11.setSoftInputMode(5);
        }
    }

}
