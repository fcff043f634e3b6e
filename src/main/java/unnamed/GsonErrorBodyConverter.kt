package unnamed

import com.google.gson.TypeAdapter
import okhttp3.ResponseBody

/**
 * Reads a response body (an error body) as T with the given Gson adapter, closing the body.
 */
class GsonErrorBodyConverter<T>(private val adapter: TypeAdapter<T>) {

    fun convert(body: ResponseBody): T? = body.use { adapter.fromJson(it.charStream()) }
}
