/*
 * Profile list entry whose follow state can be changed in place, while all its other fields stay
 * fixed.
 */
package be.bravinix.app.android.profile.model

import android.net.Uri

class ProfileSummary(
    val id: String,
    val name: String,
    val city: String,
    var isFollowing: Boolean,
    val imageUri: Uri?
)
