/*
 * Immutable participant profile with identity, follower counts, step summaries, privacy flag, and
 * optional location. It also holds group and badge picture maps plus performances keyed by date.
 */
package be.bravinix.app.android.profile.dashboard.model

import android.net.Uri
import be.bravinix.app.android.model.StepSummary
import java.util.Date

data class ParticipantProfile(
  val id: String,
  val imageUri: Uri?,
  val firstName: String,
  val lastName: String,
  val numberOfFollowers: Int,
  val numberOfFollowing: Int,
  val stepSummaries: List<StepSummary>,
  val isPrivate: Boolean,
  val zipCode: String?,
  val city: String?,
  val province: String?,
  val groups: Map<String, Uri>,
  val badges: Map<String, Uri>,
  val performances: Map<Date, Int>,
  val isFollowing: Boolean
)
