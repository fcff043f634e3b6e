package unnamed;

/**
 * The same runner under the name some presenters give it (RidesHistoryPresenter); its Callback is
 * UseCaseRunner.Callback.
 */
public class UseCaseHandler extends UseCaseRunner {

    public UseCaseHandler(UseCaseExecutor executor) {
        super(executor);
    }

    /**
     * The same run tied to the screen's request handle: once the handle is cancelled, the
     * response is dropped instead of delivered.
     */
    public <Req, Res> void execute(Req request, Class<? extends UseCase<Req, Res>> useCaseClass,
                                   final Callback<Res> callback, final RequestHandle scope) {
        execute(request, useCaseClass, new Callback<Res>() {
            @Override
            public void onResponse(Res response) {
                if (scope == null || !scope.isCancelled()) {
                    callback.onResponse(response);
                }
            }
        });
    }
}
