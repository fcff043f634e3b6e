/*
 * Base for drawer sheets that take a view model from the hosting activity through Koin and pass
 * lifecycle and window events on to it. Subclasses name the view model class, and the base
 * resolves it at once during construction. The context must therefore be both a BaseActivity and a
 * LifecycleOwner, or the casts fail. The sheet observes the activity lifecycle from construction
 * and again on each attach, and stops observing on detach.
 */
package com.veldevia.android.redesign.ui.orderflow.bottomsheet

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.base.BaseCustomViewModel

import gett.drawer_sheet.DrawerSheet as DrawerSheetHost

import kotlin.reflect.KClass

import org.koin.androidx.viewmodel.ext.android.viewModelForClass

import unnamed.BottomSheetCallbacks
import gett.drawer_sheet.DrawerSheetView

abstract class BaseBottomSheetView<T : BaseCustomViewModel>(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    host: DrawerSheetHost? = null
) : DrawerSheetView(
    context, attrs, defStyleAttr, host
),
    LifecycleObserver {
    var callbacks: BottomSheetCallbacks? = null

    /**
     * Calling .value resolves the Koin lazy immediately, so getViewModelClass runs while the
     * subclass is still uninitialised and must not read subclass fields.
     */
    val viewModel: T = (context as BaseActivity<*>).viewModelForClass(getViewModelClass()).value

    init {
        (context as LifecycleOwner).lifecycle.addObserver(this)
    }

    fun isCustomSheet(): Boolean = true

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        (context as LifecycleOwner).lifecycle.addObserver(this)
        viewModel.onAttach()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        (context as LifecycleOwner).lifecycle.removeObserver(this)
        viewModel.onDetach()
    }

    fun applyBundle(args: Bundle?) {
        // A null bundle is skipped, so setBundle only ever sees real arguments.
        args?.let { bundle ->
            setBundle(bundle)
        }
    }

    open fun setBundle(bundle: Bundle) {
        // Override in subclass
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    open fun onResume() {
        viewModel.onResume()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    open fun onPause() {
        viewModel.onPause()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    open fun onCreate() {
        viewModel.onCreate()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    open fun onStop() {
        viewModel.onStop()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    open fun onDestroy() {
        viewModel.onDestroy()
    }


    abstract fun getViewModelClass(): KClass<T>
}
