/*
 * A user profile where only id and userId are required.
 */
package be.bravinix.app.android.model

import android.net.Uri

/**
 * Names and email default to empty, counts to zero, and image, uuid and location to null.
 */
data class User(
    val id: String,
    val userId: String,
    val firstName: String = "",
    val lastName: String = "",
    val email: String = "",
    val imageUri: Uri? = null,
    val steps: Int = 0,
    val numFollowers: Int = 0,
    val numFollowing: Int = 0,
    val isFollowing: Boolean = false,
    val uuid: String? = null,

    val location: Location? = null,
)
