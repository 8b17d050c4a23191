package be.bravinix.app.android.ui

import android.os.Bundle
import android.view.View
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
        super.setContentView(binding.root)
        swipeRefresh = binding.refreshLayout
        swipeRefresh.setColorSchemeResources(R.color.green)
    }

    /**
     * Views given by subclasses (and layouts, which ToolbarActivity inflates into views) become
     * children of the swipe refresh view. They must be set after onCreate has added that view.
     */
    override fun setContentView(view: View) {
        swipeRefresh.addView(view)
    }
}
