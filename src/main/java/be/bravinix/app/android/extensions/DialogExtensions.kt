/*
 * Opens app pages in WebViewActivity and shows simple one-button error dialogs. The Context and
 * Fragment variants build the same alerts, and the Fragment ones do nothing when the fragment has
 * no context.
 */
package be.bravinix.app.android.extensions

import android.content.Context
import androidx.fragment.app.Fragment
import be.bravinix.app.android.R
import be.bravinix.app.android.errors.ErrorCode
import be.bravinix.app.android.webview.WebViewActivity
import org.jetbrains.anko.alert
import org.jetbrains.anko.startActivity

/**
 * Passes the URL as a string extra under the key ARG_URL.
 */
fun Context.openAppUrl(appUrl: AppUrl) {
  startActivity<WebViewActivity>(
    "ARG_URL" to appUrl.url.toString()
  )
}

/**
 * The localized message is a format string filled with the error's code, and the OK button only
 * closes the dialog.
 */
fun Context.showGeneralErrorDialog(error: ErrorCode) {
  alert(
    String.format(
      getString(R.string.general_error_code_message), // grammarly: disable
      error.code
    )
  ) {
    title = getString(R.string.general_error_title)
    positiveButton(R.string.general_ok) {}
  }.show()
}

fun Fragment.showGeneralErrorDialog(error: ErrorCode) {
  this.context?.let {
    it.alert(
      String.format(
        it.getString(R.string.general_error_code_message), // grammarly: disable
        error.code
      )
    ) {
      title = it.getString(R.string.general_error_title)
      positiveButton(R.string.general_ok) {}
    }.show()
  }
}

fun Context.showNoConnectionDialog() {
  alert(R.string.general_error_no_internet_message) {
    title = getString(R.string.general_error_no_internet_title)
    positiveButton(R.string.general_ok) {}
  }.show()
}

fun Fragment.showNoConnectionDialog() {
  this.context?.let {
    it.alert(R.string.general_error_no_internet_message) {
      // Falls back to an empty title if the context is gone by the time the builder runs.
      title = this@showNoConnectionDialog.context?.getString(
        R.string.general_error_no_internet_title
      ) ?: ""
      positiveButton(R.string.general_ok) {}
    }.show()
  }
}
