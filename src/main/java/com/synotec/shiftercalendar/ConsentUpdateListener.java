/*
 * Bridges two callbacks to MainActivity: a successful consent-info update runs
 * MainActivity.invokeOnCreate3, and each tab's indicator color comes from
 * MainActivity.getPagerPosition for that tab position.
 */
package com.synotec.shiftercalendar;

import app.ui.tabs.TabColorizer;
import com.google.android.ump.ConsentInformation;

public final class ConsentUpdateListener implements ConsentInformation.OnConsentInfoUpdateSuccessListener, TabColorizer{
	public final MainActivity activity;

	public ConsentUpdateListener(MainActivity activity){
		this.activity = activity;
	}

	@Override
	public int getIndicatorColor(int position){
		return MainActivity.getPagerPosition(activity, position);
	}

	@Override
	public void onConsentInfoUpdateSuccess(){
		MainActivity.invokeOnCreate3(activity);
	}
}
