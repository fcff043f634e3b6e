package unnamed;

/**
 * Runs a use case away from the main thread and hands its response to a callback on the main
 * thread.
 */
public interface UseCaseExecutor {

    /**
     * Receives the response of a use case. The executor calls onResponse; an implementation
     * overrides the one of onResponse, onResult or onSuccess that it names, as each of them hands
     * the response on to the next.
     */
    interface UseCaseResponseCallback<T> {

        default void onResponse(T response) {
            onResult(response);
        }

        default void onResult(T response) {
            onSuccess(response);
        }

        default void onSuccess(T response) {
        }
    }

    <Request> void execute(Request request, UseCase<Request, Object> useCase, UseCaseResponseCallback<Object> callback);
}
