package com.veldevia.android.legacy.fragments.popup.basePopup

import android.os.Bundle
import java.lang.ref.WeakReference
import unnamed.DefaultDispatcher
import unnamed.DefaultUseCaseExecutor
import unnamed.ServiceRegistry
import unnamed.UseCaseExecutor

/**
 * Base of the popups' presenters (TermsAndConditionsPresenter for TandCFragmentDialog): the view it
 * drives, held weakly ([referent], [isAvailable] while the view is alive), the use-case executor
 * the application registers (through [mapper], the popup's service registry), and the popup's
 * steps a presenter answers: creation, its arguments, the two buttons and a document link.
 *
 * This is the view-and-mapper generation of the presenter base; unnamed.BasePresenter is the home
 * screen's (GettActivityViewModel) and cannot take a view type.
 */
abstract class BasePresenter<V : Any>(view: V, private val mapper: ServiceRegistry?) {

    private val viewReference = WeakReference(view)

    /** The view; only read while [isAvailable]. */
    val referent: V
        get() = checkNotNull(viewReference.get()) { "the presenter's view is gone" }

    /** Whether the view is still there. */
    val isAvailable: Boolean
        get() = viewReference.get() != null

    /** The view while it is alive, else null (the screens' presenters test [isViewAttached] first). */
    fun getView(): V? = viewReference.get()

    /** The same as [isAvailable], under the name the screens' presenters use. */
    fun isViewAttached(): Boolean = isAvailable

    /** The view under the name other presenters use (PickupAddressPresenter's merged members). */
    fun getViewBridge(): V? = viewReference.get()

    /** [isViewAttached] under the name other presenters use. */
    fun isViewBridge(): Boolean = isAvailable

    /** Lets go of the view (the legacy pickup screen's releasePresenter); the presenter stays, detached. */
    fun detachView() {
        viewReference.clear()
    }

    /** The application's use-case executor (the registry's), or one of its own without a registry. */
    val useCaseExecutor: UseCaseExecutor by lazy {
        mapper?.getService(UseCaseExecutor::class.java) ?: DefaultUseCaseExecutor(DefaultDispatcher())
    }

    /** The popup is created (savedInstanceState null when shown over an activity). */
    open fun onCreated(savedInstanceState: Bundle?) {}

    /** The popup's arguments. */
    open fun readArguments(bundle: Bundle) {}

    /** The negative (close) button. */
    open fun onCloseClicked() {}

    /** The positive button. */
    open fun onPrimaryClicked() {}

    /** A link of the popup's text: its page [title] and [url]. */
    open fun showDocument(title: String, url: String) {}
}
