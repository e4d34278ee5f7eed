package utils

import android.app.Activity
import android.content.Context

/**
 * Whether the user owns the remove-ads purchase (MySubPref/remove_ads, written from the billing
 * state), and the consent request (through the consent SDK, then onDone).
 * helpers./d3.AdsConsentChecker join here.
 */
object AdsConsentChecker {

    @JvmStatic
    fun isSubscribed(context: Context?): Boolean =
        context?.getSharedPreferences("MySubPref", Context.MODE_PRIVATE)
            ?.getBoolean("remove_ads", false) == true

    @JvmStatic
    fun requestConsent(activity: Activity, onDone: Runnable) = ConsentFormLauncher.launch(activity) { onDone.run() }
}
