package unnamed

/**
 * The server's answer to a push-token update (UpdatePushTokenUseCase keeps it as the response
 * body). No caller reads a field of it; it tells only that the update went through.
 */
class PushTokenResponse {
    /** The token the server registered; the answer parsed here carries none. */
    var token: String? = null
}
