/*
 * Runs SubscriptionActivity, the paywall, under Robolectric against products and purchases set on
 * BillingClient, and checks prices, plan choice, restore, the close delay and the privacy link.
 * Before each test the Room SKU cache is emptied off the main thread, because that file outlives a
 * test's Application. After each test the BillingClient product and purchase lists are cleared so
 * they cannot reach the next test. The paywall and result screens fill in from background work, so
 * tests poll with await() and then assert. That makes the order of steps matter: set products or
 * purchases first, then open, then wait.
 */
package com.galtevik.scanner.qrcodescannerapp.start

import android.content.Intent
import android.os.Looper
import android.view.View
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.galtevik.scanner.qrcodescannerapp.views.activities.OnBoardingActivity
import com.galtevik.scanner.qrcodescannerapp.views.activities.SubscriptionActivity
import com.galtevik.scanner.qrcodescannerapp.database.MyAppDataBase
import com.galtevik.scanner.qrcodescannerapp.database.datebsemodels.ConatctInfo.Contact
import com.galtevik.scanner.qrcodescannerapp.views.activities.result.ContactResultActivity
import com.galtevik.scanner.qrcodescannerapp.views.activities.result.ResultScreens
import com.qrscanner.barcodescanner.qrcodereader.barcodereader.R
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import utils.AdsConsentChecker
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PaywallTest {

    private fun open(): SubscriptionActivity {
        val activity = Robolectric.buildActivity(SubscriptionActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    /** Room's cache answers on its own threads: let the main looper run until it has. */
    private fun await(condition: () -> Boolean) {
        // Up to 100 rounds of looper idling and 20 ms sleeps. It returns quietly on a timeout, so
        // the assertion that follows reports the failure.
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(20)
        }
    }

    /**
     * Builds SkuDetails from JSON with a subs type and a three-day trial, which the screen must
     * show as "Free trial: P3D".
     */
    private fun plan(sku: String, price: String) =
        SkuDetails("""{"productId":"$sku","type":"subs","price":"$price","freeTrialPeriod":"P3D"}""")

    @Before
    fun emptySkuCache() {
        // The SKU cache is a file that outlives a test's Application.
        val app = RuntimeEnvironment.getApplication()
        // The delete runs on its own thread and is joined, because Room refuses queries on the
        // main thread by default.
        Thread { MyAppDataBase.getDatabase(app).skuDetailsDao().deleteAll() }.apply { start(); join() }
    }

    @After
    fun noStoreState() {
        // Resets both BillingClient lists to empty so products or purchases set by one test cannot
        // reach the next.
        BillingClient.setTestProducts(emptyList())
        BillingClient.setTestPurchases(emptyList())
    }

    @Test
    fun plansShowTheirPricesCanBeChosenAndContinueBuysUnpaid() {
        BillingClient.setTestProducts(listOf(plan("mon_sub", "$1.99"), plan("year_sub", "$19.99")))
        val activity = open()
        val binding = activity.binding
        // Waits until the second price has arrived, marked by its leading "$".
        await { binding.txtPriceTwo.text.startsWith("$") }
        assertEquals("$1.99", binding.txtPriceOne.text.toString())
        assertEquals("$19.99", binding.txtPriceTwo.text.toString())
        assertEquals("Free trial: P3D", binding.txtPriceThree.text.toString())
        assertEquals(View.GONE, binding.pbPlan.visibility)
        // Yearly is preselected, and tapping the monthly row must move the single selection there.
        assertTrue(binding.yearlyRadio.isChecked)

        binding.monthlyLayout.performClick()
        assertTrue(binding.monthlyRadio.isChecked)
        assertFalse(binding.yearlyRadio.isChecked)

        // dismissLayout is the continue button; after it the user is still unsubscribed and on the
        // paywall.
        binding.dismissLayout.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The store stand-in has no store: the purchase ends unpaid and the paywall stays.
        assertFalse(AdsConsentChecker.isSubscribed(activity))
        assertNull(shadowOf(activity).nextStartedActivity)
        assertFalse(activity.isFinishing)
    }

    @Test
    fun continueWithUnknownPlansTellsTheUser() {
        val activity = open()
        // With no products set, continue must show the sub_not_available toast.
        activity.binding.dismissLayout.performClick()
        assertEquals(activity.getString(com.qrscanner.barcodescanner.qrcodereader.barcodereader.R.string.sub_not_available), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun restoreUnlocksOnlyAnOwnedPlan() {
        val activity = open()
        // Restore with no purchases must report so and leave the user unsubscribed.
        activity.binding.restoreButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("No purchase to restore", ShadowToast.getTextOfLatestToast())
        assertFalse(AdsConsentChecker.isSubscribed(activity))

        // Once a year_sub purchase exists, restore must mark the user subscribed and move on to
        // onboarding.
        BillingClient.setTestPurchases(listOf(Purchase("""{"productId":"year_sub","purchaseState":0}""", "")))
        activity.binding.restoreButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Purchase restored", ShadowToast.getTextOfLatestToast())
        assertTrue(AdsConsentChecker.isSubscribed(activity))
        assertEquals(OnBoardingActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun aPlanOwnedOnThePaywallIsAdFreeOnAResultScreen() {
        BillingClient.setTestProducts(listOf(plan("year_sub", "$19.99")))
        BillingClient.setTestPurchases(listOf(Purchase("""{"productId":"year_sub","purchaseState":0}""", "")))
        val paywall = open()
        // With the plan already owned, the paywall finishes on its own once the purchase is seen.
        await { paywall.isFinishing }
        assertTrue(paywall.isFinishing)

        val result = ResultScreens.history(ContactResultActivity::class.java, Contact("Ann", "+15550100", "ann@example.org"))
        // Waits until the result screen's subscription manager reports year_sub as no longer
        // purchasable; after that the premium button must be hidden.
        await { result.subscriptionManager.getSkuDetails("year_sub")?.canPurchase == false }
        assertTrue(AdsConsentChecker.isSubscribed(result))
        assertEquals(View.GONE, result.findViewById<View>(R.id.btnPremium).visibility)
    }

    @Test
    fun closeShowsAfterAMomentAndPrivacyOpensThePolicy() {
        val activity = open()
        val binding = activity.binding
        // The close button stays invisible and appears after two seconds of looper time.
        assertEquals(View.INVISIBLE, binding.closeButton.visibility)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(View.VISIBLE, binding.closeButton.visibility)

        binding.privacyButton.performClick()
        // Privacy opens an ACTION_VIEW intent whose URL ends with privacy-policy.html; close then
        // leads to onboarding.
        val browse = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browse.action)
        assertTrue(browse.dataString!!.endsWith("privacy-policy.html"))

        binding.closeButton.performClick()
        assertEquals(OnBoardingActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
