package pagelisteners

import androidx.viewpager.widget.ViewPager
import android.app.Activity
import com.galtevik.scanner.qrcodescannerapp.views.customViews.spacenavigation.SpaceNavigationView
import com.qrscanner.barcodescanner.qrcodereader.barcodereader.R

/**
 * Keeps HomeActivity's space navigation on the page the pager shows: page 0 is the centre button,
 * page n the item n - 1.
 */
class PageChangeHandler(private val activity: Activity) :
    ViewPager.SimpleOnPageChangeListener() {
    override fun onPageSelected(position: Int) {
        activity.findViewById<SpaceNavigationView>(R.id.homeSpaceNavigation)?.selectItem(position - 1)
    }
}
