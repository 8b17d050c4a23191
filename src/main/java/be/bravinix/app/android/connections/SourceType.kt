package be.bravinix.app.android.connections

import be.bravinix.app.android.R

/**
 * iconResId is a plain parameter, not a property, so only logoResId is readable.
 */
enum class SourceType(val logoResId: Int? = null, iconResId: Int? = null) {
    GOOGLE_FIT(logoResId = R.drawable.logo_google_fit, iconResId = R.drawable.icon_google),
    APPLE_HEALTH(logoResId = R.drawable.icon_apple_health),
    GARMIN(logoResId = R.drawable.logo_garmin, iconResId = R.drawable.icon_garmin),
    FITBIT(logoResId = R.drawable.logo_fitbit, iconResId = R.drawable.icon_fitbit),
    OTHER
}
