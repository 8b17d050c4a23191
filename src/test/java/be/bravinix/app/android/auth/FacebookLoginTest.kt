/*
 * Runs a Facebook login through the real SDK classes, which Robolectric instruments, without
 * reaching Facebook. ShadowGraphRequest replaces the SDK's Graph call and answers every request
 * with the shared graph object. facebookLogin clicks the button and drains the started-activity
 * queues. It then returns a built token result to the screen, the way the SDK's login activity
 * would. The second test serves the profile photo from a local HTTP server with a delay. It checks
 * that the form is filled from the Graph data and that the fake server stores the new participant
 * as confirmed, with its password, birth date and photo. It also checks that the participant id is
 * kept in the app's credentials.
 */
package be.bravinix.app.android.auth

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.widget.EditText
import be.bravinix.app.android.R
import be.bravinix.app.android.authentication.RegisterFormActivity
import be.bravinix.app.android.datasources.ui.DataSourcesActivity
import be.bravinix.app.android.util.AppPreferences
import be.bravinix.app.android.util.PasswordHasher
import com.facebook.AccessToken
import com.facebook.AccessTokenSource
import com.facebook.FacebookActivity
import com.facebook.FacebookSdk
import com.facebook.GraphRequest
import com.facebook.GraphRequestAsyncTask
import com.facebook.GraphResponse
import com.sun.net.httpserver.HttpServer
import org.json.JSONObject
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.Executors
import java.time.Instant
import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject

/**
 * Facebook login through the served SDK. Facebook's servers can't be reached here: the test hands the
 * SDK what its login activity would return, and answers its Graph request as Graph would.
 */
@Config(instrumentedPackages = ["com.facebook"], shadows = [FacebookLoginTest.ShadowGraphRequest::class])
class FacebookLoginTest : AuthScreens() {

    /** Answers every Graph request with [graph], on the main thread, as the SDK hands its answers. */
    @Implements(GraphRequest::class)
    class ShadowGraphRequest {
        /**
         * Robolectric injects the GraphRequest being shadowed, so its own callback receives the
         * answer.
         */
        @RealObject
        lateinit var request: GraphRequest

        @Implementation
        fun executeAsync(): GraphRequestAsyncTask? {
            // Posting to the main looper keeps the answer asynchronous; it only runs when the test
            // idles the looper, as click and await do. The response is built from no connection,
            // the raw JSON text and the parsed object.
            Handler(Looper.getMainLooper()).post { request.callback?.onCompleted(GraphResponse(request, null, graph.toString(), graph)) }
            return null
        }
    }

    companion object {
        /**
         * One object shared by all tests in this class. The birthday is given month first, and the
         * form must show it day first. The photo test points the picture url at its local server.
         */
        val graph = JSONObject()
            .put("id", "10157")
            .put("first_name", "Fien")
            .put("last_name", "Fabry")
            .put("birthday", "03/21/1992")
            .put("email", "fien.fabry@bravinix.example")
            .put("picture", JSONObject().put("data", JSONObject().put("url", "https://graph.example/fien.jpg")))
    }

    /** Taps the Facebook button; the SDK's login activity starts, and returns as when the user allows the app. */
    private fun facebookLogin(screen: Activity, button: Int) {
        click(screen, button)
        // The SDK starts FacebookActivity for a result, so it shows up in the for-result queue.
        val login = shadowOf(screen).nextStartedActivityForResult
        assertEquals(FacebookActivity::class.java.name, login.intent.component!!.className)
        // The same start is also recorded in the plain started-activity queue; polling it here
        // keeps the later next(screen) from returning FacebookActivity instead of the form.
        shadowOf(screen).nextStartedActivity
        // The LoginClient request that the SDK placed in the intent extras; the result must be
        // built for this same request object.
        val request = login.intent.getBundleExtra("com.facebook.LoginFragment:Request")!!.getParcelable<Parcelable>("request")!!
        // The token's user id matches the Graph id, its permissions are the profile, email and
        // birthday scopes, and its application id is read from the SDK's own configuration.
        val token = AccessToken("token", FacebookSdk.getApplicationId(), "10157", listOf("public_profile", "email", "user_birthday"),
            null, null, AccessTokenSource.FACEBOOK_APPLICATION_WEB, null, null, null)
        // createTokenResult is not public, so it is reached by reflection and invoked statically
        // with a null receiver.
        val result = Class.forName("com.facebook.login.LoginClient\$Result")
            .getDeclaredMethod("createTokenResult", request.javaClass, AccessToken::class.java)
            .apply { isAccessible = true }.invoke(null, request, token) as Parcelable
        // Delivers RESULT_OK to the screen with the result under the key the SDK reads back, as if
        // the user allowed the app.
        shadowOf(screen).receiveResult(login.intent, Activity.RESULT_OK, Intent().putExtra("com.facebook.LoginFragment:Result", result))
    }

    @Test
    fun registerScreenButtonStartsTheFacebookLogin() {
        val screen = fromWelcome<Activity>(R.id.btnRegister)
        click(screen, R.id.btnRegisterFb)
        // Only the start of the SDK's login activity is checked; no result is delivered here.
        assertEquals(FacebookActivity::class.java.name, shadowOf(screen).nextStartedActivityForResult.intent.component!!.className)
    }

    @Test
    fun unknownAccountRegistersThroughTheFormWithTheFacebookData() {
        // Facebook's photo address, served here as slowly as over a weak connection: it comes after the form is sent
        val photos = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        photos.createContext("/fien.png") {
            // Each request to the photo path waits four seconds before answering, so the photo is
            // still loading when the form is submitted.
            Thread.sleep(4000)
            it.sendResponseHeaders(200, png.size.toLong())
            it.responseBody.use { body -> body.write(png) }
        }
        // A pooled executor runs the sleeping handler off the server's own dispatch thread.
        photos.executor = Executors.newCachedThreadPool()
        photos.start()
        // Must be set before the login, because the app reads the picture url from the Graph
        // answer.
        graph.getJSONObject("picture").getJSONObject("data").put("url", "http://127.0.0.1:${photos.address.port}/fien.png")
        val screen = loginScreen()
        facebookLogin(screen, R.id.btnLoginFb)
        // This email has no account on the fake server, so the login screen starts the
        // registration form instead of the main screen.
        val form = open<RegisterFormActivity>(next(screen))
        assertEquals("Fien", form.findViewById<EditText>(R.id.editFirstname).text.toString())
        assertEquals("Fabry", form.findViewById<EditText>(R.id.editLastname).text.toString())
        assertEquals("21/03/1992", form.findViewById<EditText>(R.id.editBirthDate).text.toString())

        // The form accepts a city only when it is picked from the list; typing "Leu" and taking
        // the first suggestion yields "3000 Leuven".
        assertEquals("3000 Leuven", chooseCity(form, "Leu"))
        click(form, R.id.rlRegister)

        assertEquals(DataSourcesActivity::class.java.name, next(form).component!!.className)
        val participant = server.store.participantByEmail("fien.fabry@bravinix.example")!!
        assertTrue(participant.confirmed)
        // The account gets no typed password: the stored value must equal PasswordHasher.hash of
        // the Graph id.
        assertEquals(PasswordHasher.hash("10157"), participant.user.password)
        // birthDate is in epoch seconds; it is turned into a date in the server store's zone,
        // because another zone could shift it by a day.
        assertEquals(LocalDate.of(1992, 3, 21), LocalDate.ofInstant(Instant.ofEpochSecond(participant.birthDate!!), server.store.zone))
        assertEquals(participant.id, AppPreferences.credentialsStore.participantId)
        // The photo reaches the server as a JPEG data URI even though a PNG was served, and it
        // arrives despite the delay.
        assertTrue(participant.user.image!!.startsWith("data:image/jpeg;base64,"))
        photos.stop(0)
    }
}
