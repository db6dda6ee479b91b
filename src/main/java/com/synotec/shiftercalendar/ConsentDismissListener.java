/*
 * Handles the closing of a Google UMP consent form, logging the form error's message under the
 * PreferenciasFragment tag when one is reported.
 */
package com.synotec.shiftercalendar;

import android.util.Log;

import androidx.annotation.Nullable;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;

public final class ConsentDismissListener implements ConsentForm.OnConsentFormDismissedListener {
    @Override
    public void onConsentFormDismissed(@Nullable FormError formError) {
        int i = PreferenciasFragment.p;
        if (formError != null) {
            Log.e("PreferenciasFragment", "formError: " + formError.getMessage());
        }
    }
}
