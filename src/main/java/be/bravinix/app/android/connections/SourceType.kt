/*
 * Lists data source kinds with optional drawables, for example APPLE_HEALTH supplies no icon and
 * OTHER supplies neither, so callers must handle nulls.
 */
package be.bravinix.app.android.connections

import be.bravinix.app.android.R

/**
 * Both resource ids are readable; a missing one is null.
 */
enum class SourceType(val logoResId: Int? = null, val iconResId: Int? = null) {
    GOOGLE_FIT(logoResId = R.drawable.logo_google_fit, iconResId = R.drawable.icon_google),
    APPLE_HEALTH(logoResId = R.drawable.icon_apple_health),
    GARMIN(logoResId = R.drawable.logo_garmin, iconResId = R.drawable.icon_garmin),
    FITBIT(logoResId = R.drawable.logo_fitbit, iconResId = R.drawable.icon_fitbit),
    OTHER
}
