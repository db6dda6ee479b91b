/*
 * Runs one of three UI tasks chosen by taskType: switching the app to PRO, showing a payment-error
 * toast, or deciding whether to show a seasonal promotion. The PRO switch stores the flag in the
 * app preferences and copies it into the static MainActivity.PRO_VERSION. The promotion branch
 * reads that same static field to stay silent for PRO users. It also swaps the shared static
 * CalendarUtils.defaultPrefs to its own file, counts launches, and works out this year's Black
 * Friday and Cyber Monday. It then starts a Picasso image load or falls back to the general PRO
 * reminder.
 */
package com.synotec.shiftercalendar;

import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.util.Calendar;

/**
 * Tareas que se ejecutan en el hilo de UI.
 *
 * El parámetro taskType indica qué bloque de lógica ejecutar:
 *   0 -> Activa la versión PRO
 *   1 -> Muestra el Toast de error de pago
 *   otro -> Aviso de Black Friday / Cyber Monday
 */
public final class ActivaProVersionRunnable implements Runnable {
    /**
     * Tipo de tarea a ejecutar en el hilo de UI.
     *  0 = Activar versión PRO
     *  1 = Toast de error de pago
     *  otro = BlackFridayReminder
     */
    public final int taskType;
    public final MainActivity activity;

    public ActivaProVersionRunnable(MainActivity activity, int taskType) {
        this.taskType = taskType;
        this.activity = activity;
    }

    @Override
    public void run() {
        // Any taskType other than 0 or 1, negative values included, falls through to the promotion
        // branch.
        switch (taskType) {
            case 0:
                // Activa la versión PRO si aún no lo está
                if (MainActivity.PRO_VERSION != 1) {
                    Log.e("mainActivity", "ActivaProVersion()");
                    // The preference is written first and the static field second, so stored and
                    // in-memory state match; the guard above turns any later run of this case into
                    // a no-op.
                    ApplicationClass.getPreferences().edit().putInt("PRO_VERSION", 1).apply();
                    MainActivity.PRO_VERSION = 1;
                    Toast.makeText(activity.mainActivity, activity.getResources().getString(R.string.ProVersionActivada), Toast.LENGTH_LONG).show();
                    // An open purchase screen has its purchase view hidden and is closed; one that
                    // is already finishing is left alone, and a null purchaseView only skips the
                    // hiding.
                    if (MainActivity.proVersionActivity != null && !MainActivity.proVersionActivity.isFinishing()) {
                        if (MainActivity.proVersionActivity.purchaseView != null)
                            MainActivity.proVersionActivity.purchaseView.setVisibility(View.GONE);
                        MainActivity.proVersionActivity.finish();
                    }
                }
                break;
            case 1:
                // Toast con mensaje de error de pago
                String mensajeError = activity.getString(R.string.purchase_error_payment);
                Toast toast = Toast.makeText(activity.mainActivity, mensajeError, Toast.LENGTH_LONG);
                // The toast shows the custom view built by CalendarUtils.makeToast with first
                // argument 1 instead of the default toast look.
                toast.setView(CalendarUtils.makeToast(1, mensajeError));
                toast.show();
                break;
            default:
                // Aviso de Black Friday / Cyber Monday
                if (activity.mainActivity != null) {
                    boolean temaOscuro = MainActivity.darkMode;
                    Log.e("BlackFridayReminder", "appLaunched()");
                    // Reassigns the shared static CalendarUtils.defaultPrefs to the private
                    // BlackFridayReminder file (mode 0), so any later code reading that field also
                    // sees this file.
                    CalendarUtils.defaultPrefs = activity.mainActivity.getSharedPreferences("BlackFridayReminder", 0);
                    // Nothing is counted or shown for PRO users, or once the BlackFridayReminder
                    // flag in this file is true.
                    if (MainActivity.PRO_VERSION != 1 && !CalendarUtils.defaultPrefs.getBoolean("BlackFridayReminder", false)) {
                        // LAUNCH_COUNT
                        long launchCount = CalendarUtils.defaultPrefs.getLong("launch_countBlackFridayReminder", 0) + 1;
                        // The count is the stored value plus one, saved asynchronously with
                        // apply(); the first launch stores 1 because the default is 0.
                        SharedPreferences.Editor editor = CalendarUtils.defaultPrefs.edit();
                        editor.putLong("launch_countBlackFridayReminder", launchCount);
                        editor.apply();
                        Log.e("BlackFridayReminder", "appLaunched() - launchCount = " + launchCount);
                        Calendar hoy = Calendar.getInstance();
                        int hoyInt = CalendarUtils.toDateKey(hoy);
                        Calendar blackFriday = Calendar.getInstance();
                        int year = blackFriday.get(Calendar.YEAR);
                        // Black Friday is the day after the fourth Thursday of November (the last
                        // Friday would be a week late when November starts on a Thursday).
                        blackFriday.set(year, Calendar.NOVEMBER, 1);
                        // Starting from November 1 of the current year, the two set calls select
                        // the fourth Thursday and the add moves to the Friday after; a November
                        // that starts on a Thursday gives Thursday the 22nd and Friday the 23rd.
                        blackFriday.set(Calendar.DAY_OF_WEEK, Calendar.THURSDAY);
                        blackFriday.set(Calendar.DAY_OF_WEEK_IN_MONTH, 4);
                        blackFriday.add(Calendar.DAY_OF_MONTH, 1);
                        int blackFridayInt = CalendarUtils.toDateKey(blackFriday);
                        Log.e("BlackFridayReminder", "blackFriday = " + blackFridayInt);
                        // A difference of DAY_OF_YEAR values within one year, so it turns negative
                        // once Black Friday has passed; Black Friday on day 327 seen on day 324
                        // gives 3.
                        int daysUntilBlack = blackFriday.get(Calendar.DAY_OF_YEAR) - hoy.get(Calendar.DAY_OF_YEAR);
                        Log.e("BlackFridayReminder", "days to black friday = " + daysUntilBlack);
                        Calendar cyberMonday = CalendarUtils.dateIntToCalendar(blackFridayInt);
                        // The do-while always advances at least one day, so from a Friday it stops
                        // three days later on the Monday, for example Friday 23rd to Monday 26th.
                        do {
                            cyberMonday.add(Calendar.DAY_OF_MONTH, 1);
                        } while (cyberMonday.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY);
                        int cyberMondayInt = CalendarUtils.toDateKey(cyberMonday);
                        Log.e("BlackFridayReminder", "cyberMonday = " + cyberMondayInt);
                        Log.e("BlackFridayReminder", "days to cyber monday = " + (cyberMonday.get(Calendar.DAY_OF_YEAR) - hoy.get(Calendar.DAY_OF_YEAR)));
                        int yearByDate = hoy.get(Calendar.YEAR);
                        // At most one promotion decision per day: when the stored key equals
                        // today's key, the branch only logs.
                        if (CalendarUtils.defaultPrefs.getInt("lastDateMessageWasShownBlackFridayReminder", 0) != hoyInt) {
                            Log.e("BlackFridayReminder", "lastDateMessageWasShownBlackFridayReminder = " + CalendarUtils.defaultPrefs.getInt("lastDateMessageWasShownBlackFridayReminder", 0));
                            // The Black Friday window runs from 7 days before up to Black Friday
                            // itself; the image name carries the days left, so 3 days ahead
                            // requests blackFriday_<year>_3.png.
                            if (hoyInt <= blackFridayInt && daysUntilBlack >= 0 && daysUntilBlack <= 7) {
                                String bfImageRequest = "blackFriday_" + yearByDate + "_" + daysUntilBlack;
                                Log.e("BlackFridayReminder", "bf imageRequest --> " + bfImageRequest + " - " + System.currentTimeMillis());
                                // ImageLoadCallback gets 0 here and 1 in the Cyber Monday branch
                                // to tell the two promotions apart; Picasso delivers the image to
                                // it asynchronously.
                                ImageLoadCallback callback = new ImageLoadCallback(0, activity.mainActivity, temaOscuro);
                                Picasso.get()
                                        .load("http://www.promo-images.example/assets/img/" + bfImageRequest + ".png")
                                        .into(callback);
                            } else if (hoyInt > blackFridayInt && hoyInt <= cyberMondayInt) {
                                // entre Black Friday y Cyber Monday
                                String cmImageRequest = "cyberMonday_" + yearByDate;
                                // The Cyber Monday window covers the Saturday, Sunday and Monday
                                // after Black Friday, and its image name holds only the year.
                                Log.e("BlackFridayReminder", "cm imageRequest --> " + cmImageRequest + " - " + System.currentTimeMillis());
                                ImageLoadCallback callback = new ImageLoadCallback(1, activity.mainActivity, temaOscuro);
                                Picasso.get()
                                        .load("http://www.promo-images.example/assets/img/" + cmImageRequest + ".png")
                                        .into(callback);
                            } else {
                                // not black friday or cyber monday
                                CalendarUtils.showProVersionReminderIfDue(activity.mainActivity, temaOscuro);
                            }
                        } else {
                            Log.e("BlackFridayReminder", "BlackFriday message already shown today");
                        }
                    }
                }
                break;
        }
    }
}
