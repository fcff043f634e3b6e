/*
 * Builds Retrofit converters that encode request bodies and decode response bodies through one
 * Serializer. Each time, it looks up a serializer for the declared type.
 */
package unnamed

import java.lang.reflect.Type
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.ResponseBody

class ResponseConverterFactory(
        private val contentType: MediaType,
        private val serializer: Serializer
) : Converter2.Factory() {
    /**
     * Request bodies are labelled with contentType; the annotations and the retrofit instance are
     * not used.
     */
    override fun requestBodyConverter(
            type: Type,
            parameterAnnotations: Array<Annotation>,
            methodAnnotations: Array<Annotation>,
            retrofit: Retrofit
    ): Converter2<*, RequestBody>? = RequestBodyConverter(contentType, serializer.serializer(type), serializer)

    override fun responseBodyConverter(
            type: Type,
            annotations: Array<Annotation>,
            retrofit: Retrofit
    ): Converter2<ResponseBody, *>? = ResponseBodyConverter(serializer.serializer(type), serializer)

}
