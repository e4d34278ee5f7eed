package A0

import android.content.Intent
import com.galtevik.scanner.qrcodescannerapp.views.activities.HomeActivity
import com.galtevik.scanner.qrcodescannerapp.views.activities.OnBoardingActivity

/** Onboarding's way out, run after its interstitial closes: home, with this screen finished. */
class InterstitialCallback(private val activity: OnBoardingActivity) : () -> Unit {

    override fun invoke() {
        if (activity.isFinishing) return
        activity.startActivity(
            Intent(activity, HomeActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        )
        activity.finish()
    }
}
