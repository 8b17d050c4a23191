package be.bravinix.app.android.profile.model

import android.net.Uri

/**
 * Badge display data. The description and icon may be null, so both need a fallback.
 */
class ProfileBadge(
    badgeId: String,
    val name: String,
    val description: String?,
    extra1: Int?,
    extra2: Int?,
    val iconUri: Uri?
)
