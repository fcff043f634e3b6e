package unnamed;

/**
 * Runs a use case named by its class (made through its no-argument constructor) on a
 * UseCaseExecutor, off the main thread, and hands its response to the callback on the main thread,
 * whatever its status: the presenters read the status themselves.
 */
public class UseCaseRunner {

    /** The response callback; a presenter overrides onResponse or onResult. */
    public interface Callback<T> extends UseCaseExecutor.UseCaseResponseCallback<T> {
    }

    private final UseCaseExecutor executor;

    public UseCaseRunner(UseCaseExecutor executor) {
        this.executor = executor;
    }

    @SuppressWarnings("unchecked")
    public <Req, Res> void execute(Req request, Class<? extends UseCase<Req, Res>> useCaseClass,
                                   final Callback<Res> callback) {
        final UseCase<Req, Res> useCase;
        try {
            useCase = useCaseClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("cannot create " + useCaseClass.getName(), e);
        }
        executor.execute(request, new UseCase<Req, Object>() {
            @Override
            public Object execute(Req req) {
                return useCase.execute(req);
            }
        }, new UseCaseExecutor.UseCaseResponseCallback<Object>() {
            @Override
            public void onResponse(Object response) {
                callback.onResponse((Res) response);
            }
        });
    }
}
