/*
 * A TypefaceSpan whose overrides set the given typeface and a text size of 20 scaled by
 * TextScaler, instead of using the family passed to the superclass.
 */
package be.bravinix.app.android.util

import android.content.Context
import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.TypefaceSpan

class CustomTypefaceSpan(private val context: Context, family: String, private val newType: Typeface) : TypefaceSpan(family) {

    private fun applyTextStyle(paint: Paint, typeface: Typeface) {
        paint.textSize = TextScaler.scale(context, 20)
        paint.typeface = typeface
    }

    override fun updateDrawState(ds: TextPaint) {
        applyTextStyle(ds, newType)
    }

    /**
     * Measuring with the same style as drawing keeps measured widths matching the drawn text.
     */
    override fun updateMeasureState(paint: TextPaint) {
        applyTextStyle(paint, newType)
    }
}
