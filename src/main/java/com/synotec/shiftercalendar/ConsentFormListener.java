/*
 * Callback for when the consent form is dismissed; it forwards the activity and any form error to
 * MainActivity.onConsentFormResult.
 */
package com.synotec.shiftercalendar;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;

public final class ConsentFormListener implements ConsentForm.OnConsentFormDismissedListener
{
	public final MainActivity activity;

	public ConsentFormListener(MainActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onConsentFormDismissed(FormError formError)
	{
		MainActivity.onConsentFormResult(activity, formError);
	}
}
