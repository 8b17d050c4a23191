package be.bravinix.app.android.ui

import androidx.fragment.app.Fragment

open class NavFragment: Fragment(){

    /**
     * This stays null until setNavListener is called, so users of navListener must handle null.
     */
    private var listener: ActionListener? = null

    /**
     * Provides a listener that a view can use, for example to request navigation to another view.
     * This listener can be set using the [setNavListener] method.
     */
    val navListener: ActionListener?
        get() = listener

    /**
     * This replaces any listener set earlier.
     */
    fun setNavListener(navListener: ActionListener) {
        listener = navListener
    }

}
