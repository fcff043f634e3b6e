/*
 * Base Android view model that holds two RxJava disposable groups, one for pending events and one
 * for navigation, plus a replaceable Compose screen state. Cleanup runs through onCleared, close
 * or the navigation-only methods, and the lifecycle hooks are empty defaults for subclasses.
 */
package com.veldevia.android.redesign.ui.base

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.AndroidViewModel
import com.veldevia.android.redesign.ui.composeables.ComposeActivityState as BaseComposeState
import io.reactivex.rxjava3.disposables.CompositeDisposable as DisposableGroup

abstract class BaseViewModelLegacy(application: Application) : AndroidViewModel(application) {

    val pendingEvents = DisposableGroup()
    val navigationEvents = DisposableGroup()

    var uiState = BaseComposeState()

    fun clearEvents() {
        pendingEvents.clear()
        navigationEvents.clear()
    }

    open fun onRestoreState(savedInstanceState: Bundle?) {}

    open fun close() {
        onCleared()
    }

    /**
     * Made public so close() and outside callers can run cleanup directly. clear() disposes
     * current subscriptions but leaves each group usable for new ones.
     */
    public override fun onCleared() {
        clearEvents()
    }

    open fun clearNavigationEvents() {
        navigationEvents.clear()
    }

    open fun onResume() {

    }

    open fun onPause() {

    }


    open fun resetNavigationEvents() {
        navigationEvents.clear()
    }
}
