// Stand-in for Google Mobile Ads SDK (offline placeholder).
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.LoadAdError;

/** In the real SDK this extends AdLoadCallback<InterstitialAd>; here it is a plain abstract class. */
public abstract class InterstitialAdLoadCallback {
    public void onAdLoaded(InterstitialAd interstitialAd) {}
    public void onAdFailedToLoad(LoadAdError loadAdError) {}
}
