package be.bravinix.app.android.errorhandling

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class FeedPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
    override fun getCount(): Int {
        return 2
    }

    override fun getItem(position: Int): Fragment {
        // Position 0 shows the tabFollowing feed; every other position shows tabAll.
        val fragmentType = when (position) {
            0 -> FeedListFragment.tabFollowing
            else -> FeedListFragment.tabAll
        }
        return FeedListFragment.newInstance(fragmentType)
    }
}
