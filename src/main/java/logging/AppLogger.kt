package logging

import timber.log.Timber

/** The app's debug log (AppLog and M7.AppLogger join here). */
object AppLogger {

    @JvmStatic
    fun logDebug(message: String?) {
        Timber.d(message)
    }

    @JvmStatic
    fun logError(message: String?) {
        Timber.e(message)
    }

}
