/*
 * Immutable badge data: a name, an optional description and an optional icon URI.
 */
package be.bravinix.app.android.profile.model

import android.net.Uri

class ProfileBadge(
    participantId: String,
    val name: String,
    val description: String?,
    steps: Int?,
    days: Int?,
    val iconUri: Uri?
)
