package be.bravinix.app.android.api

import be.bravinix.app.android.errors.ErrorCode

/**
 * Helper for api responses when returning values is needed.
 *
 * @param T The return class of the succes case
 * @property value The value that is retrieved. Can be null.
 * @property error If value is null, error is the errorcode that occurred.
 */
class ApiResult<out T>(val value: T? = null, val error: ErrorCode? = null) {

    /**
     * Handle the result - determine what to do in case of an succes or an failure
     *
     * @param success lambda expression thats executed on succes.
     * @param failure lambda expression thats executed on failure.
     */
    fun handle(success: (T) -> Unit, failure: (errorCode: ErrorCode) -> Unit) {
        // A null value always counts as failure, so success never receives null; a missing error
        // code falls back to GENERAL.
        if (value != null) success(value) else failure(error ?: ErrorCode.GENERAL)
    }
}
