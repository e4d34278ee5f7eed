package bindings

import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView

/** The views LanguageSelectionActivity keeps from its layout (activity_language_selection). */
class LanguageSelectionBinding {
    var backButton: ImageView? = null
    var adContainer: FrameLayout? = null
    var nativeAdBinding: NativeAdBinding? = null
    var recyclerView: RecyclerView? = null
}
