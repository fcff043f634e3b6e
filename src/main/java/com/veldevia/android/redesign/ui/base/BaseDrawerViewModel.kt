/*
 * Drawer view model with two nested states: active, meaning attached to the drawer, and running,
 * meaning shown with visibility emitted as true. The guarded wrappers activateIfNeeded,
 * startRunningIfActive, stopRunningIfActive and deactivateIfActive turn repeated calls into
 * no-ops, and they start running only while the model is active. Subscriptions live in two sets:
 * general ones, kept until deactivate or onCleared, and state ones, dropped each time running
 * stops.
 */
package com.veldevia.android.redesign.ui.base



import io.reactivex.rxjava3.disposables.Disposable

import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.core.Observable
abstract class BaseDrawerViewModel : BaseCustomViewModel() {

    private val disposables = CompositeDisposable()
    private val stateDisposables = CompositeDisposable()

    override fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }

    /**
     * Starts at false, so isVisible and new observers see false until startRunning; hide() keeps
     * callers from pushing values into it.
     */
    private val visibilitySubject: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)

    private var active = false
    private var running = false

    private fun clearDisposables() {
        disposables.clear()
        stateDisposables.clear()
    }

    fun activateIfNeeded() {
        if (!active)
            activate()
    }

    fun deactivateIfActive() {
        if (active)
            deactivate()
    }

    fun startRunningIfActive() {
        if (active && !running)
            startRunning()
    }

    fun stopRunningIfActive() {
        if (active && running)
            stopRunning()
    }

    fun isVisible() = visibilitySubject.value ?: false

    fun observeVisibility(): Observable<Boolean> = visibilitySubject.hide()

    override fun onCleared() {
        super.onCleared()
        clearDisposables()
        active = false
        running = false
        visibilitySubject.onNext(false)
    }

    open fun activate() {
        active = true
        onAttachedToDrawer()
    }

    /**
     * Hooks under the names that other versions of the drawer view models override: the drawer
     * shows this model's view (run by activate) / stops showing it (run by deactivate).
     */
    open fun onAttachedToDrawer() {}

    open fun onDetachedFromDrawer() {}

    /**
     * Ends by calling onCleared, which clears both subscription sets and resets the flags, so a
     * later activateIfNeeded starts from a clean state.
     */
    open fun deactivate() {
        active = false
        running = false
        visibilitySubject.onNext(false)
        onDetachedFromDrawer()
        onCleared()
    }

    open fun addStateDisposable(disposable: Disposable) {
        stateDisposables.add(disposable)
    }

    open fun startRunning() {
        running = true
        visibilitySubject.onNext(true)
    }

    open fun stopRunning() {
        running = false
        stateDisposables.clear()
        visibilitySubject.onNext(false)
    }

}
