/*
 * Holds the dashboard state for one participant's profile screen and keeps it current. The first
 * read of the state runs its lazy initializer, which registers a local broadcast receiver and then
 * loads the dashboards. A "PERFORMANCES_UPDATED" broadcast or a successful follow or unfollow
 * reloads them, and onCleared unregisters the receiver. The participant id must be set before the
 * state is first observed, because every load and request reads it.
 */
package be.bravinix.app.android.profile.refresh

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import be.bravinix.app.android.domain.dataprovider.UserDataProvider
import be.bravinix.app.android.errors.ErrorCode
import be.bravinix.app.android.extensions.showGeneralErrorDialog
import be.bravinix.app.android.extensions.showNoConnectionDialog
import be.bravinix.app.android.profile.dashboard.fetchParticipantDashboards
import be.bravinix.app.android.profile.dashboard.model.ParticipantProfile
import be.bravinix.app.android.ui.App
import be.bravinix.app.android.util.AppPreferences

import com.google.firebase.crashlytics.FirebaseCrashlytics

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class ParticipantDashboardsViewModel : ViewModel() {

	/**
	 * Lazy, so the first getState call starts registration and loading; the coroutine runs on the
	 * scope's default dispatcher and loading itself switches to IO.
	 */
	private val state: MutableLiveData<DashboardState> by lazy {
		MutableLiveData<DashboardState>().also {
			viewModelScope.launch {
				registerReceiver()
				loadParticipantDashboards()
			}
		}
	}

	private val updateReceiver = object : BroadcastReceiver() {
		override fun onReceive(context: Context?, intent: Intent?) {
			when (intent?.action) {
				"PERFORMANCES_UPDATED" -> viewModelScope.launch { refreshDashboards() }
			}
		}
	}
	/**
	 * Reading this before setParticipantId throws UninitializedPropertyAccessException, so loads
	 * and follow requests depend on it being set first.
	 */
	private lateinit var participantId: String

	fun getState(): LiveData<DashboardState> = state

	override fun onCleared() {
		super.onCleared()
		unregisterReceiver()
	}

	/**
	 * Uses postValue because it runs on an IO thread; a null result and any thrown exception both
	 * end in the same FetchError.
	 */
	internal suspend fun loadParticipantDashboards() = withContext(Dispatchers.IO) {
		state.postValue(DashboardState.Loading)
		try {
			val dashboards = fetchParticipantDashboards(participantId)
			if (dashboards == null) {
				state.postValue(DashboardState.FetchError("__unable to fetch"))
			} else {
				state.postValue(DashboardState.Success(dashboards, followStatusFor(dashboards)))
			}
		} catch (exception: Exception) {
			state.postValue(DashboardState.FetchError("__unable to fetch"))
		}
	}

	/**
	 * Starts a separate coroutine and returns its Job at once, so overlapping refreshes each post
	 * their own Loading and result states.
	 */
	@Suppress("MemberVisibilityCanBePrivate")
	fun refreshDashboards() = viewModelScope.launch(Dispatchers.IO) { loadParticipantDashboards() }

	/**
	 * On success the dashboards reload so the follow button shows the new state;
	 * GENERAL_NO_CONNECTION gets its own dialog.
	 */
	fun followUser(context: Context = App.instance) {
		UserDataProvider.requestFollowUser(context,
				participantId,
				{ refreshDashboards() },
				{ errorCode ->
					FirebaseCrashlytics.getInstance().log("requestFollowUser " + errorCode.name)

					when (errorCode) {
						ErrorCode.GENERAL_NO_CONNECTION -> context.showNoConnectionDialog()
						else -> context.showGeneralErrorDialog(errorCode)
					}
				})
	}

	/**
	 * Failures are logged and shown as a dialog on the given context, which defaults to the
	 * application instance.
	 */
	fun unfollowUser(context: Context = App.instance) {
		UserDataProvider.requestUnfollowUser(context,
				participantId,
				{ refreshDashboards() },
				{ errorCode ->
					FirebaseCrashlytics.getInstance().log("requestUnfollowUser " + errorCode.name)

					when (errorCode) {
						ErrorCode.GENERAL_NO_CONNECTION -> context.showNoConnectionDialog()
						else -> context.showGeneralErrorDialog(errorCode)
					}
				})
	}

	/**
	 * Viewing one's own id gives Hidden whatever the data; otherwise isFollowing true gives
	 * Unfollow, false gives Follow, and null dashboards give null.
	 */
	private fun followStatusFor(dashboards: ParticipantProfile?) = if (isOwnParticipant()) {
		MenuButtonState.Hidden
	} else {
		dashboards?.let { if (it.isFollowing) MenuButtonState.Unfollow else MenuButtonState.Follow }
	}

	private fun isOwnParticipant() =
			participantId == AppPreferences.credentialsStore.participantId

	/**
	 * Only broadcasts sent through the same in-process LocalBroadcastManager reach this receiver.
	 */
	private fun registerReceiver() = LocalBroadcastManager.getInstance(App.instance).registerReceiver(updateReceiver,
			IntentFilter("PERFORMANCES_UPDATED"))

	private fun unregisterReceiver() = LocalBroadcastManager.getInstance(App.instance).unregisterReceiver(updateReceiver)

	@Suppress("unused")
	fun setParticipantId(participantId: String) {
		this.participantId = participantId
	}
}
