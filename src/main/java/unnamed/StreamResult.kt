/*
 * Models the events of a streaming call as a sealed hierarchy: response headers, one received
 * output message, or completion with an optional error and trailers. Each case prints its fields
 * through toString.
 */
package unnamed

import com.connectrpc.ConnectException

public sealed class StreamResult<Output> {

    public class Headers<Output>(
        val headers: Map<String, List<String>>,
    ) : StreamResult<Output>() {
        override fun toString(): String {
            return "Headers" +
                    "{headers=$headers}"
        }
    }

    public class Message<Output>(
        val message: Output,
    ) : StreamResult<Output>() {
        override fun toString(): String {
            return "Message" +
                    "{message=$message}"
        }
    }

    /**
     * A null cause with the default empty trailers means the stream ended without a
     * ConnectException.
     */
    public class Complete<Output>(
        val cause: ConnectException? = null,
        val trailers: Map<String, List<String>> = emptyMap(),
    ) : StreamResult<Output>() {
        override fun toString(): String {
            return "Complete" +
                    "{cause=$cause," +
                    "trailers=$trailers}"
        }
    }
}
