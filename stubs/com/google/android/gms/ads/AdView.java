// Stand-in for Google Mobile Ads SDK (offline placeholder).
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/** Banner placeholder: a light grey box with "Ad" centred. Loading always succeeds at once. */
public class AdView extends FrameLayout {
    private AdListener adListener;

    public AdView(Context context) { this(context, null); }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(224, 224, 224));
        setMinimumHeight((int) (50 * getResources().getDisplayMetrics().density));
        TextView label = new TextView(context);
        label.setText("Ad");
        label.setTextColor(Color.DKGRAY);
        label.setGravity(Gravity.CENTER);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void setAdListener(AdListener listener) { adListener = listener; }

    /**
     * Ignores the request and fires both callbacks inside this call; the real SDK reports results
     * asynchronously, after loadAd returns.
     */
    public void loadAd(AdRequest request) {
        AdListener l = adListener;
        if (l != null) {
            l.onAdLoaded();
            l.onAdImpression();
        }
    }
}
