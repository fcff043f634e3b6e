package unnamed

import com.connectrpc.ProtocolClientInterface
import com.veldevia.android.legacy.settings.Settings

/**
 * Gives the promotions repositories their RPC client, bound to the promotions host that the
 * session settings name (promotions_grpc_url).
 */
class PromotionsRepositoryBase(private val channelProvider: GrpcChannelProvider) {

    fun protocolClient(): ProtocolClientInterface =
        channelProvider.channel(Settings.getUserSettings()?.promotionsGrpcUrl.orEmpty())
}
