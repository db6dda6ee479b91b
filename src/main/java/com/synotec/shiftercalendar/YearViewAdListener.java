package com.synotec.shiftercalendar;

import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

/**
 * Only logs year-view ad load failures. It makes no retry and has no fallback.
 */
public final class YearViewAdListener extends AdListener {
    @Override
    public void onAdFailedToLoad(LoadAdError adError) {
        // Code to be executed when an ad request fails.
        super.onAdFailedToLoad(adError);
        Log.e("mainActivity", "YEAR VIEW AD FAILED TO LOAD");
    }

}
