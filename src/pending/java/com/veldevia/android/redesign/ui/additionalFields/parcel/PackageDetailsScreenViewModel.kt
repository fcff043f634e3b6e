package com.veldevia.android.redesign.ui.additionalFields.parcel

import android.app.Application
import android.os.Bundle
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import com.veldevia.android.legacy.model.CarClassDeliverySettings
import com.veldevia.android.legacy.model.orderfields.DeliveryOrderField
import com.veldevia.android.legacy.model.orderfields.DeliveryOrderFieldData
import com.veldevia.android.legacy.model.orderfields.DeliveryOrderFieldMedia
import com.veldevia.android.legacy.model.orderfields.OrderField
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.extentions.shareInScope
import com.veldevia.android.redesign.extentions.throttleOnClick
import com.veldevia.android.redesign.extentions.isNotNullOrBlank
import com.veldevia.android.redesign.model.OrderState
import com.veldevia.android.redesign.ui.additionalFields.wizard.AdditionalFieldsWizardNavigator
import com.veldevia.android.redesign.ui.additionalFields.wizard.AdditionalFieldsWizardNavigator.AppBarClick
import com.veldevia.android.redesign.ui.additionalFields.wizard.AdditionalFieldsWizardNavigator.AppBarConfig
import com.veldevia.android.redesign.ui.additionalFields.wizard.AdditionalFieldsWizardNavigator.UserAction
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.base.BaseViewModel
import com.veldevia.android.redesign.ui.composeables.AppBarAction
import com.veldevia.android.redesign.ui.composeables.CtaButtonType
import com.veldevia.android.redesign.ui.composeables.DialogState
import com.veldevia.android.redesign.ui.composeables.ScreenDialog
import com.veldevia.android.redesign.ui.composeables.StatusVisibility
import com.veldevia.android.redesign.ui.composeables.TextFieldState
import com.veldevia.android.redesign.ui.composeables.toNativeText
import io.reactivex.rxjava3.kotlin.withLatestFrom
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.UUID
import org.koin.androidx.viewmodel.ext.android.viewModelForClass
import unnamed.AddPackageButtonState
import unnamed.AdditionalFieldsAction
import unnamed.AnalyticsEventTracker
import unnamed.AppDialogCancelableParams
import unnamed.BasicDialogState
import unnamed.DialogCtaButtonsState
import unnamed.ErrorMessageState
import unnamed.ErrorTextFieldState
import unnamed.GettFlow
import unnamed.Logger
import unnamed.OrderStateAction
import unnamed.PackageDetailsData
import unnamed.PackageDetailsScreenParams
import unnamed.PackageDetailsScreenState
import unnamed.TextFieldActionButtonState
import unnamed.TextFieldRowWithActionButtonState
import unnamed.UserSessionManager
import unnamed.DiscardChangesMedia

class PackageDetailsScreenViewModel(
    application: Application,
    val additionalFieldsWizardNavigator: AdditionalFieldsWizardNavigator,
    private val userManagementRepository: UserSessionManager,
    val gettFlow: GettFlow
) : BaseViewModel<PackageDetailsScreenState>(application) {

    val saveClicks: PublishSubject<Unit> = PublishSubject.create()
    private val mediaClicks: PublishSubject<Unit> = PublishSubject.create()
    private val skipClicks: PublishSubject<Unit> = PublishSubject.create()
    
    private val removeClicks: PublishSubject<Int> = PublishSubject.create()

    companion object {

        // Gets the view model keyed by key, then sets the key and runs onCreate itself, so the
        // subscriptions are made here.
        @Suppress("unused")
        fun connect(
            context: BaseActivity<*>, key: String
        ): PackageDetailsScreenViewModel {
            Logger.log("connectUI key=$key")
            return context.viewModelForClass(
                clazz = PackageDetailsScreenViewModel::class,
                key = key
            ).value.also {
                it.setKey(key)
                it.onCreate(null)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Back presses from the wizard app bar for this key are fed into saveClicks, so leaving
        // the screen always goes through the discard-changes check below rather than navigating
        // directly.
        addDisposable(additionalFieldsWizardNavigator.getAppBarClicksFor(key = key)
            .filter { it is AppBarClick.BackAppBarClick }
            .subscribe { saveClicks.onNext(Unit) })

        // Screen params are built once: take(1) keeps only the first order state, paired with the
        // latest booking state. Nothing is emitted until booking state has produced a value, and
        // later order changes don't rebind the screen.
        val paramsPipeline = gettFlow.states.getOrderState().withLatestFrom(
            gettFlow.states.getBookingState()
        ).take(1)
            .map { (order, bookingState) ->

                val orderDataField: DeliveryOrderField? = findParcelField(order)

                val packages: List<PackageDetailsData> = order.additionalFields.packages

                // get delivery setting from state
                val deliverySettings: CarClassDeliverySettings? =
                    order.selectedClass.getCarClass().getDeliverySettings()

                // Falls back to 4 when the car class has no delivery settings. The add and remove
                // pipelines use the same default, so they agree with the rendered limit.
                val maxParcels: Int =
                    deliverySettings?.getMaxParcelsPerDropoff() ?: 4

                val title: String = orderDataField?.title ?: ""

                val orderFieldData: DeliveryOrderFieldData? = orderDataField?.data

                // get the media
                val media: DeliveryOrderFieldMedia? = orderFieldData?.media

                val subTitle: String = media?.subTitle.orEmpty()
                val hint: String = media?.hint.orEmpty()
                val sizeLimitSubTitle: String = media?.sizeLimitSubTitle.orEmpty()
                val addButton: String = media?.addButton.orEmpty()
                val isMandatory: Boolean = orderDataField?.isMandatory ?: false
                val errorMessage: String = bookingState.client.name

                PackageDetailsScreenParams(
                    title = title,
                    subTitle = subTitle,
                    sizeLimitSubTitle = sizeLimitSubTitle,
                    hint = hint,
                    addButton = addButton,
                    isRequired = isMandatory,
                    errorMessage = errorMessage,
                    maxParcels = maxParcels,
                    errorColor = errorMessage,
                    packagesList = packages
                )
            }.shareInScope()

        // Throttled so rapid taps add one row. The Triple order (hint, error text, limit) matches
        // addParcel's parameters.
        val addClickPipeline = mediaClicks.throttleOnClick().withLatestFrom(
            gettFlow.states.getOrderState(), gettFlow.states.getBookingState()
        ).map {

            val orderDataField = findParcelField(it.second)

            val deliverySettings: CarClassDeliverySettings? =
                it.second.selectedClass.getCarClass().getDeliverySettings()

            val maxParcelNumber: Int = deliverySettings?.getMaxParcelsPerDropoff() ?: 4

            val hint = orderDataField?.data?.media?.hint.orEmpty()
            val errorColor: String = it.third.client.name

            Triple(hint, errorColor, maxParcelNumber)
        }.shareInScope()

        val navigationClicksPipeline = saveClicks.throttleOnClick().withLatestFrom(
            userManagementRepository.getUserSettings(),
            gettFlow.states.getOrderState()
        ).map { (_, userSettings: UserSettings, bookingState: OrderState.Data) ->

            val packages = bookingState.additionalFields.packages

            val unchanged = packages == state.packages.value
            val isFirstEmpty =
                packages.size == 1 && state.packages.value.isNotEmpty() && state.packages.value[0].name.isBlank()

            val isChanged =
                state.packages.value.getOrElse(0) { PackageDetailsData("", "") }.name.isNotEmpty()

            // The discard sheet appears when the first local entry has text and the local list
            // differs from the stored packages, or when exactly one package is stored and the
            // first local entry is blank. Otherwise Back is published straight away.
            if ((isChanged && !unchanged) || isFirstEmpty) {
                val dialogData: DiscardChangesMedia =
                    userSettings.discardChangesBottomSheetMedia
                buildDiscardDialog(dialogData)
            } else {
                AdditionalFieldsParcelDialogAction.HideDialog
            }

        }.shareInScope()

        // Fed by the app bar text action set in bindParams. Entries with an empty name are
        // dropped, but whitespace-only names pass this filter.
        val savePipeline = skipClicks.throttleOnClick().withLatestFrom(gettFlow.states.getOrderState())

            .map {
                val orderDataField = findParcelField(it.second)
                val isMandatory = orderDataField?.isMandatory ?: false

                val allNonEmptyParcels = state.packages.value.filter { parcel ->
                    parcel.name.isNotEmpty()
                }

                Pair(isMandatory, allNonEmptyParcels)

            }.shareInScope()

        // Required-and-empty case: tracked as an unsuccessful save and the first row is focused.
        // Nothing is dispatched and the wizard doesn't advance.
        val clicksSafety =
            savePipeline.filter { isRequiredAndEmpty(it.first, it.second) }.doOnNext { coupled ->
                val parcelsFlat = formatParcels(coupled.second)

                AnalyticsEventTracker.getInstance().trackPackageSaved(false, parcelsFlat)
            }.shareInScope()

        val unavailableTimes =
            savePipeline.filter { isRequiredAndEmpty(it.first, it.second).not() }
                .doOnNext { coupled ->
                    val parcelsFlat = formatParcels(coupled.second)
                    AnalyticsEventTracker.getInstance().trackPackageSaved(true, parcelsFlat)
                }.shareInScope()

        val removePipeline = removeClicks.throttleOnClick().withLatestFrom(
            gettFlow.states.getOrderState(), gettFlow.states.getBookingState()
        ).map { (position, order, bookingState) ->

            val orderDataField = findParcelField(order)

            val hint = orderDataField?.data?.media?.hint.orEmpty()

            val deliverySettings: CarClassDeliverySettings? =
                order.selectedClass.getCarClass().getDeliverySettings()

            val maxParcelNumber: Int = deliverySettings?.getMaxParcelsPerDropoff() ?: 4

            val errorMessage: String = bookingState.client.name

            Quadruple(position, hint, maxParcelNumber, errorMessage)
        }.shareInScope()

        // ----- Stream Consumers -----

        addDisposable(clicksSafety.subscribe {
            state.fields.value[0].textFieldState.value.focus()
            state.fields.value[0].textFieldState.value.textField.value.isFocused.value = true
        })

        // The packages are dispatched in doOnNext before SaveClick is published, so the order
        // state already holds them when the wizard moves on.
        addDisposable(unavailableTimes.doOnNext { data ->
            gettFlow.actions.dispatch(
                OrderStateAction.UpdateAdditionalFields(AdditionalFieldsAction.UpdatePackages(data.second))
            )
        }.subscribe {
            additionalFieldsWizardNavigator.publishUserAction(userAction = UserAction.SaveClick())
        })

        addDisposable(paramsPipeline.doOnNext {
            AnalyticsEventTracker.getInstance().trackPackageDetailsShown()
        }.subscribe { data ->
            bindParams(data)
        })

        addDisposable(navigationClicksPipeline.subscribe { action: AdditionalFieldsParcelDialogAction ->
            when (action) {
                is AdditionalFieldsParcelDialogAction.HideDialog -> additionalFieldsWizardNavigator.publishUserAction(
                    userAction = UserAction.BackClick
                )

                is AdditionalFieldsParcelDialogAction.ShowDialog -> state.showDialog(action.dialogState)
            }
        })

        addDisposable(addClickPipeline.doOnNext {
            AnalyticsEventTracker.getInstance().trackPackageAddClicked(state.packages.value.size)
        }.subscribe { addParcel(it.first, it.second, it.third) })

        addDisposable(removePipeline.subscribe { data ->
            removeParcel(data.first, data.second, data.third, data.fourth)
        })
    }

    /**
     * Numbers entries from 1, so names "a" and "b" give "1:a, 2:b". An empty list gives an empty
     * string.
     */
    private fun formatParcels(list: List<PackageDetailsData>): String {
        val builder = StringBuilder()
        list.forEachIndexed { index, parcel ->
            builder.append("${index + 1}:${parcel.name}")
            if (index < list.size - 1) {
                builder.append(", ")
            }
        }
        return builder.toString()
    }

    private fun buildDiscardDialog(dialogData: DiscardChangesMedia): AdditionalFieldsParcelDialogAction {
        val basicDialogState = BasicDialogState(
            title = dialogData.title.toNativeText(),
            text = dialogData.text.toNativeText(),
            ctaButtonsState = DialogCtaButtonsState(
                positiveCtaTitle = dialogData.positiveButton.toNativeText(),
                negativeCtaTitle = dialogData.negativeButton.toNativeText(),
                positiveCtaAction = { discard: Boolean ->
                    if (discard) {
                        state.cancelDialog()
                    } else {
                        additionalFieldsWizardNavigator.publishUserAction(UserAction.BackClick)
                    }
                })
        )

        val dialog = ScreenDialog.Show(
            appDialog = DialogState.BasicDialog(basicDialogState),
            dialogParams = AppDialogCancelableParams(false)
        )
        return AdditionalFieldsParcelDialogAction.ShowDialog(dialog)
    }

    override fun createInitialState(): PackageDetailsScreenState {
        val initialState = PackageDetailsScreenState()
        initialState.appBar.value.apply {
            backIcon.value = StatusVisibility.Gone
        }
        initialState.apply {
            // The manual back action publishes a back click tagged with this key, which onCreate
            // routes into the discard check.
            onAction.value = AppBarAction.ManualAppBarAction {
                additionalFieldsWizardNavigator.publishAppBarClick(AppBarClick.BackAppBarClick(key))
            }
        }
        return initialState
    }

    private fun bindParams(params: PackageDetailsScreenParams) {
        additionalFieldsWizardNavigator.publishAppBarConfig(
            config = AppBarConfig(
                key = key,
                textAction = if (!params.isRequired) {
                    // Skip is offered only when the parcel field isn't mandatory.
                    com.veldevia.android.R.string.general_pop_up_dialog_btn_skip.toNativeText()
                } else {
                    null
                },
                showSave = true
            )
        )
        state.apply {
            appBarTextAction.apply {
                title.value = com.veldevia.android.R.string.ActionBar_Save.toNativeText()
                textActionType.value = CtaButtonType.Secondary
                isTextActionEnabled.value = true
                textAction.value = { skipClicks.onNext(Unit) }
            }
            title.value = params.title.toNativeText()
            subTitle.value = params.subTitle.toNativeText()
            sizeLimitSubTitle.value = params.sizeLimitSubTitle.toNativeText()

            val textFields = createParcelItems(
                params.hint, params.packagesList, params.maxParcels, params.errorMessage
            )

            this.fields.value = textFields.distinctBy { it.hashCode() }

            addButton.value = AddPackageButtonState(
                title = mutableStateOf(params.addButton.toNativeText()),
                shouldShowButton = mutableStateOf(
                    if (params.packagesList.isNotEmpty()) {
                        params.packagesList.size < params.maxParcels
                    } else {
                        params.maxParcels > 1
                    }
                ),
                onAction = mutableStateOf({
                    mediaClicks.onNext(Unit)
                })
            )
        }
    }

    /**
     * Returns the first order field whose type equals "parcel", ignoring case. It returns null if
     * there is none or if that field isn't a DeliveryOrderField.
     */
    private fun findParcelField(division: OrderState.Data): DeliveryOrderField? {
        val orderFields: List<OrderField> = division.selectedClass.getCarClass().getCategorizedOrderFields()
        return orderFields.find { it.getType().equals("parcel", true) } as? DeliveryOrderField
    }

    /**
     * True only for a mandatory field whose input is effectively empty: either a single blank
     * local entry, or nothing left after dropping empty names.
     */
    private fun isRequiredAndEmpty(
        isMandatory: Boolean, listToSave: List<PackageDetailsData>
    ) = isMandatory && ((state.packages.value.size == 1 && state.packages.value[0].name.isBlank()) || listToSave.isEmpty())

    private fun createParcelItems(
        hint: String, list: List<PackageDetailsData>, maxParcels: Int, errorMessage: String
    ): List<TextFieldRowWithActionButtonState> {
        val items = mutableListOf<TextFieldRowWithActionButtonState>()
        // New entries are appended to the packages already in state; the existing list isn't
        // replaced.
        val mutableList = state.packages.value.toMutableList()

        // With no stored packages, the screen starts with one blank row backed by an entry with a
        // fresh UUID, so there is always at least one row.
        if (list.isEmpty()) {
            items.add(createParcelItem(hint = hint, index = 0, errorMessage = errorMessage))
            mutableList.add(PackageDetailsData("", UUID.randomUUID().toString()))
            state.packages.value = mutableList
            return items
        }


        // Stored packages beyond the limit are left out of both state and rows. For example, 6
        // stored with a limit of 4 keeps indices 0 to 3.
        if (list.size > maxParcels) {
            mutableList.addAll(list.subList(0, maxParcels))
        } else {
            mutableList.addAll(list)
        }

        state.packages.value = mutableList

        list.forEachIndexed { index, parcel ->
            if (index < maxParcels) {
                items.add(
                    createParcelItem(
                        hint = hint,
                        index = index,
                        text = parcel.name,
                        errorMessage = errorMessage
                    )
                )
            }
        }
        return items
    }

    private fun createParcelItem(
        hint: String,
        index: Int,
        text: String = "",
        requestFocus: Boolean = true,
        errorMessage: String
    ): TextFieldRowWithActionButtonState {
        // The remove button starts disabled on a lone first row, so the screen can't drop to zero
        // rows. addParcel re-enables it when a second row is added.
        val shouldDisableActionButton = (index == 0 && state.packages.value.size <= 1)
        return TextFieldRowWithActionButtonState(
            textFieldState = mutableStateOf(
                ErrorTextFieldState(
                    textField = mutableStateOf(
                        TextFieldState(
                            value = mutableStateOf(TextFieldValue(text)),
                            hint = mutableStateOf(hint.toNativeText()),
                            keyboardType = mutableStateOf(KeyboardType.Text),
                            focus = mutableStateOf(requestFocus),
                            onValueChange = mutableStateOf({ value: String ->
                                updateParcelText(
                                    index, value
                                )
                            }),
                            onClick = mutableStateOf(null),
                            onDone = mutableStateOf({ AnalyticsEventTracker.getInstance().trackPackageInputDone() }),
                        )
                    ),
                    errorMessageState = mutableStateOf(
                        ErrorMessageState(
                            mutableStateOf(errorMessage.toNativeText()),
                            mutableStateOf(false),
                            mutableStateOf(false)
                        )
                    )
                )
            ),
            actionButtonState = mutableStateOf(
                TextFieldActionButtonState(
                    icon = mutableIntStateOf(com.veldevia.gettdesign.R.drawable.ic_operation_invalid),
                    isEnabled = mutableStateOf(!shouldDisableActionButton),
                    onClick = mutableStateOf({ removeClicks.onNext(index) })
                )
            ),
        )
    }

    /**
     * Rows capture their index in the text and remove callbacks, so after a removal every
     * remaining row is rebuilt with its new position. Rebuilt rows don't request focus.
     */
    private fun removeParcel(
        index: Int, hint: String, maxParcels: Int, errorMessage: String
    ) {
        val fields = state.fields.value.toMutableList()
        val packages = state.packages.value.toMutableList()

        fields.removeAt(index)

        // The package is removed only if the index is inside the current list.
        if (index <= state.packages.value.size - 1) {
            packages.removeAt(index)
            state.packages.value = packages
        }

        val refreshFields = fields.mapIndexed { fieldIndex, _ ->
            createParcelItem(
                hint = hint,
                index = fieldIndex,
                text = state.packages.value[fieldIndex].name,
                requestFocus = false,
                errorMessage = errorMessage
            )
        }

        state.fields.value = refreshFields.distinctBy { it.hashCode() }

        // Below the limit again, so adding is offered.
        if (refreshFields.size < maxParcels) {
            state.addButton.value.showButton()
        }
    }

    private fun addParcel(hint: String, errorMessage: String, maxParcels: Int) {
        val fields = state.fields.value.toMutableList()
        val packages = state.packages.value.toMutableList()

        // Adding is refused while the last entry is blank; that row is focused instead.
        if (packages.last().name.isBlank()) {
            fields[packages.size - 1].textFieldState.value.focus()
            return
        }

        val validatedPackages = packages.filter { it.name.isNotNullOrBlank() }
        // Any other blank entry blocks adding too, and the first blank row is focused.
        if (validatedPackages.size < packages.size) {
            val index = packages.indexOfFirst { it.name.isBlank() }
            state.fields.value[index].textFieldState.value.apply {
                textField.value.isFocused.value = true
            }
            return
        }
        // enable actionButton first item if user add second item
        if (fields[0].actionButtonState.value.isEnabled.value.not()) {
            fields[0].enableActionButton()
        }

        fields.add(
            createParcelItem(
                hint = hint,
                index = fields.size,
                errorMessage = errorMessage
            )
        )
        packages.add(PackageDetailsData("", id = UUID.randomUUID().toString()))
        state.packages.value = packages
        state.fields.value = fields.distinctBy { it.hashCode() }
        // The add button hides once the row count reaches the limit; removeParcel shows it again.
        if (fields.size == maxParcels) {
            state.addButton.value.hideButton()
        }
        state.showSave.value = true
    }

    private fun updateParcelText(index: Int, text: String) {
        val fields: MutableList<PackageDetailsData> = state.packages.value.toMutableList()

        // Edits from rows whose index is past the package list are ignored.
        if (index >= fields.size) return

        // While packages don't outnumber rows, the text replaces the entry in place and keeps its
        // id. Otherwise a new entry with a fresh id is appended.
        if ((state.packages.value.size) <= state.fields.value.size) {
            val id = fields[index].id
            fields[index] = PackageDetailsData(text, id)
        } else {
            fields.add(PackageDetailsData(text, id = UUID.randomUUID().toString()))
        }
        state.packages.value = fields
    }


}
