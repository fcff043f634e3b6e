/*
 * Builds direction query parameters and signs request URLs with HMAC-SHA1. createQueryParams
 * produces origin, destination and an optional mode. signRequest appends these to a base URL,
 * encodes the result, and has the nested signer compute a signature over the URL's path and query.
 * The signing key is decoded from URL-safe base64, and the signature is appended as the final
 * "signature" parameter.
 */
package com.veldevia.android.helpers;

import com.veldevia.android.utils.Base64;
import com.veldevia.android.utils.StringUtils;

import io.fabric.sdk.android.services.network.HttpRequest;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class DirectionHelper {

    /**
     * Coordinates use Double's string form, so 32.08 and 34.78 give "32.08,34.78". "mode" is added
     * only when travelType is non-null and non-empty.
     */
    public static Map<String, String> createQueryParams(double originLatitude, double originLongitude,
                                                        double destinationLatitude, double destinationLongitude,
                                                        String travelType) {
        Map<String, String> queryParams = new HashMap<String, String>();

        queryParams.put("origin", String.format("%s,%s", originLatitude, originLongitude));
        queryParams.put("destination", String.format("%s,%s", destinationLatitude, destinationLongitude));

        if (!StringUtils.isNullOrEmpty(travelType)) {
            queryParams.put("mode", travelType);
        }

        return queryParams;
    }

    /**
     * The signature is computed over exactly the encoded URL that is returned, so the HashMap's
     * unspecified parameter order cannot cause a mismatch. Appending "&signature=" relies on the
     * URL already having a query, which holds whenever params come from createQueryParams.
     */
    public static String signRequest(String baseUrl, Map<String, String> queryParams) throws Exception {
        String url = HttpRequest.append(baseUrl, queryParams);
        url = HttpRequest.encode(url);

        GoogleUrlSigner signer = new GoogleUrlSigner("YOUR_URL_SIGNING_KEY");
        String sig = signer.getSignatureForRequest(url);

        return url + "&signature=" + sig;
    }

    private static class GoogleUrlSigner {
        private byte[] key;

        /**
         * URL-safe characters are mapped back to standard base64 before decoding.
         */
        public GoogleUrlSigner(String signString) throws IOException {
            // Base64 encoded private key
            key = Base64.decode(signString.replace('-', '+').replace('_', '/'));
        }

        /**
         * Only the path and query are signed, never the scheme or host. A URL without a query
         * signs "/path?". The result is URL-safe base64, reversing the key's mapping, so it can
         * sit in a query string without escaping.
         */
        public String getSignatureForRequest(String request) throws NoSuchAlgorithmException, InvalidKeyException,
                UnsupportedEncodingException, URISyntaxException, MalformedURLException {
            // retrieve the proper URL components to sign
            URL url = new URL(request);
            String query = url.getQuery();
            if (query == null) {
                query = "";
            }
            String resource = url.getPath() + '?' + query;
            SecretKeySpec sha1Key = new SecretKeySpec(key, "HmacSHA1");

            // get an hmac_sha1 Mac instance and initialize with the signing key
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(sha1Key);

            // compute the hmac on input data bytes
            byte[] rawHmac = mac.doFinal(resource.getBytes());

            // base64-encode the hmac by using the utility in the app
            return Base64.encodeBytes(rawHmac).replace('+', '-').replace('/', '_');
        }
    }
}
