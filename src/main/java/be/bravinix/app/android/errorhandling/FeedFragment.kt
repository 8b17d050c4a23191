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

/**
 * Two feed pages in a ViewPager, switched by swiping or by the tabFollowing and tabYou buttons.
 */
class FeedFragment : NavFragment() {

    companion object {

        fun newInstance(listener: ActionListener): FeedFragment {
            val instance = FeedFragment()
            instance.setNavListener(listener)
            return instance
        }
    }

    private var binding: FeedBinding? = null
    /**
     * Throws if used before onCreateView has set binding.
     */
    private val getBinding: FeedBinding
        get() = binding!!

    /**
     * Index matches the pager position: 0 highlights tabYou, 1 highlights tabFollowing. Other
     * values change nothing.
     */
    private fun updateTabStyle(tabIndex: Int) {
        val active = ResourcesCompat.getDrawable(resources, R.drawable.btn_round_green, null)
        when (tabIndex) {
            0 -> {
                getBinding.tabFollowing.background = null
                getBinding.tabYou.background = active
            }
            1 -> {
                getBinding.tabFollowing.background = active
                getBinding.tabYou.background = null
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FeedBinding.inflate(inflater, container, false)
        return getBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val pagerAdapter = FeedPagerAdapter(childFragmentManager)
        getBinding.vpTabs.adapter = pagerAdapter

        getBinding.vpTabs.addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Keeps the button highlight in step when the user swipes between pages.
            override fun onPageSelected(position: Int) {
                updateTabStyle(position)
            }
        })

        getBinding.tabFollowing.onClick {
            updateTabStyle(1)
            getBinding.vpTabs.currentItem = 1
        }

        getBinding.tabYou.onClick {
            updateTabStyle(0)
            getBinding.vpTabs.currentItem = 0
        }

        // The pager opens on page 0, so its button starts highlighted.
        updateTabStyle(0)

        getBinding.flFab.addView(
            PerformanceFabView(activity!!, fragmentManager!!)
        )
    }
}
