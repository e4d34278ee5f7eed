package Y5

import android.view.View
import androidx.viewpager.widget.ViewPager
import com.galtevik.scanner.qrcodescannerapp.views.activities.OnBoardingActivity

/**
 * Onboarding page changes: "Get Started" replaces "Next" on the last page, and the native ad
 * follows the page.
 */
class OnPageChangeListener(private val activity: OnBoardingActivity) :
    ViewPager.OnPageChangeListener {

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {
        A0.OnClickListenerWithArgs.showButtonsFor(activity, position)
        activity.updateNativeAdVisibility(position)
    }

    override fun onPageScrollStateChanged(state: Int) {
    }
}
