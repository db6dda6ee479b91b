/*
 * Holds two static integers, pendingCount and layoutWidth, that any class in the app can read and
 * set.
 */
package com.synotec.shiftercalendar;

/**
 * Running totals of the month shared as text (ClickHandler 0): the worked hours and minutes,
 * carried into hours past 60 minutes.
 */
public final class GlobalVars {
    public static int pendingCount;
    public static int layoutWidth;
}
