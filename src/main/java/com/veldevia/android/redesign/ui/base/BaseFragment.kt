package com.veldevia.android.redesign.ui.base

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.viewbinding.ViewBinding
import kotlin.reflect.KClass
import org.koin.androidx.viewmodel.ext.android.viewModelForClass

/**
 * Base of the redesign's fragments: owns the fragment's view model of the class the fragment
 * names in [viewModelClass], taken from Koin on first use and kept for the fragment's lifetime.
 */
abstract class BaseFragment<T : ViewModel> : Fragment() {

    abstract val viewModelClass: KClass<T>

    private val viewModelInstance: T by lazy { viewModelForClass(viewModelClass).value }

    val viewModel: T
        @JvmName("currentViewModel") get() = viewModelInstance

    fun getViewModel(): T = viewModelInstance

    /**
     * The view binding the fragment inflated in onCreateView (null before that); subclasses cast it
     * to their own binding type. getBinding/setBinding and getViewBinding/setViewBinding are the
     * names the subclasses use for it.
     */
    @get:JvmName("currentViewBinding")
    @set:JvmName("currentViewBinding")
    var viewBinding: ViewBinding? = null

    fun getBinding(): ViewBinding? = viewBinding

    fun setBinding(value: ViewBinding?) {
        viewBinding = value
    }

    fun getViewBinding(): ViewBinding? = viewBinding

    fun setViewBinding(value: ViewBinding?) {
        viewBinding = value
    }
}
