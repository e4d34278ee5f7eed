/*
 * Holds only the root view; the private constructor leaves bind as the one way to make an
 * instance.
 */
package navigationlayout

import android.view.View

/** HomeActivity's navigation bar (layout home_navigation). */
class NavigationBinding private constructor(val root: View) {
    companion object {
        @JvmStatic
        fun bind(view: View): NavigationBinding = NavigationBinding(view)
    }
}
