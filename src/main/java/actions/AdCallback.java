package actions;

import com.galtevik.scanner.qrcodescannerapp.adsUtils.AdmobAdsManager;
import com.galtevik.scanner.qrcodescannerapp.views.activities.SubscriptionActivity;
import com.google.android.gms.ads.nativead.NativeAd;

/**
 * The paywall's ad callbacks: as a native ad callback it receives the preloaded onboarding native
 * ad into the repository (clearing its loading flag either way); as a Runnable it continues the
 * start chain once consent is settled.
 */
public final class AdCallback implements AdmobAdsManager.Companion.NativeAdLoadCallback, Runnable {
    private final SubscriptionActivity activity;

    public AdCallback(SubscriptionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded(NativeAd nativeAd) {
        this.activity.getRecordManager().repository.setNativeAdOnBoarding(nativeAd);
        this.activity.getRecordManager().repository.setNativeAdOnBoardingLoading(false);
    }

    @Override
    public void onAdFailedToLoad(String adError) {
        this.activity.getRecordManager().repository.setNativeAdOnBoardingLoading(false);
    }

    @Override
    public void run() {
        this.activity.openNextScreen();
    }
}
