/*
 * Base for FrameLayout custom views that drive a view model from the host activity's lifecycle and
 * from the view's window attachment. Construction resolves the view model from the activity and
 * registers the view as a lifecycle observer. After that, each resume runs refresh, which calls
 * prepare and then starts loading; pause stops loading and stop dismisses it. onResumeHappened is
 * true only between a resume and the next create, pause or stop.
 */
package com.veldevia.android.redesign.ui.base

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import kotlin.reflect.KClass

import org.koin.androidx.viewmodel.ext.android.viewModelForClass

abstract class BaseCustomView<T: BaseCustomViewModel>@JvmOverloads constructor(
    context : Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0): FrameLayout(context, attrs, defStyleAttr), DefaultLifecycleObserver {

    /**
     * Read inside this base class's constructor, before subclass properties are initialised, so a
     * subclass must supply it from a getter rather than a stored field.
     */
    abstract val viewModelClass : KClass<T>
    var onResumeHappened = false
    val viewModel = (context as BaseActivity<*>).viewModelForClass(viewModelClass).value

    init {
        (context as LifecycleOwner).lifecycle.addObserver(this)
    }

    /**
     * Empty by default; refresh runs it before startLoading on every resume.
     */
    open fun prepare() {
    }

    open fun refresh() {
        prepare()
        viewModel.startLoading()
    }

    /** Updates the view's content: prepares it again and reloads. */
    open fun updateIfOpen() {
        refresh()
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        onResumeHappened = false
        viewModel.onPause()
        // the view models of the other generation set up their streams in onCreate
        viewModel.onCreate()
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        refresh()
        onResumeHappened = true
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
        onResumeHappened = false
        viewModel.stopLoading()
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
        onResumeHappened = false
        viewModel.dismissLoading()
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        viewModel.onStart()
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
