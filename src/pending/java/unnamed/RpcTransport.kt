package unnamed

/**
 * Transport that executes a single RPC call.
 */
interface RpcTransport {
    /**
     * Sends [request] with [headers] for the method described by [methodSpec].
     */
    suspend fun <Input : Any, Output> call(
        request: Input,
        headers: Map<String, List<String>>,
        methodSpec: RpcMethodSpec<Input, Output>,
    ): com.connectrpc.a<Output>
}
