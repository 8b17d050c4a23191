/*
 * Hosts a ProfileFragment for the user id passed as "ARG_USER_ID", under the profile title.
 */
package be.bravinix.app.android.participant

import android.os.Bundle
import be.bravinix.app.android.R
import be.bravinix.app.android.profile.refresh.ProfileFragment
import be.bravinix.app.android.ui.ToolbarActivity

class ParticipantActivity : ToolbarActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_participant)

        setToolbarTitle(getString(R.string.menu_profile))

        // Without the id no fragment is added and the activity finishes at once, for example when
        // started with no extras.
        intent.extras?.getString("ARG_USER_ID")?.also {
            supportFragmentManager.beginTransaction().apply {
                replace(R.id.fl_fragment, ProfileFragment.Factory.createForUser(it))
                commit()
            }

        } ?: finish()
    }
}
