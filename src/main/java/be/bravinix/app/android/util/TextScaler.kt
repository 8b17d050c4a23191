package be.bravinix.app.android.util

import android.content.Context
import android.util.TypedValue

object TextScaler {

    /**
     * Converts a size in sp to pixels for this context's display and font scale.
     */
    fun scale(context: Context, sp: Int): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp.toFloat(), context.resources.displayMetrics)
}
