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

    /**
     * Runs a new instance of useCaseClass (made through its no-argument constructor) as execute
     * above does; once handle is cancelled, the callback gets no response.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    default <Request> void execute(Request request, Class<? extends UseCase> useCaseClass,
                                   UseCaseResponseCallback<?> callback, RequestHandle handle) {
        UseCase<Request, Object> useCase;
        try {
            useCase = (UseCase<Request, Object>) useCaseClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot create " + useCaseClass.getName(), e);
        }
        UseCaseResponseCallback<Object> target = (UseCaseResponseCallback<Object>) callback;
        execute(request, useCase, new UseCaseResponseCallback<Object>() {
            @Override
            public void onResponse(Object response) {
                if (handle == null || !handle.isCancelled()) {
                    target.onResponse(response);
                }
            }
        });
    }
}
