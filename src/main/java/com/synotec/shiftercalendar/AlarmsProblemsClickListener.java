/*
 * Each button of the dialog gets its own instance with a mode number. The click builds the app's
 * package URI so each settings screen opens on this app's page. Modes 1 and 3 do nothing on
 * systems older than the first API level that has their setting. Mode 4 requests the media
 * permission named by MainActivity.mediaPermission at runtime, and the answer comes back under
 * request code RC_DIALOG_SOUND_PICKER. Every other mode hands the click to HelpMenuListener mode 3
 * on the same dialog.
 */
package com.synotec.shiftercalendar;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;

import androidx.core.app.ActivityCompat;

/**
 * The buttons of the alarm-problems dialog: each opens the system screen that lifts one block on
 * the shift alarms (1 full-screen alarms, 2 battery optimisation, 3 exact alarms, 4 access to the
 * sound files); 5 hides the warning for good.
 */
public final class AlarmsProblemsClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final int mode;

    public AlarmsProblemsClickListener(MainActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onClick(View view) {
        Uri app = Uri.parse("package:" + activity.getPackageName());
        switch (mode) {
            case 1:
                // The full-screen intent setting exists only from API 34.
                if (Build.VERSION.SDK_INT >= 34) {
                    activity.startActivity(new Intent(Settings.ACTION_MANAGE_APP_USE_FULL_SCREEN_INTENT, app));
                }
                break;
            case 2:
                // This opens the system prompt that asks the user to exempt this app from battery
                // optimisation.
                activity.startActivity(new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, app));
                break;
            case 3:
                // The exact-alarm setting exists from Android 12 (API 31).
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    activity.startActivity(new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, app));
                }
                break;
            case 4:
                ActivityCompat.requestPermissions(activity, new String[]{MainActivity.mediaPermission()}, MainActivity.RC_DIALOG_SOUND_PICKER);
                break;
            default:
                new HelpMenuListener(activity.alarmsProblemsAlertDialog, activity, 3).onClick(view);
        }
    }
}
