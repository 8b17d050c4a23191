/*
 * Checks a trimmed character sequence against Android's standard email pattern.
 */
package be.bravinix.app.android.extensions

import android.util.Patterns

fun CharSequence.isValidEmail() =
  this.trim().let { Patterns.EMAIL_ADDRESS.matcher(it) }.matches()
