package unnamed;

/**
 * The application's use-case executor (GettApplication registers it): runs each use case on the
 * DefaultDispatcher's background threads and delivers the response to the callback on the main
 * thread.
 */
public class DefaultUseCaseExecutor implements UseCaseExecutor {

    private final DefaultDispatcher dispatcher;

    public DefaultUseCaseExecutor(DefaultDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public <Request> void execute(Request request, UseCase<Request, Object> useCase, UseCaseResponseCallback<Object> callback) {
        dispatcher.execute(() -> {
            Object response = useCase.execute(request);
            dispatcher.postToMain(() -> callback.onResponse(response));
        });
    }
}
