/*
 * Runs OnBoardingActivity under Robolectric and checks paging, the buttons and the way out to
 * HomeActivity. open() builds and resumes the activity and advances the main looper 300 ms, so the
 * pager and its dots indicator are set up before the view binding is read.
 */
package com.galtevik.scanner.qrcodescannerapp.start

import android.os.Looper
import android.view.View
import com.galtevik.scanner.qrcodescannerapp.views.activities.HomeActivity
import com.galtevik.scanner.qrcodescannerapp.views.activities.OnBoardingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import utils.OnboardingStatus
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class OnBoardingTest {

    private fun open(): OnBoardingActivity {
        val activity = Robolectric.buildActivity(OnBoardingActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        return activity
    }

    @Test
    fun nextWalksThreePagesThenGetStartedGoesHomeAndCompletionIsStored() {
        val activity = open()
        val binding = activity.binding!!
        assertEquals(3, binding.viewPager.adapter!!.count)
        // The dots indicator's first child is a ViewGroup with one dot per page, so its child
        // count must match the three pages.
        assertEquals(3, (binding.dotsIndicator!!.getChildAt(0) as android.view.ViewGroup).childCount)
        // Completion is already stored right after opening, before any button is pressed.
        assertTrue(OnboardingStatus.isCompleted(activity))
        assertEquals(View.VISIBLE, binding.nextButton.visibility)
        assertEquals(View.GONE, binding.getStartedButton.visibility)

        // Two Next clicks move from page 0 to the last page, 2, where Next hides and Get started
        // appears.
        binding.nextButton.performClick()
        binding.nextButton.performClick()
        assertEquals(2, binding.viewPager.currentItem)
        assertEquals(View.GONE, binding.nextButton.visibility)
        assertEquals(View.VISIBLE, binding.getStartedButton.visibility)

        binding.getStartedButton.performClick()
        assertEquals(HomeActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun skipAndBackGoHomeWithNoAdLoaded() {
        val activity = open()
        activity.binding!!.skipButton.performClick()
        assertEquals(HomeActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        // A second activity is used because the first has already started home. The idle lets
        // posted work run before its start is read.
        val other = open()
        other.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(HomeActivity::class.java.name, shadowOf(other).nextStartedActivity.component!!.className)
    }
}
