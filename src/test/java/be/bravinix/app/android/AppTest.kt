package be.bravinix.app.android

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import backend.BackendServer
import be.bravinix.app.android.domain.dataprovider.UserDataProvider
import be.bravinix.app.android.model.User
import be.bravinix.app.android.ui.App
import be.bravinix.app.android.util.AppPreferences
import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Runs the app on Robolectric against the backend stand-in, started for each test on a free port.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    protected lateinit var server: BackendServer

    @Before
    fun startBackend() {
        server = BackendServer()
        System.setProperty("api.base.url", server.start())
        // A fresh install: the app's stores outlive an earlier test of this class
        AppPreferences.credentialsStore.clear()
        AppPreferences.settingsStore.sessionId = ""
    }

    /**
     * Calls still on their way fail once the server stops. Their callbacks run here, where their screens
     * are, and not in the next test's setup.
     */
    @After
    fun stopBackend() {
        server.stop()
        val end = System.currentTimeMillis() + 300
        await { System.currentTimeMillis() > end }
    }

    /**
     * Runs the main looper until the condition gives a value other than null or false. The app's clock
     * moves on as it waits, so delayed work (such as Picasso's batched deliveries) comes too.
     */
    protected fun <T : Any> await(timeoutMillis: Long = 10_000, condition: () -> T?): T {
        val end = System.currentTimeMillis() + timeoutMillis
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            val value = condition()
            if (value != null && value != false) return value
            if (System.currentTimeMillis() > end) fail("Timed out waiting")
            Thread.sleep(10)
        }
    }

    /** Logs in through the app's own login, as the login screen does. */
    protected fun login(email: String = "demo@bravinix.example", password: String = "demo1234"): User {
        var user: User? = null
        UserDataProvider.login(App.instance, email, password, { user = it }, { fail("Login failed: $it") })
        return await { user }
    }

    /** Starts an activity and returns it once created, started and resumed. */
    protected fun <T : Activity> start(type: Class<T>, vararg extras: Pair<String, String>): T {
        val intent = android.content.Intent(App.instance, type)
        extras.forEach { intent.putExtra(it.first, it.second) }
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** The view of the list's row at the position, scrolled into view. */
    protected fun RecyclerView.row(position: Int): View {
        scrollToPosition(position)
        return await { findViewHolderForAdapterPosition(position)?.itemView }
    }

    /** Runs the layout's refresh listener, as a swipe down does: Robolectric draws no spinner to end the pull. */
    protected fun pullToRefresh(layout: SwipeRefreshLayout) {
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(layout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    /** The class of the activity that this one started last, or null. */
    protected fun startedBy(activity: Activity): String? = shadowOf(activity).nextStartedActivity?.component?.className

    companion object {
        /** The texts shown on screen, in layout order. */
        fun texts(view: View): List<String> = when {
            view.visibility != View.VISIBLE -> emptyList()
            view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
            view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
            else -> emptyList()
        }
    }
}
