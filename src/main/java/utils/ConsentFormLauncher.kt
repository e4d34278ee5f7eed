package utils

import android.app.Activity
import consent.ConsentInfoProvider
import consent.ConsentLoadRunnable
import consentconfig.AdConfiguration

/**
 * Asks the consent SDK for the consent information, loads and shows the consent form when one is
 * available and consent is still required, then calls back (also when the update fails).
 */
object ConsentFormLauncher {
    fun launch(activity: Activity, onFormDismissed: () -> Unit) {
        val consent = ConsentInfoProvider.getInstance(activity).consentInfoSupplier.get()
        val provider = consent.provider
        val done = Runnable { onFormDismissed() }
        val showIfRequired = Runnable {
            if (consent.isConsentFormAvailable && !consent.canRequestAds()) consent.loadAndShow(activity, done)
            else done.run()
        }
        synchronized(consent.lock) { consent.isUpdateRequested = true }
        val params = consent.requestParameters ?: AdConfiguration()
        provider.executor.execute(ConsentLoadRunnable(provider, activity, params, showIfRequired, done, 0))
    }
}
