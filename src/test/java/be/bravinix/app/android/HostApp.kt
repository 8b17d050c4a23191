package be.bravinix.app.android

import android.content.ContentProvider
import android.content.pm.PackageManager
import be.bravinix.app.android.ui.App
import com.google.firebase.FirebaseApp
import com.squareup.picasso.Picasso
import org.robolectric.Robolectric

/**
 * The app as Robolectric hosts it (robolectric.properties names it). Each test starts the app anew
 * in the same JVM, so the libraries' process-wide singletons are cleared first. Android creates the
 * manifest's content providers before Application.onCreate, Robolectric does not; this does it first,
 * in the manifest's initOrder, so Firebase's and Facebook's init providers run as on a device.
 */
class HostApp : App() {
    override fun onCreate() {
        FirebaseApp.clearInstancesForTest()
        Picasso::class.java.getDeclaredField("singleton").apply { isAccessible = true }.set(null, null)
        packageManager.getPackageInfo(packageName, PackageManager.GET_PROVIDERS).providers
            .sortedByDescending { it.initOrder }
            .forEach {
                @Suppress("UNCHECKED_CAST")
                Robolectric.buildContentProvider(Class.forName(it.name) as Class<ContentProvider>).create(it)
            }
        super.onCreate()
    }
}
