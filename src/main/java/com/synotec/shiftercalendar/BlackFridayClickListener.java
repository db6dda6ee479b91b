/*
 * Handles a tap on one button of a promotional dialog, choosing the destination from the action
 * code fixed at construction. Every branch dismisses the dialog first. Codes 0, 1 and any value
 * outside 0–3 open the pro-version screen with the enter animation. Code 2 opens the video
 * tutorials screen the same way, and code 3 opens an email chooser addressed to the developer with
 * the app version in the subject.
 */
package com.synotec.shiftercalendar;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.synotec.shiftercalendar.activities.ProVersion;
import com.synotec.shiftercalendar.activities.VideoTutorials;

public final class BlackFridayClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick; it never changes after construction, so one instance always
     * leads to the same destination.
     */
    public final int action;
    public final AlertDialog dialog;
    public final Activity activity;

    public BlackFridayClickListener(int action, Activity activity, AlertDialog dialog) {
        this.action = action;
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        switch (action) {
            case 0 -> {
                dialog.dismiss();
                Intent intent1 = new Intent(activity, ProVersion.class);
                activity.startActivity(intent1);
                activity.overridePendingTransition(R.anim.activity_enter_in, R.anim.activity_enter_out);
            }
            case 1 -> {
                dialog.dismiss();
                Intent intent2 = new Intent(activity, ProVersion.class);
                activity.startActivity(intent2);
                activity.overridePendingTransition(R.anim.activity_enter_in, R.anim.activity_enter_out);
            }
            case 2 -> {
                dialog.dismiss();
                Intent intent3 = new Intent(activity, VideoTutorials.class);
                activity.startActivity(intent3);
                activity.overridePendingTransition(R.anim.activity_enter_in, R.anim.activity_enter_out);
            }
            case 3 -> {
                dialog.dismiss();
                // Stays empty when the package lookup fails, so the subject then ends with a
                // trailing space instead of a version.
                String versionName = "";
                try {
                    versionName = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "WORK SHIFT CALENDAR " + versionName);
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"developer@mail.example"});
                // The message/rfc822 type makes the chooser offer email apps for this send intent.
                emailIntent.setType("message/rfc822");
                activity.startActivity(Intent.createChooser(emailIntent, activity.getString(R.string.EnviarEmailDesarrollador)));
            }
            // Reached by any code other than 0–3, with the same result as codes 0 and 1.
            default -> {
                dialog.dismiss();
                Intent intent4 = new Intent(activity, ProVersion.class);
                activity.startActivity(intent4);
                activity.overridePendingTransition(R.anim.activity_enter_in, R.anim.activity_enter_out);
            }
        }
    }
}
