package unnamed

import android.os.Bundle
import com.veldevia.android.redesign.ui.gett.GettActivityViewModel
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable

/**
 * Base of the home screen's presenters. GettActivityViewModel forwards its onCreate, onStart and
 * onResume to each presenter it holds.
 *
 * onCreate subscribes the presenter's streams (subscribeStreams, then subscribeCombinedState);
 * those subscriptions (addDisposable, addCombinedDisposable) live as long as the presenter, and a
 * second onCreate replaces the combined-state ones. Subscriptions made in onStart or onResume with
 * addLifecycleDisposable are disposed when the same callback comes again, so each start or resume
 * builds its streams once.
 */
@Suppress("UNUSED_PARAMETER")
open class BasePresenter(gettActivityViewModel: GettActivityViewModel) {

    private val disposables = CompositeDisposable()
    private val combinedDisposables = CompositeDisposable()
    private val startDisposables = CompositeDisposable()
    private val resumeDisposables = CompositeDisposable()
    private var lifecycleDisposables = startDisposables

    open fun onCreate(savedInstanceState: Bundle?) {
        subscribeStreams(savedInstanceState)
        combinedDisposables.clear()
        subscribeCombinedState()
    }

    open fun onStart() {
        startDisposables.clear()
        lifecycleDisposables = startDisposables
    }

    open fun onResume() {
        resumeDisposables.clear()
        lifecycleDisposables = resumeDisposables
    }

    /** Subscribes the presenter's own streams; called from onCreate. */
    open fun subscribeStreams(savedInstanceState: Bundle?) {
        // A presenter without streams of its own subscribes nothing.
    }

    /** Subscribes the streams that combine several states; called from onCreate after subscribeStreams. */
    open fun subscribeCombinedState() {
        // A presenter without combined streams subscribes nothing.
    }

    fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }

    fun addCombinedDisposable(disposable: Disposable) {
        combinedDisposables.add(disposable)
    }

    fun addLifecycleDisposable(disposable: Disposable) {
        lifecycleDisposables.add(disposable)
    }
}
