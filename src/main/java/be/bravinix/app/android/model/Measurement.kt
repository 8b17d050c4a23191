package be.bravinix.app.android.model

/**
 * Not a data class, so equals compares identity; only value is a property.
 */
class Measurement (intValue: Int, doubleValue: Double, val value: Double? = null, integerValue: Int? = null) {
}
