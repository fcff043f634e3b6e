/*
 * Base for popup bottom-sheet views that each own a Koin-resolved view model of type T and pass
 * host lifecycle and window events on to it. The view registers as a lifecycle observer of its
 * Activity context when constructed and again on attach, and unregisters on detach. Attach, detach
 * and the lifecycle callbacks each call one view-model method, so the order in which the host
 * fires them sets the order of those calls.
 */
package com.veldevia.android.redesign.ui.base.bottomsheet

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import androidx.activity.ComponentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.base.BaseCustomViewModel
import gett.drawer_sheet.DrawerSheet
import gett.drawer_sheet.PopUpHostView
import org.koin.androidx.viewmodel.ext.android.viewModelForClass
import unnamed.Callback
import kotlin.reflect.KClass as KClassRef

abstract class BaseBottomSheetView<T : BaseCustomViewModel>(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    host: DrawerSheet? = null
) : PopUpHostView(context, attrs, defStyleAttr, host), DefaultLifecycleObserver {
    var callbacks: Callback? = null
    // The hosting context must be a BaseActivity; its locale is applied before the view model is resolved
    val viewModel : T = context.let {
        (it as BaseActivity<*>).applyLocale(it.resources)

        (it as ComponentActivity).viewModelForClass(viewModelClass).value
    }

    open fun setBundle(bundle: Bundle) {}

    /**
     * A null bundle is dropped, so setBundle overrides only ever see a non-null Bundle.
     */
    fun applyBundle(bundle: Bundle?) {
        bundle?.let(::setBundle)
    }

    /**
     * Read by the viewModel initializer while this base class is still being constructed, before
     * any subclass property initializers have run.
     */
    abstract val viewModelClass: KClassRef<T>

    /**
     * Runs after viewModel is set, since initializers run in order. The LifecycleOwner cast throws
     * for other contexts, and addObserver replays events up to the current state at once, so
     * onCreate and later callbacks can fire inside this constructor.
     */
    init {
        (context as LifecycleOwner).lifecycle.addObserver(this)
        (context as? BaseActivity<*>)?.let {
            viewModel.composeState = it.composeHost
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        (context as LifecycleOwner).lifecycle.addObserver(this)
        viewModel.onResume()
    }

    override fun onCreate(owner: LifecycleOwner) {
        super<DefaultLifecycleObserver>.onCreate(owner)
        viewModel.onPause()
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super<DefaultLifecycleObserver>.onDestroy(owner)
        viewModel.onStart()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        (context as LifecycleOwner).lifecycle.removeObserver(this)
        viewModel.onStop()
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
        viewModel.stopLoading()
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        viewModel.startLoading()
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
        viewModel.dismissLoading()
    }

    /**
     * Returns true for every back press, whatever state the sheet is in.
     */
    override fun handleBackPress(): Boolean {
        return true
    }

}
