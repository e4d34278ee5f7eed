/*
 * Each field is lateinit, so it must be assigned before it is first read, or Kotlin throws
 * UninitializedPropertyAccessException.
 */
package homelayout

import android.widget.FrameLayout
import com.galtevik.scanner.qrcodescannerapp.views.customViews.nonSwipeableViewPager.NonSwipeableViewPager
import com.galtevik.scanner.qrcodescannerapp.views.customViews.spacenavigation.SpaceNavigationView
import nativeadlayout.NativeAdBinding
import navigationlayout.NavigationBinding
import toolbarlayout.ToolbarBinding

/** The views of layout home that HomeActivity uses, filled in by HomeActivity.onCreate. */
class HomeBinding {
    lateinit var adContainer: FrameLayout
    lateinit var toolbar: ToolbarBinding
    lateinit var nativeAd: NativeAdBinding
    lateinit var navigation: NavigationBinding
    lateinit var viewPager: NonSwipeableViewPager
    /**
     * Its selected index is the pager position minus one, as PageChangeHandler sets it.
     */
    lateinit var spaceNavigation: SpaceNavigationView
}
