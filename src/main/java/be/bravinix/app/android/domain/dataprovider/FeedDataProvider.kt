/*
 * Serves feed list items by asking a remote source first and falling back to the local database.
 * Each request runs in a UI coroutine, with the fetch done in the background; fetched items are
 * also written to the database without waiting. A shared loading flag marks that the database is
 * being served. While it is set, requests with a non-zero offset skip the remote source until a
 * first-page request succeeds remotely. Conversion then turns each raw item into a list item by
 * its kind.
 */
package be.bravinix.app.android.domain.dataprovider

import android.content.Context
import android.net.Uri
import be.bravinix.app.android.R
import be.bravinix.app.android.database.FeedRepository
import be.bravinix.app.android.api.FeedApi
import be.bravinix.app.android.errors.ErrorCode
import be.bravinix.app.android.model.FeedItem
import be.bravinix.app.android.model.User
import be.bravinix.app.android.search.item.FeedListItem
import be.bravinix.app.android.extensions.asyncUI
import org.jetbrains.anko.coroutines.experimental.bg

object FeedDataProvider {

    // Set while items are served from the local database instead of the remote source
    private var loading = false

    private val remoteSource: FeedApi by lazy { FeedApi() }
    private val database: FeedRepository by lazy { FeedRepository() }

    fun requestFeedItems(
        context: Context,
        result: (List<FeedListItem>) -> Unit,
        error: (ErrorCode) -> Unit,
        onlyPersonalFeed: Boolean,
        offset: Int = 0,
        limit: Int = 10
    ) {
        asyncUI(error) {
            // A first page always tries the remote source. Later pages go remote only when the
            // database is not being served, so paging stays on one source.
            if (offset == 0 || !loading) {
                try {
                    val feedJobItem = bg {
                        remoteSource.fetchFeed(context, offset, limit, onlyPersonalFeed)
                    }

                    // handle takes a success lambda and an error lambda. A remote success clears
                    // the flag, so later pages fetch remotely again.
                    feedJobItem.await().handle({ items ->
                        loading = false

                        // Insert changes async
                        bg {
                            // The insert is not awaited, so the result can reach the caller before
                            // the write finishes.
                            database.insertFeedItems(
                                items
                            )
                        }

                        result(convertItems(items))
                    }, { errorCode ->
                        when (errorCode) {
                            // Only a missing connection switches to the database; every other
                            // error code goes straight to the caller.
                            ErrorCode.GENERAL_NO_CONNECTION -> fallbackToDb(
                                result,
                                error,
                                onlyPersonalFeed,
                                offset,
                                limit
                            )
                            else -> error(errorCode)
                        }
                    })
                } catch (e: Exception) {
                    // Any exception thrown while fetching or awaiting is answered from the
                    // database rather than reported.
                    fallbackToDb(result, error, onlyPersonalFeed, offset, limit)
                }
            } else {
                fallbackToDb(result, error, onlyPersonalFeed, offset, limit)
            }
        }
    }

    private fun fallbackToDb(
        result: (List<FeedListItem>) -> Unit,
        error: (ErrorCode) -> Unit,
        onlyPersonalFeed: Boolean,
        offset: Int,
        limit: Int
    ) {
        asyncUI(error) {
            val listJob = bg {
                database.loadFeedItems(onlyPersonalFeed, offset, limit)
            }

            val items = listJob.await()

            // The flag is set only after the load succeeds; from then on, offsets above zero keep
            // reading the database.
            loading = true

            result(convertItems(items))
        }
    }

    private fun convertItems(items: List<FeedItem>): List<FeedListItem> {
        // The checks run in order, so an item with both a group and a badge becomes a group item.
        // An item with none of the three is dropped.
        return items.mapNotNull {
            when {
                it.group != null -> it.toGroupItem()
                it.followee != null -> it.toFollowItem()
                it.badge != null -> it.toBadgeItem()
                else -> null
            }
        }
    }

    /**
     * This needs a non-null participant as well as a badge.
     */
    private fun FeedItem.toBadgeItem(): FeedListItem =
        createItem(
            this,
            this.badge!!.name,
            this.badge.imageUri,
            this.participant!!.id,
            "badge"
        )

    private fun FeedItem.toFollowItem(): FeedListItem {
        val id = this.followee!!.id
        val followName = this.followee.formatUser()
        val imageUri = this.followee.imageUri

        return createItem(this, followName, imageUri, id, "follow")
    }

    private fun FeedItem.toGroupItem(): FeedListItem {
        val id = this.group!!.id
        val groupName = this.group.name
        val groupImageUri = this.group.imageUri

        return createItem(this, groupName, groupImageUri, id, "group")
    }

    /**
     * A null user or null name parts produce the literal text "null" through string templates.
     */
    private fun User?.formatUser(): String = "${this?.firstName} ${this?.lastName}"

    private fun createItem(
        item: FeedItem,
        name: String,
        imageUri: Uri?,
        id: String,
        type: String
    ): FeedListItem {
        // An unrecognised action maps to 0, which is not a valid string resource id.
        val textId =
            when (item.action) {
                "follow" -> R.string.feed_item_action_follow
                "join" -> R.string.feed_item_action_join
                "leave" -> R.string.feed_item_action_leave
                "unfollow" -> R.string.feed_item_action_unfollow
                "finish" -> R.string.feed_item_action_finish
                else -> 0
            }

        return FeedListItem(
            item.id,
            item.participant.formatUser(),
            item.participant?.imageUri,
            textId,
            name,
            imageUri,
            id,
            type
        )
    }
}
