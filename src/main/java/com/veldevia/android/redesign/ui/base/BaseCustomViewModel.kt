package com.veldevia.android.redesign.ui.base

import androidx.lifecycle.ViewModel

import com.veldevia.android.redesign.ui.composeables.UiStateManager

import io.reactivex.rxjava3.disposables.Disposable

import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.core.Observable
import unnamed.ScopeSharer

abstract class BaseCustomViewModel : ViewModel(), ScopeSharer {
    private val disposables = CompositeDisposable()
    /**
     * Kept apart from disposables so that ending a load drops only the work tied to it.
     */
    private val loadingDisposables = CompositeDisposable()
    /** The work started in onResume, dropped again on pause (as BaseViewModel's resume disposables). */
    private val resumeDisposables = CompositeDisposable()
    /**
     * Starts at false, so a new observer sees "not loading" at once.
     */
    private val loadingSubject = BehaviorSubject.createDefault(false)
    var composeState : UiStateManager = UiStateManager()

    /**
     * Shares the hosting screen's state manager, so the dialogs, toasts and activity actions this
     * view model posts reach that screen.
     */
    fun attachHost(host: UiStateManager) {
        composeState = host
    }

    override fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }

    /** Keeps this subscription until the screen pauses (or the view model is cleared). */
    fun addResumeDisposable(disposable: Disposable) {
        resumeDisposables.add(disposable)
    }

    /** Keeps this subscription until the view model is cleared. */
    fun Disposable.addTo() = addDisposable(this)

    open fun onCreate() {}
    open fun onStart() {}
    open fun onStop() {}
    open fun onResume() {}
    open fun onPause() {
        resumeDisposables.clear()
    }
    open fun onDestroy() {}
    /** A hosting data view asks its view models to load again (BaseDataView.refresh). */
    open fun refresh() {}
    /** The hosting data view was attached to / detached from its window. */
    open fun onAttach() {}
    open fun onDetach() {}
    open fun startLoading() {
        loadingSubject.onNext(true)
    }
    open fun stopLoading() {
        loadingSubject.onNext(false)
        loadingDisposables.clear()
    }
    open fun addLoadingDisposable(disposable: Disposable) {
        loadingDisposables.add(disposable)
    }
    open fun dismissLoading() {
        loadingSubject.onNext(false)
        loadingDisposables.clear()

    }

    override fun onCleared() {
        clearAll()
    }

    /**
     * Also runs from onCleared, and leaves observers at not loading.
     */
    fun clearAll() {
        disposables.clear()
        loadingDisposables.clear()
        resumeDisposables.clear()
        loadingSubject.onNext(false)
    }

    /**
     * Repeats are filtered, so calling stopLoading twice after startLoading emits one false.
     */
    fun observeLoading(): Observable<Boolean> = loadingSubject.distinctUntilChanged()
}
