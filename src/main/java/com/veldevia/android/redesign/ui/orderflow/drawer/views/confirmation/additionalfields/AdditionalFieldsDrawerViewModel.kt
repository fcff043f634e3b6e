/*
 * Backs the additional-fields drawer on the order confirmation screen by turning interactor and
 * navigator streams into LiveData that the drawer view observes. Once onAttachedToDrawer runs,
 * four subscriptions post the drawer's visibility, the mandatory-field highlight flag, the rebuilt
 * list of field rows and the details of a tapped row. createAdditionalFieldItems builds the rows
 * from the selected car class's order fields plus the user's current input, and it calls
 * createFieldModel or createFlightNumberModel to build each row's clickData. A tapped row's model
 * comes back through uiDataSubject, where it is tracked and paired with the latest selected order
 * state.
 */
package com.veldevia.android.redesign.ui.orderflow.drawer.views.confirmation.additionalfields

import com.veldevia.android.legacy.livedata.SingleTriggerLiveData
import com.veldevia.android.legacy.model.CarClass
import com.veldevia.android.legacy.model.orderfields.GenericOrderField
import com.veldevia.android.legacy.model.orderfields.OrderField
import com.veldevia.android.legacy.model.orderfields.ReferenceOrderField
import com.veldevia.android.redesign.extentions.throttleOnClick
import com.veldevia.android.redesign.model.additionalfields.InternalAdditionalFieldsUiDataModel
import com.veldevia.android.redesign.ui.base.BaseDrawerViewModel
import com.veldevia.android.redesign.ui.orderflow.enums.OrderEnums.ConfirmationUiMode
import io.reactivex.rxjava3.kotlin.Observables
import io.reactivex.rxjava3.kotlin.withLatestFrom
import io.reactivex.rxjava3.subjects.PublishSubject
import unnamed.Analytics
import unnamed.VisibleFieldsSource as AdditionalFieldUserSelectionInput
import unnamed.CategoryMedia
import unnamed.ConfirmationDrawerNavigator
import unnamed.Logger
import unnamed.OrderFlowInteractor

/**
 * Every subscription made in onAttachedToDrawer is registered through the base class's
 * addDisposable, so nothing is subscribed before that call.
 */
class AdditionalFieldsDrawerViewModel(
    private val orderFlowInteractor: OrderFlowInteractor,
    private val orderFlowConfirmationNavigator: ConfirmationDrawerNavigator
) :
    BaseDrawerViewModel() {

    /**
     * Because this is a PublishSubject, models pushed before onAttachedToDrawer subscribes are not
     * replayed and are lost.
     */
    val uiDataSubject =
        PublishSubject.create<InternalAdditionalFieldsUiDataModel>()

    val uiDataLiveData = SingleTriggerLiveData<AdditionalFieldsUiDataParams>()
    val selectedUiDataLiveData = SingleTriggerLiveData<InternalAdditionalFieldsUiDataModelParams>()
    /**
     * Relays the navigator's markMissingMandatoryFields values unchanged.
     */
    val markMissingMandatoryLiveData = SingleTriggerLiveData<Boolean>()
    val visibleLiveData = SingleTriggerLiveData<Boolean>()

    override fun onAttachedToDrawer() {
        super.onAttachedToDrawer()
        Logger.d("onAttachedToDrawer")

        addDisposable(
            orderFlowInteractor.getConfirmationUiMode()
                .map { confirmationUiMode -> confirmationUiMode == ConfirmationUiMode.CONFIRMATION }
                .subscribe { visible ->
                    Logger.d("isVisible $visible")
                    visibleLiveData.postValue(visible)
                }
        )

        addDisposable(
            orderFlowConfirmationNavigator.markMissingMandatoryFields
                .subscribe {
                    Logger.d("markMissingMandatoryFields $it")
                    markMissingMandatoryLiveData.postValue(it)
                }
        )

        // combineLatest emits nothing until all three sources have emitted once, and after that
        // any single emission rebuilds the whole list. For example, if only the flight number flag
        // changes, the same order fields are mapped again with the flight row added or dropped.
        addDisposable(
            Observables.combineLatest(
                orderFlowInteractor.getSelectedOrderState(),
                orderFlowInteractor.getShouldAddFlightNumber(),
                orderFlowInteractor.getCategoryMedia()
            ).subscribe { (orderFlowState, shouldAddFlightNumber, categoryMedia) ->
                Logger.d("additionalFieldsUiData")
                uiDataLiveData.postValue(
                    AdditionalFieldsUiDataParams(
                        createAdditionalFieldItems(
                            orderFlowState.selectedClass.carClass,
                            orderFlowState.additionalFieldAdded,
                            shouldAddFlightNumber,
                            categoryMedia
                        ),
                        orderFlowState.selectedClass.carClass.getId()
                    )
                )
            }
        )


        // doOnNext runs before withLatestFrom, so a tap is still sent to analytics when
        // withLatestFrom drops it because the selected order state has not emitted yet.
        addDisposable(
            uiDataSubject.throttleOnClick()
                .doOnNext {
                    Analytics.getInstance().trackAdditionalFieldSelected(
                        it.orderField.getId(),
                        it.fieldTitle, it.orderField.isMandatory(), it.currentUserSelection, it.predefinedInput,
                        it.orderField.getName()
                    )
                }
                .withLatestFrom(orderFlowInteractor.getSelectedOrderState())
                .subscribe { uiDataSelected ->
                    Logger.d("additionalFieldsUiDataSelected")
                    val uiData = uiDataSelected.first
                    val orderFlowState = uiDataSelected.second
                    // The posted flag is true only when the tapped model is the flight number
                    // model and the car class has future order settings that report the flight
                    // tracker enabled. If those settings are null, the comparison with true yields
                    // false.
                    selectedUiDataLiveData.postValue(
                        InternalAdditionalFieldsUiDataModelParams(
                            uiData,
                            uiData.isFlightNumber &&
                                orderFlowState.selectedClass.carClass.getFutureOrderSettings()?.isFlightTrackerFeatureEnabled() == true
                        )
                    )
                }
        )
    }

    /**
     * Pairs the built rows with the selected car class's id, taken from getId.
     */
    data class AdditionalFieldsUiDataParams(
        val AdditionalFieldUiItemList: ArrayList<AdditionalFieldUiItem>,
        val divisionId: Int
    )

    data class InternalAdditionalFieldsUiDataModelParams(
        val internalAdditionalFieldsUiDataModel: InternalAdditionalFieldsUiDataModel,
        val isFlightNumber: Boolean
    )

    /**
     * clickData holds the model that createFieldModel or createFlightNumberModel built for the
     * same row, carrying the same current value as subTitle. markMandatory is the only mutable
     * property and defaults to false.
     */
    data class AdditionalFieldUiItem(
        val title: String,
        val subTitle: String,
        val clickData: InternalAdditionalFieldsUiDataModel,
        val isMandatory: Boolean,
        val mandatoryText: String,
        var markMandatory: Boolean = false
    ) {
        // Equality ignores clickData and markMandatory
        override fun equals(other: Any?): Boolean =
            other is AdditionalFieldUiItem &&
                title == other.title &&
                subTitle == other.subTitle &&
                isMandatory == other.isMandatory &&
                mandatoryText == other.mandatoryText
    }

    /**
     * Builds a model with no server-provided field behind it: free text on, list selection off, up
     * to 5 lines and a 15-character limit.
     */
    fun createFlightNumberModel(
        currentUserSelection: String,
        flightNumberTitle: String,
        flightNumberSubtitle: String
    ): InternalAdditionalFieldsUiDataModel {

        // Create Empty Order Field
        val orderField = OrderField()
        // This type string matches none of the cases in createFieldModel or
        // createAdditionalFieldItems, so this model is only ever set up here.
        orderField.setType("flight_number_type")

        val uiDataModel =
            InternalAdditionalFieldsUiDataModel(orderField, currentUserSelection)
        // The click subscription reads this flag to decide the isFlightNumber value it posts.
        uiDataModel.isFlightNumber = true

        uiDataModel.screenTitle = flightNumberTitle
        uiDataModel.screenSubtitle = flightNumberSubtitle
        uiDataModel.hint = null
        uiDataModel.isMultiLine = true
        uiDataModel.freeTextMaxLine = 5
        uiDataModel.isListSelection = false
        uiDataModel.allowFreeText = true
        uiDataModel.setCharLimit(15)
        return uiDataModel
    }


    /**
     * Configures the model according to the field's type string. Any type other than the three
     * handled cases leaves the model's defaults unchanged. The generic and note_to_supplier
     * branches are identical, and each applies only when the field really is a GenericOrderField.
     */
    fun createFieldModel(
        orderField: OrderField,
        currentUserSelection: String
    ): InternalAdditionalFieldsUiDataModel {

        var uiDataModel =
            InternalAdditionalFieldsUiDataModel(orderField, currentUserSelection)
        when (uiDataModel.orderField.getType()) {
            //Reference
            "reference" -> {
                val referenceOrderField = uiDataModel.orderField as? ReferenceOrderField
                val referenceTitle = referenceOrderField?.getTitle() ?: ""
                uiDataModel.screenTitle = referenceTitle
                // If the cast fails, the result is null, which is not equal to false, so list
                // selection ends up off. It is on only for a ReferenceOrderField whose hidden list
                // flag is false.
                uiDataModel.isListSelection = (uiDataModel.orderField as? ReferenceOrderField)?.isHiddenList() == false
                // Free text is allowed only when the flag is explicitly true, so a failed cast
                // gives false.
                uiDataModel.allowFreeText = (uiDataModel.orderField as? ReferenceOrderField)?.isAllowFreeText() == true
                // The 64-character limit is set only for free-text reference fields. Otherwise
                // setCharLimit is not called here.
                if (uiDataModel.allowFreeText) {
                    uiDataModel.setCharLimit(64)
                }
            }
            //Generic
            "generic" -> {
                if (uiDataModel.orderField is GenericOrderField) {
                    val fieldModel = uiDataModel.orderField as? GenericOrderField
                    uiDataModel.screenTitle = fieldModel?.getTitle() ?: ""
                    uiDataModel.hint = null
                    uiDataModel.isMultiLine = true
                    uiDataModel.freeTextMaxLine = 5
                    // predefinedInput is seeded from currentUserSelection only in the generic and
                    // note branches, and reference fields leave it untouched.
                    uiDataModel.predefinedInput = uiDataModel.currentUserSelection
                    uiDataModel.isListSelection = false
                    uiDataModel.allowFreeText = true
                }
            }
            //Note To Supplier
            "note_to_supplier" -> {
                if (uiDataModel.orderField is GenericOrderField) {
                    val fieldModel = uiDataModel.orderField as? GenericOrderField
                    uiDataModel.screenTitle = fieldModel?.getTitle() ?: ""
                    uiDataModel.hint = null
                    uiDataModel.isMultiLine = true
                    uiDataModel.freeTextMaxLine = 5
                    uiDataModel.predefinedInput = uiDataModel.currentUserSelection
                    uiDataModel.isListSelection = false
                    uiDataModel.allowFreeText = true
                }
            }
        }
        return uiDataModel
    }

    /**
     * Takes the user's value for the field's name first, then the field's default, then an empty
     * string. For example, with no referenceValues entry for the name and a default of "A1", the
     * result is "A1".
     */
    fun getReferenceSubTitle(
        additionalFieldUserSelectionInput: AdditionalFieldUserSelectionInput,
        referenceOrderField: ReferenceOrderField
    ) =
        additionalFieldUserSelectionInput.referenceValues[referenceOrderField.getName()]
            ?: referenceOrderField.getDefaultValue() ?: ""

    /**
     * Rows follow the order of the car class's order fields. Fields of an unhandled type, or
     * fields whose cast fails, produce no row. The flight number row, when requested, is always
     * appended last.
     */
    fun createAdditionalFieldItems(
        carDivision: CarClass,
        additionalFieldUserSelectionInput: AdditionalFieldUserSelectionInput,
        shouldAddFlightNumber: Boolean,
        categoryMedia: CategoryMedia
    ): ArrayList<AdditionalFieldUiItem> {

        val additionalFieldUIItems = arrayListOf<AdditionalFieldUiItem>()

        // Without order fields the flight number item is not added either
        val orderFields = carDivision.getOrderFieldsForCategory() ?: return additionalFieldUIItems

        orderFields.forEach {

            when (it.getType()) {
                //Reference
                "reference" -> {
                    val referenceOrderField = it as? ReferenceOrderField
                    // A dependent reference field gets a row only while its name appears in
                    // visibleFields, and otherwise it is left out of the list entirely.
                    referenceOrderField?.let { referenceOrderField ->
                        if (
                            referenceOrderField.isIndependent() ||
                            additionalFieldUserSelectionInput.visibleFields
                                .contains(referenceOrderField.getName())
                        ) {
                            val title = referenceOrderField.getTitle()
                            val subTitle =
                                getReferenceSubTitle(
                                    additionalFieldUserSelectionInput,
                                    referenceOrderField
                                )
                            // The subtitle and the clickData's current selection use the same
                            // lookup, so the row text and the value handed to the tapped model
                            // match.
                            additionalFieldUIItems.add(
                                AdditionalFieldUiItem(
                                    title = title,
                                    subTitle = subTitle,
                                    clickData = createFieldModel(
                                        it,
                                        getReferenceSubTitle(
                                            additionalFieldUserSelectionInput,
                                            referenceOrderField
                                        )
                                    ),
                                    isMandatory = referenceOrderField.isMandatory(),
                                    mandatoryText = categoryMedia.fieldsMedia.mandatoryPlaceholder
                                )
                            )
                        }
                    }
                }
                //Generic
                "generic" -> {
                    val genericOrderField = it as? GenericOrderField
                    // Inside this let, it refers to the cast GenericOrderField rather than to the
                    // outer order field, and both the subtitle and the model read genericValues
                    // under the field's name.
                    genericOrderField?.let {
                        additionalFieldUIItems.add(
                            AdditionalFieldUiItem(
                                title = genericOrderField.getTitle(),
                                subTitle = additionalFieldUserSelectionInput.genericValues
                                    [genericOrderField.getName()] ?: "",
                                clickData = createFieldModel(
                                    it,
                                    additionalFieldUserSelectionInput.genericValues
                                        [genericOrderField.getName()] ?: ""
                                ),
                                isMandatory = genericOrderField.isMandatory(),
                                mandatoryText = categoryMedia.fieldsMedia.mandatoryPlaceholder
                            )
                        )
                    }
                }
                //Note To Supplier
                "note_to_supplier" -> {
                    val noteToSupplierOrderField = it as? GenericOrderField
                    noteToSupplierOrderField?.let {
                        // The note text comes from getNoteToSupplier, keyed by whether the car
                        // class is business, and not from the field's name. Any two note fields
                        // therefore show the same text.
                        val noteToSupplier = additionalFieldUserSelectionInput.getNoteToSupplier(
                            carDivision.isBusiness()
                        ) ?: ""
                        additionalFieldUIItems.add(
                            AdditionalFieldUiItem(
                                title = noteToSupplierOrderField.getTitle(),
                                subTitle = noteToSupplier,
                                clickData = createFieldModel(it, noteToSupplier),
                                isMandatory = noteToSupplierOrderField.isMandatory(),
                                mandatoryText = categoryMedia.fieldsMedia.mandatoryPlaceholder
                            )
                        )
                    }
                }
            }
        }

        // This is reached only when the car class has order fields, because the earlier return
        // skips it when they are null.
        if (shouldAddFlightNumber) {
            val flightNumberTitle = categoryMedia.fieldsMedia.flightNumberTitle
            val flightNumberSubTitle = additionalFieldUserSelectionInput.flightNumber ?: ""
            val flightNumberClickData = createFlightNumberModel(
                additionalFieldUserSelectionInput.flightNumber ?: "",
                categoryMedia.fieldsMedia.flightNumberTitle,
                categoryMedia.fieldsMedia.flightNumberSubtitle
            )
            // The flight number row is mandatory only when future order settings exist and report
            // the flight code as mandatory. Null settings make it optional.
            val flightNumberMandatory = carDivision.getFutureOrderSettings()?.isFlightCodeMandatory() == true
            val flightNumberMandatoryText = categoryMedia.fieldsMedia.mandatoryPlaceholder
            val flightNumberUiItem = AdditionalFieldUiItem(
                title = flightNumberTitle,
                subTitle = flightNumberSubTitle,
                clickData = flightNumberClickData,
                isMandatory = flightNumberMandatory,
                mandatoryText = flightNumberMandatoryText
            )
            additionalFieldUIItems.add(flightNumberUiItem)
        }

        return additionalFieldUIItems
    }


}
