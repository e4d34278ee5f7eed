package clicklisteners

import com.galtevik.scanner.qrcodescannerapp.views.customViews.spacenavigation.SpaceNavigationView

/** Long clicks on the space navigation: consumed, with no action of their own. */
class LongClickListener : SpaceNavigationView.SpaceOnLongClickListener {
    override fun onCentreButtonLongClick() {}

    override fun onItemLongClick(itemIndex: Int, itemName: String) {}
}
