/*
 * Shows an order's additional fields as a list inside a drawer, sends taps to the view model, and
 * reacts to the view model's LiveData triggers. Those triggers show or hide the view, mark errors,
 * refresh the items or open the editor that fits the field. Observers are registered in
 * onOpenDrawer and removed in onCloseDrawer, both keyed to the hosting context, which must be a
 * LifecycleOwner and, for counters, a BaseActivity, or the casts throw. Counter fields open an
 * in-place picker built from the bundle rather than a new activity.
 */
package com.veldevia.android.redesign.ui.gett.drawer.confirmation.views.additionalfields

import android.content.Context
import android.util.AttributeSet
import android.util.Range
import android.view.LayoutInflater
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.veldevia.android.R
import com.veldevia.android.databinding.AdditionalFieldsDrawerLayoutBinding
import com.veldevia.android.legacy.model.orderfields.CounterFieldsFiled
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.extentions.getString
import com.veldevia.android.redesign.extentions.setVisibleOrGone
import com.veldevia.android.redesign.model.additionalfields.InternalAdditionalFieldsUiDataModel
import com.veldevia.android.redesign.ui.additionalFields.AdditionalFieldsActivity
import com.veldevia.android.redesign.ui.additionalFields.AdditionalFieldsFlightNumberActivity
import com.veldevia.android.redesign.ui.additionalFields.parcel.PackageDetailsActivity
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.base.BaseDrawerView
import unnamed.CounterPickerState
import com.veldevia.android.redesign.ui.composeables.toNativeText
import kotlin.reflect.KClass
import unnamed.AnalyticsTracker
import unnamed.Logger

class AdditionalFieldsDrawerView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseDrawerView<AdditionalFieldsDrawerViewModel>(context, attrs, defStyleAttr) {

    /**
     * Inflating with attachToParent set to true adds the layout as a child of this view.
     */
    private val binding: AdditionalFieldsDrawerLayoutBinding =
        AdditionalFieldsDrawerLayoutBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        Logger.debug("init")
        // The adapter is set once here, and the observers later cast it back to
        // AdditionalFieldsAdapter, so a different adapter type would make those casts throw.
        binding.rootAlias.adapter =
            AdditionalFieldsAdapter(object : AdditionalFieldsAdapter.ItemClickListener {
                override fun onItemClick(click: InternalAdditionalFieldsUiDataModel) {
                    Logger.info("onAdditionalFieldClick")
                    // A tap only reaches the view model, and any screen it leads to arrives
                    // through openFieldTrigger.
                    viewModel.fieldClicks.onNext(click)
                }
            }, context)
        binding.rootAlias.layoutManager = LinearLayoutManager(context)
    }

    override val viewModelClass: KClass<AdditionalFieldsDrawerViewModel>
        get() = AdditionalFieldsDrawerViewModel::class

    /**
     * Every call adds fresh observers, so opening twice without onCloseDrawer in between registers
     * duplicates and handles each event twice.
     */
    override fun onOpenDrawer() {
        Logger.debug("onAttachedToDrawer")
        viewModel.visibilityTrigger.observe(
            context as LifecycleOwner,
            Observer<Boolean> { isVisible ->
                Logger.debug("isVisible $isVisible")
                setVisibleOrGone(isVisible)
            })
        // The payload carries no data, and every emission marks errors on all items.
        viewModel.markErrorsTrigger.observe(
            context as LifecycleOwner,
            Observer<Unit> { isVisible ->
                Logger.debug("isVisible $isVisible")
                (binding.rootAlias.adapter as AdditionalFieldsAdapter).markAllErrors()
            })

        viewModel.uiDataTrigger.observe(
            context as LifecycleOwner,
            Observer<AdditionalFieldsDrawerViewModel.AdditionalFieldsUiDataParams> { additionalFieldsUiDataParams ->
                Logger.debug("additionalFieldsUiData $additionalFieldsUiDataParams")
                (binding.rootAlias.adapter as AdditionalFieldsAdapter).updateItems(
                    additionalFieldsUiDataParams.fields,
                    additionalFieldsUiDataParams.options
                )
            })
        viewModel.openFieldTrigger.observe(
            context as LifecycleOwner,
            Observer<AdditionalFieldsDrawerViewModel.AdditionalFieldsDataBundle> { additionalFieldsDataBundle ->
                Logger.debug("additionalFieldsUiData $additionalFieldsDataBundle")
                apply {
                    Logger.debug(" activity open from AdditionalFieldsDrawerView")
                    // Branches are tried in order: flight number, then parcel, then counter. A
                    // bundle with several flags set takes the first match, and any other field
                    // opens AdditionalFieldsActivity with its uiData.
                    when {
                        additionalFieldsDataBundle.isFlightNumber -> AdditionalFieldsFlightNumberActivity.start(
                            context
                        )
                        additionalFieldsDataBundle.isParcel -> PackageDetailsActivity.start(context)
                        additionalFieldsDataBundle.isCounter -> raiseCounterPicker(additionalFieldsDataBundle)
                        else -> AdditionalFieldsActivity.start(
                            context,
                            additionalFieldsDataBundle.uiData
                        )
                    }
                }
            })
    }

    /**
     * removeObservers drops every observer tied to this owner on these four triggers, not only the
     * ones added in onOpenDrawer.
     */
    override fun onCloseDrawer() {
        Logger.debug("onDetachedFromDrawer")
        viewModel.visibilityTrigger.removeObservers(context as LifecycleOwner)
        viewModel.uiDataTrigger.removeObservers(context as LifecycleOwner)
        viewModel.openFieldTrigger.removeObservers(context as LifecycleOwner)
        viewModel.markErrorsTrigger.removeObservers(context as LifecycleOwner)
    }

    private fun raiseCounterPicker(additionalFieldsDataBundle: AdditionalFieldsDrawerViewModel.AdditionalFieldsDataBundle) {
        // A bundle flagged as a counter must carry a CounterFieldsFiled, or this cast throws.
        val filed = additionalFieldsDataBundle.uiData.orderField as CounterFieldsFiled
        val isContainPassengers = filed.name == "num_of_passengers"
        // the passenger counter starts at one, any other counter at zero
        val minimumPick = if (isContainPassengers) 1 else 0
        val parameters = CounterPickerState().apply {
            counterTitle.value = filed.title?.toNativeText() ?: NativeText.empty()
            note.value = filed.data?.media?.disclaimerText?.toNativeText() ?: NativeText.empty()
            // An empty selection falls back to the minimum, for example 1 for passengers.
            // Otherwise the text is parsed with toInt, so "3" gives 3 and non-numeric text throws
            // NumberFormatException.
            currentPick.value = if (additionalFieldsDataBundle.uiData.currentUserSelection
                    .isNotEmpty()
            ) additionalFieldsDataBundle.uiData.currentUserSelection.toInt() else minimumPick
            doneActionText.value =
                this@AdditionalFieldsDrawerView.getString(R.string.history_filters_done_button).toNativeText()
            // Range needs the lower bound to be no greater than the upper, so a passenger counter
            // with maxCounter 0 would throw IllegalArgumentException here.
            pickerRange.value = Range(minimumPick, additionalFieldsDataBundle.uiData.maxCounter)
            // The picker is dismissed first, and only then is the chosen value passed to the view
            // model together with the field.
            onDone = { result ->
                (context as BaseActivity<*>).dismissCounterPicker()
                viewModel.onCounterPicked(filed, result)
            }
            // Closing the picker is reported as a dismissal with the same arguments as the shown
            // event below.
            onCloseAction = {
                AnalyticsTracker.getInstance().trackCounterPickerDismissed(
                    filed.type, filed.title, filed.data?.media?.disclaimerText, "number", false, null, filed.name
                )
            }
        }
        AnalyticsTracker.getInstance().trackCounterPickerShown(
            filed.type, filed.title, filed.data?.media?.disclaimerText, "number", false, null, filed.name
        )
        (context as BaseActivity<*>).showCounterPicker(parameters, 21)
    }
}
