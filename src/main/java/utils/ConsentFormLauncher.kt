package utils

import android.app.Activity

/**
 * Loads and shows the consent form when the user must answer one, then calls back. Consent is
 * never required here (see the consent stand-in), so no form shows and it calls back at once.
 */
object ConsentFormLauncher {
    fun launch(activity: Activity, onFormDismissed: () -> Unit) {
        onFormDismissed()
    }
}
