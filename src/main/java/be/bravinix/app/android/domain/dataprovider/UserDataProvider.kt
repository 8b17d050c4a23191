/*
 * Wraps the participant API for the UI: each public method runs an apiClient request inside bg,
 * awaits it within asyncUI, and passes the ApiResult to handle, which calls either the caller's
 * result callback or its error callback. Login and registration also write credentials and a
 * Google Fit sync date into AppPreferences, and a successful registration chains into login.
 * Search keeps its pending request in currentJob so that a newer query cancels an older one that
 * is still active. Registration photos are scaled down when large and sent as a base64 JPEG data
 * URI.
 */
package be.bravinix.app.android.domain.dataprovider

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import android.util.Base64
import be.bravinix.app.android.api.ApiResult
import be.bravinix.app.android.api.ParticipantApi
import be.bravinix.app.android.extensions.asyncUI
import be.bravinix.app.android.model.User
import be.bravinix.app.android.errors.ErrorCode
import be.bravinix.app.android.profile.model.ProfileSummary
import be.bravinix.app.android.ui.App
import be.bravinix.app.android.util.AppPreferences
import be.bravinix.app.android.util.ConnectionChecker
import com.squareup.picasso.Picasso
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.Deferred
import org.jetbrains.anko.coroutines.experimental.bg

object UserDataProvider {
    /**
     * Created on first use and then shared by every request made through this object.
     */
    private val apiClient: ParticipantApi by lazy {
        ParticipantApi()
    }

    // Running search request, cancelled when a new search starts
    private var currentJob: Deferred<ApiResult<List<User>>>? = null

    /**
     * Returns null for a null bitmap; otherwise returns a data URI string with the JPEG bytes
     * base64 encoded (Base64.DEFAULT wraps the output with line breaks).
     */
    private fun encodeBitmap(image: Bitmap?): String? {
        if (image != null) {
            var scaledImage: Bitmap = image

            //Resize image if a side is 1000 pixels or more
            val w = image.width
            val h = image.height

            if (w >= 1000 || h >= 1000) {
                val maxSize = 1000.0

                val horizontalRatio = maxSize / w
                val verticalRatio = maxSize / h

                // The smaller ratio keeps the aspect ratio and brings the longer side to 1000,
                // e.g. 4000x3000 gives 0.25 and 0.333, so 0.25 and a 1000x750 result; a 1000x500
                // image gets ratio 1.0 and keeps its size.
                val ratio = Math.min(horizontalRatio, verticalRatio)

                val newWidth = (w * ratio).toInt()
                val newHeight = (h * ratio).toInt()

                // The false argument turns off filtering while scaling.
                scaledImage = Bitmap.createScaledBitmap(image, newWidth, newHeight, false)
            }

            //Return base64 encoded
            val baos = ByteArrayOutputStream()
            scaledImage.compress(Bitmap.CompressFormat.JPEG, 100, baos)
            val imageBytes: ByteArray = baos.toByteArray()
            return "data:image/jpeg;base64," + Base64.encodeToString(imageBytes, Base64.DEFAULT)
        }
        return null
    }

    /**
     * Calls result with the current participant's uuid, which is asserted non-null.
     */
    fun getUuid(context: Context, result: (String) -> Unit, error: (ErrorCode) -> Unit) {
        asyncUI(error) {
            bg {
                apiClient.fetchCurrentParticipant(context)
            }.await().handle({ user ->
                result(user.uuid!!)
            }, error)
        }
    }

    /**
     * Credentials are stored before the connection check, so they stay stored even when the method
     * returns early with GENERAL_NO_CONNECTION.
     */
    fun login(context: Context, username: String, password: String, result: (User) -> Unit, error: (ErrorCode) -> Unit) {
        AppPreferences.credentialsStore.username = username
        AppPreferences.credentialsStore.password = password

        if (!ConnectionChecker.isConnected()) {
            error(ErrorCode.GENERAL_NO_CONNECTION)
            return
        }

        asyncUI(error) {
            bg {
                apiClient.fetchCurrentParticipant(context)
            }.await().handle({ user ->
                AppPreferences.credentialsStore.saveUser(user)
                // The sync date is kept in whole seconds since the epoch.
                AppPreferences.googleFitStore.setLastSyncDate(System.currentTimeMillis() / 1000)
                result(user)
            }, { apiError ->
                if (apiError == ErrorCode.LOGIN_UNAUTHORIZED) {
                    // Only an unauthorized response clears the stored credentials; other errors
                    // keep them.
                    AppPreferences.credentialsStore.clear()
                }
                error(apiError)
            })
        }
    }

    fun register(context: Context, map: Map<String, Any?>, result: (Boolean) -> Unit, error: (ErrorCode) -> Unit) {
        // Map delegation throws if a key is missing, so callers must supply all eight keys, even
        // when the value is null.
        val facebookId: String by map
        val email: String by map
        val password: String by map
        val firstName: String by map
        val lastName: String by map
        val birthDate: Long? by map
        val imageUri: Uri? by map
        val location: String by map

        var image: Bitmap? = null
        //Extract bitmap from Uri
        val uri = imageUri
        // A null uri yields false here, so there is no image and no remote load.
        val isRemote = uri?.scheme == "http" || uri?.scheme == "https"
        if (uri != null && !isRemote) {
            //Load internal file
            val contentResolver = App.instance.contentResolver
            // Local content is decoded on the calling thread, before the background work starts.
            image = MediaStore.Images.Media.getBitmap(contentResolver, uri)
        }

        asyncUI(error) {
            bg {
                if (isRemote) {
                    //Picasso supports http/s loading; its get() waits for the bitmap, so it runs here in the background.
                    // A photo that fails to load leaves the registration without one
                    image = runCatching { Picasso.with(App.instance).load("$imageUri").get() }.getOrNull()
                }
                // image stays null when there is no uri or the remote load failed, so
                // encodedImageData is null then.
                val encodedImageData = encodeBitmap(image)
                apiClient.register(context,
                    email,
                    password,
                    firstName,
                    lastName,
                    birthDate,
                    location,
                    encodedImageData,
                    facebookId
                )
            }.await().handle({ success ->
                AppPreferences.credentialsStore.username = email
                // Credentials and the sync date are saved whether the server reported success or
                // not.
                AppPreferences.credentialsStore.password = password
                AppPreferences.googleFitStore.setLastSyncDate(System.currentTimeMillis() / 1000)


                // On success, result is called only after login succeeds, and a login failure goes
                // to error instead; on failure, result(false) is called without logging in.
                if (success) {
                    //Login
                    login(context, email, password, {
                        result(success)
                    }, error)
                } else {
                    result(success)
                }
            }, error)
        }
    }

    fun requestFollowUser(context: Context, userId: String, result: () -> Unit, error: (ErrorCode) -> Unit) {
        asyncUI(error) {
            bg {
                apiClient.follow(context, userId)
            }.await().handle({
                result()
            }, error)

        }
    }

    /**
     * Each user becomes a ProfileSummary with "first last" as its name and an empty string when
     * there is no city; the id of the profile to query comes last.
     */
    fun requestFollowers(context: Context, result: (List<ProfileSummary>) -> Unit, error: (ErrorCode) -> Unit, id: String) {
        asyncUI(error) {
            bg {
                apiClient.getFollowers(context, id)
            }.await().handle({
                result(it.map { user ->
                    ProfileSummary(
                        user.id,
                        "${user.firstName} ${user.lastName}",
                        user.location?.city ?: "",
                        user.isFollowing,
                        user.imageUri
                    )
                }.toList())
            }, error)

        }
    }

    /**
     * The default id is the participantId stored at call time, i.e. the logged-in user's own
     * following list.
     */
    fun requestFollowing(context: Context, result: (List<ProfileSummary>) -> Unit, error: (ErrorCode) -> Unit, id: String = AppPreferences.credentialsStore.participantId) {
        asyncUI(error) {
            bg {
                apiClient.getFollowing(context, id)
            }.await().handle({
                result(it.map { user ->
                    ProfileSummary(
                        user.id,
                        "${user.firstName} ${user.lastName}",
                        user.location?.city ?: "",
                        user.isFollowing,
                        user.imageUri
                    )
                }.toList())
            }, error)

        }
    }

    fun requestNumberOfParticipants(context: Context, result: (Int) -> Unit, error: (ErrorCode) -> Unit) {

        // Unlike the other methods, asyncUI gets no error callback here; API failures still reach
        // error through handle.
        asyncUI {
            bg {
                apiClient.getCount(context)
            }.await().handle(result, error)

        }
    }

    fun requestUnfollowUser(context: Context, userId: String, result: () -> Unit, error: (ErrorCode) -> Unit) {

        asyncUI(error) {
            bg {
                apiClient.unfollow(context, userId)
            }.await().handle({
                result()
            }, error)
        }
    }

    fun requestUserSearchResults(context: Context, query: String, result: (List<ProfileSummary>) -> Unit, error: (ErrorCode) -> Unit) {
        asyncUI(error) {

            // A still-active earlier search is cancelled so that its stale results are not
            // delivered after the new query's.
            if (currentJob != null && currentJob!!.isActive) {
                currentJob!!.cancel()
            }

            // The job is stored before awaiting, so a later call can find and cancel it.
            currentJob = bg {
                apiClient.searchParticipants(context, query)
            }
            // The local reference keeps this call awaiting its own job even if a newer search
            // replaces currentJob.
            val responseAsync = currentJob!!
            val response = responseAsync.await()
            response.handle({
                //Do not include current user
                val list = response.value!!.filter { user -> user.id != AppPreferences.credentialsStore.participantId }
                result(list.map { user ->
                    ProfileSummary(
                        user.id,
                        "${user.firstName} ${user.lastName}",
                        user.location?.city ?: "",
                        user.isFollowing,
                        user.imageUri
                    )
                }.toList())
            }, error)
        }
    }

    /**
     * Passes the API's Boolean outcome straight to success.
     */
    fun resendConfirmationEmail(context: Context, email: String, success: (Boolean) -> Unit, error: (ErrorCode) -> Unit) {
        asyncUI(error) {
            bg {
                apiClient.resendConfirmation(context, email)
            }.await().handle(success, error)
        }
    }
}
