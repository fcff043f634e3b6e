package unnamed;

/**
 * The header a legacy street-hail request carries (ServerUseCase.ServerRequest.header). The API calls
 * here put their own headers on each call, so it holds nothing and nothing reads it.
 */
public class RequestHeader {
}
