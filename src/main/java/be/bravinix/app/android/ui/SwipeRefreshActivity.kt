package be.bravinix.app.android.ui

import android.os.Bundle
import android.view.ViewGroup
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import be.bravinix.app.android.R
import be.bravinix.app.android.binding.ActivitySwipeRefreshBinding

/**
 * A common base class for all the activities that implement swiping refresh.
 */
abstract class SwipeRefreshActivity : ToolbarActivity() {

    private lateinit var binding : ActivitySwipeRefreshBinding

    protected lateinit var swipeRefresh: SwipeRefreshLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySwipeRefreshBinding.inflate(layoutInflater)
        // ToolbarActivity's setContentView(View) places the swipe layout inside the toolbar's
        // content frame.
        setContentView(binding.root)
        swipeRefresh = binding.swipeRefresh
        swipeRefresh.setColorSchemeResources(R.color.green)
    }

    /**
     * Layouts passed by resource ID are inflated as children of the swipe refresh view. They must
     * be set after onCreate has added that view.
     */
    override fun setContentView(layoutResID: Int) {
        layoutInflater.inflate(layoutResID, findViewById<ViewGroup>(R.id.swipeRefresh), true)
    }
}
