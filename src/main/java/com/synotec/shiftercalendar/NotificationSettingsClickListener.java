/*
 * On Android 8.0 (API 26) and later, creates the app's information notification channel with a
 * badge, full content on the lock screen, high importance and a vibration pattern. It then opens
 * the system notification settings for this app so the user can adjust them. Older versions skip
 * the channel and open the same settings action, passing the package name and uid under plain
 * extra keys.
 */
package com.synotec.shiftercalendar;

import android.app.NotificationChannel;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.view.View;

import androidx.core.app.NotificationManagerCompat;
import android.app.Notification;


public final class NotificationSettingsClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public NotificationSettingsClickListener(MainActivity act) {
        this.activity = act;
    }

    @Override
    public void onClick(View v) {
        // Crea el canal con los settings por defecto
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = NotificationHelper.createInformationChannel();
            channel.setShowBadge(true);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            NotificationHelper.setHighImportance(channel);
            NotificationHelper.setVibrationPattern(channel, new long[]{1,0,1});

            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this.activity);
            // For an existing channel with the same id, the system does not overwrite settings the
            // user has changed, so these values matter mainly on first creation.
            notificationManager.createNotificationChannel(channel);
        }

        // Muestra las opciones para que el usuario pueda modificarlas luego
        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, this.activity.getPackageName());
        } else {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra("app_package", this.activity.getPackageName());
            intent.putExtra("app_uid", this.activity.getApplicationInfo().uid);
        }
        this.activity.startActivity(intent);
    }
}
