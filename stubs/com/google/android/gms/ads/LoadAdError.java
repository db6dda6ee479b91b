/* Stand-in for Google Mobile Ads' load error (the ads SDK is not served here): no ad is served. */
package com.google.android.gms.ads;

/**
 * Carries no code or message, unlike the SDK's error.
 */
public class LoadAdError {
}
