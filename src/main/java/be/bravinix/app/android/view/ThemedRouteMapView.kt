package be.bravinix.app.android.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewParent
import com.google.android.gms.maps.MapView

/**
 * A MapView that makes sure that the parent is not able to capture events on the map,
 * so only this map can be zoomed and moved around.
 */
class ThemedRouteMapView(context: Context, attrs: AttributeSet) : MapView(context, attrs) {

    private val parents = mutableListOf<ViewParent>()

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The direct parent is recorded each time this view is attached, and dropped at detach.
        parents.add(parent)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        parents.remove(parent)
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // On touch down, parents are asked not to intercept the rest of the gesture. The
                // request travels up the ancestor chain, so scrolling containers cannot take over
                // map pans.
                for (parent in parents) {
                    parent.requestDisallowInterceptTouchEvent(true)
                }
            }
            // On release, the parents may intercept touches again.
            MotionEvent.ACTION_UP -> {
                for (parent in parents) {
                    parent.requestDisallowInterceptTouchEvent(false)
                }
            }
        }
        // Events are still passed to MapView, so the map handles them itself.
        return super.onInterceptTouchEvent(event)
    }

}
