/*
 * Adapts Application.ActivityLifecycleCallbacks to a single lambda, so the callback runs only when
 * an activity is created and every other lifecycle event is ignored.
 */
package app.lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle

class ActivityLifecycleListener(
    private val callback: (Activity) -> Unit
) : Application.ActivityLifecycleCallbacks {

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // The saved state bundle is dropped, so the callback receives only the activity.
        callback(activity)
    }
    override fun onActivityDestroyed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
}
