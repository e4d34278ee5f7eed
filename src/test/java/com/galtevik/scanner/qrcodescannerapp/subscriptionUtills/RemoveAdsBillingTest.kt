/*
 * Runs ContactResultActivity against the billing client's test hooks, setTestProducts and
 * setTestPurchases, and reads the "remove_ads" flag the screen writes to MySubPref. One test
 * offers the product with no purchase. It checks that the flag stays false, that the dialog shows
 * the formatted price, and that pressing buy leaves ads on. The other test reports an owned
 * purchase and checks that the flag turns true and that the premium button and native ad hide.
 * clearStore() empties both hooks after each test, and settle() polls because the billing answers
 * and cache writes land off the main thread.
 */
package com.galtevik.scanner.qrcodescannerapp.subscriptionUtills

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.galtevik.scanner.qrcodescannerapp.database.datebsemodels.ConatctInfo.Contact
import com.galtevik.scanner.qrcodescannerapp.views.activities.result.ContactResultActivity
import com.google.gson.Gson
import com.qrscanner.barcodescanner.qrcodereader.barcodereader.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The remove-ads state a result screen writes to MySubPref follows what billing reports through
 * SubscriptionViewModel: unpaid unless the test sets a purchase.
 */
@RunWith(RobolectricTestRunner::class)
class RemoveAdsBillingTest {
    private val product = SkuDetails(
        """{"productId":"remove_ads","type":"inapp","price":"$1.99","price_currency_code":"USD","title":"Remove ads"}"""
    )
    /**
     * Read straight from the app's preference file, the same one the screen writes.
     */
    private val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("MySubPref", Context.MODE_PRIVATE)

    @After
    fun clearStore() {
        // Emptying both lists after each test keeps a product or purchase from leaking into the
        // next test.
        BillingClient.setTestProducts(emptyList())
        BillingClient.setTestPurchases(emptyList())
    }

    private fun openContactResult(): ContactResultActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), ContactResultActivity::class.java)
            .putExtra("From", "HistoryFragment")
            .putExtra("StringData", Gson().toJson(Contact("Ann", "+15550100", "ann@example.org")))
        return Robolectric.buildActivity(ContactResultActivity::class.java, intent).setup().get()
    }

    /** Lets the billing answers, the cache writes (a background thread) and Room's LiveData land. */
    private fun settle(done: () -> Boolean) {
        // Polls for up to five seconds, idling the main looper every 20 ms round. On timeout it
        // returns quietly and leaves the failure to the next assertion.
        val end = System.currentTimeMillis() + 5000
        do {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(20)
        } while (System.currentTimeMillis() < end)
    }

    @Test
    fun unpaidByDefaultOffersThePriceAndThePurchaseFlowLeavesAdsOn() {
        BillingClient.setTestProducts(listOf(product))
        val activity = openContactResult()
        settle { activity.subscriptionManager.getSkuDetails("remove_ads") != null }
        // The default is true, so only an explicit false write passes.
        assertFalse(prefs.getBoolean("remove_ads", true))

        activity.findViewById<View>(R.id.btnPremium).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val price = dialog.findViewById<TextView>(R.id.txtInAppPriceDemo)!!
        settle { price.text.isNotEmpty() }
        // The expected text joins the currency code, the amount and a one-time label.
        assertEquals("USD 1.99 (one time purchase)", price.text.toString())
        dialog.findViewById<View>(R.id.btnRemoveAds)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Clicking buy starts the flow, but no purchase comes back, so the flag stays false and
        // the premium button stays visible.
        assertFalse(prefs.getBoolean("remove_ads", true))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.btnPremium).visibility)
    }

    @Test
    fun aPurchaseTheStoreReportsRemovesAds() {
        BillingClient.setTestProducts(listOf(product))
        BillingClient.setTestPurchases(
            listOf(Purchase("""{"productId":"remove_ads","purchaseState":0,"purchaseToken":"t1"}""", ""))
        )
        val activity = openContactResult()
        // The default is false here, so true can only come from the screen's write.
        settle { prefs.getBoolean("remove_ads", false) }
        assertTrue(prefs.getBoolean("remove_ads", false))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.btnPremium).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.mNativeAd).visibility)
    }
}
