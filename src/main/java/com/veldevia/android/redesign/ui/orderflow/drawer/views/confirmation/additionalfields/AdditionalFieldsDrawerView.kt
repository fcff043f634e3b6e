/*
 * A drawer view that hosts a RecyclerView of additional fields and connects it to
 * AdditionalFieldsDrawerViewModel. A tapped row's data goes into viewModel.uiDataSubject. The view
 * model's LiveData streams come back through companion helpers that toggle visibility, feed the
 * adapter, open an activity for the selected field and mark missing mandatory fields. Observers
 * are added in onAttachedToDrawer and removed in onDetachedFromDrawer, with the view's context
 * cast to LifecycleOwner, so that context must implement it.
 */
package com.veldevia.android.redesign.ui.orderflow.drawer.views.confirmation.additionalfields

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import com.veldevia.android.databinding.AdditionalFieldsDrawerLayoutBinding
import com.veldevia.android.redesign.extentions.setVisibleOrGone
import com.veldevia.android.redesign.model.additionalfields.InternalAdditionalFieldsUiDataModel
import com.veldevia.android.redesign.ui.base.BaseDrawerView
import com.veldevia.android.redesign.ui.additionalFields.AdditionalFieldsActivity
import com.veldevia.android.redesign.ui.additionalFields.AdditionalFieldsFlightNumberActivity
import unnamed.Logger
import kotlin.reflect.KClass

class AdditionalFieldsDrawerView(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : BaseDrawerView<AdditionalFieldsDrawerViewModel>(context, attrs, defStyleAttr) {

    override val viewModelClass: KClass<AdditionalFieldsDrawerViewModel>
        get() = AdditionalFieldsDrawerViewModel::class

    /**
     * Inflated with attachToParent true, so the layout becomes this view's child; rootView is the
     * RecyclerView that receives the adapter below.
     */
    val binding = AdditionalFieldsDrawerLayoutBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        Logger.log("init")
        // The adapter is created once, and its click callback only pushes the data into the
        // subject; an activity opens later, when selectedUiDataLiveData emits a selection.
        binding.rootView.adapter = AdditionalFieldsAdapter(object : AdditionalFieldsAdapter.OnItemClickListener {
            override fun onItemClick(clickData: InternalAdditionalFieldsUiDataModel) {
                Logger.log("onAdditionalFieldClick")
                viewModel.uiDataSubject.onNext(clickData)
            }
        }, context)
        binding.rootView.layoutManager = LinearLayoutManager(context)
    }

    override fun onAttachedToDrawer() {
        Logger.log("onAttachedToDrawer")
        // Each observer hands this view to a companion helper, so the helpers keep no state of
        // their own; the cast fails with ClassCastException if the context is not a
        // LifecycleOwner.
        viewModel.visibleLiveData.observe(context as LifecycleOwner, { bindVisibility(this, it) })
        viewModel.uiDataLiveData.observe(context as LifecycleOwner, { bindAdditionalFieldsData(this, it) })
        viewModel.selectedUiDataLiveData.observe(context as LifecycleOwner, { openActivity(this, it) })
        viewModel.markMissingMandatoryLiveData.observe(context as LifecycleOwner, { bindMissingFields(this, it) })
    }

    /**
     * Unmarks all fields before removing the observers, so a reattached drawer stays unmarked
     * until a marking value is delivered again.
     */
    override fun onDetachedFromDrawer() {
        Logger.log("onDetachedFromDrawer")
        (binding.rootView.adapter as AdditionalFieldsAdapter).markMissingFields(false)
        viewModel.markMissingMandatoryLiveData.removeObservers(context as LifecycleOwner)
        viewModel.visibleLiveData.removeObservers(context as LifecycleOwner)
        viewModel.uiDataLiveData.removeObservers(context as LifecycleOwner)
        viewModel.selectedUiDataLiveData.removeObservers(context as LifecycleOwner)
    }

    companion object {

        /**
         * divisionId is passed as the adapter's position, so a new divisionId replaces the whole
         * list, while a repeated one lets the adapter patch only the changed rows.
         */
        private fun bindAdditionalFieldsData(drawerView: AdditionalFieldsDrawerView, additionalFieldsUiData: AdditionalFieldsDrawerViewModel.AdditionalFieldsUiDataParams) {
            Logger.log("additionalFieldsUiData $additionalFieldsUiData")
            (drawerView.binding.rootView.adapter as AdditionalFieldsAdapter).updateItems(additionalFieldsUiData.AdditionalFieldUiItemList, additionalFieldsUiData.divisionId)
        }

        /**
         * A null value is ignored and the current visibility is kept.
         */
        private fun bindVisibility(drawerView: AdditionalFieldsDrawerView, visible: Boolean?) {
            visible?.let {
                Logger.log("isVisible $it")
                drawerView.setVisibleOrGone(it)
            }
        }

        /**
         * A null selection does nothing. A flight-number field opens its own activity without
         * passing the field data, and any other field opens AdditionalFieldsActivity with its
         * model.
         */
        private fun openActivity(drawerView: AdditionalFieldsDrawerView, additionalFieldsUiData: AdditionalFieldsDrawerViewModel.InternalAdditionalFieldsUiDataModelParams?) {
            Logger.log("additionalFieldsUiData $additionalFieldsUiData")
            additionalFieldsUiData?.let {
                Logger.log(" activity open from AdditionalFieldsDrawerView")
                if (it.isFlightNumber) {
                    AdditionalFieldsFlightNumberActivity.start(drawerView.context)
                } else {
                    AdditionalFieldsActivity.start(drawerView.context, it.internalAdditionalFieldsUiDataModel)
                }
            }
        }

        /**
         * Null is ignored; true marks the missing mandatory rows and false clears the marks.
         */
        private fun bindMissingFields(drawerView: AdditionalFieldsDrawerView, mark: Boolean?) {
            Logger.log("markMissingMandatoryFields $mark")
            mark?.let {
                (drawerView.binding.rootView.adapter as AdditionalFieldsAdapter).markMissingFields(it)
            }
        }
    }
}
