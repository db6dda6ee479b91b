/*
 * Picasso Target that hands a loaded promotion bitmap to DateUtils.showBlackFridayDialog for the
 * activity. Both kinds show the same dialog and differ only in the log line. A failed load is only
 * logged, so no dialog appears.
 */
package com.synotec.shiftercalendar;

import android.graphics.Bitmap;
import android.util.Log;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import android.graphics.drawable.Drawable;

/**
 * Shows the promotion dialog once its image has been loaded; kind 0 is logged as the Black Friday
 * image and any other kind as the "cm" one.
 */
public final class ImageLoadCallback implements Target {

    private static final int BLACK_FRIDAY_DIALOG = 0;

    /**
     * Picasso keeps only a weak reference to a Target, so the caller must hold this object until a
     * callback fires. Otherwise it can be collected and the dialog never shown.
     */
    public final int kind;
    public final MainActivity activity;
    public final boolean flag;

    public ImageLoadCallback(int kind, MainActivity activity, boolean flag) {
        this.kind = kind;
        this.activity = activity;
        this.flag = flag;
    }

    public final void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        switch (kind) {
            case BLACK_FRIDAY_DIALOG:
                Log.e("BlackFridayReminder", "bf imageLoaded -> " + System.currentTimeMillis());
                DateUtils.showBlackFridayDialog(activity, bitmap);
                return;
            default:
                Log.e("BlackFridayReminder", "cm imageLoaded -> " + System.currentTimeMillis());
                DateUtils.showBlackFridayDialog(activity, bitmap);
                return;
        }
    }

    @Override
    public final void onBitmapFailed(Exception e, Drawable errorDrawable) {
        Log.e("BlackFridayReminder", "image not loaded: " + e.getMessage());
    }

    /**
     * No placeholder is shown while the image loads.
     */
    @Override
    public final void onPrepareLoad(Drawable placeHolderDrawable) {
    }
}
