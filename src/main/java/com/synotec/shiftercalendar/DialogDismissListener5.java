/*
 * Dismiss handler for two MainActivity dialogs. Each destroys the AdView it was given, if any.
 * Kind 0 then clears activity.calendarsDialog, and any other kind clears activity.menuDialog, so
 * those fields are null again once the dialog is gone.
 */
package com.synotec.shiftercalendar;

import android.content.DialogInterface;
import android.util.Log;

import com.google.android.gms.ads.AdView;

public final class DialogDismissListener5 implements DialogInterface.OnDismissListener
{
    public final AdView adView;
    public final MainActivity activity;
    public final int kind;

    public DialogDismissListener5(AdView adView, MainActivity activity, int kind)
    {
        this.kind = kind;
        this.adView = adView;
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog)
    {
        final MainActivity activity = this.activity;
        switch (kind)
        {
            case 0:
                Log.e("dialogCalendars", "onDismissListener()");
                // Destroying the AdView here releases it together with the dialog that showed it.
                if (adView != null) adView.destroy();
                activity.calendarsDialog = null;
                break;
            default:
                if (adView != null) adView.destroy();
                activity.menuDialog = null;
                break;
        }
    }
}
