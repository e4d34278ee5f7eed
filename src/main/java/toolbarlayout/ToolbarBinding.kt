/*
 * Plain holder of the toolbar's views; every field is lateinit and must be assigned before its
 * first read.
 */
package toolbarlayout

import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout

/** The views of HomeActivity's toolbar (layout home_toolbar). */
class ToolbarBinding {
    lateinit var root: ConstraintLayout
    lateinit var actionButton: ConstraintLayout
    lateinit var iconView: ImageView
    lateinit var titleView: TextView
}
