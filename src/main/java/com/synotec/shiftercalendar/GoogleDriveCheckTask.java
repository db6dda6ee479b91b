/*
 * Runs a small Drive request on a background thread and reports the result on the main thread. On
 * success, doInBackground sets GoogleDriveHelper.driveReady and returns null; on failure it logs
 * and returns the exception. onPostExecute then calls onConnOK or onConnFail on
 * GoogleDriveHelper.driveCallback, and first starts the consent intent when the user can resolve
 * the failure.
 */
package com.synotec.shiftercalendar;

import android.app.Activity;
import android.os.AsyncTask;

import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;

/**
 * Checks in the background that the Drive client of GoogleDriveHelper answers (a one-item file
 * list); only then is the client ready. The screen waiting for it (the Marker that built the
 * client) is told the outcome; a consent the user must give is asked for with its intent.
 */
public final class GoogleDriveCheckTask extends AsyncTask<Void, Void, Exception> {

    @Override
    protected Exception doInBackground(Void... params) {
        try {
            // Listing at most one file still needs valid credentials and a working network, but it
            // fetches almost nothing.
            GoogleDriveHelper.driveService.files().list().setMaxResults(1).execute();
            GoogleDriveHelper.driveReady = true;
            return null;
        } catch (Exception e) {
            // Any exception, whether from authentication or the network, is returned rather than
            // thrown so onPostExecute can report it. driveReady keeps its value on failure.
            CalendarUtils.logException(e);
            return e;
        }
    }

    @Override
    protected void onPostExecute(Exception failure) {
        Marker callback = GoogleDriveHelper.driveCallback;
        // With no waiting screen there is no one to tell, so the result is dropped.
        if (callback == null) {
            return;
        }
        if (failure == null) {
            callback.onConnOK();
        } else {
            // Only an Activity can start the consent intent, which it does with request code 1.
            // onConnFail is still called, so the caller knows this attempt failed.
            if (failure instanceof UserRecoverableAuthIOException && callback instanceof Activity) {
                ((Activity) callback).startActivityForResult(((UserRecoverableAuthIOException) failure).getIntent(), 1);
            }
            callback.onConnFail(failure);
        }
    }
}
