/*
 * Tests the welcome screen. Its motivation text shows the server's count of confirmed
 * participants, with only the digits in bold. Its login and register buttons each open
 * LoginRegisterActivity in the matching mode and close the welcome screen.
 */
package be.bravinix.app.android.auth

import android.graphics.Typeface
import android.text.Spanned
import android.text.style.StyleSpan
import android.widget.TextView
import be.bravinix.app.android.R
import be.bravinix.app.android.authentication.LoginRegisterActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** The welcome screen: the server's participant count, and the way to login or registration. */
class WelcomeTest : AuthScreens() {

    @Test
    fun showsTheParticipantCountWithItsDigitsInBold() {
        (1..9).forEach { server.store.register("walker$it@bravinix.example", "secret$it", "W", "$it", null, null, null, true) }
        server.store.register("pending@bravinix.example", "secret", "P", "P", null, null, null, false)
        val count = server.store.participants.values.count { it.confirmed }.toString()

        val message = welcome().findViewById<TextView>(R.id.tvMotivationMessage)
        // The text arrives from the server after the screen opens, so the test waits until it is
        // non-empty.
        val text = await { message.text.takeIf { it.isNotEmpty() } }
        assertEquals("$count participants are already walking with us", text.toString())
        // Exactly one bold span must exist, and it must cover just the digits; for a count of "12"
        // it would run from 0 to 2.
        val bold = (text as Spanned).getSpans(0, text.length, StyleSpan::class.java).single { it.style == Typeface.BOLD }
        assertEquals(count, text.substring(text.getSpanStart(bold), text.getSpanEnd(bold)))
    }

    @Test
    fun loginAndRegisterOpenTheirMode() {
        // Each button is paired with a field that exists only in its mode. A new welcome screen is
        // opened on each pass because the click finishes the old one.
        for ((button, field) in listOf(R.id.btnLogin to R.id.editLoginEmail, R.id.btnRegister to R.id.editRegisterEmail)) {
            val welcome = welcome()
            click(welcome, button)
            val screen = open<LoginRegisterActivity>(next(welcome))
            assertNotNull(screen.findViewById(field))
            assertTrue(welcome.isFinishing)
        }
    }
}
