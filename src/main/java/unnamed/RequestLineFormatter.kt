package unnamed

import java.net.Proxy

import okhttp3.HttpUrl
import okhttp3.Request

/**
 * Builds the HTTP/1.1 request line. Requests sent through an HTTP proxy that are not HTTPS
 * carry the full URL, all others only the encoded path and query.
 */
object RequestLineFormatter {

    fun formatRequestLine(request: Request, proxyType: Proxy.Type): String {
        return buildString {
            append(request.method)
            append(' ')
            if (isProxyRequest(request, proxyType)) {
                append(request.url)
            } else {
                append(formatPathWithQuery(request.url))
            }
            append(" HTTP/1.1")
        }
    }

    fun isProxyRequest(request: Request, proxyType: Proxy.Type): Boolean {
        // HTTPS requests are excluded because they are tunnelled through the proxy. Only plain
        // HTTP over an HTTP proxy needs the absolute URL.
        return !request.isHttps && proxyType == Proxy.Type.HTTP
    }

    fun formatPathWithQuery(url: HttpUrl): String {
        val encodedPath = url.encodedPath
        val encodedQuery = url.encodedQuery
        // For example, path /a/b with query x=1 gives /a/b?x=1. With no query, the question mark
        // is left out.
        return if (encodedQuery != null) {
            "$encodedPath?$encodedQuery"
        } else {
            encodedPath
        }
    }
}
