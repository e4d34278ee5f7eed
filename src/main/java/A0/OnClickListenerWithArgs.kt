package A0

import android.view.View
import a3.ActivityOnBoardingBinding
import com.galtevik.scanner.qrcodescannerapp.views.activities.OnBoardingActivity

/** Posted by onboarding once its pager is set: shows the buttons of the page on screen. */
class OnClickListenerWithArgs(
    private val activity: OnBoardingActivity,
    private val binding: ActivityOnBoardingBinding,
) : Runnable {

    override fun run() {
        showButtonsFor(activity, binding.viewPager.currentItem)
    }

    companion object {
        /** "Next" on every page but the last, "Get Started" on the last. */
        @JvmStatic
        fun showButtonsFor(activity: OnBoardingActivity, position: Int) {
            val binding = activity.binding ?: return
            val last = position >= activity.pages.size - 1
            binding.nextButton.visibility = if (last) View.GONE else View.VISIBLE
            binding.getStartedButton.visibility = if (last) View.VISIBLE else View.GONE
        }
    }
}
