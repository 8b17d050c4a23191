/*
 * A badge with optional description and image; steps and days default to zero.
 */
package be.bravinix.app.android.model

import android.net.Uri

data class Badge(
    val id: String,
    val name: String,
    val description: String? = null,
    val imageUri: Uri? = null,
    val steps: Int = 0,
    val days: Int = 0
)
