package be.bravinix.app.android.groups.model

import android.net.Uri

/**
 * name and city are required, while image and category may be null.
 */
class GroupInfo (
    val groupId: String,
    val name: String,
    val image: Uri?,
    val category: String?,
    val city: String,
    val isMember: Boolean
)
