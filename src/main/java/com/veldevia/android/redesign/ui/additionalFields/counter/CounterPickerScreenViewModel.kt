/*
 * Runs one counter field screen of the additional-fields wizard: it shows the field's title, note
 * and allowed range, then writes the picked number into the order. connectUI gets the keyed
 * instance, calls onCreate to set up the Rx subscriptions and then pushes a CounterPickerInitState
 * into states. Pushing that state fills the Compose picker state and publishes the app bar config.
 * Save clicks are paired with the latest state to record the pick and finish the screen. Back
 * clicks from the navigator feed confirmClicks, which only report the field as closed.
 */
package com.veldevia.android.redesign.ui.additionalFields.counter

import android.app.Application
import android.os.Bundle
import android.util.Range
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.R
import com.veldevia.android.legacy.model.orderfields.CounterFieldsFiled
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.ui.additionalFields.wizard.AdditionalFieldsWizardNavigator
import com.veldevia.android.redesign.ui.additionalFields.wizard.AdditionalFieldsWizardNavigator.AppBarClick
import com.veldevia.android.redesign.ui.additionalFields.wizard.AdditionalFieldsWizardNavigator.AppBarConfig
import com.veldevia.android.redesign.ui.additionalFields.wizard.AdditionalFieldsWizardNavigator.UserAction
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.base.BaseViewModel
import com.veldevia.android.redesign.ui.composeables.CtaButtonType
import com.veldevia.android.redesign.ui.composeables.CtaButtonState
import com.veldevia.android.redesign.ui.composeables.AppBarAction
import com.veldevia.android.redesign.ui.composeables.StatusVisibility
import com.veldevia.android.redesign.ui.composeables.toNativeText
import com.veldevia.android.redesign.ui.gett.state.OrderFlowFacade
import io.reactivex.rxjava3.kotlin.withLatestFrom
import io.reactivex.rxjava3.subjects.PublishSubject
import org.koin.androidx.viewmodel.ext.android.viewModelForClass
import unnamed.AnalyticsEventTracker
import unnamed.ClassState
import unnamed.CounterPickerScreenState
import unnamed.CounterPickerState
import unnamed.FormField
import unnamed.GettFlow
import unnamed.Logger
import io.reactivex.rxjava3.subjects.BehaviorSubject
import unnamed.UserSessionManager

class CounterPickerScreenViewModel(
    application: Application,
    val additionalFieldsWizardNavigator: AdditionalFieldsWizardNavigator,
    private val userManagementRepository: UserSessionManager,
    private val gettFlow: GettFlow,
) : BaseViewModel<CounterPickerScreenState>(application) {

    /**
     * Used only by the save path, to send the chosen count into the order flow.
     */
    private val orderFlowFacade: OrderFlowFacade = gettFlow.rideStateInteractor
    /**
     * Fed by Back clicks from the navigator; because it is joined with withLatestFrom(states),
     * clicks that arrive before any state has been pushed are dropped.
     */
    val confirmClicks = PublishSubject.create<Unit>()
    /**
     * Emitted only by the Save button callback built in createScreen.
     */
    private val saveClicks = PublishSubject.create<Unit>()
    /**
     * A BehaviorSubject keeps the last pushed init state, so withLatestFrom in the click paths
     * always pairs with the most recent field data.
     */
    val states = BehaviorSubject.create<CounterPickerInitState>()

    data class CounterPickerInitState(
        val counterField: CounterFieldsFiled,
        val currentUserSelection: String,
        val maxCounter: Int,
        val isMandatoryField: Boolean,
        val screenType: String,
    )

    /**
     * The note starts empty and the title, pick and range are left unset here; the states
     * subscription in onCreate fills them once a field is pushed.
     */
    override fun createScreen(): CounterPickerScreenState {
        val counterPickerState = CounterPickerState(
            note = mutableStateOf(NativeText.EMPTY),
            onDone = ::onCounterChanged,
        )
        val ctaButtonState = CtaButtonState.build(
            type = CtaButtonType.Secondary,
            text = R.string.ActionBar_Save.toNativeText(),
            callback = ::onSaveRequested,
        )
        // The app bar is hidden, and the hardware back press goes to the wizard navigator as a
        // Back click tagged with this view model's key.
        return CounterPickerScreenState(counterPickerState, ctaButtonState).apply {
            appBarState.value.uiState.value = StatusVisibility.Gone
            hardwareBackPress.value = AppBarAction.Manual(::onNavigateRequested)
        }
    }

    private fun onCounterChanged(counter: Int) {
    }

    private fun onSaveRequested() = saveClicks.onNext(Unit)
    private fun onNavigateRequested() = additionalFieldsWizardNavigator.onAppBarClick(AppBarClick.Back(getKey()))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only Back clicks addressed to this key pass the filter, and each one becomes a confirm
        // click.
        addDisposable(additionalFieldsWizardNavigator.getAppBarClicksFor(getKey())
            .filter(ClickFilter::isNavigateClick)
            .subscribe { confirmClicks.onNext(Unit) })
        addDisposable(states.subscribe { event ->
            with(event) {
                val maxSelection = maxCounter
                // The passengers counter can't go below one
                val minSelection = if (counterField.name == "num_of_passengers") 1 else 0
                val title = counterField.title?.toNativeText() ?: NativeText.EMPTY
                state.counterPickerState.counterTitle.value = title
                state.counterPickerState.note.value =
                    counterField.data?.media?.disclaimerText?.toNativeText() ?: NativeText.EMPTY
                // An empty selection starts the picker at the minimum, so a new passengers field
                // shows 1. A stored "3" shows 3, and non-numeric text makes toInt throw.
                state.counterPickerState.currentPick.value = currentUserSelection.takeIf(String::isNotEmpty)?.toInt() ?: minSelection
                // android.util.Range throws when the lower bound exceeds the upper bound, so a
                // passengers field with maxCounter 0 gives Range(1, 0) and fails.
                state.counterPickerState.pickerRange.value = Range(minSelection, maxSelection)
                // The skip label is offered only for optional fields; mandatory fields publish a
                // null label.
                additionalFieldsWizardNavigator.publishAppBarConfig(AppBarConfig(
                    key = getKey(),
                    textActionLabel = if (!isMandatoryField) R.string.general_pop_up_dialog_btn_skip.toNativeText() else null
                ))
                // A shown event is reported each time a state is pushed, not once per screen.
                AnalyticsEventTracker.getInstance().trackFieldShown(
                    screenType,
                    counterField.type,
                    counterField.title,
                    counterField.isMandatory,
                    "number",
                    false,
                    null,
                    counterField.name,
                )
            }
        })
        // Each Back click reports a closed event for the latest pushed field; nothing is saved on
        // this path.
        addDisposable(confirmClicks.withLatestFrom(states).map(ShownStateMapper::secondOf).subscribe(FieldStateLogger::logFieldState))
        addDisposable(saveClicks.withLatestFrom(states).map(SavedStateMapper::secondOf).subscribe { event ->
            with(event) {
                // The saved value is read from the Compose picker state at click time, not from
                // the pushed event.
                val counter = state.counterPickerState.currentPick.value
                AnalyticsEventTracker.getInstance().trackFieldSaved(
                    screenType,
                    counterField.type,
                    counterField.title,
                    counterField.isMandatory,
                    "number",
                    counter.toString(),
                    false,
                    null,
                    counterField.name,
                    "save_button",
                )
                // The field is updated by its name with the picked count, and only after that is
                // the wizard told the screen is finished.
                orderFlowFacade.onSelectedClassTrigger(ClassState.UpdateField(FormField.FieldsCounter(counterField.name, counter)))
                additionalFieldsWizardNavigator.onUserAction(UserAction.FinishedScreen())
            }
        })
    }

    companion object {
        fun connectUI(
            context: BaseActivity<*>,
            counterField: CounterFieldsFiled,
            currentUserSelection: String,
            maxCounter: Int,
            isMandatoryField: Boolean,
            screenType: String,
            key: String,
        ): CounterPickerScreenViewModel {
            Logger.log("connectUI key=$key")
            // Instances are scoped by key, so each field key gets its own view model and its own
            // subscriptions.
            val viewModel = context.viewModelForClass(CounterPickerScreenViewModel::class, key = key).value
            // The key must be set before onCreate, because the subscriptions and app bar config
            // created there read getKey().
            viewModel.setKey(key)
            // Subscriptions must exist before the initial state is pushed
            viewModel.onCreate(null)
            // This push runs the states subscription at once, filling the picker and publishing
            // the app bar config.
            viewModel.states.onNext(CounterPickerInitState(
                counterField = counterField,
                currentUserSelection = currentUserSelection,
                maxCounter = maxCounter,
                isMandatoryField = isMandatoryField,
                screenType = screenType,
            ))
            return viewModel
        }
    }

    /**
     * Keeps only Back clicks from the app bar stream.
     */
    private object ClickFilter {
        fun isNavigateClick(event: AppBarClick) = event is AppBarClick.Back
    }

    private object ShownStateMapper {
        /**
         * Drops the click value and keeps the latest state from the withLatestFrom pair.
         */
        fun secondOf(event: Pair<Unit, CounterPickerInitState>) = event.second
    }

    private object SavedStateMapper {
        fun secondOf(event: Pair<Unit, CounterPickerInitState>) = event.second
    }

    /**
     * Sends the closed-field analytics event with the same field details that the shown event
     * uses.
     */
    private object FieldStateLogger {
        fun logFieldState(event: CounterPickerInitState) = with(event) {
            AnalyticsEventTracker.getInstance().trackFieldClosed(
                screenType,
                counterField.type,
                counterField.title,
                counterField.isMandatory,
                "number",
                false,
                null,
                counterField.name,
            )
        }
    }
}
