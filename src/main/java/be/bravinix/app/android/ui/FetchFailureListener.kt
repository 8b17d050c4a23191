package be.bravinix.app.android.ui

import com.google.android.gms.tasks.OnFailureListener

/**
 * Failure listener for remote config fetches that drops the exception; it exposes a single shared
 * instance.
 */
internal class FetchFailureListener : OnFailureListener {
    companion object {
        val instance = FetchFailureListener()
    }

    override fun onFailure(exception: Exception) {
        // fetch failures are ignored
    }
}
