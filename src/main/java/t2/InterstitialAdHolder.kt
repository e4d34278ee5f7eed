package t2

import com.google.android.gms.ads.interstitial.InterstitialAd

/** The onboarding interstitial, once loaded. */
class InterstitialAdHolder(val interstitialAd: InterstitialAd?)
