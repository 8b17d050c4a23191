/*
 * Read-only profile data: name, optional avatar, address, following count and whether the viewer
 * follows this profile.
 */
package be.bravinix.app.android.profile.model

import android.net.Uri

class ProfileDetails(
    val firstName: String,
    val lastName: String,
    val avatarUri: Uri?,
    val address: String,
    val followingCount: Int,
    val isFollowing: Boolean
)
