/*
 * Records the dismissal of a reminder dialog by type. Type 0 stores today's date key in
 * CalendarUtils.defaultPrefs. Any type other than 0 or 1 stores it in DateUtils.proVersionPrefs.
 * Type 1 only resets SupportUs.dialogShowing to false.
 */
package com.synotec.shiftercalendar;

import android.content.DialogInterface;

import com.synotec.shiftercalendar.activities.SupportUs;

import java.util.Calendar;

public final class DismissReminderListener implements DialogInterface.OnDismissListener {
    public final int reminderType;

    public DismissReminderListener(final int paramReminderType) {
        this.reminderType = paramReminderType;
    }

    public void onDismiss(final DialogInterface dialog) {
        switch (this.reminderType) {
            case 0: {
                final int nowKey = DateUtils.toDateKey(Calendar.getInstance());
                // apply() writes asynchronously, so closing the dialog does not wait on disk.
                CalendarUtils.defaultPrefs.edit().putInt("lastDateMessageWasShownBlackFridayReminder", nowKey).apply();
                break;
            }
            case 1:
                SupportUs.dialogShowing = false;
                break;
            default: {
                final int nowKey = DateUtils.toDateKey(Calendar.getInstance());
                DateUtils.proVersionPrefs.edit().putInt("lastDateMessageWasShownProVersionReminder", nowKey).apply();
                break;
            }
        }
    }
}
