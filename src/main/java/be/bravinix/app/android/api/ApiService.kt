/*
 * Declares the app's HTTP endpoints as a Retrofit interface and builds the client that serves
 * them. createApiService assembles an OkHttp client with auth, session-cookie and logging
 * interceptors plus an optional one from the caller. It then builds a Moshi instance that reads
 * JSON:API resources for the registered model classes and returns a Retrofit proxy bound to both.
 * Each endpoint method only describes a request, and the Call it returns does nothing until
 * execute or enqueue. Path and query values are checked and bodies converted only then.
 */
package be.bravinix.app.android.api

import android.content.Context

import be.bravinix.app.android.BuildConfig
import be.bravinix.app.android.data.api.javamodels.Badge
import be.bravinix.app.android.data.api.javamodels.FeedItem
import be.bravinix.app.android.data.api.javamodels.GeoLocation
import be.bravinix.app.android.data.api.javamodels.GoogleKeys
import be.bravinix.app.android.data.api.javamodels.Group
import be.bravinix.app.android.data.api.javamodels.GroupDayPrestation
import be.bravinix.app.android.data.api.javamodels.GroupThemedRoute
import be.bravinix.app.android.data.api.javamodels.Participant
import be.bravinix.app.android.data.api.javamodels.ParticipantBadge
import be.bravinix.app.android.data.api.javamodels.ParticipantDayPrestation
import be.bravinix.app.android.data.api.javamodels.ParticipantGroup
import be.bravinix.app.android.data.api.javamodels.ParticipantPrestation
import be.bravinix.app.android.data.api.javamodels.RegisterData
import be.bravinix.app.android.data.api.javamodels.TaxonomyTerm
import be.bravinix.app.android.data.api.javamodels.ThemedRoute
import be.bravinix.app.android.data.api.javamodels.Unknown
import be.bravinix.app.android.data.api.javamodels.User
import be.bravinix.app.android.data.api.javamodels.UserPreferences
import be.bravinix.app.android.data.api.util.AuthHeaderInterceptor
import be.bravinix.app.android.data.api.util.MoshiConverterFactory
import be.bravinix.app.android.data.api.util.SessionCookieInterceptor
import be.bravinix.app.android.data.api.util.UnixDateAdapter
import be.bravinix.app.android.datasources.data.PrestationSource
import be.bravinix.app.android.groups.data.model.GroupDashboards
import be.bravinix.app.android.profile.data.api.model.ParticipantDashboards
import be.bravinix.app.android.themedroutes.data.model.RouteDashboards

import com.squareup.moshi.Moshi

import moe.banana.jsonapi2.Document
import moe.banana.jsonapi2.ResourceAdapterFactory

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface ApiService {
    companion object {
        /**
         * Every call builds a new OkHttpClient and Retrofit proxy; nothing is cached between
         * calls. The context goes only to AuthHeaderInterceptor.
         */
        fun createApiService(context: Context, interceptor: Interceptor? = null): ApiService {
            val okHttpClient by lazy {
                val logging = HttpLoggingInterceptor().apply {
                    // BODY logs headers and full request and response bodies, so only debug builds log.
                    setLevel(if (BuildConfig.BUILD_TYPE.equals("debug", true)) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE)
                }

                // OkHttp runs application interceptors in the order they are added. The logger
                // therefore sees the request after the auth and cookie interceptors have run. The
                // optional interceptor runs last, nearest the network, so its changes to the
                // request are not logged, while the response it returns is what the logger
                // records.
                val builder = OkHttpClient.Builder()
                        .addInterceptor(AuthHeaderInterceptor(context))
                        .addInterceptor(SessionCookieInterceptor())
                        .addInterceptor(logging)

                // When no interceptor is passed, the chain holds only the three interceptors added
                // above.
                if (interceptor != null) {
                    builder.addInterceptor(interceptor)
                }

                builder.build()
            }
            val service by lazy {
                // Every model class that the endpoints below send or return as a JSON:API resource
                // is registered here. This includes Unknown, the return type of
                // deletePrestationSource, so a new resource type needs an add line as well as an
                // endpoint.
                val jsonApiFactory = ResourceAdapterFactory.builder()
                        .add(RegisterData::class.java)
                        .add(Participant::class.java)
                        .add(User::class.java)
                        .add(UserPreferences::class.java)
                        .add(ParticipantPrestation::class.java)
                        .add(Badge::class.java)
                        .add(GeoLocation::class.java)
                        .add(Group::class.java)
                        .add(GroupDayPrestation::class.java)
                        .add(ParticipantBadge::class.java)
                        .add(ParticipantGroup::class.java)
                        .add(ParticipantDayPrestation::class.java)
                        .add(TaxonomyTerm::class.java)
                        .add(ThemedRoute::class.java)
                        .add(FeedItem::class.java)
                        .add(ParticipantDashboards::class.java)
                        .add(GroupDashboards::class.java)
                        .add(RouteDashboards::class.java)
                        .add(PrestationSource::class.java)
                        .add(GroupThemedRoute::class.java)
                        .add(Unknown::class.java)
                        .build()

                // Moshi consults adapters and factories in the order they are added, so the
                // JSON:API factory gets the first chance at each type and UnixDateAdapter is tried
                // after it.
                val moshi = Moshi.Builder().add(jsonApiFactory).add(UnixDateAdapter()).build()

                // Endpoint paths without a leading slash resolve against the base URL. Retrofit
                // throws IllegalArgumentException if that URL does not end in '/', which also
                // holds for a value given through the system property.
                Retrofit.Builder()
                        .client(okHttpClient)
                        .addConverterFactory(MoshiConverterFactory.create(moshi))
                        // The system property api.base.url points the app at another server, such as the stand-in on this machine.
                        .baseUrl(System.getProperty("api.base.url", "https://api.fitness-app.example/"))
                        .build()
                        .create(ApiService::class.java)
            }

            // Reading service forces its lazy block here, and that block reads okHttpClient, so
            // both are built before this method returns.
            return service
        }
    }

    /**
     * The QueryMap entries become query parameters, and the empty default sends none. Retrofit
     * rejects a null key or value in the map with IllegalArgumentException when the call runs.
     */
    @GET("api/v1/participants/current")
    fun getCurrentParticipant(@QueryMap queries: Map<String, String> = mapOf()): Call<Participant?>

    @GET("api/v1/participants")
    fun getParticipants(@QueryMap queries: Map<String, String>): Call<Array<Participant>>

    @GET("api/v1/participants/{participantId}")
    fun getParticipant(@Path("participantId") participantId: String?, @QueryMap queries: Map<String, String>): Call<Participant?>

    /**
     * The reply is kept as the whole Document wrapper rather than unwrapped to a resource. The
     * No-Authentication header is sent with this request, as with register and resendConfirmation.
     */
    @GET("api/v1/participants/total")
    @Headers("No-Authentication: true")
    fun getParticipantsTotal(@QueryMap queries: Map<String, String> = mapOf()): Call<Document<Participant>>

    @GET("api/v1/users/{userId}")
    fun getUser(@Path("userId") userId: String?, @QueryMap queries: Map<String, String>): Call<User?>

    @PATCH("api/v1/participants/{participantId}")
    fun updateParticipant(@Path("participantId") participantId: String?, @Body participant: Participant, @QueryMap queries: Map<String, String>): Call<Participant>

    @GET("api/v1/google")
    fun getGoogleKeys(): Call<Document<GoogleKeys>>

    @POST("api/v1/register")
    @Headers("No-Authentication: true")
    fun register(@Body registerData: RegisterData): Call<Void?>

    /**
     * The leading slash makes Retrofit resolve this path from the host root, so any path part of
     * the base URL is dropped for this endpoint only. The email is percent-encoded as a single
     * path segment.
     */
    @POST("/api/v1/resend-confirmation/{email}")
    @Headers("No-Authentication: true")
    fun resendConfirmation(@Path("email") email: String): Call<Void?>

    @GET("api/v1/participant-prestations")
    fun getParticipantPrestationsList(@QueryMap queries: Map<String, String>): Call<Array<ParticipantPrestation>>

    @POST("api/v1/participant-prestations")
    fun addParticipantPrestation(@Body prestation: ParticipantPrestation, @QueryMap queries: Map<String, String>): Call<ParticipantPrestation>

    @GET("api/v1/participant-day-prestations")
    fun getParticipantDayPrestationsList(@QueryMap queries: Map<String, String>): Call<Array<ParticipantDayPrestation>>

    @PATCH("api/v1/participant-prestations/{prestationId}")
    fun patchPrestation(@Path("prestationId") prestationId: String, @Body prestation: ParticipantPrestation, @QueryMap queries: Map<String, String>): Call<ParticipantPrestation>

    @GET("api/v1/feed-items")
    fun getFeedItems(@QueryMap queries: Map<String, String>): Call<Array<FeedItem>>

    @POST("api/v1/participants/{participantId}/follow")
    fun followParticipant(@Path("participantId") followeeId: String?, @QueryMap queries: Map<String, String>): Call<Array<Participant>>

    @POST("api/v1/participants/{participantId}/unfollow")
    fun unfollowParticipant(@Path("participantId") followeeId: String?, @QueryMap queries: Map<String, String>): Call<Array<Participant>>

    @GET("api/v1/participants/{participantId}/followers")
    fun getFollowers(@Path("participantId") participantId: String?, @QueryMap queries: Map<String, String>): Call<Array<Participant>>

    @GET("api/v1/badges/{badgeId}")
    fun getBadge(@Path("badgeId") badgeId: String, @QueryMap queries: Map<String, String>): Call<Badge>

    @GET("api/v1/participant-badges")
    fun getParticipantBadges(@QueryMap queries: Map<String, String>): Call<Array<ParticipantBadge>>

    @GET("api/v1/groups")
    fun getGroups(@QueryMap queries: Map<String, String>): Call<Array<Group>>

    @GET("api/v1/groups/{groupId}")
    fun getGroup(@Path("groupId") groupId: String?, @QueryMap queries: Map<String, String>): Call<Group?>

    @GET("api/v1/participant-groups")
    fun getParticipantGroups(@QueryMap queries: Map<String, String>): Call<Array<ParticipantGroup>>

    @POST("api/v1/groups/{groupId}/join")
    fun joinGroup(@Path("groupId") groupId: String?, @QueryMap queries: Map<String, String>): Call<ParticipantGroup>

    @POST("api/v1/groups/{groupId}/leave")
    fun leaveGroup(@Path("groupId") groupId: String?, @QueryMap queries: Map<String, String>): Call<ParticipantGroup>

    @GET("api/v1/participant-dashboards/{participantId}")
    fun getParticipantDashboards(@Path("participantId") participantId: String?): Call<ParticipantDashboards?>

    @GET("api/v1/group-dashboards/{groupId}")
    fun getGroupDashboards(@Path("groupId") groupId: String?): Call<GroupDashboards?>

    @GET("api/v1/group-day-prestations")
    fun getGroupDayPrestationsList(@QueryMap queries: Map<String, String>): Call<Array<GroupDayPrestation>>

    @GET("api/v1/themed-routes/{themedRouteId}")
    fun getThemedRoute(@Path("themedRouteId") themedRouteId: String, @QueryMap queries: Map<String, String>): Call<ThemedRoute>

    @GET("api/v1/themed-route-dashboards/{routeId}")
    fun getRouteDashboards(@Path("routeId") routeId: String?): Call<RouteDashboards?>

    @POST("google-fit/connect")
    fun connectGoogleFit(@Query("code") authCode: String?): Call<PrestationSource>

    @GET("api/v1/participant-prestation-sources")
    fun getPrestationSources(): Call<Array<PrestationSource>>

    @POST("api/v1/participant-prestation-sources/{dataSourceId}/sync")
    fun syncPrestationSource(@Path("dataSourceId") dataSourceId: String?): Call<PrestationSource?>

    /**
     * The DELETE reply is read as the Unknown resource type registered in the factory above.
     */
    @DELETE("api/v1/participant-prestation-sources/{dataSourceId}")
    fun deletePrestationSource(@Path("dataSourceId") dataSourceId: String?): Call<Unknown?>

    /**
     * The map type allows null values, but Retrofit throws IllegalArgumentException naming the key
     * when any value is null at execute time.
     */
    @GET("api/v1/group-themed-routes")
    fun getGroupThemedRoutes(@QueryMap queries: Map<String, String?>): Call<Array<GroupThemedRoute>>
}
