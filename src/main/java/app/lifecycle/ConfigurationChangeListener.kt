/*
 * Forwards each configuration change to the given callback through ComponentCallbacks, and ignores
 * low-memory signals.
 */
package app.lifecycle

import android.content.ComponentCallbacks
import android.content.res.Configuration

class ConfigurationChangeListener(
    private val callback: (Configuration) -> Unit
) : ComponentCallbacks {

    override fun onConfigurationChanged(newConfig: Configuration) {
        callback(newConfig)
    }

    override fun onLowMemory() {
        // Do nothing
    }
}
