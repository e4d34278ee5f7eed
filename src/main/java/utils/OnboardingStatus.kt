package utils

import android.content.Context
import com.galtevik.scanner.qrcodescannerapp.PreferencesManager

/**
 * Whether onboarding was shown: OnBoardingActivity stores "toShowOnBoarding" when it opens.
 * helpers.OnBoardingStatus joins here.
 */
object OnboardingStatus {

    @JvmStatic
    fun isCompleted(context: Context): Boolean =
        PreferencesManager.getInstance(context).getBoolean("toShowOnBoarding")
}
