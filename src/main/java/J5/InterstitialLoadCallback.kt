/*
 * Wraps a loaded interstitial in a holder on the onboarding screen, and sets that field to null
 * when loading fails. Whatever reads the field later finds either the latest ad or nothing.
 */
package J5

import com.galtevik.scanner.qrcodescannerapp.adsUtils.AdmobAdsManager
import com.galtevik.scanner.qrcodescannerapp.views.activities.OnBoardingActivity
import com.google.android.gms.ads.interstitial.InterstitialAd
import t2.InterstitialAdHolder

/** Onboarding's interstitial load: keeps the ad on the screen for its way out. */
class InterstitialLoadCallback(private val activity: OnBoardingActivity) :
    AdmobAdsManager.Companion.InterstitialAdLoadCallback {

    override fun onAdLoaded(interstitialAd: InterstitialAd?) {
        activity.interstitialAdHolder = InterstitialAdHolder(interstitialAd)
    }

    override fun onAdFailedToLoad(adError: String?) {
        activity.interstitialAdHolder = null
    }
}
