/*
 * Drives a screen of editable parcel-name rows inside the additional-fields wizard. It keeps a
 * list of PackageDetailsData in state.packages and one text-field row per entry in
 * state.textFields. onCreate wires four click subjects and the selected-class and order-media
 * streams into pipelines. A one-shot params pipeline builds the first rows through bindParams, and
 * the add and remove pipelines call addParcel and removeParcel. The CTA pipeline either refocuses
 * the first row or hands the non-empty parcels to the ride state and finishes the screen, while
 * back clicks compare local edits with the stored packages to choose between a discard dialog and
 * navigating back. Row callbacks capture their index, so rows are rebuilt whenever positions
 * shift.
 */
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
import com.veldevia.android.redesign.ui.composeables.DialogState3
import com.veldevia.android.redesign.ui.composeables.StatusVisibility
import com.veldevia.android.redesign.ui.composeables.TextFieldState
import com.veldevia.android.redesign.ui.composeables.toNativeText
import io.reactivex.rxjava3.kotlin.withLatestFrom
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.UUID
import org.koin.androidx.viewmodel.ext.android.viewModelForClass
import unnamed.AddPackageButtonState
import unnamed.AnalyticsEventTracker
import unnamed.AppDialogCancelableParams
import unnamed.BasicDialogState
import unnamed.DialogCtaButtonsState
import unnamed.ErrorMessageState
import unnamed.DynamicTextFieldState as ErrorTextFieldState
import unnamed.GettFlow
import unnamed.Logger
import unnamed.AdditionalFieldSelection
import unnamed.ClassState
import unnamed.PackageDetailsData
import unnamed.PackageDetailsScreenParams
import unnamed.PackageDetailsState as PackageDetailsScreenState
import unnamed.TextFieldActionButtonState
import unnamed.TextFieldRowWithActionButtonState
import unnamed.UserSessionManager
import unnamed.DiscardChangesBottomSheetMedia as DiscardChangesMedia

/**
 * Screen state is read and written through state.packages and state.textFields, which must stay
 * index-aligned: row i edits and removes package i.
 */
class PackageDetailsScreenViewModel(
    application: Application,
    val additionalFieldsWizardNavigator: AdditionalFieldsWizardNavigator,
    private val userManagementRepository: UserSessionManager,
    val gettFlow: GettFlow
) : BaseViewModel<PackageDetailsScreenState>(application) {

    /**
     * Fed by app bar Back clicks for this screen's key; each emission runs the discard check in
     * navigationClicksPipeline.
     */
    val saveClicks: PublishSubject<Unit> = PublishSubject.create()
    /**
     * Emitted by the add-package button that bindParams installs.
     */
    private val mediaClicks: PublishSubject<Unit> = PublishSubject.create()
    /**
     * Emitted by the bottom Save CTA that bindParams installs; it drives savePipeline, not back
     * navigation.
     */
    private val skipClicks: PublishSubject<Unit> = PublishSubject.create()
    
    /**
     * Carries the row index that createParcelItem captured when the row was built.
     */
    private val removeClicks: PublishSubject<Int> = PublishSubject.create()

    companion object {

        @Suppress("unused")
        fun connect(
            context: BaseActivity<*>, key: String
        ): PackageDetailsScreenViewModel {
            // Fetches the view model held under this key, then sets the key and calls
            // onCreate(null) itself, so the key is in place before onCreate reads getKey().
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
        // Only Back clicks addressed to this key become saveClicks; other app bar clicks are
        // ignored here.
        addDisposable(additionalFieldsWizardNavigator.getAppBarClicksFor(key = getKey())
            .filter { it is AppBarClick.Back }
            .subscribe { saveClicks.onNext(Unit) })

        // take(1) binds the params once, from the first selected-class emission after order media
        // has emitted, so later order changes do not rebuild the rows. In the destructuring, order
        // is the selected-class value and bookingState is the media value.
        val paramsPipeline = gettFlow.actionProcessor.getSelectedClass().withLatestFrom(
            gettFlow.actionProcessor.observeOrderMedia()
        ).take(1)
            .map { (order, bookingState) ->

                val orderDataField: DeliveryOrderField? = findParcelField(order)

                // Only PackageDetailsData entries are kept from the stored additional-field
                // packages.
                val packages: List<PackageDetailsData> = order.additionalFieldAdded.packages.filterIsInstance<PackageDetailsData>()

                // get delivery setting from state
                val deliverySettings: CarClassDeliverySettings? =
                    order.selectedClass.carClass.carClassDeliverySettings

                // Falls back to 4 parcels when the car class has no delivery settings or no
                // per-dropoff limit.
                val maxParcels: Int =
                    deliverySettings?.maxParcelsPerDropoff ?: 4

                // Each text falls back to an empty string when the order has no parcel field, or
                // that field has no data or media.
                val title: String = orderDataField?.title ?: ""

                val orderFieldData: DeliveryOrderFieldData? = orderDataField?.data

                // get the media
                val media: DeliveryOrderFieldMedia? = orderFieldData?.media

                val subTitle: String = media?.subTitle.orEmpty()
                val hint: String = media?.hint.orEmpty()
                val sizeLimitSubTitle: String = media?.sizeLimitSubTitle.orEmpty()
                val addButton: String = media?.addButton.orEmpty()
                val isMandatory: Boolean = orderDataField?.isMandatory ?: false
                // The same required-error string serves as both errorMessage and mandatoryText
                // below.
                val errorMessage: String = getApplication<Application>().getString(com.veldevia.android.R.string.Error_required)

                PackageDetailsScreenParams(
                    title = title,
                    subTitle = subTitle,
                    sizeLimitSubTitle = sizeLimitSubTitle,
                    hint = hint,
                    addButton = addButton,
                    isMandatory = isMandatory,
                    errorMessage = errorMessage,
                    maxParcels = maxParcels,
                    mandatoryText = errorMessage,
                    packagesList = packages
                )
            }.shareInScope()

        // withLatestFrom with two sources yields (click, selected class, media), and only the
        // selected class in it.second is read. The emitted Triple is (hint, required-error string,
        // max parcels), matching addParcel's argument order.
        val addClickPipeline = mediaClicks.throttleOnClick().withLatestFrom(
            gettFlow.actionProcessor.getSelectedClass(), gettFlow.actionProcessor.observeOrderMedia()
        ).map {

            val orderDataField = findParcelField(it.second)

            val deliverySettings: CarClassDeliverySettings? =
                it.second.selectedClass.carClass.carClassDeliverySettings

            val maxParcelNumber: Int = deliverySettings?.maxParcelsPerDropoff ?: 4

            val hint = orderDataField?.data?.media?.hint.orEmpty()
            val errorColor: String = getApplication<Application>().getString(com.veldevia.android.R.string.Error_required)

            Triple(hint, errorColor, maxParcelNumber)
        }.shareInScope()

        // Compares the packages stored on the order with the local edits to decide whether leaving
        // needs confirmation.
        val navigationClicksPipeline = saveClicks.throttleOnClick().withLatestFrom(
            userManagementRepository.userSettingsStream(),
            gettFlow.actionProcessor.getSelectedClass()
        ).map { (_, userSettings: UserSettings, bookingState: OrderState.Data) ->

            val packages = bookingState.additionalFieldAdded.packages.filterIsInstance<PackageDetailsData>()

            // Compared with ==, so the outcome follows PackageDetailsData's equals.
            val unchanged = packages == state.packages.value
            // True when the order holds exactly one package and the local first row is blank, for
            // example after the user cleared a saved name.
            val isFirstEmpty =
                packages.size == 1 && state.packages.value.isNotEmpty() && state.packages.value[0].name.isBlank()

            // An empty local list defaults to a blank name, so it never counts as changed.
            val isChanged =
                state.packages.value.getOrElse(0) { PackageDetailsData("", "") }.name.isNotEmpty()

            // Example: stored [A] and local [B] gives isChanged true and unchanged false, so the
            // dialog is shown. Stored [A] and local [A] goes straight back.
            if ((isChanged && !unchanged) || isFirstEmpty) {
                val dialogData: DiscardChangesMedia =
                    userSettings.discardChangesBottomSheetMedia
                buildDiscardDialog(dialogData)
            } else {
                // No unsaved edits, so the subscriber below navigates back at once.
                ParcelDialogAction.HideDialog
            }

        }.shareInScope()

        // Pairs the parcel field's mandatory flag with the non-empty local parcels; the two
        // filtered streams below split on isRequiredAndEmpty.
        val savePipeline = skipClicks.throttleOnClick().withLatestFrom(gettFlow.actionProcessor.getSelectedClass())

            .map {
                val orderDataField = findParcelField(it.second)
                val isMandatory = orderDataField?.isMandatory ?: false

                // isNotEmpty keeps whitespace-only names, so the single-blank case is caught
                // separately by isRequiredAndEmpty.
                val allNonEmptyParcels = state.packages.value.filter { parcel ->
                    parcel.name.isNotEmpty()
                }

                Pair(isMandatory, allNonEmptyParcels)

            }.shareInScope()

        // Rejected saves are tracked with success=false before the subscriber refocuses the first
        // row.
        val clicksSafety =
            savePipeline.filter { isRequiredAndEmpty(it.first, it.second) }.doOnNext { coupled ->
                val parcelsFlat = formatParcels(coupled.second)

                AnalyticsEventTracker.getInstance().trackPackageSaved(false, parcelsFlat)
            }.shareInScope()

        // Accepted saves are tracked with success=true and then committed by the consumer below.
        val unavailableTimes =
            savePipeline.filter { isRequiredAndEmpty(it.first, it.second).not() }
                .doOnNext { coupled ->
                    val parcelsFlat = formatParcels(coupled.second)
                    AnalyticsEventTracker.getInstance().trackPackageSaved(true, parcelsFlat)
                }.shareInScope()

        // Emits (position, hint, max parcels, error string) for removeParcel; the media value is
        // read but unused.
        val removePipeline = removeClicks.throttleOnClick().withLatestFrom(
            gettFlow.actionProcessor.getSelectedClass(), gettFlow.actionProcessor.observeOrderMedia()
        ).map { (position, order, bookingState) ->

            val orderDataField = findParcelField(order)

            val hint = orderDataField?.data?.media?.hint.orEmpty()

            val deliverySettings: CarClassDeliverySettings? =
                order.selectedClass.carClass.carClassDeliverySettings

            val maxParcelNumber: Int = deliverySettings?.maxParcelsPerDropoff ?: 4

            val errorMessage: String = getApplication<Application>().getString(com.veldevia.android.R.string.Error_required)

            Quadruple(position, hint, maxParcelNumber, errorMessage)
        }.shareInScope()

        // ----- Stream Consumers -----

        addDisposable(clicksSafety.subscribe {
            // Puts focus back on the first row so the user can fill in the required parcel.
            state.textFields.value[0].getTextFieldState().value.field.value.isFocused.value = true
        })

        // The ride state receives the non-empty parcels in doOnNext, before the wizard is told the
        // screen finished.
        addDisposable(unavailableTimes.doOnNext { data ->
            gettFlow.rideStateInteractor.onSelectedClassTrigger(
                ClassState.Field(AdditionalFieldSelection.DeliveryPackages(data.second))
            )
        }.subscribe {
            additionalFieldsWizardNavigator.onUserAction(UserAction.FinishedScreen())
        })

        addDisposable(paramsPipeline.doOnNext {
            // The shown event fires once, since paramsPipeline takes a single emission.
            AnalyticsEventTracker.getInstance().trackPackageDetailsShown()
        }.subscribe { data ->
            bindParams(data)
        })

        addDisposable(navigationClicksPipeline.subscribe { action: ParcelDialogAction ->
            when (action) {
                is ParcelDialogAction.HideDialog -> additionalFieldsWizardNavigator.onUserAction(UserAction.BackClick)

                is ParcelDialogAction.ShowDialog -> (action.dialogState.getType() as? DialogState.BasicDialog)?.let {
                    // Only a BasicDialog type is shown; any other dialog type is dropped silently.
                    state.showBasicDialog(it.state, action.dialogState.getCancelableParams())
                }
            }
        })

        addDisposable(addClickPipeline.doOnNext {
            // Reports the package count before addParcel adds a row.
            AnalyticsEventTracker.getInstance().trackPackageAddClicked(state.packages.value.size)
        }.subscribe { addParcel(it.first, it.second, it.third) })

        addDisposable(removePipeline.subscribe { data ->
            removeParcel(data.first, data.second, data.third, data.fourth)
        })
    }

    /**
     * Joins parcels as "1:A, 2:B" for analytics; an empty list gives an empty string.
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

    /**
     * Wraps the discard-changes texts from user settings in a basic dialog built with
     * AppDialogCancelableParams(false).
     */
    private fun buildDiscardDialog(dialogData: DiscardChangesMedia): ParcelDialogAction {
        val basicDialogState = BasicDialogState(
            title = dialogData.title.toNativeText(),
            subTitle = dialogData.text.toNativeText(),
            ctaButtonsState = DialogCtaButtonsState(
                positiveButton = dialogData.positiveButton.toNativeText(),
                negativeButton = dialogData.negativeButton.toNativeText(),
                onDialogAction = { discard: Boolean ->
                    if (discard) {
                        // A true result closes the dialog and keeps the user on the screen; false
                        // navigates back.
                        state.hideDialog()
                    } else {
                        additionalFieldsWizardNavigator.onUserAction(UserAction.BackClick)
                    }
                })
        )

        val dialog = DialogState3.Dialog(
            DialogState.BasicDialog(basicDialogState),
            AppDialogCancelableParams(false)
        )
        return ParcelDialogAction.ShowDialog(dialog)
    }

    /**
     * Hides the app bar status and routes the hardware back press to the navigator, using the same
     * AppBarClick.Back for this key that onCreate listens for.
     */
    override fun createInitialState(): PackageDetailsScreenState {
        val initialState = PackageDetailsScreenState()
        initialState.appBarState.value.uiState.value = StatusVisibility.Gone
        initialState.apply {
            hardwareBackPress.value = AppBarAction.Manual {
                additionalFieldsWizardNavigator.onAppBarClick(AppBarClick.Back(getKey()))
            }
        }
        return initialState
    }

    private fun bindParams(params: PackageDetailsScreenParams) {
        // The app bar shows a Skip text action only when the parcel field is not mandatory.
        additionalFieldsWizardNavigator.publishAppBarConfig(
            config = AppBarConfig(
                key = getKey(),
                textActionLabel = if (!params.isMandatory) {
                    com.veldevia.android.R.string.general_pop_up_dialog_btn_skip.toNativeText()
                } else {
                    null
                },
            )
        )
        state.apply {
            // Save is the screen's confirm button (pinned to the bottom).
            ctaOnClick.apply {
                text.value = com.veldevia.android.R.string.ActionBar_Save.toNativeText()
                type.value = CtaButtonType.Secondary
                enabled.value = true
                // The Save CTA feeds skipClicks, so pressing it runs the mandatory check in
                // savePipeline.
                callback.value = { skipClicks.onNext(Unit) }
            }
            title.value = params.title.toNativeText()
            subtitle.value = params.subTitle.toNativeText()
            note.value = params.sizeLimitSubTitle.toNativeText()

            // createParcelItems also writes state.packages, so the rows and the package list come
            // out aligned.
            val textFields = createParcelItems(
                params.hint, params.packagesList, params.maxParcels, params.errorMessage
            )

            // Rows are deduplicated by hashCode before being published.
            this.textFields.value = textFields.distinctBy { it.hashCode() }

            // The add button is shown only while more rows fit. Example: with maxParcels 4 and 4
            // packages it is hidden. With no packages, one blank row is created, so it shows only
            // if maxParcels is above 1.
            addPackageButton.value = AddPackageButtonState(
                buttonText = mutableStateOf(params.addButton.toNativeText()),
                shouldShowButton = mutableStateOf(
                    if (params.packagesList.isNotEmpty()) {
                        params.packagesList.size < params.maxParcels
                    } else {
                        params.maxParcels > 1
                    }
                ),
                onClick = mutableStateOf({
                    mediaClicks.onNext(Unit)
                })
            )
        }
    }

    /**
     * Returns the first order field whose type is "parcel", ignoring case, as a
     * DeliveryOrderField; any other type, or no match, gives null.
     */
    private fun findParcelField(division: OrderState.Data): DeliveryOrderField? {
        val orderFields: List<OrderField> = division.selectedClass.carClass.getOrderFieldsForCategory()
        return orderFields.find { it.getType().equals("parcel", true) } as? DeliveryOrderField
    }

    /**
     * Example: mandatory with local [" "] gives true, because one blank row exists. Mandatory with
     * local ["", "B"] gives false, so only [B] is saved.
     */
    private fun isRequiredAndEmpty(
        isMandatory: Boolean, listToSave: List<PackageDetailsData>
    ) = isMandatory && ((state.packages.value.size == 1 && state.packages.value[0].name.isBlank()) || listToSave.isEmpty())

    /**
     * Appends to whatever state.packages already holds, writes it back, and returns one row per
     * kept package.
     */
    private fun createParcelItems(
        hint: String, list: List<PackageDetailsData>, maxParcels: Int, errorMessage: String
    ): List<TextFieldRowWithActionButtonState> {
        val items = mutableListOf<TextFieldRowWithActionButtonState>()
        val mutableList = state.packages.value.toMutableList()

        if (list.isEmpty()) {
            // The row is built before the placeholder package is added, so the package count it
            // sees makes its remove button hidden.
            items.add(createParcelItem(hint = hint, index = 0, errorMessage = errorMessage))
            // A blank placeholder with a random id keeps the package list aligned with the single
            // row.
            mutableList.add(PackageDetailsData("", UUID.randomUUID().toString()))
            state.packages.value = mutableList
            return items
        }


        // Example: 6 stored packages with maxParcels 4 keeps the first 4 and builds 4 rows.
        if (list.size > maxParcels) {
            mutableList.addAll(list.subList(0, maxParcels))
        } else {
            mutableList.addAll(list)
        }

        // Set before the rows are built, so each row's remove-button check sees the final count.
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

    /**
     * Row callbacks capture index, so a row keeps editing and removing the same position until it
     * is rebuilt.
     */
    private fun createParcelItem(
        hint: String,
        index: Int,
        text: String = "",
        requestFocus: Boolean = true,
        errorMessage: String
    ): TextFieldRowWithActionButtonState {
        // The remove button is hidden only on the first row while at most one package exists, so
        // the last row cannot be removed. With two packages, both rows show it.
        val shouldDisableActionButton = (index == 0 && state.packages.value.size <= 1)
        return TextFieldRowWithActionButtonState(
            mutableStateOf(
                ErrorTextFieldState(
                    textField = mutableStateOf(
                        TextFieldState(
                            textValue = mutableStateOf(TextFieldValue(text)),
                            hint = mutableStateOf(hint.toNativeText()),
                            keyboardType = mutableStateOf(KeyboardType.Text),
                            isFocused = mutableStateOf(requestFocus),
                            onValueChanged = mutableStateOf({ value: String ->
                                updateParcelText(
                                    index, value
                                )
                            }),
                            onDoneClicked = mutableStateOf({ AnalyticsEventTracker.getInstance().trackPackageInputDone() }),
                            autoFill = mutableStateOf(null),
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
            mutableStateOf(
                TextFieldActionButtonState(
                    actionButtonIcon = mutableIntStateOf(com.veldevia.gettdesign.R.drawable.ic_operation_invalid),
                    shouldShowActionButton = mutableStateOf(!shouldDisableActionButton),
                    actionButtonClick = mutableStateOf({ removeClicks.onNext(index) })
                )
            ),
        )
    }

    /**
     * Removes the row and its package, then rebuilds every remaining row so their captured indices
     * match the new positions.
     */
    private fun removeParcel(
        index: Int, hint: String, maxParcels: Int, errorMessage: String
    ) {
        val fields = state.textFields.value.toMutableList()
        val packages = state.packages.value.toMutableList()

        fields.removeAt(index)

        // The package is removed only when index is within the package list.
        if (index <= state.packages.value.size - 1) {
            packages.removeAt(index)
            state.packages.value = packages
        }

        // Example: rows A, B, C with index 1 removed gives packages [A, C]. The rows are rebuilt
        // as 0 "A" and 1 "C" without taking focus.
        val refreshFields = fields.mapIndexed { fieldIndex, _ ->
            createParcelItem(
                hint = hint,
                index = fieldIndex,
                text = state.packages.value[fieldIndex].name,
                requestFocus = false,
                errorMessage = errorMessage
            )
        }

        state.textFields.value = refreshFields.distinctBy { it.hashCode() }

        // Below the limit again, so the add button reappears.
        if (refreshFields.size < maxParcels) {
            state.addPackageButton.value.showButton()
        }
    }

    /**
     * Refuses to add while any row is blank, moving focus there instead; otherwise appends a blank
     * row and package in step.
     */
    private fun addParcel(hint: String, errorMessage: String, maxParcels: Int) {
        val fields = state.textFields.value.toMutableList()
        val packages = state.packages.value.toMutableList()

        // A blank last row gets focus and nothing is added.
        if (packages.last().name.isBlank()) {
            fields[packages.size - 1].getTextFieldState().value.field.value.isFocused.value = true
            return
        }

        val validatedPackages = packages.filter { it.name.isNotNullOrBlank() }
        // Any other blank name gets focus on the first blank row and blocks the add.
        if (validatedPackages.size < packages.size) {
            val index = packages.indexOfFirst { it.name.isBlank() }
            state.textFields.value[index].getTextFieldState().value.field.value.isFocused.value = true
            return
        }
        // enable actionButton first item if user add second item
        if (fields[0].getActionButtonState().value.shouldShowActionButton.value.not()) {
            fields[0].enableActionButton()
        }

        // fields.size is the new row's position, so its callbacks point at the package appended
        // next.
        fields.add(
            createParcelItem(
                hint = hint,
                index = fields.size,
                errorMessage = errorMessage
            )
        )
        // A fresh random id gives the new package its own identity apart from its name.
        packages.add(PackageDetailsData("", id = UUID.randomUUID().toString()))
        state.packages.value = packages
        state.textFields.value = fields.distinctBy { it.hashCode() }
        // Reaching the limit exactly hides the add button. removeParcel shows it again.
        if (fields.size == maxParcels) {
            state.addPackageButton.value.hideButton()
        }
        // Any successful add leaves the Save CTA enabled.
        state.ctaOnClick.enabled.value = true
    }

    /**
     * Writes a row's edit into state.packages, replacing the entry at index.
     */
    private fun updateParcelText(index: Int, text: String) {
        val fields: MutableList<PackageDetailsData> = state.packages.value.toMutableList()

        // Edits from rows beyond the package list are ignored.
        if (index >= fields.size) return

        if ((state.packages.value.size) <= state.textFields.value.size) {
            // The existing id is kept, so only the name changes and the entry keeps its identity.
            val id = fields[index].id
            fields[index] = PackageDetailsData(text, id)
        } else {
            fields.add(PackageDetailsData(text, id = UUID.randomUUID().toString()))
        }
        state.packages.value = fields
    }


}
