/*
 * One dated feed action; participant, group, followee and badge may each be null.
 */
package be.bravinix.app.android.model

import java.util.Date

data class FeedItem(
    val id: String,
    val dateAdded: Date,
    val action: String,
    val participant: User?,
    val group: Group?,
    val followee: User?,
    val badge: Badge?
)
