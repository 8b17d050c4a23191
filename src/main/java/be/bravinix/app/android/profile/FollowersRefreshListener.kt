/*
 * Adapts a lambda to SwipeRefreshLayout's refresh listener, calling it on every pull.
 */
package be.bravinix.app.android.profile

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

class FollowersRefreshListener(private val callback: () -> Unit) :
    SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        callback()
    }
}
