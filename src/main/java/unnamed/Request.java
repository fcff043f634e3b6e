/*
 * Declares a request's lifecycle calls (begin, clear, pause), its status queries and an
 * equivalence test.
 */
package unnamed;

public interface Request {

    void begin();

    void clear();

    void pause();

    boolean isRunning();

    boolean isComplete();

    boolean isCancelled();

    boolean isResourceSet();

    boolean isEquivalentTo(Request other);
}
