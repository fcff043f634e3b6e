/*
 * Callback contract that receives values, a completion signal, or an error.
 */
package unnamed;

public interface Observer3<T> {

    void onNext(T t);

    void onComplete();

    void onError(Throwable throwable);
}
