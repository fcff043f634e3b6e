package unnamed

import com.connectrpc.MethodSpec as RpcMethodSpec
import com.connectrpc.ResponseMessage

/**
 * Transport that executes a single RPC call.
 */
interface RpcTransport {
    /**
     * Sends [request] with [headers] for the method described by [methodSpec].
     */
    suspend fun <Input : Any, Output : Any> call(
        request: Input,
        headers: Map<String, List<String>>,
        methodSpec: RpcMethodSpec<Input, Output>,
    ): ResponseMessage<Output>
}
