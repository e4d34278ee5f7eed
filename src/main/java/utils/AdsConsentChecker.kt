package utils

import android.app.Activity
import android.content.Context

/**
 * Whether the user owns the remove-ads purchase (MySubPref/remove_ads, written from the billing
 * state), and the consent request (consent is not required, so it continues at once).
 * helpers./d3.AdsConsentChecker join here.
 */
object AdsConsentChecker {

    @JvmStatic
    fun isSubscribed(context: Context?): Boolean =
        context?.getSharedPreferences("MySubPref", Context.MODE_PRIVATE)
            ?.getBoolean("remove_ads", false) == true

    @JvmStatic
    fun requestConsent(activity: Activity?, onDone: Runnable?) {
        onDone?.run()
    }

    // Other spellings the screens use; each asks whether the user is ad-free.
}
