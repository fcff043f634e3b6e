/*
 * A queue poller that can also negotiate a fusion mode through requestFusion.
 */
package unnamed;

public interface Observer2<T> extends QueuePoller<T> {
    int requestFusion(int mode);
}
