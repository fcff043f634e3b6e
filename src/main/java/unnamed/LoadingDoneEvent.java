package unnamed;

/**
 * Posted on the EventBus when a screen's loading has finished (its response arrived, whether it
 * succeeded or failed), so that whatever shows the loading can stop showing it.
 */
public class LoadingDoneEvent {
}
