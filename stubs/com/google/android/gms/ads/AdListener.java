/* Stand-in for Google Mobile Ads' ad listener (the ads SDK is not served here). */
package com.google.android.gms.ads;

/**
 * Only the failure callback exists here, while the SDK's listener has others.
 */
public abstract class AdListener {
    public void onAdFailedToLoad(LoadAdError error) {
    }
}
