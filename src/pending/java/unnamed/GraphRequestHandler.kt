/*
 * Single-method callback for a possibly null Facebook GraphRequest, which can be written as a
 * lambda.
 */
package unnamed

import com.facebook.GraphRequest

fun interface GraphRequestHandler {
    fun handleRequest(request: GraphRequest?)
}
