package unnamed;

/**
 * One step of the app's logic: turns a request into a response. Use cases run off the main thread
 * (see UseCaseExecutor), so execute may block, e.g. on a server call.
 *
 * @param <Request>  what the use case needs
 * @param <Response> what it gives back
 */
public interface UseCase<Request, Response> {

    Response execute(Request request);
}
