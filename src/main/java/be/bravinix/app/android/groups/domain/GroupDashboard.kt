/*
 * Holds one group's dashboard data as read-only values: identity, image, category, counts, the
 * caller's admin and contributor flags, step summaries and per-date performance counts.
 */
package be.bravinix.app.android.groups.domain

import android.net.Uri
import be.bravinix.app.android.model.StepSummary
import java.util.Date

class GroupDashboard(
    val id: String,
    val image: Uri?,
    val name: String,
    val category: String,
    val numThemedRoutes: Int,
    val numParticipants: Int,
    val stepSummaries: List<StepSummary>,
    isPrivate: Boolean,
    val isAdmin: Boolean,
    val isContributor: Boolean,
    val performances: Map<Date, Int>
)
