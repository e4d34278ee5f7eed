/*
 * Exercises HomeActivity and the HomeFragment inside it. startHome() builds the activity and idles
 * the looper, and the extension helpers find the fragment, its inner ViewPager2 and its buttons.
 * The tests cover the outer pager driven by the space navigation cells, the inner pager driven by
 * the bottom tabs and the scan button, and the premium button's paywall intent. They also cover
 * back handling: the rating dialog, whose delayed rating reaction either mails feedback or opens
 * the store page, returning to the scanner from other pages, and the tap-again exit once
 * RateUsCheck is false. idle(ms) advances the main looper clock, so the delayed rating actions can
 * be stepped.
 */
package com.galtevik.scanner.qrcodescannerapp.views.activities

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.galtevik.scanner.qrcodescannerapp.scanner.fragment.ScanFragment
import com.galtevik.scanner.qrcodescannerapp.views.customViews.nonSwipeableViewPager.NonSwipeableViewPager
import com.galtevik.scanner.qrcodescannerapp.views.customViews.spacenavigation.SpaceNavigationView
import com.qrscanner.barcodescanner.qrcodereader.barcodereader.R
import me.zhanghai.android.materialratingbar.MaterialRatingBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** HomeActivity with its pages, and HomeFragment's navigation, premium button and back handling. */
@RunWith(RobolectricTestRunner::class)
class HomeActivityTest {

    /**
     * idleFor with 0 runs only the tasks due now. A larger value advances the clock, so idle(700)
     * also runs anything posted with a delay of up to 700 ms.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun startHome(): HomeActivity {
        val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        idle()
        return activity
    }

    /**
     * first() throws if no HomeFragment is attached.
     */
    private fun HomeActivity.homeFragment() =
        supportFragmentManager.fragments.filterIsInstance<HomeFragment>().first()

    private fun HomeActivity.mainPager() =
        homeFragment().requireView().findViewById<ViewPager2>(R.id.mMainViewPager)

    private fun HomeActivity.click(id: Int) {
        homeFragment().requireView().findViewById<View>(id).performClick()
        idle()
    }

    /**
     * Reads true when the key was never written.
     */
    private fun rateUsCheck(context: Context) =
        context.getSharedPreferences("MySubPref", Context.MODE_PRIVATE).getBoolean("RateUsCheck", true)

    @Test
    fun homeShowsTheScannerAndSpaceNavigationSwitchesPages() {
        val activity = startHome()
        val pager = activity.findViewById<NonSwipeableViewPager>(R.id.homeViewPager)
        assertEquals(0, pager.currentItem)
        assertEquals(0, activity.mainPager().currentItem)
        // The scanner sits among HomeFragment's child fragments.
        assertTrue(activity.homeFragment().childFragmentManager.fragments.any { it is ScanFragment })

        // Cells: first item, centre button, second item.
        val nav = activity.findViewById<SpaceNavigationView>(R.id.homeSpaceNavigation)
        // Cell 0 goes to page 1, cell 2 to page 2, and the centre cell back to page 0.
        nav.getChildAt(0).performClick()
        assertEquals(1, pager.currentItem)
        nav.getChildAt(2).performClick()
        assertEquals(2, pager.currentItem)
        nav.getChildAt(1).performClick()
        assertEquals(0, pager.currentItem)
        nav.getChildAt(2).performClick()
        // From page 2, the action button also returns to the scanner.
        activity.findViewById<View>(R.id.homeActionButton).performClick()
        assertEquals(0, pager.currentItem)
    }

    @Test
    fun bottomNavigationOpensEachTabAndScanButtonReturnsToScanner() {
        val activity = startHome()
        val view = activity.homeFragment().requireView()
        val fab = view.findViewById<View>(R.id.extended_fab)
        assertEquals(View.GONE, fab.visibility)
        // Each triple holds the nav button, the page it should select and the title it should
        // show.
        val tabs = listOf(
            Triple(R.id.navCreate, 1, R.string.qr_creator), Triple(R.id.navHistory, 2, R.string.history),
            Triple(R.id.navStyle, 3, R.string.style), Triple(R.id.navSettings, 4, R.string.settings)
        )
        for ((item, page, title) in tabs) {
            activity.click(item)
            assertEquals(page, activity.mainPager().currentItem)
            assertEquals(activity.getString(title), view.findViewById<TextView>(R.id.titleOfPage).text)
            assertEquals(View.VISIBLE, fab.visibility)
        }
        activity.click(R.id.extended_fab)
        assertEquals(0, activity.mainPager().currentItem)
        assertEquals(View.GONE, fab.visibility)
    }

    @Test
    fun premiumOpensSubscriptionWhoseCloseReturnsHome() {
        val activity = startHome()
        activity.click(R.id.home_premium)
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(SubscriptionActivity::class.java.name, intent.component!!.className)
        // The intent must carry isFromMainScreen true, which makes the paywall's back only finish.
        assertTrue(intent.getBooleanExtra("isFromMainScreen", false))

        val subscription = Robolectric.buildActivity(SubscriptionActivity::class.java, intent).setup().get()
        subscription.onBackPressed()
        assertTrue(subscription.isFinishing)
        assertTrue(shadowOf(subscription).nextStartedActivity == null)
    }

    private fun HomeActivity.installMailApp() {
        val mail = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
        // Registers one activity for a mailto SENDTO intent, so the feedback mail has somewhere to
        // resolve.
        shadowOf(packageManager).addResolveInfoForIntent(mail, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "mail.app"; name = "mail.app.Compose" }
        })
    }

    @Test
    fun backOnScannerShowsRateDialogThatMailsLowAndStoresHighRatings() {
        val activity = startHome()
        activity.installMailApp()

        // With RateUsCheck unset, back on the scanner page shows the rating dialog instead of
        // leaving.
        activity.onBackPressed()
        var dialog: AlertDialog = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(dialog.isShowing)
        dialog.findViewById<MaterialRatingBar>(R.id.simpleRatingBar).rating = 2f
        // The rating reaction runs after a delay, so the clock is moved 700 ms.
        idle(700)
        val feedback = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, feedback.action)
        assertEquals(activity.getString(R.string.feedback_email), feedback.getStringArrayExtra(Intent.EXTRA_EMAIL)!![0])
        // A low rating also writes RateUsCheck false.
        assertFalse(rateUsCheck(activity))

        dialog.findViewById<MaterialRatingBar>(R.id.simpleRatingBar).rating = 5f
        idle(700)
        val store = shadowOf(activity).nextStartedActivity
        assertEquals("https://play.google.com/store/apps/details?id=" + activity.packageName, store.dataString)

        dialog.findViewById<View>(R.id.not_now_rate).performClick()
        assertFalse(dialog.isShowing)

        // Setting the flag back to true makes the next back show the dialog again; commit() writes
        // before it returns.
        activity.getSharedPreferences("MySubPref", Context.MODE_PRIVATE).edit().putBoolean("RateUsCheck", true).commit()
        activity.onBackPressed()
        dialog = ShadowAlertDialog.getLatestAlertDialog()
        dialog.findViewById<View>(R.id.Exit).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun quickSecondRatingReplacesThePendingFirst() {
        val activity = startHome()
        activity.installMailApp()
        activity.onBackPressed()
        val bar = ShadowAlertDialog.getLatestAlertDialog().findViewById<MaterialRatingBar>(R.id.simpleRatingBar)
        bar.rating = 2f
        idle(300)
        // The second rating comes 300 ms after the first, before the first has acted.
        bar.rating = 5f
        idle(700)
        val store = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        // An empty queue shows the pending low-rating mail was dropped, not sent after the store
        // page.
        assertTrue(shadowOf(activity).nextStartedActivity == null)
    }

    @Test
    fun backOnAnotherPageReturnsToScannerAndOnceRatedDoubleBackExits() {
        val activity = startHome()
        // With the flag false, back skips the rating dialog.
        activity.getSharedPreferences("MySubPref", Context.MODE_PRIVATE).edit().putBoolean("RateUsCheck", false).commit()
        activity.click(R.id.navHistory)
        // Back on any page but the scanner returns to page 0 and keeps the activity open.
        activity.onBackPressed()
        assertEquals(0, activity.mainPager().currentItem)
        assertFalse(activity.isFinishing)

        activity.onBackPressed()
        assertEquals(activity.getString(R.string.tap_again_to_exit), ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
        // A second back right after the toast finishes the activity.
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }
}
