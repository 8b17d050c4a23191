/*
 * Starts Google sign-in asking for read access to fitness activity plus email and profile, with an
 * offline server auth code, and reads that code from the returned intent.
 */
package be.bravinix.app.android.connections

import android.app.Activity
import android.content.Intent

import be.bravinix.app.android.ui.App

import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.Scopes
import com.google.android.gms.common.api.Scope

/**
 * Task.getResult throws if sign-in failed or the task is not complete, so this call does not
 * return null on failure.
 */
fun getServerAuthCodeFromIntent(intent: Intent?) =
        GoogleSignIn.getSignedInAccountFromIntent(intent).result?.serverAuthCode

fun Activity.requestFitnessAuthorization(clientId: String, requestCode: Int) {
    // The second argument of requestServerAuthCode forces a code that can be exchanged for a
    // refresh token; clientId must be the server's OAuth client id.
    val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestScopes(
                    Scope("https://www.googleapis.com/auth/fitness.activity.read"),
                    Scope(Scopes.EMAIL),
                    Scope(Scopes.PROFILE)
            )
            .requestServerAuthCode(clientId, true)
            .requestEmail()
            .build()

    val mGoogleSignInClient = GoogleSignIn.getClient(App.instance, gso)
    val signIntent = mGoogleSignInClient.signInIntent
    // The outcome arrives in this activity's onActivityResult under requestCode.
    startActivityForResult(signIntent, requestCode)
}
