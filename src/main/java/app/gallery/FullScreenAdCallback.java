package app.gallery;

import com.android.pecorder.ActVideoTrimmer;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

/**
 * Once the interstitial is dismissed or fails to show, drops it and resets the trimmer's flag, so
 * that one trim gives one ad.
 */
public class FullScreenAdCallback extends FullScreenContentCallback {

    public GalleryFragment fragment;

    public FullScreenAdCallback(GalleryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        fragment.interstitialAd = null;
        ActVideoTrimmer.adFlag = "0";
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        onAdDismissedFullScreenContent();
    }
}
