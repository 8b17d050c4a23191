/*
 * Fetches the badges for an id from BadgeApi in a background task and passes them to the caller as
 * ProfileBadge objects through the result callback, with failures sent to the error callback.
 */
package be.bravinix.app.android.domain.dataprovider

import android.content.Context
import be.bravinix.app.android.api.BadgeApi
import be.bravinix.app.android.errors.ErrorCode
import be.bravinix.app.android.extensions.asyncUI
import be.bravinix.app.android.profile.model.ProfileBadge
import org.jetbrains.anko.coroutines.experimental.bg

object BadgeDataProvider {

    //probably need to move this to a di framework?
    private val repository: BadgeApi by lazy { BadgeApi() }

    fun requestBadgeItemViewModels(
        context: Context,
        result: (List<ProfileBadge>) -> Unit,
        error: (ErrorCode) -> Unit,
        id: String
    ) {
        asyncUI(error) {

            val apiResult = bg {
                repository.fetchBadges(context, id)
            }.await()

            apiResult.handle({
                // Each fetched item is copied into a ProfileBadge tagged with the requested id,
                // and the !! expects value to be set when handle runs this lambda.
                val list = apiResult.value!!.map { ProfileBadge(id, it.name, it.description, it.steps, it.days, it.imageUri) }.toList()
                result(list)
            }, error)
        }
    }
}
