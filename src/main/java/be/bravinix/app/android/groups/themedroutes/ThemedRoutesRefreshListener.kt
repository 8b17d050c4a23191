/*
 * Adapts a plain callback to SwipeRefreshLayout's refresh listener, running it on each
 * pull-to-refresh.
 */
package be.bravinix.app.android.groups.themedroutes

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

class ThemedRoutesRefreshListener(private val refreshCallback: () -> Unit): SwipeRefreshLayout.OnRefreshListener {

    override fun onRefresh() {
        refreshCallback()
    }
}
