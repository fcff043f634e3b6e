/*
 * Stand-in for io.fabric.sdk.android.services.network.HttpRequest of the Fabric SDK, which no
 * registry serves any more. Only the members the app calls: append (adds the parameters to the
 * URL's query) and encode (escapes the URL's path and query).
 */
package io.fabric.sdk.android.services.network;

import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;

public class HttpRequest {

    public static String append(CharSequence url, Map<?, ?> params) {
        String baseUrl = url.toString();
        if (params == null || params.isEmpty()) {
            return baseUrl;
        }
        StringBuilder result = new StringBuilder(baseUrl);
        if (baseUrl.indexOf(':') + 2 == baseUrl.lastIndexOf('/')) {
            result.append('/');
        }
        int queryStart = baseUrl.indexOf('?');
        int lastChar = result.length() - 1;
        if (queryStart == -1) {
            result.append('?');
        } else if (queryStart < lastChar && baseUrl.charAt(lastChar) != '&') {
            result.append('&');
        }
        Iterator<? extends Map.Entry<?, ?>> entries = params.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry<?, ?> entry = entries.next();
            result.append(entry.getKey()).append('=');
            if (entry.getValue() != null) {
                result.append(entry.getValue());
            }
            if (entries.hasNext()) {
                result.append('&');
            }
        }
        return result.toString();
    }

    public static String encode(CharSequence url) {
        try {
            URL parsed = new URL(url.toString());
            String host = parsed.getHost();
            int port = parsed.getPort();
            if (port != -1) {
                host = host + ':' + port;
            }
            String encoded = new URI(parsed.getProtocol(), host, parsed.getPath(), parsed.getQuery(), null).toASCIIString();
            int paramsStart = encoded.indexOf('?');
            if (paramsStart > 0 && paramsStart + 1 < encoded.length()) {
                encoded = encoded.substring(0, paramsStart + 1) + encoded.substring(paramsStart + 1).replace("+", "%2B");
            }
            return encoded;
        } catch (java.io.IOException | URISyntaxException e) {
            // Malformed input surfaces here as IllegalArgumentException, unlike the SDK's
            // HttpRequest, whose encode wraps such failures in its own unchecked
            // HttpRequestException.
            throw new IllegalArgumentException(e);
        }
    }
}
