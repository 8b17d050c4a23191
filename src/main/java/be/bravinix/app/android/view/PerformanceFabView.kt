/*
 * Builds a floating action menu with two buttons. The sync button asks the activity-scoped
 * DataSourcesViewModel to sync, and the add button shows ManualPerformanceDialogFragment through
 * the given fragment manager. The layout is inflated into this RelativeLayout at construction,
 * then both icons are tinted white and their click handlers are wired, and only after that is the
 * view model fetched. Each click closes the menu before it acts.
 */
package be.bravinix.app.android.view

import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.widget.RelativeLayout
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import be.bravinix.app.android.R
import be.bravinix.app.android.binding.FloatingActionsBinding
import be.bravinix.app.android.datasources.ui.DataSourcesViewModel
import be.bravinix.app.android.performances.ManualPerformanceDialogFragment
import org.jetbrains.anko.sdk27.coroutines.onClick

class PerformanceFabView(
    val activity: FragmentActivity,
    fragmentManager: FragmentManager
) : RelativeLayout(activity) {

    private val viewModel: DataSourcesViewModel
    /**
     * Property initializers run before the init block, so the binding already exists when
     * initLayout uses it.
     */
    private val binding: FloatingActionsBinding =
        FloatingActionsBinding.inflate(LayoutInflater.from(activity), this, true)

    init {
        initLayout(fragmentManager)
        viewModel = ViewModelProvider(activity).get(DataSourcesViewModel::class.java)
    }

    private fun initLayout(fragmentManager: FragmentManager) {
        binding.actionMenu.setClosedOnTouchOutside(true)
        val iconColor = ResourcesCompat.getColor(resources, R.color.white, null)
        ResourcesCompat.getDrawable(resources, R.drawable.ic_sync, null)?.apply {
            setColorFilter(iconColor, PorterDuff.Mode.SRC_IN)
        }.run {
            binding.syncFitButton.setImageDrawable(this)
        }
        // Click handler for the sync button
        binding.syncFitButton.onClick {
            binding.actionMenu.close(true)
            syncData()
        }
        ResourcesCompat.getDrawable(resources, R.drawable.ic_add, null)?.apply {
            setColorFilter(iconColor, PorterDuff.Mode.SRC_IN)
        }.run {
            binding.addPerformanceButton.setImageDrawable(this)
        }
        // Click handler for the add performance button
        binding.addPerformanceButton.onClick {
            binding.actionMenu.close(true)
            fragmentManager.beginTransaction().apply {
                val fragment = ManualPerformanceDialogFragment.newInstance()
                // The fragment is added without a container, as a dialog, and each tap adds a new
                // instance under the same tag.
                add(fragment, "TAG_ADD_PERFORMANCE_FRAGMENT")
                commit()
            }
        }
    }

    private fun syncData() = viewModel.requestSync()
}
