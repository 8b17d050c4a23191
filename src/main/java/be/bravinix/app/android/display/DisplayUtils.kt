package be.bravinix.app.android.display

import android.content.res.Resources

object DisplayUtils {

    /**
     * Converts density-independent pixels to pixels for the device's display.
     */
    fun dp2px(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density).toInt()
}
