/*
 * Supplies the two FeedListFragment pages for the feed ViewPager: the You feed at position 0 and
 * the Following feed at position 1.
 */
package be.bravinix.app.android.errorhandling

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class FeedPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
    override fun getCount(): Int {
        // Must match the two tab buttons in FeedFragment.
        return 2
    }

    override fun getItem(position: Int): Fragment {
        // Position 0 shows the tabYou feed; every other position shows tabFollowing.
        val fragmentType = when (position) {
            0 -> FeedListFragment.tabYou
            else -> FeedListFragment.tabFollowing
        }
        return FeedListFragment.newInstance(fragmentType)
    }
}
