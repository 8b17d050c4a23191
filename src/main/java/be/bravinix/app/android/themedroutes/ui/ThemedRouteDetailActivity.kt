/*
 * Shows one themed route's details. On create it reads the route id and an optional group id from
 * the intent extras, then asks ThemedRouteDataProvider for a view model while the MultiStateView
 * shows loading. On success it fills the title, subtitle, description, progress bar, group ranking
 * and map. On failure it logs to Crashlytics and shows an error state whose tap-to-retry runs the
 * load again. The map is drawn asynchronously: the route points are stored first, and drawing
 * waits until getMapAsync delivers a map. Every lifecycle callback is forwarded to the embedded
 * MapView.
 */
package be.bravinix.app.android.themedroutes.ui

import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import be.bravinix.app.android.R
import be.bravinix.app.android.binding.ThemedRoutesDetailBinding
import be.bravinix.app.android.display.DisplayUtils
import be.bravinix.app.android.domain.dataprovider.ThemedRouteDataProvider
import be.bravinix.app.android.errors.ErrorCode
import be.bravinix.app.android.groups.GroupDetailActivity
import be.bravinix.app.android.ui.App
import be.bravinix.app.android.ui.ToolbarActivity
import be.bravinix.app.android.util.formatDistance
import be.bravinix.app.android.view.MultiStateView
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolylineOptions
import com.google.firebase.crashlytics.FirebaseCrashlytics
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity
import java.text.SimpleDateFormat

class ThemedRouteDetailActivity : ToolbarActivity() {

    /**
     * Assigned at the top of onCreate, before any other method touches a view.
     */
    private lateinit var binding: ThemedRoutesDetailBinding

    /**
     * Set only when the intent has ARG_THEMED_ROUTE_ID; onCreate finishes the activity if it is
     * never set.
     */
    private lateinit var themedRouteId: String
    /**
     * Stays empty unless the intent carries ARG_GROUP_ID, and is passed unchanged to the data
     * provider.
     */
    private var groupId = ""
    /**
     * Null until getMapAsync delivers the map; drawRoute does nothing while it is null.
     */
    private var map: GoogleMap? = null

    /**
     * Becomes true on the first successful load; showContent checks it, so a loading or error
     * state is only replaced once data exists.
     */
    private var contentShown: Boolean = false

    /**
     * Day plus the full month name in the default locale, with no year, e.g. "05 March".
     */
    private val dateFormat = SimpleDateFormat("dd MMMM")
    /**
     * Shared between bindMap, which refills it, and drawRoute and its map-loaded callback, which
     * read it.
     */
    private val routePoints = ArrayList<LatLng>()

    /**
     * Fills the subtitle format string with the formatted total distance, then the start date,
     * then the end date, in that order.
     */
    private fun buildSubtitle(viewModel: ThemedRouteDetailViewModel): String {
        val distance = formatDistance(viewModel.getDistance())
        val start = dateFormat.format(viewModel.getStartDate())
        val end = dateFormat.format(viewModel.getEndDate())
        return String.format(getString(R.string.themedroute_detail_subtitle), distance, start, end)
    }

    /**
     * Used for both the first load and every retry, so each attempt passes through the LOADING
     * state.
     */
    private fun showLoading() {
        binding.container.setState(MultiStateView.State.LOADING)
        fetchRouteDetail()
    }

    private fun fetchRouteDetail() {
        ThemedRouteDataProvider.requestRouteDetailViewModel(applicationContext,
            themedRouteId,
            groupId,
            {requestThemedRoutesDetailViewModelOnSuccess(it)},
            {requestThemedRoutesDetailViewModelOnFailure(it)})
    }

    /**
     * Registers showLoading as the retry action, so each tap starts a fresh request.
     */
    private fun requestThemedRoutesDetailViewModelOnFailure(error: ErrorCode) {
        // Push the error for logging
        FirebaseCrashlytics.getInstance().log("requestThemedRoutesDetailViewModel: ${error.name}")

        binding.container.setErrorState(error)
        binding.container.setOnTapToRetryClickListener {showLoading()}
    }

    /**
     * contentShown must be set before showContent, otherwise the container would stay in its
     * loading state.
     */
    private fun requestThemedRoutesDetailViewModelOnSuccess(viewModel: ThemedRouteDetailViewModel) {
        contentShown = true
        showContent()

        binding.tvTitle.text = viewModel.getTitle()
        binding.tvSubtitle.text = buildSubtitle(viewModel)

        bindMap(viewModel)
        bindProgress(viewModel)
        bindDetails(viewModel)
        presentGroupsRanking(viewModel.getGroups())
    }

    private fun bindDetails(viewModel: ThemedRouteDetailViewModel) {
        val description = viewModel.getDescription()
        val start = viewModel.getStartLabel()
        val via = viewModel.getVia()
        val end = viewModel.getEndLabel()

        binding.tvDescription.text = description
        binding.tvStart.text = start
        // Visibility is set explicitly in both branches, so a later load with a non-empty via
        // shows the view again.
        if (via == null || via.isEmpty()) binding.tvVia.visibility = View.GONE
        else {
            binding.tvVia.visibility = View.VISIBLE
            binding.tvVia.text = via
        }
        binding.tvEnd.text = end
    }

    /**
     * Clearing first keeps a repeated successful load from duplicating rows.
     */
    private fun presentGroupsRanking(groups: List<ThemedRouteGroup>) {
        binding.llGroups.removeAllViews()
        for (group in groups) {
            val view = LayoutInflater.from(this)
                .inflate(R.layout.item_themed_route_group, null)

            // Shows the default group icon if the image fails to load.
            App.picasso.load(group.getImageUri())
                .error(R.drawable.icon_default_group)
                .into(view.findViewById<ImageView>(R.id.imgGroup))
            view.findViewById<TextView>(R.id.tvPosition).text = group.getPosition()
            view.findViewById<TextView>(R.id.tvName).text = group.getTitle()
            // tvCity holds the member count, built from the group_detail_header_members format.
            view.findViewById<TextView>(R.id.tvCity).text = resources.getString(R.string.group_detail_header_members, group.getNumParticipants())
            view.findViewById<TextView>(R.id.tvDistance).text = formatDistance(group.getDistance())
            view.findViewById<ProgressBar>(R.id.pbDistance).progress = group.getProgress()
            tintProgress(view.findViewById(R.id.pbDistance), group.getProgress())

            // Tapping a row opens GroupDetailActivity for that row's group id.
            view.onClick {
                startActivity<GroupDetailActivity>(GroupDetailActivity.getGroupIdExtraKey() to group.getGroupId())
            }

            binding.llGroups.addView(view)
        }
    }

    /**
     * Points are copied before the async request, so the callback draws this load's route.
     */
    private fun bindMap(viewModel: ThemedRouteDetailViewModel) {
        routePoints.clear()
        routePoints.addAll(viewModel.getMapLocations())
        binding.map.getMapAsync {
            this.map = it
            // Top padding equal to the title bar's height keeps the route and map controls out
            // from under that bar.
            this.map?.setPadding(0, binding.llTitlebar.height, 0, 0)
            drawRoute()
        }
    }

    /**
     * The same percentage drives the text, the bar value and the tint, e.g. 72 gives a blue bar at
     * 72.
     */
    private fun bindProgress(viewModel: ThemedRouteDetailViewModel) {
        val strGroupDistance = formatDistance(viewModel.getGroupDistance())
        val strDistance = formatDistance(viewModel.getDistance())
        val percentage = viewModel.getGroupProgress()

        // Set the progress text
        val progress = resources.getString(R.string.themedroute_detail_current_group_progress,
            strGroupDistance,
            strDistance,
            percentage.toString())
        binding.tvProgress.text = progress

        // Color the progress bar according to the current percentage
        binding.pbDistance.progress = percentage
        tintProgress(binding.pbDistance, percentage)
    }

    private fun showContent() {
        // Does nothing until a load has succeeded.
        if (contentShown) binding.container.setState(MultiStateView.State.CONTENT)
    }

    private fun tintProgress(progressBar: ProgressBar, percentage: Int) {
        // 0–49 is orange, 50–99 is blue, and every other value is green: 100 and above, and also
        // negatives such as -1.
        val colorId = when {
            percentage in 0..49 -> R.color.orange
            percentage in 50..99 -> R.color.blue
            else -> R.color.green
        }

        // The getColor overload that takes a theme exists only from API 23; older devices use the
        // deprecated overload.
        val color = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) resources.getColor(colorId, null)
        else resources.getColor(colorId)

        // progressTintList exists only from API 21. Before that the drawable is mutated so its
        // color filter does not change other bars that share the same drawable state.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            progressBar.progressTintList = ColorStateList.valueOf(color)
        } else {
            val progressDrawable = progressBar.progressDrawable.mutate()
            progressDrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN)
            progressBar.progressDrawable = progressDrawable
        }
    }

    /**
     * Needs both points and a map. Whichever of bindMap or getMapAsync finishes last decides
     * whether anything is drawn.
     */
    private fun drawRoute() {
        if (routePoints.isNotEmpty() && map != null) {
            val bld = LatLngBounds.builder()
            for (point in routePoints) bld.include(point)

            // Disable every marker
            map?.setOnMarkerClickListener { true }

            // Draw the route
            map?.addPolyline(PolylineOptions().addAll(routePoints)
                .width(DisplayUtils.dp2px(5).toFloat())
                .color(ResourcesCompat.getColor(resources, R.color.green, null)))

            // Position the camera and add the markers once the map is loaded
            map?.setOnMapLoadedCallback {
                // Done inside the loaded callback because newLatLngBounds without an explicit size
                // needs the map view to have been laid out.
                map?.moveCamera(CameraUpdateFactory.newLatLngBounds(
                    bld.build(),
                    DisplayUtils.dp2px(25)
                ))

                // Draw some markers for start and end of route
                map?.addMarker(MarkerOptions().position(routePoints[0]))

                // Only add an end point if there are multiple points of course
                if (routePoints.size > 1) {
                    // With a single point only the start marker appears.
                    map?.addMarker(MarkerOptions().position(routePoints[routePoints.size - 1]))
                }
            }
            // The map is made visible only once a route has actually been drawn.
            binding.map.visibility = View.VISIBLE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ThemedRoutesDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // MapView needs the saved state and the lifecycle calls forwarded from its host activity.
        binding.map.onCreate(savedInstanceState)

        val title = getString(R.string.themedroute_detail_title)
        setToolbarTitle(title)

        intent.extras?.let {
            if (it.containsKey("ARG_THEMED_ROUTE_ID")) {
                // A null value still initializes the id, as an empty string, so the load proceeds.
                themedRouteId = it.getString("ARG_THEMED_ROUTE_ID") ?: ""
            }
            // Without ARG_GROUP_ID no group matches, and the route shows no group's progress.
            if (it.containsKey("ARG_GROUP_ID")) {
                groupId = it.getString("ARG_GROUP_ID") ?: ""
            }
        }

        // Only a missing route id extra closes the screen.
        if (::themedRouteId.isInitialized) showLoading() else finish()
    }

    /**
     * This and the following overrides forward each lifecycle event to the MapView after calling
     * super.
     */
    override fun onDestroy() {
        super.onDestroy()
        binding.map.onDestroy()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        binding.map.onLowMemory()
    }

    override fun onPause() {
        super.onPause()
        binding.map.onPause()
    }

    override fun onResume() {
        super.onResume()
        binding.map.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        binding.map.onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()
        binding.map.onStart()
    }

    override fun onStop() {
        super.onStop()
        binding.map.onStop()
    }
}
