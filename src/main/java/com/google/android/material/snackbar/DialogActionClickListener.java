/*
 * A tap closes the dialog and reads the app's version name from the package manager. It then opens
 * a mail chooser with the developer's address and a subject built from the app title, the version
 * and the translations title. If the package lookup fails, the stack trace is printed and the
 * subject carries an empty version.
 */
package com.google.android.material.snackbar;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.synotec.shiftercalendar.R;

/**
 * The app's own listener for a confirmation dialog's accept button (kept in this package by the
 * build that shrank the app). Mode 1 closes the dialog and writes to the developer about the
 * translations.
 */
public final class DialogActionClickListener implements View.OnClickListener {
    public final int mode;
    public final AlertDialog dialog;
    public final Activity activity;

    public DialogActionClickListener(int mode, AlertDialog dialog, Activity activity) {
        this.mode = mode;
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        // Starts empty so the subject can still be built when the lookup throws.
        String versionName = "";
        try {
            versionName = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // ACTION_SENDTO with a bare "mailto:" URI limits the choice to mail apps; the recipient is
        // passed separately in EXTRA_EMAIL.
        Intent email = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        email.putExtra(Intent.EXTRA_EMAIL, new String[]{"developer@mail.example"});
        email.putExtra(Intent.EXTRA_SUBJECT, "WORK SHIFT CALENDAR " + versionName + " - " + activity.getString(R.string.preferences_translations_title));
        // The chooser is titled with the app's own string, so the user picks which mail app to
        // use.
        activity.startActivity(Intent.createChooser(email, activity.getString(R.string.EnviarEmailDesarrollador)));
    }
}
