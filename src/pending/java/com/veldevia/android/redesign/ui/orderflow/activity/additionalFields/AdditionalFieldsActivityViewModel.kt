/*
 * ViewModel for a screen that edits a single additional order field, either by typing free text or
 * by picking from a list of options. The host pushes the field's model into uiDataModelSubject,
 * and the view feeds the text, click and back PublishSubjects. Subscriptions are set up in
 * onCreate, so events pushed into those PublishSubjects before onCreate runs are lost, while the
 * BehaviorSubjects replay their latest value. The options for the field type go into
 * optionsSubject and drive the autocomplete list. Typed text flows into currentListUiSubject,
 * which writes it into the model and republishes the model. Save and selection clicks turn the
 * current state into a FieldUpdate, send it to orderDataInteractor and then post backEvent.
 */
package com.veldevia.android.redesign.ui.orderflow.activity.additionalFields

import android.app.Application
import android.os.Bundle

import androidx.lifecycle.MutableLiveData

import com.veldevia.android.legacy.livedata.SingleTriggerLiveData
import com.veldevia.android.legacy.model.order_fields.GenericOrderField
import com.veldevia.android.legacy.model.order_fields.ReferenceOrderField
import com.veldevia.android.redesign.extentions.throttleOnClick
import com.veldevia.android.redesign.model.additionalfields.InternalAdditionalFieldsUiDataModel
import com.veldevia.android.redesign.ui.base.BaseViewModelActivities
import com.veldevia.android.redesign.ui.composeables.UiStateManager

import io.reactivex.rxjava3.subjects.PublishSubject

import java.util.concurrent.TimeUnit

import unnamed.AppConfig
import unnamed.ArrayUtils
import unnamed.Analytics
import unnamed.DivisionEvent
import unnamed.FieldUpdate
import unnamed.LocationRepository
import unnamed.Logger
import unnamed.ObservableUtils
import com.veldevia.android.redesign.ui.gett.state.OrderDataInteractor
import unnamed.OrderFlowInteractor
import unnamed.OrderRepository
import unnamed.PushRepository
import unnamed.UserManagementRepository
import unnamed.UserRepository
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject

/**
 * Only userRepository, pushRepository, orderDataInteractor, orderRepository and
 * orderFlowInteractor are kept as fields; the other constructor arguments are only passed to the
 * base class.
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
) : BaseViewModelActivities<UiStateManager>(application, userManagementRepository, userRepository, locationRepository, pushRepository) {

    /**
     * Receives the model each time currentListUiSubject emits, after the text and the resolved
     * selected value have been written into it.
     */
    val uiDataModelLiveData = MutableLiveData<InternalAdditionalFieldsUiDataModel>()
    val clearButtonVisible = SingleTriggerLiveData<Boolean>()
    val saveEnabled = SingleTriggerLiveData<Boolean>()
    val backEvent = SingleTriggerLiveData<Any>()
    val userText = SingleTriggerLiveData<String>()
    val categoryName = SingleTriggerLiveData<String>()
    /**
     * Hidden, a filtered list or an error text, posted by the autocomplete subscription for each
     * text or options change.
     */
    val searchState = SingleTriggerLiveData<SearchState>()
    /**
     * True only when the stored text length equals the model's required length.
     */
    val isTextComplete = SingleTriggerLiveData<Boolean>()

    /**
     * Input from the host; every pipeline in onCreate is paired with this subject's latest model.
     */
    val uiDataModelSubject = BehaviorSubject.create<InternalAdditionalFieldsUiDataModel>()

    /**
     * Raw text from the input field. It drives filtering, the clear button and save enablement
     * directly, and updates currentListUiSubject after a debounce.
     */
    val freeTextChanged = PublishSubject.create<String>()
    val insertTextToSearchClicked = PublishSubject.create<String>()
    val saveClicked = PublishSubject.create<String>()
    val backClicks = PublishSubject.create<Any>()

    /**
     * Holds the model together with the text to store in it. It is written by the init pipeline
     * and by debounced typing, and it is read by the save, back and selection click pipelines.
     */
    private val currentListUiSubject = BehaviorSubject.create<CurrentListUI>()
    /**
     * Options for the current field, emitted once per init pass. An empty list hides the search
     * results.
     */
    private val optionsSubject = BehaviorSubject.create<List<String>>()
    val userSelectionClicked = PublishSubject.create<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each model is paired with the category media. The pipeline shows the category name and
        // the stored text, tracks the impression, and then loads options for the field type.
        val initSubscription = ObservableUtils.withLatestFrom(uiDataModelSubject, orderFlowInteractor.getCategoryMedia())
                .doOnNext {
                    (uiDataModel, categoryMedia) ->
                    categoryName.postValue(categoryMedia.category.getName())
                    userText.postValue(uiDataModel.getText())
                    Analytics.getInstance().trackAdditionalFieldShown(
                            uiDataModel.getSource(),
                            uiDataModel.getCompanyId(),
                            uiDataModel.orderField.getTitle(),
                            if (uiDataModel.isFreeTextInput()) "free_text" else "dropdown_list",
                            uiDataModel.getRequirement(),
                            uiDataModel.getFieldIndex(),
                            uiDataModel.orderField.getName()
                    )
                }
                .map { (uiDataModel, _) ->
                    CurrentListUI(
                            uiDataModel = uiDataModel,
                            userText = uiDataModel.getText()
                    )
                }
                .doOnNext { currentListUi ->
                    currentListUiSubject.onNext(currentListUi)
                }
                // Loads the selectable options that belong to the field type
                .switchMap {
                    // switchMap drops an unfinished options load as soon as a new model arrives,
                    // so a slow reference lookup cannot overwrite options for a newer model.
                    currentListUi ->
                    if (currentListUi.uiDataModel.orderField.getType() == "generic") {
                        // Generic options come synchronously from AppConfig, keyed by the field
                        // name.
                        currentListUi.uiDataModel.setOptions(AppConfig.getInstance().getGenericValues(currentListUi.uiDataModel.orderField.getName()))
                        return@switchMap Observable.just(currentListUi)
                    } else if (currentListUi.uiDataModel.orderField.getType() == "note_to_supplier") {
                        // Notes to supplier are rebuilt from the category's four note entries on
                        // every category media emission while this model is current.
                        return@switchMap orderFlowInteractor.getCategoryMedia().map { categoryMedia ->
                            currentListUi.uiDataModel.setOptions(AppConfig.getInstance().getNotesToSupplier(ArrayUtils.asList(
                                    categoryMedia.category.getFirstNoteToSupplier(),
                                    categoryMedia.category.getSecondNoteToSupplier(),
                                    categoryMedia.category.getThirdNoteToSupplier(),
                                    categoryMedia.category.getFourthNoteToSupplier()
                            )))
                            currentListUi
                        }
                    } else if (currentListUi.uiDataModel.orderField.getType() == "reference") {
                        // If the reference lookup fails, onErrorReturnItem emits the unchanged
                        // state instead of terminating the whole init subscription. The model then
                        // keeps whatever options it already had.
                        return@switchMap orderRepository.lookupReference(currentListUi.uiDataModel.orderField.getName()).map { referenceLookupResult ->
                            currentListUi.uiDataModel.setOptions(referenceLookupResult.getValues())
                            currentListUi
                        }.onErrorReturnItem(currentListUi)
                    }
                    // Any other field type passes through with its options unchanged.
                    Observable.just(currentListUi)
                }
                .subscribe {
                    currentListUi ->
                    optionsSubject.onNext(currentListUi.uiDataModel.getOptions())
                    // This keeps text the user typed while options were loading. For example, the
                    // model text is "AB" and the user types "ABC" during a pending lookup: the
                    // subject then gets the loaded model with "ABC". The value is set by the
                    // earlier doOnNext, so the fallback applies only if it holds no value.
                    currentListUiSubject.onNext(currentListUi.copy(userText = currentListUiSubject.value?.userText ?: currentListUi.userText))
                }
        addDisposable(initSubscription)

        // Filters the options by the typed text, or reports an error when nothing matches and only listed values are allowed
        val autocompleteSubscription = freeTextChanged.startWithItem("")
                .switchMap {
                    // A new text cancels the previous filter, and a new options list re-runs the
                    // filter for the current text.
                    freeText ->
                    optionsSubject.switchMap {
                        options ->
                        if (options.isEmpty()) {
                            Observable.just(SearchState.Hidden)
                        } else {
                            // take(1) builds one result per text/options pair instead of
                            // refiltering on later model or category emissions.
                            ObservableUtils.withLatestFrom(uiDataModelSubject, orderFlowInteractor.getCategoryMedia())
                                    .take(1)
                                    .map { (uiDataModel, categoryMedia) ->
                                        val showList = mutableListOf<String>()
                                        for (option in options) {
                                            // The match is a case-insensitive substring test. For
                                            // example, "ne" matches both "North-East" and "Lane".
                                            if (option.toLowerCase().contains(freeText.toLowerCase())) {
                                                showList.add(option)
                                            }
                                        }
                                        // An error shows only when nothing matches, the text is
                                        // non-empty and the field accepts only listed values. For
                                        // options ["Red","Blue"] and the text "x", a restricted
                                        // field shows the category's no-results text. An
                                        // unrestricted field shows ShowList([]).
                                        if (showList.isEmpty() && !freeText.isNullOrEmpty() && uiDataModel.isRestrictedToList()) {
                                            SearchState.Error(categoryMedia.category.getNoResultsText())
                                        } else {
                                            SearchState.ShowList(showList)
                                        }
                                    }
                        }
                    }
                }
                .subscribe {
                    searchState ->
                    this.searchState.postValue(searchState)
                }
        addDisposable(autocompleteSubscription)

        // The 100 ms debounce replaces the stored text only after typing pauses, so the click
        // pipelines read the last debounced text, not each keystroke.
        val textUpdatesSubscription = ObservableUtils.withLatestFrom(
                freeTextChanged
                        .debounce(100L, TimeUnit.MILLISECONDS),
                uiDataModelSubject)
                .subscribe { (text, uiDataModel) ->
                    Logger.debug("onFreeTextChanged $text")
                    currentListUiSubject.onNext(
                            CurrentListUI(
                                    uiDataModel = uiDataModel,
                                    userText = text)
                    )
                }
        addDisposable(textUpdatesSubscription)


        // Every state change writes its text into the model, which mutates it, before
        // republishing.
        val userUpdatesSubscription = currentListUiSubject
                .map { currentListUi ->
                    currentListUi.uiDataModel.setText(currentListUi.userText)
                    // The selected value is re-resolved from the text for selected-type models,
                    // for generic or note_to_supplier fields backed by a GenericOrderField, and
                    // for reference fields. Other models keep their previous selected value.
                    if (currentListUi.uiDataModel.isSelectedType()) {
                        currentListUi.uiDataModel.setSelectedValue(currentListUi.uiDataModel.findSelectedValue(currentListUi.userText))
                    } else if (
                            when (currentListUi.uiDataModel.orderField.getType()) {
                                "generic" -> true
                                "note_to_supplier" -> true
                                else -> false
                            } &&
                            currentListUi.uiDataModel.orderField is GenericOrderField) {
                        currentListUi.uiDataModel.setSelectedValue(currentListUi.uiDataModel.findSelectedValue(currentListUi.userText))
                    } else if (currentListUi.uiDataModel.orderField.getType() == "reference") {
                        currentListUi.uiDataModel.setSelectedValue(currentListUi.uiDataModel.findSelectedValue(currentListUi.userText))
                    }
                    // For a required length of 6, "12345" gives false, "123456" gives true and a
                    // longer text gives false again.
                    isTextComplete.postValue(currentListUi.uiDataModel.getText().length == currentListUi.uiDataModel.getRequiredLength())
                    currentListUi.uiDataModel
                }
                .subscribe { uiDataModel ->
                    uiDataModelLiveData.postValue(uiDataModel)
                }
        addDisposable(userUpdatesSubscription)

        // The clear button starts hidden, because of the initial empty string, and is visible for
        // any non-empty text.
        val clearButtonSubscription = freeTextChanged
                .startWithItem("")
                .map {
                    text ->
                    text.isNotEmpty()
                }
                .subscribe {
                    isVisible ->
                    Logger.debug("shouldClearButtonBeVisible $isVisible")
                    clearButtonVisible.postValue(isVisible)
                }
        addDisposable(clearButtonSubscription)

        // Save enablement is checked against the raw, undebounced text through the model's
        // isValid, starting with "" so the button state is set before the first keystroke.
        val saveButtonSubscription = ObservableUtils.withLatestFrom(
                freeTextChanged
                        .startWithItem(""),
                uiDataModelSubject)
                .map { (freeText, uiDataModel) ->
                    uiDataModel.isValid(freeText)
                }
                .subscribe { isEnabled ->
                    Logger.debug("onSaveEnabled $isEnabled")
                    saveEnabled.postValue(isEnabled)
                }
        addDisposable(saveButtonSubscription)

        // The inserted text is only posted to userText for the view; this subscription does not
        // touch currentListUiSubject itself.
        val insertSubscription = insertTextToSearchClicked
                .doOnNext {
                    text -> Analytics.getInstance().trackInsertTextToSearchClicked(text)
                }
                .subscribe {
                    text ->
                    Logger.debug("onInsertTextToSearchClicked $text")
                    userText.postValue(text)
                }
        addDisposable(insertSubscription)

        // Throttled save clicks take the latest stored state, so the saved text is the debounced
        // userText held in currentListUiSubject.
        val saveClickSubscription = ObservableUtils.withLatestFrom(
                saveClicked
                        .throttleOnClick(),
                currentListUiSubject)
                .map { (_, currentListUi) ->
                    currentListUi
                }
                .doOnNext { currentListUi ->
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
                .subscribe { currentListUi ->
                    Logger.debug("onSaveClicked $currentListUi")
                    // The state's userText is saved, which for free-text entry is the typed value.
                    saveFieldUpdate(currentListUi.uiDataModel, currentListUi.userText)
                }
        addDisposable(saveClickSubscription)

        // Back clicks are tracked and close the screen without sending any field update.
        val backClickSubscription = ObservableUtils.withLatestFrom(
                backClicks
                        .throttleOnClick(),
                currentListUiSubject)
                .map { (_, currentListUi) ->
                    currentListUi
                }
                .doOnNext {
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
                .subscribe {
                    Logger.debug("onBackClicked")
                    backEvent.postValue(Any())
                }
        addDisposable(backClickSubscription)


        // A picked option is paired with the latest state.
        val selectionClickSubscription = ObservableUtils.withLatestFrom(
                userSelectionClicked
                        .throttleOnClick(),
                currentListUiSubject)
                .doOnNext { (text, currentListUi) ->
                    Analytics.getInstance().trackAdditionalFieldSaved(
                            currentListUi.uiDataModel.getSource(),
                            currentListUi.uiDataModel.getCompanyId(),
                            currentListUi.uiDataModel.orderField.getTitle(),
                            if (currentListUi.uiDataModel.isFreeTextInput()) "free_text" else "dropdown_list",
                            currentListUi.uiDataModel.getText(),
                            currentListUi.uiDataModel.getRequirement(),
                            currentListUi.uiDataModel.getFieldIndex(),
                            currentListUi.uiDataModel.orderField.getName(),
                            "value_selected"
                    )
                }
                .subscribe {
                    (text, currentListUi) ->
                    Logger.debug("onUserSelectionClicked $text")
                    // The clicked option text is saved, not the typed text; the analytics event
                    // above still reports the model's stored text.
                    val uiDataModel = currentListUi.uiDataModel
                    saveFieldUpdate(uiDataModel, text)
                }
        addDisposable(selectionClickSubscription)

    }

    /**
     * backEvent is posted even when no FieldUpdate can be built, so the screen closes without
     * notifying orderDataInteractor.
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
     * The model's kind flags are checked before the field type, so the first true flag wins. For
     * example, a generic field whose model reports isTextType yields FieldUpdate.Text, not
     * Generic. Generic and reference updates also need the field to be of the matching class;
     * otherwise null is returned.
     */
    private fun createFieldUpdate(uiDataModel: InternalAdditionalFieldsUiDataModel, text: String?): FieldUpdate? {
        return when {
            uiDataModel.isSelectedType() -> FieldUpdate.Selected(text, null)
            uiDataModel.isFreeTextType() -> FieldUpdate.FreeText(text)
            uiDataModel.isTextType() -> FieldUpdate.Text(text)
            else -> when (uiDataModel.orderField.getType()) {
                "generic" -> (uiDataModel.orderField as? GenericOrderField)?.let { genericOrderField ->
                    FieldUpdate.Generic(genericOrderField.getName(), text)
                }
                "reference" -> (uiDataModel.orderField as? ReferenceOrderField)?.let { referenceOrderField ->
                    FieldUpdate.Reference(referenceOrderField.getName(), text)
                }
                "note_to_supplier" -> FieldUpdate.NoteToSupplier(text)
                else -> null
            }
        }
    }

    /**
     * Pairs a model with the text to store in it; the userText-preserving step in the init
     * pipeline uses copy on this class.
     */
    data class CurrentListUI(
            val uiDataModel: InternalAdditionalFieldsUiDataModel,
            val userText: String
    )

    /**
     * Result of one autocomplete pass: nothing to show, the matching options (possibly none), or a
     * no-results message.
     */
    sealed class SearchState {
        object Hidden : SearchState()
        data class ShowList(val list: List<String>) : SearchState()
        data class Error(val text: String) : SearchState()
    }

}
