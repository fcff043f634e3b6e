package com.veldevia.android.redesign.ui.orderflow.activity.additionalFields

import android.app.Application
import android.os.Bundle

import androidx.lifecycle.MutableLiveData

import com.veldevia.android.legacy.livedata.SingleTriggerLiveData
import com.veldevia.android.legacy.model.order_fields.GenericOrderField
import com.veldevia.android.legacy.model.order_fields.ReferenceOrderField
import com.veldevia.android.redesign.extentions.throttleClicks
import com.veldevia.android.redesign.model.additionalfields.InternalAdditionalFieldsUiDataModel
import com.veldevia.android.redesign.ui.base.BaseViewModelActivities

import io.reactivex.subjects.PublishSubject

import java.util.concurrent.TimeUnit

import unnamed.AppConfig
import unnamed.ArrayUtils
import unnamed.Analytics
import unnamed.DivisionEvent
import unnamed.FieldUpdate
import unnamed.LocationRepository
import unnamed.Logger
import unnamed.ObservableUtils
import unnamed.OrderDataInteractor
import unnamed.OrderFlowInteractor
import unnamed.OrderRepository
import unnamed.PushRepository
import unnamed.UserManagementRepository
import unnamed.UserRepository
import unnamed.it2
import unnamed.jn

/**
 * Screen model for editing one additional order field. The streams are driven by
 * uiDataModelSubject and the text and click subjects, and their results are posted to the LiveData
 * fields for the view.
 */
class AdditionalFieldsActivityViewModel(
        application: Application,
        userManagementRepository: UserManagementRepository,
        private val userRepository: UserRepository,
        locationRepository: LocationRepository,
        private val pushRepository: PushRepository,
        private val orderDataInteractor: OrderDataInteractor,
        private val orderRepository: OrderRepository,
        private val orderFlowInteractor: OrderFlowInteractor
) : BaseViewModelActivities(application, userManagementRepository, userRepository, locationRepository, pushRepository) {

    val uiDataModelLiveData = MutableLiveData<InternalAdditionalFieldsUiDataModel>()
    val clearButtonVisible = SingleTriggerLiveData<Boolean>()
    val saveEnabled = SingleTriggerLiveData<Boolean>()
    val backEvent = SingleTriggerLiveData<Any>()
    val userText = SingleTriggerLiveData<String>()
    val categoryName = SingleTriggerLiveData<String>()
    val searchState = SingleTriggerLiveData<SearchState>()
    val isTextComplete = SingleTriggerLiveData<Boolean>()

    val uiDataModelSubject = jn.N0<InternalAdditionalFieldsUiDataModel>()

    val freeTextChanged = PublishSubject.create<String>()
    val insertTextToSearchClicked = PublishSubject.create<String>()
    val saveClicked = PublishSubject.create<String>()
    val backClicks = PublishSubject.create<Any>()

    private val currentListUiSubject = jn.N0<CurrentListUI>()
    private val optionsSubject = jn.N0<List<String>>()
    val userSelectionClicked = PublishSubject.create<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val initSubscription = ObservableUtils.withLatestFrom(uiDataModelSubject, orderFlowInteractor.observeCategoryMedia())
                .F {
                    (uiDataModel, categoryMedia) ->
                    categoryName.postValue(categoryMedia.getCategory().getName())
                    // Prefills the input with the text already stored on the model.
                    userText.postValue(uiDataModel.getText())
                    // The input kind is reported as "free_text" or "dropdown_list", depending on
                    // isFreeTextInput.
                    Analytics.getInstance().trackAdditionalFieldShown(
                            uiDataModel.getSource(),
                            uiDataModel.getCompanyId(),
                            uiDataModel.getOrderField().getTitle(),
                            if (uiDataModel.isFreeTextInput()) "free_text" else "dropdown_list",
                            uiDataModel.getRequirement(),
                            uiDataModel.getFieldIndex(),
                            uiDataModel.getOrderField().getName()
                    )
                }
                .Q { (uiDataModel, _) ->
                    CurrentListUI(
                            uiDataModel = uiDataModel,
                            userText = uiDataModel.getText()
                    )
                }
                .F { currentListUi ->
                    currentListUiSubject.b(currentListUi)
                }
                // Loads the selectable options that belong to the field type
                .t0 {
                    currentListUi ->
                    if (currentListUi.uiDataModel.getOrderField().getType() == "generic") {
                        // Generic options come from AppConfig, keyed by the field name. setOptions
                        // changes the model in place, so every CurrentListUI holding this model
                        // sees the options.
                        currentListUi.uiDataModel.setOptions(AppConfig.getInstance().getGenericValues(currentListUi.uiDataModel.getOrderField().getName()))
                        return@t0 it2.P(currentListUi)
                    } else if (currentListUi.uiDataModel.getOrderField().getType() == "note_to_supplier") {
                        // Note-to-supplier options are built from the category's four notes,
                        // passed in fixed order from first to fourth.
                        return@t0 orderFlowInteractor.observeCategoryMedia().Q { categoryMedia ->
                            currentListUi.uiDataModel.setOptions(AppConfig.getInstance().getNotesToSupplier(ArrayUtils.asList(
                                    categoryMedia.getCategory().getFirstNoteToSupplier(),
                                    categoryMedia.getCategory().getSecondNoteToSupplier(),
                                    categoryMedia.getCategory().getThirdNoteToSupplier(),
                                    categoryMedia.getCategory().getFourthNoteToSupplier()
                            )))
                            currentListUi
                        }
                    } else if (currentListUi.uiDataModel.getOrderField().getType() == "reference") {
                        // Reference options come from a lookup by field name.
                        return@t0 orderRepository.lookupReference(currentListUi.uiDataModel.getOrderField().getName()).Q { referenceLookupResult ->
                            currentListUi.uiDataModel.setOptions(referenceLookupResult.getValues())
                            currentListUi
                        }
                    }
                    // Other field types keep whatever options the model already holds.
                    it2.P(currentListUi)
                }
                .n0 {
                    currentListUi ->
                    optionsSubject.b(currentListUi.uiDataModel.getOptions())
                    currentListUiSubject.b(currentListUi)
                }
        addDisposable(initSubscription)

        // Filters the options by the typed text, or reports an error when nothing matches and only listed values are allowed
        val autocompleteSubscription = freeTextChanged.l0("")
                .t0 {
                    freeText ->
                    optionsSubject.t0 {
                        options ->
                        if (options.isEmpty()) {
                            it2.P(SearchState.Hidden)
                        } else {
                            ObservableUtils.withLatestFrom(uiDataModelSubject, orderFlowInteractor.observeCategoryMedia())
                                    .v0(1)
                                    .Q { (uiDataModel, categoryMedia) ->
                                        val showList = mutableListOf<String>()
                                        for (option in options) {
                                            // Case-insensitive substring match. For example, "air"
                                            // keeps "Airport" and "Chair". An empty text matches
                                            // every option, so the full list is shown.
                                            if (option.toLowerCase().contains(freeText.toLowerCase())) {
                                                showList.add(option)
                                            }
                                        }
                                        // An error is shown only when the text is non-empty,
                                        // nothing matched and the field accepts only listed
                                        // values. Otherwise an empty list is shown and the typed
                                        // text stays allowed.
                                        if (showList.isEmpty() && !freeText.isNullOrEmpty() && uiDataModel.isRestrictedToList()) {
                                            SearchState.Error(categoryMedia.getCategory().getNoResultsText())
                                        } else {
                                            SearchState.ShowList(showList)
                                        }
                                    }
                        }
                    }
                }
                .n0 {
                    searchState ->
                    this.searchState.postValue(searchState)
                }
        addDisposable(autocompleteSubscription)

        val textUpdatesSubscription = ObservableUtils.withLatestFrom(
                freeTextChanged
                        .p(100L, TimeUnit.MILLISECONDS),
                uiDataModelSubject)
                .n0 { (text, uiDataModel) ->
                    Logger.debug("onFreeTextChanged $text")
                    // Every text change wraps the latest model together with the new text. The
                    // model's own text is set later, in the user updates stream.
                    currentListUiSubject.b(
                            CurrentListUI(
                                    uiDataModel = uiDataModel,
                                    userText = text)
                    )
                }
        addDisposable(textUpdatesSubscription)


        val userUpdatesSubscription = currentListUiSubject
                .Q { currentListUi ->
                    currentListUi.uiDataModel.setText(currentListUi.userText)
                    // All three branches resolve the selected value from the text the same way.
                    // Generic and note-to-supplier fields take part only when the field object is
                    // a GenericOrderField, and any other type keeps its previous selected value.
                    if (currentListUi.uiDataModel.isSelectedType()) {
                        currentListUi.uiDataModel.setSelectedValue(currentListUi.uiDataModel.findSelectedValue(currentListUi.userText))
                    } else if (
                            when (currentListUi.uiDataModel.getOrderField().getType()) {
                                "generic" -> true
                                "note_to_supplier" -> true
                                else -> false
                            } &&
                            currentListUi.uiDataModel.getOrderField() is GenericOrderField) {
                        currentListUi.uiDataModel.setSelectedValue(currentListUi.uiDataModel.findSelectedValue(currentListUi.userText))
                    } else if (currentListUi.uiDataModel.getOrderField().getType() == "reference") {
                        currentListUi.uiDataModel.setSelectedValue(currentListUi.uiDataModel.findSelectedValue(currentListUi.userText))
                    }
                    // True only on an exact length match. With a required length of 6, "12345"
                    // gives false and "123456" gives true.
                    isTextComplete.postValue(currentListUi.uiDataModel.getText().length == currentListUi.uiDataModel.getRequiredLength())
                    currentListUi.uiDataModel
                }
                .n0 { uiDataModel ->
                    uiDataModelLiveData.postValue(uiDataModel)
                }
        addDisposable(userUpdatesSubscription)

        val clearButtonSubscription = freeTextChanged
                .l0("")
                .Q {
                    text ->
                    text.isNotEmpty()
                }
                .n0 {
                    isVisible ->
                    Logger.debug("shouldClearButtonBeVisible $isVisible")
                    clearButtonVisible.postValue(isVisible)
                }
        addDisposable(clearButtonSubscription)

        val saveButtonSubscription = ObservableUtils.withLatestFrom(
                freeTextChanged
                        .l0(""),
                uiDataModelSubject)
                .Q { (freeText, uiDataModel) ->
                    uiDataModel.isValid(freeText)
                }
                .n0 { isEnabled ->
                    Logger.debug("onSaveEnabled $isEnabled")
                    saveEnabled.postValue(isEnabled)
                }
        addDisposable(saveButtonSubscription)

        val insertSubscription = insertTextToSearchClicked
                .F {
                    text -> Analytics.getInstance().trackInsertTextToSearchClicked(text)
                }
                .n0 {
                    text ->
                    Logger.debug("onInsertTextToSearchClicked $text")
                    // Only hands the text to the view through userText. Nothing here pushes it
                    // into freeTextChanged.
                    userText.postValue(text)
                }
        addDisposable(insertSubscription)

        val saveClickSubscription = ObservableUtils.withLatestFrom(
                saveClicked
                        .throttleClicks(),
                currentListUiSubject)
                .Q { (_, currentListUi) ->
                    currentListUi
                }
                .F { currentListUi ->
                    currentListUi.uiDataModel?.apply {
                        Analytics.getInstance().trackAdditionalFieldSaved(
                                getSource(),
                                getCompanyId(),
                                getOrderField().getTitle(),
                                if (isFreeTextInput()) "free_text" else "dropdown_list",
                                getText(),
                                getRequirement(),
                                getFieldIndex(),
                                getOrderField().getName(),
                                "save_button"
                        )
                    }
                }
                .n0 { currentListUi ->
                    Logger.debug("onSaveClicked $currentListUi")
                    // Saves the text carried by the latest CurrentListUI. The String emitted by
                    // saveClicked is ignored.
                    saveFieldUpdate(currentListUi.uiDataModel, currentListUi.userText)
                }
        addDisposable(saveClickSubscription)

        val backClickSubscription = ObservableUtils.withLatestFrom(
                backClicks
                        .throttleClicks(),
                currentListUiSubject)
                .Q { (_, currentListUi) ->
                    currentListUi
                }
                .F {
                    currentListUi ->
                    currentListUi.uiDataModel?.apply {
                        Analytics.getInstance().trackAdditionalFieldBackClicked(
                                getSource(),
                                getCompanyId(),
                                getOrderField().getTitle(),
                                if (isFreeTextInput()) "free_text" else "dropdown_list",
                                getRequirement(),
                                getFieldIndex(),
                                getOrderField().getName()
                        )
                    }
                }
                .n0 {
                    Logger.debug("onBackClicked")
                    // Back closes the screen without creating a field update.
                    backEvent.postValue(Any())
                }
        addDisposable(backClickSubscription)


        val selectionClickSubscription = ObservableUtils.withLatestFrom(
                userSelectionClicked
                        .throttleClicks(),
                currentListUiSubject)
                .F { (text, currentListUi) ->
                    Analytics.getInstance().trackAdditionalFieldSaved(
                            currentListUi.uiDataModel.getSource(),
                            currentListUi.uiDataModel.getCompanyId(),
                            currentListUi.uiDataModel.getOrderField().getTitle(),
                            if (currentListUi.uiDataModel.isFreeTextInput()) "free_text" else "dropdown_list",
                            currentListUi.uiDataModel.getText(),
                            currentListUi.uiDataModel.getRequirement(),
                            currentListUi.uiDataModel.getFieldIndex(),
                            currentListUi.uiDataModel.getOrderField().getName(),
                            "value_selected"
                    )
                }
                .n0 {
                    (text, currentListUi) ->
                    Logger.debug("onUserSelectionClicked $text")
                    val uiDataModel = currentListUi.uiDataModel
                    // A list selection saves the clicked value, not the text typed so far.
                    saveFieldUpdate(uiDataModel, text)
                }
        addDisposable(selectionClickSubscription)

    }

    /**
     * Always posts backEvent, so the screen closes even when createFieldUpdate returns null and no
     * division state is triggered.
     */
    private fun saveFieldUpdate(uiDataModel: InternalAdditionalFieldsUiDataModel, text: String?) {
        createFieldUpdate(uiDataModel, text)?.let {
            fieldUpdate ->
            Logger.debug("onDivisionStateTrigger $fieldUpdate")
            orderDataInteractor.triggerDivisionState(DivisionEvent.FieldUpdated(fieldUpdate))
        }
        backEvent.postValue(Any())
    }

    /**
     * Order matters here. The selected, free text and text kinds of the model win over the field
     * type. A "generic" or "reference" field whose object is not the matching class yields null,
     * as does any other type.
     */
    private fun createFieldUpdate(uiDataModel: InternalAdditionalFieldsUiDataModel, text: String?): FieldUpdate? {
        return when {
            // A selected update carries the text and a null second value.
            uiDataModel.isSelectedType() -> FieldUpdate.Selected(text, null)
            uiDataModel.isFreeTextType() -> FieldUpdate.FreeText(text)
            uiDataModel.isTextType() -> FieldUpdate.Text(text)
            else -> when (uiDataModel.getOrderField().getType()) {
                "generic" -> (uiDataModel.getOrderField() as? GenericOrderField)?.let { genericOrderField ->
                    FieldUpdate.Generic(genericOrderField.getName(), text)
                }
                "reference" -> (uiDataModel.getOrderField() as? ReferenceOrderField)?.let { referenceOrderField ->
                    FieldUpdate.Reference(referenceOrderField.getName(), text)
                }
                "note_to_supplier" -> FieldUpdate.NoteToSupplier(text)
                else -> null
            }
        }
    }

    /**
     * Pairs the model with the text the user typed. That text can differ from the model's stored
     * text until the user updates stream writes it back.
     */
    data class CurrentListUI(
            val uiDataModel: InternalAdditionalFieldsUiDataModel,
            val userText: String
    )

    /**
     * Hidden means there are no options, ShowList may hold an empty list, and Error carries the
     * category's no-results text.
     */
    sealed class SearchState {
        object Hidden : SearchState()
        data class ShowList(val list: List<String>) : SearchState()
        data class Error(val text: String) : SearchState()
    }

}
