/*
 * Serves fragments from a list the host fills. Only the fragment on screen is resumed; the others
 * are held at started.
 */
package adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/** HomeActivity's pages, in the order of [fragments]. */
class HomePagerAdapter(fragmentManager: FragmentManager) :
    FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    /**
     * Changes made after the pager gets this adapter need notifyDataSetChanged.
     */
    val fragments: MutableList<Fragment> = ArrayList()

    override fun getCount(): Int = fragments.size

    override fun getItem(position: Int): Fragment = fragments[position]
}
