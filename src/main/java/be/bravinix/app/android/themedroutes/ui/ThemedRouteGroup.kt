/*
 * Holds the display values for one group of a themed route, as listed by
 * ThemedRouteDetailViewModel.getGroups. Each getter returns its constructor value unchanged, and
 * image loading must allow for a null imageUri.
 */
package be.bravinix.app.android.themedroutes.ui

import android.net.Uri

class ThemedRouteGroup(
    private val groupId: String,
    private val position: String,
    private val imageUri: Uri?,
    private val title: String,
    private val progress: Int,
    private val distance: Int,
    private val numParticipants: Int
) {

    fun getGroupId(): String {
        return groupId
    }

    fun getDistance(): Int {
        return distance
    }

    fun getImageUri(): Uri? {
        return imageUri
    }

    fun getTitle(): String {
        return title
    }

    fun getProgress(): Int {
        return progress
    }

    /**
     * The position is kept as a String, not a number, so any ranking format the caller supplies is
     * returned as is.
     */
    fun getPosition(): String {
        return position
    }

    fun getNumParticipants(): Int {
        return numParticipants
    }

}
