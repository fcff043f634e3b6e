package unnamed;

/**
 * The same runner under the name some presenters give it (RidesHistoryPresenter); its Callback is
 * UseCaseRunner.Callback.
 */
public class UseCaseHandler extends UseCaseRunner {

    public UseCaseHandler(UseCaseExecutor executor) {
        super(executor);
    }
}
