/*
 * Turns failed Retrofit responses into JSON:API error lists and launches main-thread coroutines
 * with error reporting. Each parse builds a new Moshi, and a missing body or any parse failure
 * gives an empty list.
 */
package be.bravinix.app.android.extensions

import android.util.Log
import be.bravinix.app.android.errors.ErrorCode
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.squareup.moshi.Moshi
import moe.banana.jsonapi2.Document
import moe.banana.jsonapi2.Error
import moe.banana.jsonapi2.ResourceAdapterFactory
import moe.banana.jsonapi2.ResourceIdentifier
import retrofit2.Response
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

fun <T> Response<T>.apiErrors(): List<Error> = try {
  // errorBody() is null on a successful response, so that case yields no errors.
  if (errorBody() != null) Moshi.Builder()
    .add(
      ResourceAdapterFactory.builder()
        .build()
    )
    .build()
    .adapter(Document::class.java)
    .run {
      fromJson(errorBody()!!.source())?.errors() ?: emptyList()
    }
  else emptyList<Error>()
} catch (ex: Exception) {
  emptyList<Error>()
}

/**
 * Same parsing as apiErrors, but only for responses whose body is an array of resources.
 */
fun <T: ResourceIdentifier> Response<Array<T>>.apiErrorsArray(): List<Error> = try {
  if (errorBody() != null) Moshi.Builder()
    .add(
      ResourceAdapterFactory.builder()
        .build()
    )
    .build()
    .adapter(Document::class.java)
    .run {
      fromJson(errorBody()!!.source())?.errors() ?: emptyList()
    }
  else emptyList<Error>()
} catch (ex: Exception) {
  emptyList<Error>()
}

/**
 * Launches on GlobalScope, so the job is not tied to any lifecycle. Cancellation is only logged,
 * and any other exception goes to Crashlytics before onError receives ErrorCode.GENERAL.
 */
fun asyncUI(onError: ((errorCode: ErrorCode) -> Unit)? = null, block: suspend CoroutineScope.() -> Unit) {
  GlobalScope.launch(Dispatchers.Main) {
    try {
      block()
    } catch (ex: CancellationException) {
      Log.w("AsyncUI", "job was cancelled: ${ex.message}")
    } catch (ex: Exception) {
      FirebaseCrashlytics.getInstance().recordException(ex)
      onError?.invoke(ErrorCode.GENERAL)
    }
  }
}
