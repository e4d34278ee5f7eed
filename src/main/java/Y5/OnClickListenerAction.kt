package Y5

import android.view.View
import com.galtevik.scanner.qrcodescannerapp.views.activities.OnBoardingActivity

/**
 * Onboarding buttons: 0 "Get Started" leaves (through the interstitial, as skip and back do),
 * 1 "Next" turns to the next page.
 */
class OnClickListenerAction(private val activity: OnBoardingActivity, private val action: Int) :
    View.OnClickListener {

    override fun onClick(view: View) {
        val binding = activity.binding ?: return
        val next = binding.viewPager.currentItem + 1
        if (action == 1 && next < activity.pages.size) {
            binding.viewPager.currentItem = next
        } else {
            activity.showInterstitialAd()
        }
    }
}
