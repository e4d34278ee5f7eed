/*
 * Inflates one view per page on demand and hands that view back as the pager's key for the page.
 * Identity comparison then finds the page again, and removal takes that same view out of the
 * container.
 */
package Y5

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import com.galtevik.scanner.qrcodescannerapp.views.activities.OnBoardingActivity
import com.qrscanner.barcodescanner.qrcodereader.barcodereader.R

/** Shows the onboarding screen's pages (its `pages` list) in the pager. */
class OnBoardingPagerAdapter(private val activity: OnBoardingActivity) : PagerAdapter() {

    /**
     * The count is read live from pages, so if that list changes, the pager must be told through
     * notifyDataSetChanged.
     */
    override fun getCount(): Int = activity.pages.size

    override fun isViewFromObject(view: View, item: Any): Boolean = view === item

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val page = activity.pages[position]
        // The view is inflated without attaching and then added once below. Attaching during
        // inflation would return the container instead of the page view.
        val view = LayoutInflater.from(container.context).inflate(R.layout.item_onboarding_page, container, false)
        // The !! calls fail at once if the page layout lacks one of these ids.
        view.findViewById<ImageView>(R.id.onboarding_page_image)!!.setImageResource(page.image)
        view.findViewById<TextView>(R.id.onboarding_page_title)!!.text = page.title
        view.findViewById<TextView>(R.id.onboarding_page_description)!!.text = page.description
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        container.removeView(item as View)
    }
}
