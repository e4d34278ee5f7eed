package R5

import android.view.View
import com.galtevik.scanner.qrcodescannerapp.views.activities.OnBoardingActivity

/** Onboarding's "Skip": leaves through the interstitial, as back and "Get Started" do. */
class ClickListener(private val activity: OnBoardingActivity) : View.OnClickListener {

    override fun onClick(view: View) {
        activity.showInterstitialAd()
    }
}
