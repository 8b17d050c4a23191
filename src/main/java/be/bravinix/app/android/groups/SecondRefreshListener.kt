/*
 * Wraps a lambda as a SwipeRefreshLayout refresh listener, invoking it each time onRefresh is
 * called.
 */
package be.bravinix.app.android.groups

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

class SecondRefreshListener(private val callback: () -> Unit) : SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        callback()
    }
}
