/*
 * A group's details, where only id and name are required.
 */
package be.bravinix.app.android.model

import android.net.Uri

/**
 * Counts default to zero and flags to false.
 */
data class Group(
    val id: String,
    val name: String,
    val imageUri: Uri? = null,
    val location: Location? = null,
    val isPrivate: Boolean = false,
    val numParticipants: Int = 0,
    val numThemedRoutes: Int = 0,
    val category: String? = null,
    val isAdmin: Boolean = false,
    val isContributor: Boolean = false
)
