/*
 * Drives the app's start sequence under Robolectric. launch() resolves the MAIN/LAUNCHER activity
 * from the manifest, checks that it is the subscription screen and starts it. start() builds any
 * activity through setup() and drains the main looper, and next() pops the intent that activity
 * started. Each test closes the paywall and follows the started intents: the first run to
 * onboarding and then home, a later run straight home, the offline route with its clear-task flag,
 * a preloaded language ad, and the in-app paywall that only finishes.
 */
package com.galtevik.scanner.qrcodescannerapp.start

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import com.galtevik.scanner.qrcodescannerapp.database.repository.QrCodeFileRepository
import com.galtevik.scanner.qrcodescannerapp.views.activities.HomeActivity
import com.galtevik.scanner.qrcodescannerapp.views.activities.LanguageSelectionActivity
import com.galtevik.scanner.qrcodescannerapp.views.activities.OnBoardingActivity
import com.galtevik.scanner.qrcodescannerapp.views.activities.SubscriptionActivity
import com.google.android.gms.ads.nativead.NativeAd
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.koin.core.context.GlobalContext

@RunWith(RobolectricTestRunner::class)
class StartFlowTest {

    private val app = RuntimeEnvironment.getApplication()

    /** The activity the launcher starts, as the manifest's intent filter names it. */
    private fun launch(): SubscriptionActivity {
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        // single() fails the test when zero or several activities answer the launcher intent, not
        // only when the wrong one does.
        val info = app.packageManager.queryIntentActivities(intent, 0).single().activityInfo
        assertEquals(SubscriptionActivity::class.java.name, info.name)
        // setClassName makes the intent explicit, so Robolectric builds exactly the resolved
        // class, with the launcher action and category still on the intent.
        return start(intent.setClassName(info.packageName, info.name), SubscriptionActivity::class.java)
    }

    private fun <T : Activity> start(intent: Intent, type: Class<T>): T {
        val activity = Robolectric.buildActivity(type, intent).setup().get()
        // Idling runs whatever the activity posted to the main looper during create, start and
        // resume, before the caller inspects it.
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    /**
     * The shadow removes the intent it returns, so each call yields the next started activity, and
     * null once the queue is empty.
     */
    private fun next(activity: Activity): Intent? = shadowOf(activity).nextStartedActivity

    @Test
    fun firstRunGoesThroughOnboardingToHomeAndTheNextRunStraightHome() {
        val paywall = launch()
        paywall.closeSubscription()
        val toOnboarding = next(paywall)
        assertEquals(OnBoardingActivity::class.java.name, toOnboarding!!.component!!.className)

        val onboarding = start(toOnboarding!!, OnBoardingActivity::class.java)
        onboarding.binding!!.getStartedButton.performClick()
        assertEquals(HomeActivity::class.java.name, next(onboarding)!!.component!!.className)

        // This launch runs against the state the onboarding click left, so it must stay after that
        // click.
        val secondRun = launch()
        secondRun.closeSubscription()
        assertEquals(HomeActivity::class.java.name, next(secondRun)!!.component!!.className)
        assertTrue(secondRun.isFinishing)
    }

    @Test
    fun offlineTheCloseGoesOnThroughOpenNextScreen() {
        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network, the connectivity manager reports offline for the rest of this
        // test.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        val paywall = launch()
        paywall.closeSubscription()
        val intent = next(paywall)!!
        assertEquals(OnBoardingActivity::class.java.name, intent.component!!.className)
        // Masking checks CLEAR_TASK alone: flags of CLEAR_TASK or NEW_TASK still mask down to
        // CLEAR_TASK.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK)

        // A language ad loaded ahead puts the language screen first.
        GlobalContext.get().get<QrCodeFileRepository>().languagesNativeAd = object : NativeAd() {
            override fun getHeadline() = "ad"
            override fun getBody() = null
            override fun getCallToAction() = null
            override fun getAdvertiser() = null
            override fun getIcon() = null
            override fun getMediaContent() = null
            override fun destroy() {}
        }
        // The repository came from the same Koin context the app resolves from, so this launch
        // sees the ad set above.
        val again = launch()
        again.closeSubscription()
        assertEquals(LanguageSelectionActivity::class.java.name, next(again)!!.component!!.className)
    }

    @Test
    fun openedFromTheMainScreenClosingOnlyFinishes() {
        // isFromMainScreen marks the paywall as opened from inside the app, not by the launcher.
        val intent = Intent(app, SubscriptionActivity::class.java).putExtra("isFromMainScreen", true)
        val paywall = start(intent, SubscriptionActivity::class.java)
        paywall.onBackPressed()
        assertTrue(paywall.isFinishing)
        assertNull(next(paywall))
    }
}
