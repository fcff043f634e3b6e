package unnamed;

/**
 * The steps of the street-hail flow a screen runs in (BaseActivity.flowManager). Nothing in this tree runs
 * one yet, so no step marks it completed.
 */
public class FlowManager {

    private boolean completed;

    public boolean isCompleted() {
        return completed;
    }
}
