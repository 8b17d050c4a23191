package be.bravinix.app.android.ui

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

/**
 * Runs when a remote config fetch completes, whether it succeeded or not, and calls
 * fetchAndActivate on that config so the fetched values take effect.
 */
internal class FetchCompleteListener(private val config: FirebaseRemoteConfig) :
    OnCompleteListener<Void> {
    override fun onComplete(task: Task<Void>) {
        config.fetchAndActivate()
    }
}
