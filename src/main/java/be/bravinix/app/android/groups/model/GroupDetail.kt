package be.bravinix.app.android.groups.model

import android.net.Uri
import be.bravinix.app.android.model.StepSummary
import java.util.Date

/**
 * Unlike GroupDashboard, category may be null here and one flag stands for membership.
 */
class GroupDetail(
    val groupId: String,
    val name: String,
    val image: Uri?,
    val numParticipants: Int,
    val numThemedRoutes: Int,
    val category: String?,
    val isMember: Boolean,
    val summaries: List<StepSummary>,
    val performances: Map<Date, Int>
)
