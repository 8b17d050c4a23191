package be.bravinix.app.android.groups.model

import android.net.Uri

/**
 * name and city are required, while image and description may be null.
 */
class GroupInfo (
    val groupId: String,
    val name: String,
    val image: Uri?,
    val description: String?,
    val city: String,
    val featured: Boolean
)
