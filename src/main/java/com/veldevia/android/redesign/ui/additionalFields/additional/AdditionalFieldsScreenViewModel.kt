/*
 * Runs one step of the additional-fields wizard: it takes a field model, shows filtered
 * suggestions, keeps the Compose screen state current and submits the chosen value. connectUI sets
 * the key, wires the Rx chains in onCreate and then pushes the model into uiDataSubject, which
 * starts most of the chains. The model pushed into uiDataSubject is the one that moves through the
 * chains: suggestions are loaded by field type into notesToDriverSubject, filtered against typed
 * text, and paired with the current text in currentListSubject. A save click or a list tap goes
 * through submitFieldValue, which dispatches a ClassState.Field to the ride state interactor and
 * tells the wizard navigator the screen is finished.
 */
package com.veldevia.android.redesign.ui.additionalFields.additional

import android.app.Application
import android.os.Bundle
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.R
import com.veldevia.android.legacy.model.orderfields.GenericOrderField
import com.veldevia.android.legacy.model.orderfields.ReferenceOrderField
import com.veldevia.android.redesign.extentions.throttleOnClick
import com.veldevia.android.redesign.model.additionalfields.InternalAdditionalFieldsUiDataModel
import com.veldevia.android.redesign.ui.additionalFields.wizard.AdditionalFieldsWizardNavigator
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.base.BaseViewModel
import com.veldevia.android.redesign.ui.composeables.AppBarAction
import com.veldevia.android.redesign.ui.composeables.CtaButtonState
import com.veldevia.android.redesign.ui.composeables.CtaButtonType
import com.veldevia.android.redesign.ui.composeables.StatusVisibility
import com.veldevia.android.redesign.ui.composeables.UiStateManager
import com.veldevia.android.redesign.ui.composeables.toNativeText
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.kotlin.withLatestFrom
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.Locale
import java.util.concurrent.TimeUnit
import org.koin.androidx.viewmodel.ext.android.viewModelForClass
import unnamed.AppPreferences
import unnamed.AdditionalFieldSelection
import unnamed.Analytics
import unnamed.ClassState
import unnamed.GettFlow
import unnamed.Logger
import unnamed.OrderRepository

/**
 * The model objects passed through the chains are mutated in place (suggestedInputList,
 * currentUserSelection, stringCounter), so the instance held by currentListSubject is the same one
 * updated by later steps.
 */
class AdditionalFieldsScreenViewModel(
    application: Application,
    gettFlow: GettFlow,
    private val orderRepository: OrderRepository,
    val additionalFieldsWizardNavigator : AdditionalFieldsWizardNavigator,
) : BaseViewModel<AdditionalFieldsScreenViewModel.AdditionalFieldsScreenState>(application) {

    companion object Factory {
        /**
         * The view model is obtained per key, so each wizard step has its own instance. setKey
         * must run before onCreate, because onCreate filters navigator clicks and builds the app
         * bar config with getKey(). The model is pushed only after onCreate has subscribed the
         * chains.
         */
        fun connectUI(context: BaseActivity<*>, fieldsUiDataModel: InternalAdditionalFieldsUiDataModel, key : String): AdditionalFieldsScreenViewModel {
            Logger.debug("connectUI key=$key")
            return context.viewModelForClass(AdditionalFieldsScreenViewModel::class, key =key).value.also {
                it.setKey(key)
                it.onCreate(null)
                it.uiDataSubject.onNext(fieldsUiDataModel)
            }
        }
    }

    /**
     * Empty means there are no suggestions at all, ShowList holds the suggestions that match the
     * typed text (possibly none), and Error carries the no-match text from order media.
     */
    sealed class UiMode {
        data object Empty : UiMode()
        data class ShowList(val list: List<String>) : UiMode()
        data class Error(val text : String) : UiMode()
    }

    /**
     * Pairs a field model with the text currently treated as its value; the counters, the title
     * and the saved value are all derived from this pair.
     */
    data class CurrentListUI(val uiDataModel: InternalAdditionalFieldsUiDataModel, val userText : String)
    private val orderState = gettFlow.actionProcessor
    private val actionDispatcher = gettFlow.rideStateInteractor


    /**
     * A BehaviorSubject, so inner subscriptions made later, such as the take(1) in the filter
     * chain, still receive the latest model.
     */
    val uiDataSubject = BehaviorSubject.create<InternalAdditionalFieldsUiDataModel>()
    /**
     * Raw typed text. It is a PublishSubject with no replay, so chains that need a value before
     * any typing seed it with startWithItem.
     */
    val freeTextSubject = PublishSubject.create<String>()
    /**
     * Receives a suggestion whose arrow was tapped; the text is copied into the input through
     * updateText rather than saved.
     */
    val insertTextSubject = PublishSubject.create<String>()
    /**
     * Only the emission matters. The saved text comes from latestInputText or currentListSubject,
     * not from the string pushed here.
     */
    val saveClickSubject = PublishSubject.create<String>()
    val backClickSubject = PublishSubject.create<Any>()
    /**
     * Holds the latest model and text pair. Save, back and list-tap clicks read it with
     * withLatestFrom, so clicks made before its first value are dropped.
     */
    private val currentListSubject = BehaviorSubject.create<CurrentListUI>()
    /**
     * Holds the suggestion list for every field type, not only driver notes, and drives the filter
     * chain.
     */
    private val notesToDriverSubject = BehaviorSubject.create<List<String>>()
    val userSelectionSubject = PublishSubject.create<String>()
    /**
     * Written on every keystroke before the debounce, so a save made within 100 ms of typing still
     * sees the last character.
     */
    private var latestInputText: String? = null

    /**
     * Normalizes the text, then picks the selection type, checking the flags first and then the
     * field type. Example: "  Gate\n\n 5   " is trimmed to "Gate\n\n 5", newlines become spaces
     * giving "Gate   5", and the loop reduces that to "Gate 5".
     */
    private fun createFieldValue(internalAdditionalFieldsUiDataModel: InternalAdditionalFieldsUiDataModel, currentText: String): AdditionalFieldSelection? {
        var cleanText = currentText
        if (cleanText.isNotEmpty()) {
            // Trimming happens before the newline replacement, so leading or trailing newlines are
            // removed rather than turned into spaces.
            cleanText = cleanText.trimEnd().trimStart().replace("\n", " ")
            //remove duplicate spaces
            while (cleanText.contains("  ")) {
                cleanText = cleanText.replace("  ", " ")
            }
        }
        val orderField = internalAdditionalFieldsUiDataModel.orderField

        // The flags take precedence in this order. A field marked as a flight number is sent as
        // FlightNumber whatever its orderField.type is.
        return when {
            internalAdditionalFieldsUiDataModel.isFlightNumber -> {
                AdditionalFieldSelection.FlightNumber(cleanText, null)
            }

            internalAdditionalFieldsUiDataModel.isPickupNote -> {
                AdditionalFieldSelection.PickupNote(cleanText)
            }

            internalAdditionalFieldsUiDataModel.isDestinationNote -> {
                AdditionalFieldSelection.DestinationNote(cleanText)
            }

            else -> {
                // Returns null for an unknown type, or when the field is not of the class its type
                // string implies. In that case submitFieldValue dispatches nothing but still
                // closes the screen.
                return when (orderField.type) {
                    "note_to_supplier" -> {
                        AdditionalFieldSelection.NoteToDriver(cleanText)
                    }

                    "generic" -> {
                        val genericOrderField = internalAdditionalFieldsUiDataModel.orderField as? GenericOrderField
                        genericOrderField?.let {
                            AdditionalFieldSelection.CustomField(it.name, cleanText)
                        }
                    }


                    "reference" -> {
                        val referenceOrderField =
                            internalAdditionalFieldsUiDataModel.orderField as? ReferenceOrderField
                        referenceOrderField?.let {
                            AdditionalFieldSelection.DependentField(it.name, cleanText)
                        }
                    }

                    else -> {
                        null
                    }
                }
            }
        }
    }

    /**
     * The app bar status starts hidden, and the hardware back press is handled manually so it
     * follows the same path as the app bar back.
     */
    override fun emitInitialState(): AdditionalFieldsScreenState {
        val initialState = AdditionalFieldsScreenState()
        initialState.appBarState.value.uiState.value = StatusVisibility.Gone
        initialState.hardwareBackPress.value = AppBarAction.Manual(::navigateBack)
        return initialState
    }

    /**
     * Publishes a Back click for this key. It comes back through getAppBarClicksFor in onCreate,
     * so hardware back and app bar back both reach backClickSubject.
     */
    private fun navigateBack() {
        val navUiAction = AdditionalFieldsWizardNavigator.AppBarClick.Back(getKey())
        additionalFieldsWizardNavigator.onAppBarClick(navUiAction)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Filtered by key, so back clicks aimed at other wizard steps are ignored.
        val navigationDisposable = additionalFieldsWizardNavigator.getAppBarClicksFor(getKey()).filter {
            it is AdditionalFieldsWizardNavigator.AppBarClick.Back
        }.subscribe {
            Logger.debug("on back clicked")
            backClickSubject.onNext(Any())
        }
        addDisposable(navigationDisposable)

        // withLatestFrom emits only after order media has emitted at least once; a model that
        // arrives before any media is dropped and the screen stays unpopulated.
        val inititalDisposable =
            uiDataSubject.withLatestFrom(orderState.observeOrderMedia())
                .doOnNext { (uiDataModel, mediaItem) ->
                    uiState().hintText.value = mediaItem.content.searchHint
                    // Prefills the input with the model's stored selection.
                    uiState().updateText.value = uiDataModel.currentUserSelection
                    uiState().allowFreeText.value = uiDataModel.allowFreeText
                    uiState().maxCharLength.value = uiDataModel.getCharLimit()
                    // Sends one screen-shown analytics event per model that gets past
                    // withLatestFrom.
                    Analytics.getInstance().trackAdditionalFieldScreenShown(
                        uiDataModel.screenType.value,
                        uiDataModel.detailsName,
                        uiDataModel.detailsType,
                        uiDataModel.orderField.isMandatory,
                        if (uiDataModel.allowFreeText) "free_text" else "dropdown_list",
                        uiDataModel.hasReferenceSons,
                        uiDataModel.referenceId,
                        uiDataModel.orderField.name
                    )
                }
                .map { (uiDataModel, mediaItem) ->
                    return@map CurrentListUI(uiDataModel, uiDataModel.currentUserSelection)
                }
                .doOnNext(currentListSubject::onNext)
                .switchMap {
                    //if note to supplier then the notes is the list
                    return@switchMap when (it.uiDataModel.orderField.type) {
                        "note_to_supplier" -> orderState.observeOrderMedia().map { mediaItem ->
                            val infoList = listOf(
                                mediaItem.content.firstDriverNote,
                                mediaItem.content.secondDriverNote,
                                mediaItem.content.thirdDriverNote,
                                mediaItem.content.fourthDriverNote
                            )
                            // The four driver-note texts from order media are combined with stored
                            // notes by AppPreferences to form the suggestion list.
                            val finalListOfNotes = AppPreferences.getInstance().getNotesToDriverWith(infoList)
                            // Each new order-media emission rebuilds the note list and emits the
                            // same CurrentListUI again.
                            it.uiDataModel.suggestedInputList = finalListOfNotes
                            it
                        }

                        "generic" -> {
                            // Generic field suggestions are read from preferences by field name,
                            // synchronously.
                            it.uiDataModel.suggestedInputList = AppPreferences.getInstance().getGenericFieldList(it.uiDataModel.orderField.name)
                            Observable.just(it)
                        }

                        "reference" -> {
                            // The reference list is fetched by field name. Because this runs
                            // inside switchMap, a newer model abandons a request that is still
                            // pending.
                            orderRepository.callReferenceList(it.uiDataModel.orderField.name).map { billToResponse ->
                                it.uiDataModel.suggestedInputList = billToResponse.items
                                it
                            }
                        }
                        else -> {
                            // Other types keep whatever suggestedInputList the model already had.
                            Observable.just(it)
                        }
                    }
                }
                .subscribe {
                    // Feeds the filter chain, which re-filters against the latest typed text.
                    notesToDriverSubject.onNext(
                        it.uiDataModel.suggestedInputList
                    )
                    // Keeps the text already in currentListSubject, so text typed while
                    // suggestions were loading is not replaced by the model's original selection.
                    currentListSubject.onNext(it.copy(userText = currentListSubject.value?.userText ?: it.userText))
                }
        addDisposable(inititalDisposable)

        // A Skip action is offered only for optional fields; distinctUntilChanged republishes the
        // config only when mandatoriness changes.
        val navBarChangeDisposable = uiDataSubject.map {
            it.orderField.isMandatory
        }.distinctUntilChanged().map {
            //publish appbar skip change config
            AdditionalFieldsWizardNavigator.AppBarConfig(
                key = getKey(),
                textActionLabel = if (it) // when user has to fill , no need for skip action shown
                    null
                else
                    R.string.general_pop_up_dialog_btn_skip.toNativeText()
            )
        }.subscribe {
            Logger.debug("appBarConfig $it")
            additionalFieldsWizardNavigator.publishAppBarConfig(it)
        }
        addDisposable(navBarChangeDisposable)

        //update list based on user input
        val userInputDisposable = freeTextSubject.startWithItem("").switchMap { currentInput ->
            notesToDriverSubject.switchMap { notesList ->
                return@switchMap if (notesList.isEmpty()) {
                    // No suggestions at all gives Empty rather than an empty ShowList.
                    Observable.just(UiMode.Empty)
                } else {
                    // take(1) reads the current model and media once for each list or input
                    // change, relying on uiDataSubject replaying its latest value.
                    uiDataSubject.withLatestFrom(orderState.observeOrderMedia())
                        .take(1).map { (dataModel, mediaItem) ->
                            val searchedList =
                                notesList.filter {
                                    // A case-insensitive substring match with Locale.ROOT, for
                                    // example input "gate" matches "Main Gate". Empty input
                                    // matches every item.
                                    it.lowercase(
                                        Locale.ROOT
                                    ).contains(
                                        currentInput.lowercase(
                                            Locale.ROOT
                                        )
                                    )
                                }
                            // Error only when text was typed, nothing matches and the model
                            // requires a suggestion; otherwise an empty result is shown as an
                            // empty ShowList.
                            if (searchedList.isEmpty() && currentInput.isNotEmpty() && dataModel.requiresSuggestion) {
                                UiMode.Error(mediaItem.content.noMatchText)
                            } else {
                                UiMode.ShowList(searchedList)
                            }
                        }
                }
            }
        }.subscribe {
            // The latest mode replaces the previous one, because switchMap drops results for older
            // input.
            uiState().uiMode.value = it
        }
        addDisposable(userInputDisposable)

        // Debounced by 100 ms: typing "a", "ab", "abc" within that window produces a single
        // CurrentListUI with "abc", paired with the latest model.
        val inputTextChangeDisposable =
            freeTextSubject.doOnNext { latestInputText = it }.debounce(100, TimeUnit.MILLISECONDS).withLatestFrom(uiDataSubject)
                .subscribe { (inputText, dataModel) ->
                    Logger.debug("onFreeTextChanged $inputText")
                    currentListSubject.onNext(CurrentListUI(dataModel, inputText))
                }
        addDisposable(inputTextChangeDisposable)

        // Every pair passes through updateFieldState, which writes the text and counter into the
        // model before the UI state is refreshed.
        val currentUserInputDisposable = currentListSubject.map {
            updateFieldState(it)
        }.subscribe {
            uiState().refreshUi.value = it
            uiState().screenTitle.value = it.screenTitle
            uiState().charCounter.value = it.stringCounter
            // The subtitle is updated only for flight number, pickup note and destination note
            // fields; for other fields it keeps its previous value.
            if (it.isFlightNumber || it.isPickupNote || it.isDestinationNote) {
                uiState().subtitle.value = it.screenSubtitle
            }
        }
        addDisposable(currentUserInputDisposable)
        // The clear button is hidden at start and shown whenever the typed text is non-empty.
        val clearButtonDisposable = freeTextSubject.startWithItem("").map {
            it.isNotEmpty()
        }.subscribe {
            Logger.debug("shouldClearButtonBeVisible $it")
            uiState().shouldClearButtonBeVisible.value = it
        }
        addDisposable(clearButtonDisposable)

        // The model's current selection computes the Save state before any typing, once a model
        // has been pushed.
        val ctaDisposable = uiDataSubject.switchMap { dataModel ->
            freeTextSubject.startWithItem(dataModel.currentUserSelection).map { it to dataModel }
        }
            .map { (inputText, itemUiDataModel) ->
                itemUiDataModel.isInputAllowed(inputText)
            }.subscribe { enabled ->
                Logger.debug("onSaveEnabled $enabled")
                // Each emission rewrites the enabled flag, the label and the callback on the same
                // CtaButtonState.
                val ctaButtonState = uiState().ctaButtonState
                ctaButtonState.enabled.value = enabled
                ctaButtonState.text.value = R.string.ActionBar_Save.toNativeText()
                // The callback reads currentText when it is clicked; that value only serves as a
                // trigger for the save chain.
                ctaButtonState.callback.value = {
                    Logger.debug("onSaveClicked")
                    saveClickSubject.onNext(uiState().currentText.value)
                }
            }
        addDisposable(ctaDisposable)

        // Each arrow tap is tracked before the text is inserted.
        val insertTextDisposable =
            insertTextSubject.doOnNext { Analytics.getInstance().trackAdditionalFieldArrowClicked(it) }
                .subscribe {
                    Logger.debug("onInsertTextToSearchClicked $it")
                    // Only updateText is changed here; freeTextSubject is not fed directly.
                    uiState().updateText.value = it
                }
        addDisposable(insertTextDisposable)

        // The saved text is the latest typed text, or userText from the latest CurrentListUI before
        // any typing. The string sent to saveClickSubject only triggers the save.
        val saveClickDisposable = saveClickSubject.throttleOnClick().withLatestFrom(currentListSubject)
            .map {
                // latestInputText is only ever assigned in this class, never cleared, so once
                // typing has happened it is the text used for every later save.
                latestInputText?.let { text -> it.second.copy(userText = text) } ?: it.second
            }
            .doOnNext { itemUiDataModel ->
                Analytics.getInstance().trackAdditionalFieldValueSaved(
                    itemUiDataModel.uiDataModel.screenType.value,
                    itemUiDataModel.uiDataModel.detailsName,
                    itemUiDataModel.uiDataModel.detailsType,
                    itemUiDataModel.uiDataModel.orderField.isMandatory,
                    inputType = if (itemUiDataModel.uiDataModel.allowFreeText) "free_text" else "dropdown_list",
                    inputLabel = itemUiDataModel.uiDataModel.currentUserSelection,
                    hasReferenceSons = itemUiDataModel.uiDataModel.hasReferenceSons,
                    referenceId = itemUiDataModel.uiDataModel.referenceId,
                    fieldName = itemUiDataModel.uiDataModel.orderField.name,
                    valueSelectionType = "save_button"
                )
            }
            .subscribe {
                Logger.debug("onSaveClicked $it")
                // The save path ends in the same submission as a list tap.
                submitFieldValue(it.uiDataModel, it.userText)
            }
        addDisposable(saveClickDisposable)

        // Back clicks here only produce analytics; navigation is left to the navigator.
        val analyticsDisposable = backClickSubject.throttleOnClick()
            .withLatestFrom(currentListSubject)
            .map {
                it.second
            }.subscribe { itemUiDataModel ->
                Analytics.getInstance()
                    .trackAdditionalFieldBackClicked(
                        itemUiDataModel.uiDataModel.screenType.value,
                        itemUiDataModel.uiDataModel.detailsName,
                        itemUiDataModel.uiDataModel.detailsType,
                        isMandatory = itemUiDataModel.uiDataModel.orderField.isMandatory,
                        inputType = if (itemUiDataModel.uiDataModel.allowFreeText) "free_text" else "dropdown_list",
                        hasReferenceSons = itemUiDataModel.uiDataModel.hasReferenceSons,
                        referenceId = itemUiDataModel.uiDataModel.referenceId,
                        fieldName = itemUiDataModel.uiDataModel.orderField.name,
                    )
            }
        addDisposable(analyticsDisposable)

        // A tapped suggestion is submitted as is, without the isInputAllowed check that gates the
        // Save button.
        val selectUserSelectionDisposable =
            userSelectionSubject.throttleOnClick().withLatestFrom(currentListSubject).doOnNext {
                val itemUiDataModel = it.second
                Analytics.getInstance().trackAdditionalFieldValueSaved(
                    itemUiDataModel.uiDataModel.screenType.value,
                    itemUiDataModel.uiDataModel.detailsName,
                    itemUiDataModel.uiDataModel.detailsType,
                    itemUiDataModel.uiDataModel.orderField.isMandatory,
                    inputType = if (itemUiDataModel.uiDataModel.allowFreeText) "free_text" else "dropdown_list",
                    it.first,
                    hasReferenceSons = itemUiDataModel.uiDataModel.hasReferenceSons,
                    referenceId = itemUiDataModel.uiDataModel.referenceId,
                    fieldName = itemUiDataModel.uiDataModel.orderField.name,
                    valueSelectionType = "value_selected"
                )
            }.subscribe {
                val itemUiDataModel = it.second
                val userSelection = it.first
                Logger.debug("onUserSelectionClicked $userSelection")
                submitFieldValue(itemUiDataModel.uiDataModel, userSelection)
            }
        addDisposable(selectUserSelectionDisposable)
    }

    /**
     * Writes the text into the model and recomputes the counter only for flight numbers, reference
     * fields, or generic and note_to_supplier fields whose orderField is a GenericOrderField;
     * other cases keep their previous counter. It returns the same instance it was given.
     */
    private fun updateFieldState(currentListUI: CurrentListUI): InternalAdditionalFieldsUiDataModel {
        val dataModel = currentListUI.uiDataModel
        dataModel.currentUserSelection = currentListUI.userText
        when {
            dataModel.isFlightNumber -> {
                dataModel.stringCounter = dataModel.getCounterText(currentListUI.userText)
            }

            else -> {
                when (dataModel.orderField.type) {
                    "reference" -> {
                        dataModel.stringCounter = dataModel.getCounterText(currentListUI.userText)
                    }

                    "generic",
                    "note_to_supplier" -> {
                        val field = dataModel.orderField
                        if (field is GenericOrderField) {
                            dataModel.stringCounter = dataModel.getCounterText(currentListUI.userText)
                        }
                    }
                }
            }
        }
        // True only when the length equals the limit exactly; with a limit of 20, a 20-character
        // text sets it and a 19-character text clears it.
        uiState().counterHasReachedToItsEnd.value = dataModel.currentUserSelection.length == dataModel.getCharLimit()
        return dataModel
    }

    /**
     * Stores the text as currentText and dispatches a field selection when one can be built. It
     * always signals FinishedScreen, even when no selection was dispatched.
     */
    private fun submitFieldValue(
        itemUiDataModel: InternalAdditionalFieldsUiDataModel,
        itemText: String
    ) {
        //emit internal state
        uiState().currentText.value = itemText
        val fieldValue = createFieldValue(itemUiDataModel, itemText)

        fieldValue?.let {
            Logger.debug("onDivisionStateTrigger $it")
            actionDispatcher.onSelectedClassTrigger(ClassState.Field(fieldValue))
        }
        //close screen
        val navUIAction = AdditionalFieldsWizardNavigator.UserAction.FinishedScreen()
        additionalFieldsWizardNavigator.onUserAction(navUIAction)
    }

    /**
     * Each field is Compose state observed by the screen. Null means the view model has not set it
     * yet, except for the fields that have non-null defaults.
     */
    data class AdditionalFieldsScreenState(
        val refreshUi: MutableState<InternalAdditionalFieldsUiDataModel?> = mutableStateOf(null),
        val shouldClearButtonBeVisible: MutableState<Boolean?> = mutableStateOf(null),
        val updateText: MutableState<String?> = mutableStateOf(null),
        val hintText: MutableState<String?> = mutableStateOf(null),
        val uiMode: MutableState<UiMode?> = mutableStateOf(null),
        val counterHasReachedToItsEnd: MutableState<Boolean?> = mutableStateOf(null),
        val subtitle: MutableState<String?> = mutableStateOf(null),
        val charCounter: MutableState<String?> = mutableStateOf(null),
        val allowFreeText: MutableState<Boolean> = mutableStateOf(false),
        val maxCharLength: MutableState<Int> = mutableIntStateOf(InternalAdditionalFieldsUiDataModel.defaultCharLimit),
        val screenTitle: MutableState<String?> = mutableStateOf(null),
        val currentText: MutableState<String> = mutableStateOf(""),
        val ctaButtonState: CtaButtonState = CtaButtonState.build(
            CtaButtonType.Secondary,
            R.string.ActionBar_Save.toNativeText(),
            false
        )
    ) : UiStateManager()
}
