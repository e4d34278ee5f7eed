package R5

import android.view.View
import a3.ActivityOnBoardingBinding
import com.galtevik.scanner.qrcodescannerapp.views.activities.OnBoardingActivity

/** Onboarding's "Skip" (3): leaves through the interstitial, as back and "Get Started" do. */
class ClickListener(
    private val activity: OnBoardingActivity,
    private val action: Int,
    private val binding: ActivityOnBoardingBinding,
) : View.OnClickListener {

    override fun onClick(view: View) {
        activity.showInterstitialAd()
    }
}
