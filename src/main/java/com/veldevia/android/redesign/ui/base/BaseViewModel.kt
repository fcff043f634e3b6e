package com.veldevia.android.redesign.ui.base

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.AndroidViewModel
import com.veldevia.android.redesign.ui.composeables.UiStateManager
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * Base view model of the redesign screens. It holds the screen's compose state [composeState] of type
 * [S], built on first use by [createDefaultComposeState] (which falls through the other create
 * hooks a subclass may override), and the Rx subscriptions made by the subclass, which are
 * disposed when the view model is cleared. The owning activity forwards its lifecycle through
 * [onCreate], [onStart], [onResume], [onPause], [onStop] and [onDestroy].
 */
abstract class BaseViewModel<S : Any>(application: Application) : AndroidViewModel(application) {

    private val disposables = CompositeDisposable()

    // Subscriptions made in onResume; cleared on the next onPause.
    private val resumeDisposables = CompositeDisposable()

    @Volatile
    private var currentComposeState: S? = null

    private var screenKey: String = ""

    private var separatePageState: UiStateManager? = null

    /**
     * The screen state; built by [createDefaultComposeState] when first read, once, also when a
     * background task of the view model reads it first while the screen reads it too.
     */
    open var composeState: S
        get() = currentComposeState ?: synchronized(this) {
            currentComposeState ?: createDefaultComposeState().also { currentComposeState = it }
        }
        set(value) {
            currentComposeState = value
        }

    @get:JvmName("currentState")
    val state: S
        get() = composeState

    val viewState: S
        get() = composeState

    fun getState(): S = composeState

    fun state(): S = composeState

    fun screenState(): S = composeState

    fun viewState(): S = composeState

    fun uiState(): S = composeState

    /**
     * The state as the shared [UiStateManager] when the screen state is one; screens whose state is
     * not a manager get one of their own for the page's app bar and back handling.
     */
    fun uiManager(): UiStateManager {
        val current = composeState
        if (current is UiStateManager) return current
        return separatePageState ?: UiStateManager().also { separatePageState = it }
    }

    fun getUiStateManager(): UiStateManager = uiManager()

    fun getUIStateManager(): UiStateManager = uiManager()

    val pageComposeState: UiStateManager
        get() = uiManager()

    // The create hooks below are synonyms: a screen overrides the one it names, and each default
    // falls through to the next one.
    open fun createDefaultComposeState(): S = createInitialState()

    open fun createInitialState(): S = createState()

    open fun createState(): S = createUiState()

    open fun createUiState(): S = createViewState()

    open fun createViewState(): S = createScreen()

    open fun createScreen(): S = emitInitialState()

    open fun emitInitialState(): S = reset()

    /**
     * Last of the create hooks: builds the state class named as this view model's type argument
     * through its no-argument constructor.
     */
    open fun reset(): S {
        val stateClass = findStateClass(javaClass)
            ?: throw IllegalStateException("${javaClass.name} does not name its state class")
        @Suppress("UNCHECKED_CAST")
        return stateClass.getDeclaredConstructor().newInstance() as S
    }

    fun getKey(): String = screenKey

    fun setKey(key: String) {
        screenKey = key
    }

    fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }

    fun Disposable.addToDisposables() {
        disposables.add(this)
    }

    /**
     * Keeps a subscription made in [onResume] until the next [onPause].
     */
    fun Disposable.addToResumeDisposables() {
        resumeDisposables.add(this)
    }

    open fun onCreate(savedInstanceState: Bundle?) {
        subscribeToStreams(savedInstanceState)
    }

    /**
     * Called from [onCreate]; a screen may make its subscriptions here.
     */
    open fun subscribeToStreams(savedInstanceState: Bundle?) {}

    open fun onStart() {}

    open fun onResume() {}

    open fun onPause() {
        resumeDisposables.clear()
    }

    open fun onStop() {}

    open fun onDestroy() {}

    /**
     * Disposes the subscriptions now, as clearing the view model would.
     */
    open fun close() {
        resumeDisposables.clear()
        disposables.clear()
    }

    override fun onCleared() {
        resumeDisposables.clear()
        disposables.clear()
        super.onCleared()
    }

    private fun findStateClass(start: Class<*>): Class<*>? {
        var type: Type? = start.genericSuperclass
        var current: Class<*>? = start.superclass
        while (current != null) {
            if (type is ParameterizedType && type.rawType is Class<*> &&
                BaseViewModel::class.java.isAssignableFrom(type.rawType as Class<*>)
            ) {
                val argument = type.actualTypeArguments.firstOrNull()
                if (argument is Class<*>) return argument
                if (argument is ParameterizedType) return argument.rawType as? Class<*>
            }
            type = current.genericSuperclass
            current = current.superclass
        }
        return null
    }
}
