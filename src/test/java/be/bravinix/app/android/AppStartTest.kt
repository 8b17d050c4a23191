package be.bravinix.app.android

import android.graphics.Bitmap
import android.net.Uri
import be.bravinix.app.android.ui.App
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executors

/** What the app sets up at start: Picasso fetching the server's images through ImageRequestHandler. */
class AppStartTest : AppTest() {

    /** Picasso loads off the main thread, as it does for a view. */
    private fun image(path: String): Bitmap =
        Executors.newSingleThreadExecutor().submit<Bitmap> { App.picasso.load(Uri.parse("statik-api-image://$path")).get() }.get()

    @Test
    fun picassoLoadsEachKindOfImageFromTheServer() {
        login()
        val store = server.store
        mapOf(
            "users/${store.participantByEmail("demo@bravinix.example")!!.user.id}" to 0x455A64,
            // A participant's image is its user's
            "participants/${store.participantByEmail("lena.peeters@bravinix.example")!!.id}" to 0xAD1457,
            "groups/${store.groups.values.first { it.name == "Morning Walkers" }.id}" to 0x2E7D32,
            "badges/${store.badges.values.first { it.name == "First steps" }.id}" to 0x8D6E63,
            "themed-routes/${store.routes.values.first { it.name == "Art cities trail" }.id}" to 0xC62828
        ).forEach { (path, rgb) ->
            assertEquals(path, 0xFF000000.toInt() or rgb, image(path).getPixel(1, 1))
        }
        // An image the server does not have fails, so the view keeps its error image
        val missing = runCatching { image("groups/999999") }.exceptionOrNull()
        assertTrue(missing is ExecutionException)
    }
}
