/*
 * Adapts a Kotlin lambda to SwipeRefreshLayout's refresh listener, running it whenever onRefresh
 * fires.
 */
package be.bravinix.app.android.groups

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

class RefreshListener(private val callback: () -> Unit) : SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        callback()
    }
}
