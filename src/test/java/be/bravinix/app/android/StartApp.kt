package be.bravinix.app.android

import android.app.Activity
import android.os.Looper
import backend.BackendServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Locale

/**
 * Starts the app the way Android does, on Robolectric, against the backend stand-in on this machine:
 * the Application first, then the launcher activity from the manifest, following each activity it
 * starts, and prints the screen it lands on. The README's start command runs it; it is not a test.
 * -Ddevice.language=xx sets the device's language first.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {

    @Test
    fun start() {
        val server = BackendServer()
        System.setProperty("api.base.url", server.start())
        System.getProperty("device.language")?.let { Locale.setDefault(Locale(it)) }

        val app = RuntimeEnvironment.getApplication()
        var intent = app.packageManager.getLaunchIntentForPackage(app.packageName)
        var activity: Activity? = null
        while (intent != null) {
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(intent.component!!.className) as Class<Activity>
            activity = Robolectric.buildActivity(type, intent).setup().get()
            settle()
            intent = shadowOf(activity).nextStartedActivity
        }
        println("Screen: ${activity!!.javaClass.name}")
        AppTest.texts(activity.window.decorView).forEach { println("  $it") }
        server.stop()
    }

    companion object {
        /** Runs the main looper while background calls come back, for about two seconds. */
        fun settle() = repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }
}
