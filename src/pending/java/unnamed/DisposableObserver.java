/*
 * Joins Observer2 with RxJava's disposables interface a into one type, adding no members.
 */
package unnamed;

public interface DisposableObserver<T> extends Observer2<T>, io.reactivex.rxjava3.disposables.a {

}
