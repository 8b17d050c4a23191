package be.bravinix.app.android.route

import android.net.Uri

class RouteGroup(
    val groupId: String,
    val imageUri: Uri?,
    val groupName: String,
    val sortOrder: Int,
    val size: Int,
    val memberCount: Int,
    val capacity: Int
)
