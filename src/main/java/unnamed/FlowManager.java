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

    /** The step the flow is in; 0: nothing here runs the flow's steps. */
    public int getCurrentState() {
        return 0;
    }

    /** The flow ends with its result (the street hail's order id, of the given type) from the given step. */
    public void handleResult(int result, int type, int state) {
        completed = true;
        Logger.info("FlowManager", "result " + result + " type " + type + " state " + state);
    }
}
