package be.bravinix.app.android.data.api.util

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import java.lang.reflect.Type

import moe.banana.jsonapi2.Document
import moe.banana.jsonapi2.Resource

import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.ResponseBody
import okio.Buffer
import retrofit2.Converter
import retrofit2.Retrofit

/**
 * Retrofit converter for JSON:API bodies. A response body is read as a Document and handed out as
 * the method's return type asks: the Document itself, its primary resource (null when data is
 * null) or its primary resources as an array. A Resource sent as a body goes out as {"data": ...}.
 */
class MoshiConverterFactory private constructor(private val moshi: Moshi) : Converter.Factory() {

    companion object {
        private val MEDIA_TYPE: MediaType = MediaType.get("application/vnd.api+json")

        @JvmStatic
        fun create(moshi: Moshi): MoshiConverterFactory = MoshiConverterFactory(moshi)
    }

    private val documentAdapter: JsonAdapter<Document<Resource>> = moshi.adapter(Document::class.java as Type)

    override fun responseBodyConverter(type: Type, annotations: Array<Annotation>, retrofit: Retrofit): Converter<ResponseBody, *>? {
        val rawType = getRawType(type)
        return when {
            rawType == Document::class.java -> Converter<ResponseBody, Any?> { body -> readDocument(body) }
            rawType.isArray && Resource::class.java.isAssignableFrom(rawType.componentType) ->
                Converter<ResponseBody, Any?> { body ->
                    val data = readDocument(body)?.data ?: emptyList<Resource>()
                    val array = java.lang.reflect.Array.newInstance(rawType.componentType, data.size)
                    data.forEachIndexed { index, resource -> java.lang.reflect.Array.set(array, index, resource) }
                    array
                }
            Resource::class.java.isAssignableFrom(rawType) -> Converter<ResponseBody, Any?> { body -> readDocument(body)?.get() }
            else -> null
        }
    }

    override fun requestBodyConverter(type: Type, parameterAnnotations: Array<Annotation>, methodAnnotations: Array<Annotation>, retrofit: Retrofit): Converter<*, RequestBody>? {
        if (!Resource::class.java.isAssignableFrom(getRawType(type))) {
            return null
        }
        return Converter<Resource, RequestBody> { resource ->
            val buffer = Buffer()
            documentAdapter.toJson(JsonWriter.of(buffer), Document<Resource>().set(resource))
            RequestBody.create(MEDIA_TYPE, buffer.readByteString())
        }
    }

    // An empty body (as some successful calls answer) gives null.
    private fun readDocument(body: ResponseBody): Document<Resource>? = body.use {
        val source = it.source()
        if (source.exhausted()) null else documentAdapter.fromJson(source)
    }
}
