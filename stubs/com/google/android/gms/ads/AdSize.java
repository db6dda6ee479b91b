/* Stand-in for Google Mobile Ads' banner size (the ads SDK is not served here). */
package com.google.android.gms.ads;

public class AdSize {
    /**
     * Carries no dimensions, unlike the SDK's 320x50 banner.
     */
    public static final AdSize BANNER = new AdSize();
}
