/*
 * Looks up every onboarding view once, when the binding is built. A missing required id fails at
 * once with a null-pointer error; only the dots indicator may be absent from the layout.
 */
package a3

import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.ViewPager
import bindings.NativeAdBinding
import com.google.android.gms.ads.nativead.NativeAdView
import com.qrscanner.barcodescanner.qrcodereader.barcodereader.R
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator

/** The views of the onboarding layout (activity_on_boarding). */
class ActivityOnBoardingBinding private constructor(val root: ConstraintLayout) {
    val viewPager: ViewPager = root.findViewById(R.id.onboarding_pager)!!
    val dotsIndicator: DotsIndicator? = root.findViewById(R.id.onboarding_dots)
    val adContainer: FrameLayout = root.findViewById(R.id.onboarding_ad_container)!!
    /**
     * The native ad view serves as both the root and the asset holder of the ad binding.
     */
    val nativeAdBinding: NativeAdBinding = root.findViewById<NativeAdView>(R.id.onboarding_native_ad)!!.let {
        NativeAdBinding(it, it)
    }
    val skipButton: TextView = root.findViewById(R.id.onboarding_skip)!!
    val getStartedButton: TextView = root.findViewById(R.id.onboarding_get_started)!!
    val nextButton: TextView = root.findViewById(R.id.onboarding_next)!!

    companion object {
        /**
         * Inflates with no parent, so the caller must attach root itself. The cast fails if the
         * layout's root is not a ConstraintLayout.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityOnBoardingBinding =
            ActivityOnBoardingBinding(inflater.inflate(R.layout.activity_on_boarding, null, false) as ConstraintLayout)
    }
}
