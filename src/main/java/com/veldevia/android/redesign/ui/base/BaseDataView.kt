/*
 * A FrameLayout that observes its hosting LifecycleOwner and forwards lifecycle and window
 * attach/detach events to each view model in its list. On resume it calls refresh, which runs the
 * beforeRefresh hook and then refreshes every model; only afterwards does resumed become true,
 * while create, pause and stop clear it.
 */
package com.veldevia.android.redesign.ui.base

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

abstract class BaseDataView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), DefaultLifecycleObserver {

    @JvmField
    var viewModels: List<BaseCustomViewModel> = listOf()

    @JvmField
    var resumed = false

    init {
        // The hosting context must be a LifecycleOwner; the view follows its lifecycle.
        (context as LifecycleOwner).lifecycle.addObserver(this)
    }

    fun setViewModels(viewModels: List<BaseCustomViewModel>) {
        this.viewModels = viewModels
    }

    open fun beforeRefresh() { }

    /**
     * If the owner is already resumed, addObserver in init delivers onResume at once, so this and
     * beforeRefresh can run before subclass properties are initialized and while viewModels is
     * empty.
     */
    open fun refresh() {
        beforeRefresh()
        viewModels.forEach { it.refresh() }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        viewModels.forEach {it.onAttach()}
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        resumed = false
        viewModels.forEach {it.onCreate()}
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        viewModels.forEach {it.onDestroy()}
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        viewModels.forEach {it.onDetach()}
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
        resumed = false
        viewModels.forEach {it.onPause()}
    }

    /**
     * Models get refresh here rather than an onResume call, and resumed stays false until refresh
     * returns.
     */
    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        refresh()
        resumed = true
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
        resumed = false
        viewModels.forEach {it.onStop()}
    }
}
