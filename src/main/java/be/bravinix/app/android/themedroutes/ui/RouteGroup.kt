package be.bravinix.app.android.themedroutes.ui

import android.net.Uri

/**
 * Read-only group within a themed route. imageUri is the only nullable field, so readers must
 * handle a missing image.
 */
class RouteGroup(
    private val groupId: String,
    private val position: String,
    private val imageUri: Uri?,
    private val title: String,
    private val seatCount: Int,
    private val memberLimit: Int,
    private val sortOrder: Int
) {

    fun getGroupId(): String {
        return groupId
    }

    fun getMemberLimit(): Int {
        return memberLimit
    }

    fun getImageUri(): Uri? {
        return imageUri
    }

    fun getTitle(): String {
        return title
    }

    fun getSeatCount(): Int {
        return seatCount
    }

    fun getPosition(): String {
        return position
    }

    fun getSortOrder(): Int {
        return sortOrder
    }

}
