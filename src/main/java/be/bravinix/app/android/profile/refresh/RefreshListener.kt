/*
 * Adapts a plain Kotlin lambda to SwipeRefreshLayout's listener, so the lambda runs on every
 * swipe-to-refresh gesture.
 */
package be.bravinix.app.android.profile.refresh

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

class RefreshListener(private val callback: () -> Unit) : SwipeRefreshLayout.OnRefreshListener {

    override fun onRefresh() {
        callback.invoke()
    }

}
