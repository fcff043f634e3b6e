package unnamed

import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.core.Observable

fun interface ScopeSharer {
    fun addDisposable(disposable: Disposable)

    /** Replays this source with the given buffer size and connects it at once. */
    fun <T : Any> Observable<T>.shareInScopeAndKeepAlive(bufferSize: Int = 1): Observable<T> {
        val s = replay(bufferSize)
        // Connects before any subscriber exists; the connection is handed to addDisposable to be
        // disposed.
        addDisposable(s.connect())
        return s
    }
}
