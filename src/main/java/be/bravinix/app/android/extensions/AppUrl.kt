/*
 * Lists fixed web pages of the app, each parsed once into a Uri under one shared base address.
 */
package be.bravinix.app.android.extensions

import android.net.Uri

enum class AppUrl(path: String) {
  ABOUT("over-de-campagne"),
  EDIT_PROFILE("profiel/aanpassen"),
  FORGOT_PW("wachtwoord-vergeten"),
  CONTACT("contact"),
  PRIVACY("privacy-disclaimer");

  val url = Uri.parse("https://walking-app.example/$path")!!
}
