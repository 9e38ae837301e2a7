/*
 * Load callback that writes each loaded interstitial into the fragment's interstitialAd field, the
 * same field FullScreenAdCallback clears once the ad is dismissed or fails to show.
 */
package app.gallery;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Keeps the loaded interstitial in the fragment; a failed load leaves it null.
 */
public class InterstitialLoadCallback extends InterstitialAdLoadCallback {

    public GalleryFragment fragment;

    public InterstitialLoadCallback(GalleryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAdLoaded(InterstitialAd interstitialAd) {
        fragment.interstitialAd = interstitialAd;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        fragment.interstitialAd = null;
    }
}
