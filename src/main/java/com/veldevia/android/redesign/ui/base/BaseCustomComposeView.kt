package com.veldevia.android.redesign.ui.base

import android.content.Context
import android.util.AttributeSet

import androidx.compose.ui.platform.AbstractComposeView
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import kotlin.reflect.KClass

import org.koin.androidx.viewmodel.ext.android.viewModelForClass

abstract class BaseCustomComposeView<T: BaseCustomViewModel> @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : AbstractComposeView(context, attrs, defStyleAttr), DefaultLifecycleObserver {

    /**
     * This is true only between onResume and the next onPause, onStop or onCreate.
     */
    var resumed = false
    abstract val viewModelClass : KClass<T>

    /**
     * Resolved during construction, as in BaseCustomView, so the context must be a BaseActivity and
     * [viewModelClass] is read before subclass fields are initialised (a getter, not a stored field).
     * Every lifecycle callback reads it.
     */
    val viewModel: T = (context as BaseActivity<*>).viewModelForClass(viewModelClass).value

    /**
     * The context must also be a LifecycleOwner; the view gets its lifecycle callbacks from
     * construction onward.
     */
    init {
        (context as LifecycleOwner).lifecycle.addObserver(this)
    }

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
        viewModel.onCreate()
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
