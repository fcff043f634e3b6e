package unnamed

import com.connectrpc.ProtocolClientConfig
import com.connectrpc.ProtocolClientInterface
import com.connectrpc.extensions.GoogleJavaProtobufStrategy
import com.connectrpc.impl.ProtocolClient
import com.connectrpc.okhttp.ConnectOkHttpClient
import com.connectrpc.protocols.NetworkProtocol
import okhttp3.OkHttpClient

/**
 * Opens gRPC clients (connect-kotlin over OkHttp, protobuf messages) to a host; all clients share
 * one OkHttp client and so its connection pool.
 */
class GrpcChannelProvider {

    private val httpClient by lazy { ConnectOkHttpClient(OkHttpClient()) }

    fun channel(host: String): ProtocolClientInterface = ProtocolClient(
        httpClient = httpClient,
        config = ProtocolClientConfig(
            host = host,
            serializationStrategy = GoogleJavaProtobufStrategy(),
            networkProtocol = NetworkProtocol.GRPC,
        ),
    )
}
