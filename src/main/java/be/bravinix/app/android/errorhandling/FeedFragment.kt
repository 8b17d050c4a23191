/*
 * Hosts two feed pages in a ViewPager backed by FeedPagerAdapter and keeps the tabYou and
 * tabFollowing buttons styled to match the page on screen. Page 0 is the You feed and page 1 is
 * the Following feed. updateTabStyle, the page listener and both click handlers depend on that
 * order, so it must stay in step with FeedPagerAdapter. The binding is set in onCreateView, so
 * onViewCreated and updateTabStyle must run after it. A PerformanceFabView is added once the pager
 * is set up.
 */
package be.bravinix.app.android.errorhandling

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import androidx.viewpager.widget.ViewPager
import be.bravinix.app.android.R
import be.bravinix.app.android.binding.FeedBinding
import be.bravinix.app.android.ui.ActionListener
import be.bravinix.app.android.ui.NavFragment
import be.bravinix.app.android.view.PerformanceFabView
import org.jetbrains.anko.sdk27.coroutines.onClick

class FeedFragment : NavFragment() {

    companion object {

        fun newInstance(listener: ActionListener): FeedFragment {
            val instance = FeedFragment()
            instance.setNavListener(listener)
            return instance
        }
    }

    private var _binding: FeedBinding? = null
    /**
     * Throws if read before onCreateView has assigned _binding.
     */
    private val binding: FeedBinding
        get() = _binding!!

    /**
     * An index other than 0 or 1 leaves both backgrounds unchanged. The green round drawable is
     * loaded again on every call.
     */
    private fun updateTabStyle(tabIndex: Int) {
        val active = ResourcesCompat.getDrawable(resources, R.drawable.btn_round_green, null)
        when (tabIndex) {
            0 -> {
                binding.tabFollowing.background = null
                binding.tabYou.background = active
            }
            1 -> {
                binding.tabFollowing.background = active
                binding.tabYou.background = null
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FeedBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val pagerAdapter = FeedPagerAdapter(childFragmentManager)
        binding.vpTabs.adapter = pagerAdapter

        binding.vpTabs.addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Keeps the buttons in step when the user swipes between pages, not only when a button
            // is tapped.
            override fun onPageSelected(position: Int) {
                updateTabStyle(position)
            }
        })

        binding.tabFollowing.onClick {
            updateTabStyle(1)
            binding.vpTabs.currentItem = 1
        }

        binding.tabYou.onClick {
            updateTabStyle(0)
            binding.vpTabs.currentItem = 0
        }

        // Styles the buttons for page 0, which the pager shows first, since onPageSelected does
        // not fire for the initial page.
        updateTabStyle(0)

        // activity and fragmentManager are force-unwrapped here and are expected to be present
        // while the view is being created.
        binding.flFab.addView(
            PerformanceFabView(activity!!, fragmentManager!!)
        )
    }
}
