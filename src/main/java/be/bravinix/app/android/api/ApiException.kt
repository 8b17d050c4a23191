package be.bravinix.app.android.api

/**
 * Exception for API errors.
 */
internal class ApiException(message: String) : Exception(message)
