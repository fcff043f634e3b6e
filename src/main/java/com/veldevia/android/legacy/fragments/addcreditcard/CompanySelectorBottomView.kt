/*
 * A bottom sheet that lists companies from its view model and hands a tapped company back to that
 * view model. The layout and adapter are wired once at construction. The view listens to the
 * company list and the dismiss signal only while it is attached to a window: each list update
 * refills the adapter, and each dismiss signal closes the host sheet. Its context must be a
 * LifecycleOwner, because every subscription is bound to it.
 */
package com.veldevia.android.legacy.fragments.addcreditcard

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import com.veldevia.android.databinding.OrderPaymentBottomLayoutNewBinding
import com.veldevia.android.legacy.settings.Settings
import com.veldevia.android.redesign.ui.base.bottomsheet.BaseBottomSheetView
import com.veldevia.android.redesign.ui.companies.CompaniesListAdapter
import gett.drawer_sheet.DrawerSheet as DrawerSheetHost
import unnamed.Logger

internal class CompanySelectorBottomView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    BaseBottomSheetView<CompanySelectorBottomSheetViewModel>(context, attrs, defStyleAttr),
    DrawerSheetHost.DrawerSheetCallback {

    private val binding: OrderPaymentBottomLayoutNewBinding =
        OrderPaymentBottomLayoutNewBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * The adapter starts empty until companiesLiveData delivers items. The click lambda reads
     * viewModel only when a row is tapped, so the view model does not need to exist while this
     * field is being initialized.
     */
    val adapter = CompaniesListAdapter(emptyList(), false, {
        viewModel.selectCompany(it)
    })

    override val viewModelClass
        get() = CompanySelectorBottomSheetViewModel::class

    private fun bindObservers() {
        // The cast throws ClassCastException if the view is inflated with a context that is not a
        // LifecycleOwner, such as a wrapped context.
        viewModel.companiesLiveData.observe(context as LifecycleOwner) {
            Logger.log("set data")
            adapter.updateItems(it)
        }

        viewModel.dismissTrigger.observe(context as LifecycleOwner) {
            Logger.log("closeView")
            closeHost()
        }
    }

    private fun unbindObservers() {
        // removeObservers drops every observer registered under this owner on these two LiveData,
        // including any that other code added with the same owner.
        viewModel.companiesLiveData.removeObservers(context as LifecycleOwner)
        viewModel.dismissTrigger.removeObservers(context as LifecycleOwner)
    }

    init {
        binding.companiesRecyclerView.layoutManager = LinearLayoutManager(context)
        binding.companiesRecyclerView.adapter = adapter

        // The name is set only once, at construction. With no user, the label keeps its layout
        // default.
        Settings.getInstance().user?.let {
            binding.nameTextView.text = it.fullName
        }
    }

    /**
     * Observers are added here and removed in onDetachedFromWindow, so detaching and re-attaching
     * does not stack duplicate observers.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        bindObservers()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        unbindObservers()
    }
}
