/*
 * Implements PromotionService by passing each request and its headers to a ProtocolClientInterface
 * as one unary call whose MethodSpec names the route and the message classes. Callers who omit
 * headers get the interface's empty-map default.
 */
package promotion.v1

import com.connectrpc.ResponseMessage
import com.connectrpc.StreamType
import com.connectrpc.MethodSpec
import com.connectrpc.ProtocolClientInterface

class PromotionServiceClient(
    private val client: ProtocolClientInterface
) : PromotionService {
    override suspend fun promotion(
        request: Promotion.PromotionRequest,
        headers: Map<String, List<String>>
    ): ResponseMessage<Promotion.PromotionResponse> = client.unary(
        request,
        headers,
        MethodSpec(
            path = "promotion.v1.PromotionService/Promotion",
            requestClass = Promotion.PromotionRequest::class,
            responseClass = Promotion.PromotionResponse::class,
            streamType = StreamType.UNARY,
        )
    )
}
