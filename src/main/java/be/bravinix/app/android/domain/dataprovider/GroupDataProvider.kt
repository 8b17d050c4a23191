/*
 * Runs group-related API calls off the main thread and returns mapped results through callbacks.
 * Each request method follows the same steps: it runs inside asyncUI with the error callback, does
 * the repository call in a bg block, awaits it, and then passes the outcome to handle. On success,
 * handle maps the API models to UI models; on failure, it forwards the ErrorCode to error. The
 * search and own-groups requests share currentJob, so starting either one cancels an active
 * request of the other kind.
 */
package be.bravinix.app.android.domain.dataprovider

import android.content.Context
import be.bravinix.app.android.api.ApiResult
import be.bravinix.app.android.api.GroupApi
import be.bravinix.app.android.extensions.asyncUI
import be.bravinix.app.android.errors.ErrorCode
import be.bravinix.app.android.groups.model.GroupDetail
import be.bravinix.app.android.groups.model.GroupInfo
import be.bravinix.app.android.groups.repository.GroupDashboardRepository
import be.bravinix.app.android.model.Group
import be.bravinix.app.android.profile.model.ProfileSummary
import be.bravinix.app.android.util.AppPreferences
import kotlinx.coroutines.Deferred
import org.jetbrains.anko.coroutines.experimental.bg

object GroupDataProvider {
    private val repository: GroupApi by lazy {
        GroupApi()
    }

    /**
     * Only requestGroupDetail uses this dashboard repository; every other request goes through
     * GroupApi.
     */
    private val groupStore: GroupDashboardRepository by lazy {
        GroupDashboardRepository()
    }

    // Shared by search and own-groups requests; a new request cancels the previous one
    private var currentJob: Deferred<ApiResult<List<Group>>>? = null

    /**
     * The context parameter is never used here, because the dashboard call takes only the group
     * id.
     */
    fun requestGroupDetail(context: Context,
                           groupId: String,
                           result: (GroupDetail) -> Unit,
                           error: (ErrorCode) -> Unit) {
        asyncUI(error) {
            val apiRes = bg {
                groupStore.loadGroupDashboard(groupId)
            }.await()

            apiRes.handle({
                // The boolean passed here is true when the user is an admin or a contributor,
                // that is, a member.
                result(GroupDetail(it.id, it.name, it.image,
                        it.numParticipants, it.numThemedRoutes, it.category,
                        it.isAdmin || it.isContributor,
                        it.stepSummaries, it.performances))
            }, error)
        }
    }

    /**
     * Each member becomes a ProfileSummary whose display name is the first and last name joined by
     * a single space.
     */
    fun requestGroupMembers(context: Context,
                            groupId: String,
                            result: (List<ProfileSummary>) -> Unit,
                            error: (ErrorCode) -> Unit) {
        asyncUI(error) {
            val res = bg {
                repository.fetchGroupMembers(context, groupId)
            }.await()
            // The handled value is ignored and res.value is read with !!, so a success result with
            // a null value would throw inside the coroutine.
            res.handle({ _ ->
                result(res.value!!.map {
                    ProfileSummary(it.id, "${it.firstName} ${it.lastName}",
                            it.location?.city ?: "", it.isFollowing, it.imageUri)
                }.toList())
            }, error)
        }
    }

    fun requestGroupSearchResults(context: Context,
                                  query: String,
                                  result: (List<GroupInfo>) -> Unit,
                                  error: (ErrorCode) -> Unit) {
        asyncUI(error) {
            // Only a job that is still running is cancelled; a finished job is simply replaced by
            // the new one.
            if (currentJob != null && currentJob!!.isActive) {
                currentJob!!.cancel()
            }
            currentJob = bg {
                repository.fetchGroups(context, query)
            }
            val res = currentJob!!.await()
            res.handle({ _ ->
                result(res.value!!.map {
                    GroupInfo(it.id, it.name, it.imageUri,
                            it.category,
                            it.location?.city ?: "", it.isAdmin or it.isContributor)
                }.toList())
            }, error)
        }
    }

    /**
     * On success, the join response value is discarded, and result is called with no arguments.
     */
    fun requestJoinGroup(context: Context,
                         groupId: String,
                         result: () -> Unit,
                         error: (ErrorCode) -> Unit) {
        asyncUI(error) {
            val res = bg {
                repository.joinGroup(context, groupId)
            }.await()
            res.handle({ _ ->
                result()
            }, error)
        }
    }

    /**
     * Has the same shape as requestJoinGroup, so success only calls result() and failure goes to
     * error.
     */
    fun requestLeaveGroup(context: Context,
                          groupId: String,
                          result: () -> Unit,
                          error: (ErrorCode) -> Unit) {
        asyncUI(error) {
            val res = bg {
                repository.leaveGroup(context, groupId)
            }.await()
            res.handle({ _ ->
                result()
            }, error)
        }
    }

    fun requestOwnGroups(context: Context,
                         result: (List<GroupInfo>) -> Unit,
                         error: (ErrorCode) -> Unit) {
        asyncUI(error) {
            if (currentJob != null && currentJob!!.isActive) {
                currentJob!!.cancel()
            }
            currentJob = bg {
                // The participant id is read from the stored credentials when the background block
                // runs, not when this method is called.
                repository.fetchParticipantGroups(context, AppPreferences.credentialsStore.participantId)
            }
            val res = currentJob!!.await()
            res.handle({ _ ->
                result(res.value!!.map { GroupInfo(it.id,
                        it.name, it.imageUri, it.category,
                        it.location?.city ?: "", it.isAdmin or it.isContributor) }.toList())
            }, error)
        }
    }
}
