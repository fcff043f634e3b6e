/*
 * Decides through CacheStrategy whether to answer a call from the cache, from the network, or from
 * both, and reports each outcome to the call's event listener. The stored candidate and the
 * request feed the strategy. A missing network request means cache-only, while a cached response
 * alongside a network request means a conditional request. A 304 reply merges headers through
 * combine and updates the stored entry. Other cacheable replies get their body wrapped in
 * CacheWritingSource, which copies bytes into the cache as the caller reads them.
 */
package unnamed

import java.io.IOException
import java.net.HttpURLConnection.HTTP_GATEWAY_TIMEOUT
import java.net.HttpURLConnection.HTTP_NOT_MODIFIED
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.Headers
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.internal.closeQuietly
import okhttp3.internal.discard
import okhttp3.internal.stripBody
import okhttp3.internal.cache.requestForCache
import okio.Okio

/**
 * Serves requests from the cache and writes responses to the cache.
 */
class CacheInterceptor(
  val cache: Cache?,
) : Interceptor {
  @Throws(IOException::class)
  override fun intercept(chain: Interceptor.Chain): Response {
    val call = chain.call()
    // Null when no cache is configured. The request passes through requestForCache here and again
    // before storing, so lookup and storage use the same form.
    val cacheCandidate = cache?.c(requestForCache(chain.request()))

    // Read once and handed to the strategy, so freshness is judged against a single instant.
    val now = System.currentTimeMillis()

    val strategy = CacheStrategy.Factory(now, chain.request(), cacheCandidate).compute()
    val networkRequest = strategy.networkRequest
    val cacheResponse = strategy.cacheResponse

    cache?.trackResponse(strategy)

    // Calls that are not a RealCall report to EventListener.NONE.
    val listener = (call as? RealCall)?.eventListener ?: EventListener.NONE

    if (cacheCandidate != null && cacheResponse == null) {
      // The cache candidate wasn't applicable. Close it.
      cacheCandidate.c().closeQuietly()
    }

    // If we're forbidden from using the network and the cache is insufficient, fail.
    if (networkRequest == null && cacheResponse == null) {
      // Neither the network nor the cache may answer, so a 504 response with the only-if-cached
      // message is built locally and returned without touching the network.
      val response =
        Response.Builder()
          .request(chain.request())
          .protocol(Protocol.HTTP_1_1)
          .code(HTTP_GATEWAY_TIMEOUT)
          .l("Unsatisfiable Request (only-if-cached)")
          .r(-1L)
          .p(System.currentTimeMillis())
          .c()
      listener.satisfactionFailure(call, response)
      return response
    }

    // If we don't need the network, we're done.
    if (networkRequest == null) {
      // Cache-only path: the reply is built from cacheResponse, with its stripped copy attached
      // through d, and the network is never contacted.
      val response =
        cacheResponse!!.D()
          .d(cacheResponse.stripBody())
          .c()
      listener.cacheHit(call, response)
      return response
    }

    // A cache response here means a conditional request is about to go out. A miss is only logged
    // when a cache exists.
    if (cacheResponse != null) {
      listener.conditionalCacheHit(call, cacheResponse)
    } else if (cache != null) {
      listener.cacheMiss(call)
    }

    var networkResponse: Response? = null
    try {
      // If proceed throws, the finally block closes the candidate body and the exception
      // propagates to the caller.
      networkResponse = chain.proceed(networkRequest)
    } finally {
      // If we're crashing on I/O or otherwise, don't leak the cache body.
      if (networkResponse == null && cacheCandidate != null) {
        cacheCandidate.c().closeQuietly()
      }
    }

    // If we have a cache response too, then we're doing a conditional get.
    if (cacheResponse != null) {
      // A 304 keeps the cached response but takes the merged headers and the values from
      // networkResponse.l0 and j0.
      if (networkResponse?.j() == HTTP_NOT_MODIFIED) {
        val response =
          cacheResponse.D()
            .headers(combine(cacheResponse.y(), networkResponse.y()))
            .r(networkResponse.l0())
            .p(networkResponse.j0())
            .d(cacheResponse.stripBody())
            .m(networkResponse.stripBody())
            .c()

        networkResponse.c().close()

        // Update the cache after combining headers.
        cache!!.u()
        cache.update(cacheResponse, response)
        listener.cacheHit(call, response)
        return response
      } else {
        // For any other status the network response is used, and the cached body is closed.
        cacheResponse.c().closeQuietly()
      }
    }

    // networkResponse is non-null here, because proceed either returned a response or threw.
    val response =
      networkResponse!!.D()
        .d(cacheResponse?.stripBody())
        .m(networkResponse.stripBody())
        .c()

    if (cache != null) {
      val cacheNetworkRequest = requestForCache(networkRequest)

      // The response is stored only when it promises a body and CacheStrategy allows caching for
      // the request in its stored form.
      if (HttpHeaders.promisesBody(response) && CacheStrategy.isCacheable(response, cacheNetworkRequest)) {
        // Offer this request to the cache.
        val cacheRequest = cache.put(response.D().request(cacheNetworkRequest).c())
        // If cache.put returns null, cacheWritingResponse hands back the response unchanged.
        return cacheWritingResponse(cacheRequest, response).also {
          if (cacheResponse != null) {
            // This will log a conditional cache miss only.
            listener.cacheMiss(call)
          }
        }
      }

      // For methods that invalidate the cache, cache.j is called with the request. An IOException
      // there is swallowed, so the caller still gets the network response.
      if (HttpMethod.invalidatesCache(networkRequest.i())) {
        try {
          cache.j(networkRequest)
        } catch (e: IOException) {
          // The cache cannot be written.
        }
      }
    }

    return response
  }

  private companion object CacheHeaders {
    /**
     * Combines cached headers with network headers.
     */
    fun combine(cachedHeaders: Headers, networkHeaders: Headers): Headers {
      // Cached headers are added first, then the end-to-end, non-content network headers. Example:
      // cached Warning 110, Content-Type text/html and ETag a, with network ETag b and
      // Content-Length 0, gives Content-Type text/html from the cache and ETag b from the network,
      // provided networkHeaders.b finds ETag. The Warning and the network Content-Length are
      // dropped.
      val result = Headers.Builder()

      for (i in 0 until cachedHeaders.size) {
        val fieldName = cachedHeaders.f(i)
        val value = cachedHeaders.j(i)
        if ("Warning".equals(fieldName, ignoreCase = true) && value.startsWith("1")) {
          continue // Drop 100-level freshness warnings.
        }
        // A cached header survives if it is a content header, a hop-by-hop header, or not found in
        // the network set by networkHeaders.b.
        if (isContentHeader(fieldName) || !isNotHopByHop(fieldName) ||
          networkHeaders.b(fieldName) == null
        ) {
          result.d(fieldName, value)
        }
      }

      for (i in 0 until networkHeaders.size) {
        val fieldName = networkHeaders.f(i)
        // Content and hop-by-hop headers from the network are never copied, so those come only
        // from the cached side.
        if (!isContentHeader(fieldName) && isNotHopByHop(fieldName)) {
          result.d(fieldName, networkHeaders.j(i))
        }
      }

      return result.f()
    }

    /**
     * These three describe the body, and combine keeps only the cached values for them because the
     * cached body is the one returned on a 304.
     */
    private fun isContentHeader(fieldName: String): Boolean =
      "Content-Length".equals(fieldName, ignoreCase = true) ||
        "Content-Encoding".equals(fieldName, ignoreCase = true) ||
        "Content-Type".equals(fieldName, ignoreCase = true)

    /**
     * Returns true if [fieldName] is an end-to-end HTTP header.
     */
    private fun isNotHopByHop(fieldName: String): Boolean =
      !"Connection".equals(fieldName, ignoreCase = true) &&
        !"Keep-Alive".equals(fieldName, ignoreCase = true) &&
        !"Proxy-Authenticate".equals(fieldName, ignoreCase = true) &&
        !"Proxy-Authorization".equals(fieldName, ignoreCase = true) &&
        !"TE".equals(fieldName, ignoreCase = true) &&
        !"Trailers".equals(fieldName, ignoreCase = true) &&
        !"Transfer-Encoding".equals(fieldName, ignoreCase = true) &&
        !"Upgrade".equals(fieldName, ignoreCase = true)
  }

  private fun cacheWritingResponse(
    cacheRequest: ResponseExchange?,
    response: Response,
  ): Response {
    // With no cache entry to write, the body is left untouched.
    if (cacheRequest == null) return response
    val cacheBodyUnbuffered = cacheRequest.body()

    val source = response.c().source()

    val cacheWritingSource =
      CacheWritingSource(
        source,
        cacheRequest,
        Okio.b(cacheBodyUnbuffered),
      )
    // Type and length are carried over, so the wrapped body reports the same metadata as the
    // original.
    val contentType = response.header("Content-Type")
    val contentLength = response.c().contentLength()
    return response.D()
      .body(RealResponseBody(contentType, contentLength, Okio.c(cacheWritingSource)))
      .c()
  }

  /**
   * Tees the network body into cacheSink as the reader pulls it. cacheRequestClosed ensures the
   * entry is finished or aborted at most once.
   */
  private class CacheWritingSource(
    private val source: BufferedSource,
    private val cacheRequest: ResponseExchange,
    private val cacheSink: BufferedSink,
  ) : ByteInputSource {
    private var cacheRequestClosed = false

    @Throws(IOException::class)
    override fun close() {
      // Closing before the end first tries discard for up to 100 ms, and if that returns false the
      // partial entry is aborted. The network source is closed afterwards.
      if (!cacheRequestClosed && !discard(100, TimeUnit.MILLISECONDS)) {
        cacheRequestClosed = true
        cacheRequest.abort()
      }
      source.close()
    }

    @Throws(IOException::class)
    override fun read(
      sink: Buffer2,
      byteCount: Long,
    ): Long {
      val bytesRead =
        try {
          source.read(sink, byteCount)
        } catch (e: IOException) {
          // A read failure aborts the entry once and then rethrows the error.
          if (!cacheRequestClosed) {
            cacheRequestClosed = true
            cacheRequest.abort()
          }
          throw e
        }

      // End of stream closes cacheSink once, and later reads still return -1.
      if (bytesRead == -1L) {
        if (!cacheRequestClosed) {
          cacheRequestClosed = true
          cacheSink.close()
        }
        return -1
      }

      // The new bytes are the last bytesRead bytes of sink. With 10 bytes already buffered and 5
      // read, size is 15 and bytes 10 to 14 are copied.
      sink.copyTo(cacheSink.buffer, sink.size - bytesRead, bytesRead)
      // Emitting only complete segments passes data on to the cache without waiting for the whole
      // body.
      cacheSink.emitCompleteSegments()
      return bytesRead
    }

    override fun timeout(): CallTimeout = source.timeout()
  }
}
