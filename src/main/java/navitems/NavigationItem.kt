package navitems

import androidx.annotation.DrawableRes

/** One item of the space navigation: its label and icon. */
class NavigationItem(val itemName: String, @DrawableRes val itemIcon: Int)
