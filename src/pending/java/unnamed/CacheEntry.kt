/*
 * Holds a cached HTTP response's metadata: send and receive times, whether a body exists, and its
 * headers. It is built either from a live okhttp Response or by reading values from source.
 * writeTo emits the same fields in the order the reading constructor consumes them: two times,
 * body flag, header count, then header lines. Cache-Control and Content-Type are parsed from
 * headers only when first read.
 */
package unnamed

import java.io.IOException

import okhttp3.CacheControl
import okhttp3.Headers
import okhttp3.MediaType
import okhttp3.Response

class CacheEntry {
    val sentRequestMillis: Long
    val receivedResponseMillis: Long
    val headers: Headers
    private val cacheControlLazy: Lazy<CacheControl>
    private val contentTypeLazy: Lazy<MediaType?>
    val cacheControl: CacheControl
        get() = cacheControlLazy.value
    val contentType: MediaType?
        get() = contentTypeLazy.value
    val hasBody: Boolean

    /**
     * Reads must follow writeTo's order exactly; any body flag above 0 counts as having a body.
     */
    constructor(source: WF) {
        sentRequestMillis = source.z().toLong()
        receivedResponseMillis = source.z().toLong()

        val hasBodyLong = source.z().toInt()
        hasBody = hasBodyLong > 0

        val numberOfHeaders = source.z().toInt()
        val headersBuilder = Headers.Builder()

        // Exactly numberOfHeaders lines are read, each added through AppStorage.addHeaderLine.
        for (i in 0 until numberOfHeaders) {
            val line = source.z()
            AppStorage.addHeaderLine(headersBuilder, line)
        }

        headers = headersBuilder.build()
        // NONE mode skips synchronization; parsing runs on the first cacheControl read.
        cacheControlLazy = lazy(LazyThreadSafetyMode.NONE) {
            CacheControl.parse(headers)
        }
        contentTypeLazy = lazy(LazyThreadSafetyMode.NONE) {
            headers["Content-Type"]?.let { MediaType.b(it) }
        }
    }

    constructor(response: Response) {
        this.sentRequestMillis = response.l0()
        this.receivedResponseMillis = response.j0()
        this.hasBody = response.o() != null
        this.headers = response.y()
        this.cacheControlLazy =
            lazy(LazyThreadSafetyMode.NONE) {
                CacheControl.parse(headers)
            }
        this.contentTypeLazy =
            lazy(LazyThreadSafetyMode.NONE) {
                headers["Content-Type"]?.let { MediaType.b(it) }
            }
    }

    @Throws(IOException::class)
    fun writeTo(sink: UF) {
        sink.H(sentRequestMillis).O(10)
        sink.H(receivedResponseMillis).O(10)
        // The body flag is stored as 1 or 0, which the reading constructor turns back into a
        // boolean.
        sink.H((if (hasBody) 1L else 0L)).O(10)
        sink.H(headers.size.toLong()).O(10)
        // Each header is written as "name: value", one per entry, matching the count written just
        // above.
        for (index in 0 until headers.size) {
            sink.r(headers.name(index))
                .r(": ")
                .r(headers.value(index))
                .O(10)
        }
    }
}
