package actions;

import com.galtevik.scanner.qrcodescannerapp.adsUtils.AdmobAdsManager;
import com.galtevik.scanner.qrcodescannerapp.views.activities.SubscriptionActivity;
import com.google.android.gms.ads.nativead.NativeAd;

/**
 * The paywall's ad callbacks: 1 receives the preloaded onboarding native ad into the repository
 * (clearing its loading flag either way); 3 continues the start chain once consent is settled.
 */
public final class AdCallback implements AdmobAdsManager.Companion.NativeAdLoadCallback, Runnable {
    private final SubscriptionActivity activity;
    private final int action;

    public AdCallback(SubscriptionActivity activity, int action) {
        this.activity = activity;
        this.action = action;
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
