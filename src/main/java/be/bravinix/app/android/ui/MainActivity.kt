/*
 * Main screen with a navigation drawer and one content container holding one top-level fragment
 * under a fixed tag. Each show method replaces that fragment only when the current one is a
 * different type. It also sets the toolbar title and the checked drawer item. onCreate builds the
 * binding, the sync receiver, the drawer and the toolbar, then fills the header and opens the
 * profile. While the activity is started, sync broadcasts go to FeedSyncReceiver.
 */
package be.bravinix.app.android.ui

import android.content.IntentFilter
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.GravityCompat
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import be.bravinix.app.android.R
import be.bravinix.app.android.binding.ActivityMainBinding
import be.bravinix.app.android.domain.dataprovider.PerformanceDataProvider
import be.bravinix.app.android.errorhandling.FeedFragment
import be.bravinix.app.android.errorhandling.GroupSearchFragment
import be.bravinix.app.android.errorhandling.SearchFragment
import be.bravinix.app.android.performances.ManualPerformanceDialogFragment
import be.bravinix.app.android.profile.refresh.ProfileFragment
import be.bravinix.app.android.settings.SettingsFragment
import be.bravinix.app.android.util.AppPreferences
import be.bravinix.app.android.util.CustomTypefaceSpan
import be.bravinix.app.android.util.FeedSyncReceiver
import org.jetbrains.anko.sdk27.coroutines.onClick
import kotlin.properties.Delegates

class MainActivity : SyncMessageActivity(), ActionListener {

    /**
     * The notNull delegate throws if this is read before setupNavigationDrawer assigns it;
     * onPostCreate reads it only after onCreate.
     */
    private var drawerToggle by Delegates.notNull<ActionBarDrawerToggle>()
    /**
     * Created in onCreate, registered in onStart and unregistered in onStop, so it exists before
     * the first registration.
     */
    private lateinit var syncBroadcastReceiver: FeedSyncReceiver
    /**
     * All top-level fragments share this tag, so findFragmentByTag returns whichever one is
     * currently shown.
     */
    private val menuFragmentTag = "TAG_MENU_FRAGMENT"
    private lateinit var binding: ActivityMainBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // fl_content is the container that showFragment replaces into; the receiver is given this
        // view.
        val view: View = findViewById(R.id.fl_content)

        syncBroadcastReceiver = FeedSyncReceiver(view)
        setupNavigationDrawer()
        setupToolbar()

        updateHeader()

        // The profile is the starting screen. It is not a menu item, so showProfile leaves every
        // drawer item unchecked.
        showProfile()
    }

    private fun updateHeader() {
        val headerView = binding.navigationView.getHeaderView(0)
        with(AppPreferences.credentialsStore) {
            headerView.findViewById<TextView>(R.id.tvName).text = "$firstName  $lastName"
            headerView.findViewById<TextView>(R.id.tvCity).text = city

            // The default user icon shows while loading and again if the load fails.
            App.picasso.load(imageUri)
                .placeholder(R.drawable.icon_default_user)
                .error(R.drawable.icon_default_user)
                .into(headerView.findViewById<ImageView>(R.id.imgUser))
        }
    }

    private fun setupNavigationDrawer() {
        // The app name string serves as both the open and close description.
        drawerToggle = ActionBarDrawerToggle(
            this, binding.drawerLayout,
            R.string.app_name, R.string.app_name
        )
        binding.drawerLayout?.addDrawerListener(drawerToggle)
        // Returning true marks the tapped item as selected. Items not handled in the when still
        // close the drawer.
        binding.navigationView?.setNavigationItemSelectedListener { menuItem ->
            when (menuItem.itemId) {
                R.id.item_feed -> showFeed()
                R.id.item_find_friends -> showFindFriends()
                R.id.item_groups -> showGroupSearch()
                R.id.item_settings -> showSettings()
            }

            binding.drawerLayout?.closeDrawers()
            true
        }

        val header = binding.navigationView.getHeaderView(0)

        // Tapping the drawer header is the only way back to the profile from the drawer.
        header.onClick {
            showProfile()
            binding.drawerLayout?.closeDrawers()
        }

        // change typeface
        var menu = binding.navigationView.menu
        // Each menu title is rewrapped in a span carrying the titling font over its full length.
        // The !! throws if the font cannot be loaded.
        for (i in 0..(menu.size() - 1)) {
            val menuItem = menu.getItem(i)
            val title = SpannableString(menuItem.title)
            val typeface = ResourcesCompat.getFont(applicationContext, R.font.neutra2display_titling)
            title.setSpan(
                CustomTypefaceSpan(applicationContext, "", typeface!!),
                0,
                title.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            menuItem.title = title
        }

        // Opens the manual entry dialog on top of the current screen without replacing the content
        // fragment.
        binding.addActivityButton.onClick {
            showAddPerformanceFragment()
            binding.drawerLayout.closeDrawers()
        }
    }

    private fun setupToolbar() {
        // The toolbar's own title is cleared because the text is shown in the separate
        // toolbarTitle view, which setToolbarTitle fills.
        binding.toolbar.toolbar.title = ""
        val typeface = ResourcesCompat.getFont(applicationContext, R.font.neutra2display_bold)
        binding.toolbar.toolbarTitle.typeface = typeface
        setSupportActionBar(binding.toolbar.toolbar)
        // The home button this enables is handled in onOptionsItemSelected, where it opens the
        // drawer instead of navigating up.
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
    }

    /**
     * Unchecks every item, then checks the given id; 0 leaves all items unchecked. A nonzero id
     * must belong to the navigation menu, since findItem returns null otherwise.
     */
    private fun updateCheckedMenuItem(menuItemId: Int) {
        val menu = binding.navigationView.menu
        val menuSize = menu.size()
        for (i in 0 until menuSize) {
            val item = menu.getItem(i)
            item.isChecked = false
        }

        if (menuItemId != 0) {
            val menuItem = menu.findItem(menuItemId)
            menuItem.isChecked = true
        }
    }

    /**
     * The dialog is added without a container under its own tag, so menuFragmentTag lookups still
     * see the content fragment.
     */
    private fun showAddPerformanceFragment() {
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        val manualFragment = ManualPerformanceDialogFragment.newInstance()
        fragmentTransaction.add(manualFragment, "TAG_ADD_PERFORMANCE_FRAGMENT")
        fragmentTransaction.commit()
    }

    private fun showFragment(fragment: Fragment, titleText: String) {
        setToolbarTitle(titleText)
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        // replace puts the fragment under menuFragmentTag, which the guards in the show methods
        // look up.
        fragmentTransaction.replace(R.id.fl_content, fragment, menuFragmentTag)
        fragmentTransaction.commit()
    }

    private fun setToolbarTitle(titleText: String) {
        // toUpperCase uses the device's default locale.
        binding.toolbar.toolbarTitle.text = titleText.toUpperCase()
    }

    override fun showGroupSearch() {
        // Example: with the feed showing, choosing Groups replaces it with GroupSearchFragment;
        // choosing Groups again does nothing except close the drawer.
        if (supportFragmentManager.findFragmentByTag(menuFragmentTag) == null || supportFragmentManager.findFragmentByTag(
                menuFragmentTag
            ) !is GroupSearchFragment
        ) {
            updateCheckedMenuItem(R.id.item_groups)
            val fragment = GroupSearchFragment.newInstance(this)
            val title = getString(R.string.menu_groups)
            showFragment(fragment, title)
        }
    }

    override fun onStart() {
        super<SyncMessageActivity>.onStart()
        // The same receiver is registered for the three sync actions (started, succeeded and
        // failed) on the application-wide LocalBroadcastManager.
        LocalBroadcastManager.getInstance(App.instance)
            .registerReceiver(
                syncBroadcastReceiver,
                IntentFilter(PerformanceDataProvider.syncStartedAction)
            )
        LocalBroadcastManager.getInstance(App.instance)
            .registerReceiver(
                syncBroadcastReceiver,
                IntentFilter(PerformanceDataProvider.syncSucceedAction)
            )
        LocalBroadcastManager.getInstance(App.instance)
            .registerReceiver(
                syncBroadcastReceiver,
                IntentFilter(PerformanceDataProvider.syncFailedAction)
            )
    }

    override fun onStop() {
        super<SyncMessageActivity>.onStop()
        // A single unregister removes the receiver from all three filters registered in onStart.
        LocalBroadcastManager.getInstance(App.instance).unregisterReceiver(syncBroadcastReceiver)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Runs after state restore so the toggle's indicator matches whether the drawer is open.
        drawerToggle.syncState()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The home button opens the drawer from the start edge; every item, including home,
            // still goes on to super.
            android.R.id.home -> binding.drawerLayout?.openDrawer(GravityCompat.START)
        }

        return super.onOptionsItemSelected(item)
    }

    fun showFeed() {
        // Only move to feed if we don't have active the feed.
        if (supportFragmentManager.findFragmentByTag(menuFragmentTag) == null || supportFragmentManager.findFragmentByTag(
                menuFragmentTag
            ) !is FeedFragment
        ) {
            updateCheckedMenuItem(R.id.item_feed)
            val fragment = FeedFragment.newInstance(this)
            val title = getString(R.string.menu_feed)
            showFragment(fragment, title)
        }
    }

    fun showFindFriends() {
        if (supportFragmentManager.findFragmentByTag(menuFragmentTag) == null || supportFragmentManager.findFragmentByTag(
                menuFragmentTag
            ) !is SearchFragment
        ) {
            updateCheckedMenuItem(R.id.item_find_friends)
            val fragment = SearchFragment.newInstance(this)
            val title = getString(R.string.menu_friends)
            showFragment(fragment, title)
        }
    }

    fun showProfile() {
        // A null lookup means no top-level fragment has been shown yet, as on the first call from
        // onCreate.
        if (supportFragmentManager.findFragmentByTag(menuFragmentTag) == null || supportFragmentManager.findFragmentByTag(
                menuFragmentTag
            ) !is ProfileFragment
        ) {
            // 0 clears every checked item because the profile has no menu entry.
            updateCheckedMenuItem(0)
            // The profile fragment comes from its Factory, unlike the other screens, which use
            // newInstance.
            val fragment = ProfileFragment.Factory.create(this)
            val title = getString(R.string.menu_profile)
            showFragment(fragment, title)
        }
    }

    fun showSettings() {
        // As with the other screens, the current settings fragment is kept if one is already
        // showing.
        if (supportFragmentManager.findFragmentByTag(menuFragmentTag) == null || supportFragmentManager.findFragmentByTag(
                menuFragmentTag
            ) !is SettingsFragment
        ) {
            updateCheckedMenuItem(R.id.item_settings)
            val fragment = SettingsFragment.newInstance(this)
            val title = getString(R.string.menu_settings)
            showFragment(fragment, title)
        }
    }

}
