package com.veldevia.android.redesign.ui.base

import android.content.Context

import androidx.compose.ui.platform.AbstractComposeView
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import kotlin.reflect.KClass

abstract class BaseCustomComposeView<T: BaseCustomViewModel> protected constructor() :
    AbstractComposeView(null as Context), DefaultLifecycleObserver {

    /**
     * This must be assigned before the view is attached or any lifecycle callback fires, because
     * every callback reads it.
     */
    lateinit var viewModel: T

    /**
     * This is true only between onResume and the next onPause, onStop or onCreate.
     */
    var resumed = false
    abstract val viewModelClass : KClass<T>

    open fun prepare() {
    }

    open fun refresh() {
        prepare()
        viewModel.startLoading()
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        resumed = false
        viewModel.onPause()
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        // refresh runs before resumed is set, so prepare and startLoading still see false.
        refresh()
        resumed = true
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
        resumed = false
        viewModel.stopLoading()
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
        resumed = false
        viewModel.dismissLoading()
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        viewModel.onStart()
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        viewModel.onResume()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        viewModel.onStop()
    }
}
