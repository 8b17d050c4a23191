/*
 * Builds a bare MultiStateView with one child and checks the general error view's message, which
 * embeds the error code through a string resource. Setting a second code replaces the first.
 * Saving and restoring the view hierarchy brings back both the error state and that code's
 * message.
 */
package be.bravinix.app.android.view

import android.os.Parcelable
import android.util.SparseArray
import android.widget.TextView
import be.bravinix.app.android.R
import be.bravinix.app.android.errors.ErrorCode
import be.bravinix.app.android.ui.App
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The error view's message as the error code changes, and once the screen's state is restored. */
@RunWith(RobolectricTestRunner::class)
class MultiStateViewTest {

    /**
     * Android saves and restores a view's state only when the view has an id, so the id is needed
     * for the restore test; the TextView gives the view a content child.
     */
    private fun view() = MultiStateView(App.instance, null).apply { id = R.id.container; addView(TextView(context)) }

    private fun message(view: MultiStateView) =
        view.getViewForState(MultiStateView.State.ERROR_GENERAL).findViewById<TextView>(R.id.tvErrorMessage).text.toString()

    /**
     * Expected text: the general error message resource formatted with the code's own code value.
     */
    private fun shown(code: ErrorCode) = App.instance.getString(R.string.general_error_code_message, code.code)

    @Test
    fun generalErrorShowsTheLatestCode() {
        val view = view()
        view.setErrorState(ErrorCode.GENERAL)
        view.setErrorState(ErrorCode.GENERAL_WS_UNABLE_TO_PARSE)
        assertEquals(shown(ErrorCode.GENERAL_WS_UNABLE_TO_PARSE), message(view))
    }

    @Test
    fun restoredViewShowsTheSavedError() {
        val saved = SparseArray<Parcelable>()
        view().apply { setErrorState(ErrorCode.GENERAL_WS_UNABLE_TO_PARSE) }.saveHierarchyState(saved)
        // A new view receives the saved state, so its message has to be rebuilt from what was
        // restored.
        val restored = view().apply { restoreHierarchyState(saved) }
        assertEquals(MultiStateView.State.ERROR_GENERAL, restored.state)
        assertEquals(shown(ErrorCode.GENERAL_WS_UNABLE_TO_PARSE), message(restored))
    }
}
