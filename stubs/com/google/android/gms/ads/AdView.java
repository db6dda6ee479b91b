/*
 * Stand-in for Google Mobile Ads' banner view (the ads SDK is not served here). It is an empty
 * view: it loads nothing, and the listener hears that no ad came.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    private AdListener listener;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** No ad ever loads, so the empty banner takes no room unless its parent fixes its size. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(0, widthMeasureSpec), resolveSize(0, heightMeasureSpec));
    }

    /**
     * Ignored here, while the SDK's view keeps the size and unit id and uses them to request the
     * banner.
     */
    public void setAdSize(AdSize size) {
    }

    public void setAdUnitId(String id) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        if (listener != null) {
            listener.onAdFailedToLoad(new LoadAdError());
        }
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
