package Y5

import androidx.annotation.DrawableRes

/** One onboarding page: title, description and picture. */
data class OnBoardingPage(val title: String, val description: String, @DrawableRes val image: Int)
