/*
 * Declares one suspending call that sends a PromotionRequest with headers, which default to none.
 */
package promotion.v1

import com.connectrpc.ResponseMessage

interface PromotionService {
    suspend fun promotion(
        request: Promotion.PromotionRequest,
        headers: Map<String, List<String>> = mapOf(),
    ): ResponseMessage<Promotion.PromotionResponse>
}
