package be.bravinix.app.android.data.api.util

import android.content.Context

import be.bravinix.app.android.api.ApiService

import com.squareup.picasso.Picasso
import com.squareup.picasso.Request
import com.squareup.picasso.RequestHandler

class ImageRequestHandler(private val context: Context) :RequestHandler() {

    /**
     * Requests only the image attribute through a sparse fieldset, with any size arguments merged
     * in.
     */
    private fun loadBadgeImage(id: String?, args: Map<String, String>): String? {
        id?.let {
            val apiService = ApiService.createApiService(context = context)
            val badgeReq = apiService.getBadge(id, mapOf("fields[badges]" to "image").plus(args))
            val badgeRsp = badgeReq.execute()

            if (badgeRsp.isSuccessful) {
                return badgeRsp.body()?.image
            }
        }

        return null
    }

    private fun loadGroupImage(context: Context, id: String?, args: Map<String, String>): String? {
        id?.let {
            val apiService = ApiService.createApiService(context = context)
            val groupReq = apiService.getGroup(id, mapOf("fields[groups]" to "image").plus(args))
            val groupRsp = groupReq.execute()

            if (groupRsp.isSuccessful) {
                return groupRsp.body()?.image
            }
        }

        return null
    }

    /**
     * Takes two calls: the participant is fetched only for its user relation, and the size
     * arguments go to the user lookup, not to this request.
     */
    private fun loadParticipantImage(context: Context, participantId: String?, args: Map<String, String>): String? {
        participantId?.let {
            val apiService = ApiService.createApiService(context = context)
            val partReq = apiService.getParticipant(participantId, mapOf("fields[participants]" to "user"))
            val partRsp = partReq.execute()

            if (partRsp.isSuccessful) {
                return loadUserImage(context, partRsp.body()?.user?.get()?.id, args)
            }
        }

        return null
    }

    private fun loadThemedRouteImage(id: String?, args: Map<String, String>): String? {
        id?.let {
            val apiService = ApiService.createApiService(context = context)
            val themedRouteReq = apiService.getThemedRoute(id, mapOf("fields[themed-routes]" to "image").plus(args))
            val themedRouteRsp = themedRouteReq.execute()

            if (themedRouteRsp.isSuccessful) {
                return themedRouteRsp.body()?.image
            }
        }

        return null
    }

    private fun loadUserImage(context: Context, userId: String?, args: Map<String, String>): String? {
        userId?.let {
            val apiService = ApiService.createApiService(context = context)
            val userReq = apiService.getUser(userId, mapOf("fields[users]" to "image").plus(args))
            val userRsp = userReq.execute()

            if (userRsp.isSuccessful) {
                return userRsp.body()?.image
            }
        }

        return null
    }

    override fun canHandleRequest(data: Request): Boolean {
        return data.uri.scheme == "statik-api-image"
    }

    override fun load(request: Request, networkPolicy: Int): Result? {
        val width = request.targetWidth
        val height = request.targetHeight

        var args = mapOf<String, String>()

        // Size arguments are sent only when both dimensions are known; for example, a target of
        // 200x0 sends none and the server picks the size.
        if (width > 0 && height > 0) {
            args = mapOf("images[width]" to width.toString(), "images[height]" to height.toString())
        }

        var dataUri: String? = when(request.uri.authority) {
            "participants" -> loadParticipantImage(context, request.uri.pathSegments[0], args)
            "badges" -> loadBadgeImage(request.uri.pathSegments[0], args)
            "groups" -> loadGroupImage(context, request.uri.pathSegments[0], args)
            "users" -> loadUserImage(context, request.uri.pathSegments[0], args)
            "themed-routes" -> loadThemedRouteImage(request.uri.pathSegments[0], args)
            else -> null
        }

        // A null dataUri makes decodeDataUri return null, so the Result then carries no bitmap.
        return Result(decodeDataUri(dataUri), Picasso.LoadedFrom.NETWORK)
    }
}
