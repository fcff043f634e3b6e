/*
 * Builds a GrpcCompletion from gRPC headers and trailers. The status code comes from grpc-status,
 * the message from a percent-decoded grpc-message, and error details from base64
 * grpc-status-details-bin decoded by the injected ProtoDecoder. buildStatus selects the map to
 * read: the headers in a trailers-only response, otherwise the trailers.
 */
package unnamed

import com.connectrpc.Code
import okio.ByteString
import okio.ByteString.Companion.decodeBase64
import okio.ByteString.Companion.encodeUtf8

class GrpcStatusParser(private val errorDetailParser: ProtoDecoder) {
    /**
     * Returns an empty list if the grpc-status-details-bin trailer is missing, not base64-encoded
     * or cannot be parsed.
     */
    fun parseErrorDetails(trailers: Map<String, List<String>>): List<ErrorDetail> {
        // Only the first value of the trailer is used, and any Throwable from the parser yields an
        // empty list.
        val errorBytes = trailers["grpc-status-details-bin"]?.first()?.decodeBase64()?.toByteArray()
            ?: return emptyList()
        return try {
            errorDetailParser.parseBytes(errorBytes)
        } catch (e: Throwable) {
            emptyList()
        }
    }

    fun percentDecodeIfNeeded(encoded: String): String {
        // A '%' counts only when two characters follow it. Decoding starts at the first such '%',
        // and a string without one is returned unchanged.
        for (i in encoded.indices) if (encoded[i] == '%' && i + 2 < encoded.length) {
            return percentDecode(encoded, i)
        }
        return encoded
    }

    private fun percentDecode(
        str: String,
        from: Int,
    ): String {
        val bytes =
            str.encodeUtf8()
        val result = Buffer2()

        // Bytes before the first escape are copied unchanged. For example, "a%20b" gives "a", then
        // the byte 0x20 as a space, then "b", which produces "a b".
        result.write(bytes.substring(0, from))

        var i = from
        while (i < bytes.size) {
            val char = bytes[i].toInt().toChar()
            if (char == '%' && i + 2 < bytes.size) {
                bytes.substring(i + 1, i + 3).utf8().toUIntOrNull(16)?.let {
                    result.writeByte(it.toInt())
                }
                i += 3
            } else {
                result.writeByte(char.code)
                i++
            }
        }

        return result.readUtf8()
    }

    fun buildStatus(
        headers: Map<String, List<String>>,
        hasBody: Boolean,
        trailers: Map<String, List<String>>,
    ): GrpcCompletion {
        val (sourceTrailers, isTrailersOnly) =
            if (!hasBody && trailers.isEmpty()) {
                Pair(headers, true)
            } else {
                Pair(trailers, false)
            }
        val statusCode = sourceTrailers.getGrpcStatusCode()
        return if (statusCode != null) {
            // headers + trailers lets trailer values replace header values under the same key.
            GrpcCompletion(
                Code.fromValue(statusCode),
                sourceTrailers.getMessageBytes().utf8(),
                parseErrorDetails(sourceTrailers),
                trailers = headers + trailers,
                isTrailersOnly = isTrailersOnly,
            )
        } else {
            // This branch runs when grpc-status is absent or not an integer.
            GrpcCompletion(
                Code.UNKNOWN,
                message = "protocol error: status is missing from trailers",
                trailers = sourceTrailers,
            )
        }
    }

    private fun Map<String, List<String>>.getMessageBytes(): ByteString {
        // A missing grpc-message yields empty bytes, so the message becomes an empty string.
        return this["grpc-message"]?.first()?.let {
            percentDecodeIfNeeded(it).encodeUtf8()
        } ?: ByteString.EMPTY
    }

    private fun Map<String, List<String>>.getGrpcStatusCode(): Int? {
        return this["grpc-status"]?.first()?.toIntOrNull()
    }
}
