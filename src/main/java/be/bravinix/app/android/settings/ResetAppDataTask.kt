package be.bravinix.app.android.settings

import be.bravinix.app.android.database.FeedRepository
import com.google.firebase.iid.FirebaseInstanceId
import org.jetbrains.anko.AnkoAsyncContext

/**
 * Runs on Anko's background executor. The argument is ignored, so no fragment reference is held.
 */
object ResetAppDataTask : (AnkoAsyncContext<SettingsFragment>) -> Unit {
    override fun invoke(asyncContext: AnkoAsyncContext<SettingsFragment>) {
        // The tables go first: deleting the instance ID throws when offline
        FeedRepository().clearTables()
        FirebaseInstanceId.getInstance().deleteInstanceId()
    }
}
