package be.bravinix.app.android.groups.model

import android.net.Uri
import be.bravinix.app.android.model.StepSummary
import java.util.Date

/**
 * Unlike GroupDashboard, category may be null here and there are no membership flags.
 */
class GroupDetail(
    val groupId: String,
    val name: String,
    val image: Uri?,
    val totalSteps: Int,
    val completedSteps: Int,
    val category: String?,
    val isPublic: Boolean,
    val summaries: List<StepSummary>,
    val performances: Map<Date, Int>
)
