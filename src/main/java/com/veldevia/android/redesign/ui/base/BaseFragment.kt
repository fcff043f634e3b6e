package com.veldevia.android.redesign.ui.base

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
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
}
