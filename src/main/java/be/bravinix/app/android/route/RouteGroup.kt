package be.bravinix.app.android.route

import android.net.Uri

/**
 * Summary of one group within a route: optional image, name, participant count, position, progress
 * and distance.
 */
class RouteGroup(
    val groupId: String,
    val imageUri: Uri?,
    val groupName: String,
    val numParticipants: Int,
    val position: Int,
    val progress: Int,
    val distance: Int
)
