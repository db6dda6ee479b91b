package com.synotec.shiftercalendar.activities;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The donations screen. dialogShowing is set while its thank-you dialog
 * (ShiftDialogs.showSupportDialog) is on screen.
 */
public class SupportUs extends AppCompatActivity {
    public static boolean dialogShowing;
}
