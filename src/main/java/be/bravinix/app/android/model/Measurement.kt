package be.bravinix.app.android.model

/**
 * Not a data class, so equals compares identity; only distance is a property.
 */
class Measurement (numSteps: Int, progress: Double, val distance: Double? = null, integerValue: Int? = null) {
}
