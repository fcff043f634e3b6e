/*
 * Source that gives each subscriber only an error: every subscription asks the supplier for a
 * fresh Throwable and passes it with the subscriber to EmptyDisposable.error.
 */
package unnamed;

import io.reactivex.rxjava3.internal.disposables.EmptyDisposable;
import io.reactivex.rxjava3.internal.util.ExceptionHelper;

public final class ErrorSupplierPublisher<T> extends Observable<T> {
    public final Provider<? extends Throwable> errorSupplier;

    public ErrorSupplierPublisher(Provider<? extends Throwable> errorSupplier) {
        this.errorSupplier = errorSupplier;
    }

    @Override
    public void subscribeActual(FlowableSubscriber<? super T> subscriber) {
        Throwable error;
        try {
            error = ExceptionHelper.c(this.errorSupplier.get(),
                    "Supplier returned a null Throwable.");
        } catch (Throwable e) {
            error = e;
            RxErrorHandler.handle(error);
        }
        EmptyDisposable.error(error, subscriber);
    }
}
