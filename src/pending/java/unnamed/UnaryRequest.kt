/*
 * Request for a single-message RPC call: it passes the URL, content type, optional timeout,
 * headers and method spec to BaseRequest, and adds the message buffer and an HTTP method that
 * defaults to POST.
 */
package unnamed

import com.connectrpc.http.HTTPMethod
import java.net.URL
import kotlin.time.Duration

class UnaryRequest(
    url: URL,
    contentType: String,
    timeout: Duration?,
    headers: Map<String, List<String>>,
    methodSpec: RpcMethodSpec<*, *>,
    val message: MessageBuffer,
    val httpMethod: HTTPMethod = HTTPMethod.POST
) : BaseRequest(
    url = url,
    contentType = contentType,
    timeout = timeout,
    headers = headers,
    spec = methodSpec
)
