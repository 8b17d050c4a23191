/*
 * Adapts a Kotlin lambda to SwipeRefreshLayout's refresh callback, invoking it on each refresh.
 */
package be.bravinix.app.android.errorhandling

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

class RefreshListener(private val listener: () -> Unit) : SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        listener.invoke()
    }
}
