package be.bravinix.app.android

import be.bravinix.app.android.domain.dataprovider.UserDataProvider
import be.bravinix.app.android.errors.ErrorCode
import be.bravinix.app.android.ui.App
import be.bravinix.app.android.util.AppPreferences
import org.junit.Assert.assertEquals
import org.junit.Test

/** Logging in goes through the whole data path: interceptors, JSON:API converter, mapper. */
class LoginTest : AppTest() {

    @Test
    fun loginGetsTheStoredParticipant() {
        val stored = server.store.participantByEmail("demo@bravinix.example")!!
        val user = login()
        assertEquals(stored.id, user.id)
        assertEquals(stored.user.id, user.userId)
        assertEquals(stored.firstName, user.firstName)
        assertEquals(stored.id, AppPreferences.credentialsStore.participantId)
    }

    @Test
    fun wrongPasswordIsUnauthorized() {
        var error: ErrorCode? = null
        UserDataProvider.login(App.instance, "demo@bravinix.example", "wrong", { }, { error = it })
        assertEquals(ErrorCode.LOGIN_UNAUTHORIZED, await { error })
        assertEquals("", AppPreferences.credentialsStore.participantId)
    }
}
