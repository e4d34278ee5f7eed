package utils

import android.app.Activity

/**
 * Runs a navigation step of HomeActivity (back, tab switch). No interstitial is shown in between,
 * so the step runs at once.
 */
object BackPressDispatcher {
    fun dispatch(activity: Activity, onContinue: () -> Unit) {
        onContinue()
    }
}
