/*
 * Redeclares poll from QueuePoller so that it returns T.
 */
package unnamed;

public interface PollableQueue<T> extends QueuePoller<T> {
    @Override
    T poll();
}
