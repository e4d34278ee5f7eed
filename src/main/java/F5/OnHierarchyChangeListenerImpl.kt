package F5

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

/** Images the ad SDK adds to a media view keep their aspect ratio. */
class OnHierarchyChangeListenerImpl : ViewGroup.OnHierarchyChangeListener {

    override fun onChildViewAdded(parent: View, child: View) {
        if (child is ImageView) {
            child.adjustViewBounds = true
        }
    }

    override fun onChildViewRemoved(parent: View, child: View) {
    }
}
