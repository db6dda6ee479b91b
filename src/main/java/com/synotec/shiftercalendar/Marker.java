/*
 * Callback through which the Drive connection check reports success, or failure with its
 * exception.
 */
package com.synotec.shiftercalendar;

/**
 * The screen that waits for the Google Drive connection check (GoogleDriveHelper): it is told
 * whether Drive answered.
 */
public interface Marker {
    void onConnOK();

    void onConnFail(Exception exception);
}
