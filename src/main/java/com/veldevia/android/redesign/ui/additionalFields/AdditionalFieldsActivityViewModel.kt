/*
 * Drives a screen where the user fills one additional order field, either by typing free text or
 * by picking from a suggestion list. Callers push the field model into uiDataSubject and user
 * events into the free-text, insert, save, selection and back subjects. onCreate chains these
 * through currentListSubject and optionsSubject into the Compose values held in
 * AdditionalFieldsScreenState, which are also exposed as LiveData. Depending on orderField.type,
 * suggestions come from the order media notes, the app profile or a reference-list request. Saving
 * or selecting turns the cleaned text into an AdditionalFieldSelection for the ride-state
 * interactor and then masks the screen, while back only masks it; onCreate must run before events
 * are pushed, because the PublishSubjects keep nothing for later subscribers.
 */
package com.veldevia.android.redesign.ui.additionalFields

import android.app.Application
import android.os.Bundle
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshotFlow
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import com.veldevia.android.legacy.model.orderfields.GenericOrderField
import com.veldevia.android.legacy.model.orderfields.ReferenceOrderField
import com.veldevia.android.redesign.extentions.throttleOnClick
import com.veldevia.android.redesign.model.additionalfields.InternalAdditionalFieldsUiDataModel
import com.veldevia.android.redesign.ui.base.BaseViewModelActivities
import com.veldevia.android.redesign.ui.composeables.UiStateManager
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.withLatestFrom
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import unnamed.AdditionalFieldSelection
import unnamed.Analytics
import unnamed.AppProfile
import unnamed.ClassState
import unnamed.GettFlow
import unnamed.LocationRepository
import unnamed.Logger
import unnamed.OrderRepository
import unnamed.ProgressState
import unnamed.PushRepository
import unnamed.UserManagementRepository
import unnamed.UserRepository
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Several pipelines mutate the InternalAdditionalFieldsUiDataModel in place (suggestedInputList,
 * currentUserSelection, stringCounter), and CurrentListUI.copy() is shallow, so every
 * CurrentListUI built from one uiDataSubject emission points at the same model object.
 */
class AdditionalFieldsActivityViewModel(
    application: Application,
    gettFlow: GettFlow,
    private val orderRepository: OrderRepository,
    userManagementRepository: UserManagementRepository,
    userRepository: UserRepository,
    locationRepository: LocationRepository,
    pushRepository: PushRepository
) : BaseViewModelActivities<AdditionalFieldsActivityViewModel.AdditionalFieldsScreenState>(
    application,
    userManagementRepository,
    userRepository,
    locationRepository,
    pushRepository
) {
    /**
     * Each value starts as null, so observers of the lazy LiveData properties below first receive
     * null before any pipeline writes to it.
     */
    data class AdditionalFieldsScreenState(
        val refreshUi: MutableState<InternalAdditionalFieldsUiDataModel?> = mutableStateOf(null),
        val shouldClearButtonBeVisible: MutableState<Boolean?> = mutableStateOf(null),
        val saveEnabled: MutableState<Boolean?> = mutableStateOf(null),
        val updateText: MutableState<String?> = mutableStateOf(null),
        val hintText: MutableState<String?> = mutableStateOf(null),
        val uiMode: MutableState<UiMode?> = mutableStateOf(null),
        val counterHasReachedToItsEnd: MutableState<Boolean?> = mutableStateOf(null)
    ) : UiStateManager()

    /**
     * Supplies observeOrderMedia, whose content provides the search hint, the no-match text and
     * the driver notes.
     */
    private val gettOrderFlow = gettFlow.actionProcessor
    /**
     * Receives the ClassState.Field built when a value is saved or selected.
     */
    private val gettFlowDispatcher = gettFlow.rideStateInteractor
    /**
     * A BehaviorSubject, so the latest field model is replayed to late subscribers, such as the
     * take(1) lookup in the list-filtering pipeline.
     */
    val uiDataSubject =
        BehaviorSubject.create<InternalAdditionalFieldsUiDataModel>()
    /**
     * Raw text of the input field; it drives filtering, the clear button and save enablement at
     * once, and the counter and refresh model after a debounce.
     */
    val freeTextSubject = PublishSubject.create<String>()
    /**
     * Text the user chose to copy into the input; it is written to updateText only and does not
     * pass through freeTextSubject here.
     */
    val insertTextSubject = PublishSubject.create<String>()
    /**
     * Carries the input text at the moment save is tapped.
     */
    val saveClickSubject = PublishSubject.create<String>()
    private val backClickSubject = PublishSubject.create<Any>()
    /**
     * Holds the latest model paired with the user's text. Its current value is read back when
     * suggestions finish loading, and save, back and selection all take their model from it.
     */
    private val currentListSubject = BehaviorSubject.create<CurrentListUI>()
    /**
     * Latest suggestion list for the current field, which the filtering pipeline narrows by the
     * typed text.
     */
    private val optionsSubject = BehaviorSubject.create<List<String>>()
    /**
     * Carries the suggestion the user tapped; that text, not the input field's, is saved as the
     * field value.
     */
    val userSelectionSubject = PublishSubject.create<String>()

    private val customState: AdditionalFieldsScreenState
        get() = uiState()

    // The screen state as LiveData, for the view-based order-flow AdditionalFieldsActivity.
    val uiData by lazy { snapshotFlow { customState.refreshUi.value }.asLiveData() }
    val clearButtonVisible by lazy { snapshotFlow { customState.shouldClearButtonBeVisible.value }.asLiveData() }
    val saveEnabled by lazy { snapshotFlow { customState.saveEnabled.value }.asLiveData() }
    val predefinedText by lazy { snapshotFlow { customState.updateText.value }.asLiveData() }
    val hintText by lazy { snapshotFlow { customState.hintText.value }.asLiveData() }
    val counterLimitReached by lazy { snapshotFlow { customState.counterHasReachedToItsEnd.value }.asLiveData() }
    val uiMode by lazy { snapshotFlow { customState.uiMode.value }.asLiveData() }
    /** Nothing posts it: this model ends the screen through its state (mask, closeScreen). */
    val finishEvent = MutableLiveData<Any>()
    val backClicked: PublishSubject<Any> get() = backClickSubject

    /**
     * Empty when the field has no suggestions at all, Error when a search leaves none and free
     * text is not allowed, otherwise ShowList with the filtered entries.
     */
    sealed class UiMode {
        data object Empty : UiMode()
        data class Error(val text: String) : UiMode()
        data class ShowList(val list: List<String>) : UiMode()
    }

    /**
     * userText is the text that prepareUiModel copies into the model's currentUserSelection.
     */
    data class CurrentListUI(
        val uiDataModel: InternalAdditionalFieldsUiDataModel,
        val userText: String
    )

    override fun createInitialState(): AdditionalFieldsScreenState {
        val customState = AdditionalFieldsScreenState()
        val viewModel = this
        /**
         * Routing the app bar back action through backClickSubject gives it the same throttle,
         * analytics and mask as the back pipeline in onCreate.
         */
        customState.appBarState.value.onBackAction.value = {
            Logger.log("on back clicked")
            viewModel.backClickSubject.onNext(Any())
        }
        return customState
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // withLatestFrom drops a model that arrives before observeOrderMedia has emitted, so no
        // hint, analytics or suggestions are produced for it.
        val onUiDataModelChanged: Disposable = uiDataSubject.withLatestFrom(gettOrderFlow.observeOrderMedia())
            .doOnNext {
                val (uiDataModel, orderState) = it
                customState.hintText.value = orderState.content.searchHint
                customState.updateText.value = uiDataModel.currentUserSelection
                Analytics.instance()
                    .trackAdditionalFieldShown(
                        uiDataModel.screenType,
                        uiDataModel.flowType,
                        uiDataModel.detailsType,
                        uiDataModel.fieldTitle,
                        if (uiDataModel.allowFreeText) "free_text" else "dropdown_list",
                        uiDataModel.orderField.isMandatory,
                        uiDataModel.orderField.categories,
                        uiDataModel.orderField.name
                    )
            }
            .map { (uiDataModel, _) -> CurrentListUI(uiDataModel, uiDataModel.currentUserSelection) }
            .doOnNext { currentListSubject.onNext(it) }
            .flatMap { source ->
                when (source.uiDataModel.orderField.type) {
                    "note_to_supplier" -> {
                        // For notes, each new order media emission rebuilds the list from the four
                        // driver notes with blank ones removed, and the same source is emitted
                        // again.
                        gettOrderFlow.observeOrderMedia().map {
                            val list = AppProfile.getInstance()
                                .getNotesToDriverWith(
                                    listOf(
                                        it.content.firstDriverNote,
                                        it.content.secondDriverNote,
                                        it.content.thirdDriverNote,
                                        it.content.fourthDriverNote
                                    ).filter { note -> note.isNotBlank() }
                                )
                            source.uiDataModel.suggestedInputList = list
                            source
                        }
                    }

                    "generic" -> {
                        // Generic suggestions are read at once from the app profile by field name,
                        // so no request is made.
                        source.uiDataModel.suggestedInputList = (
                            AppProfile.getInstance()
                                .getGenericFieldList(source.uiDataModel.orderField.name)
                        )
                        Observable.just(source)
                    }

                    "reference" -> {
                        // Reference suggestions come from a repository request keyed by field
                        // name, and the response's items become the list.
                        orderRepository.callReferenceList(source.uiDataModel.orderField.name)
                            .map {
                                source.uiDataModel.suggestedInputList = it.items
                                source
                            }
                    }
                    else -> Observable.just(source)
                }
            }
            .doOnNext {
                // Publishing the options starts the filtering pipeline. The re-emitted
                // CurrentListUI keeps the text already in currentListSubject, so text typed while
                // a list loaded is not replaced by the model's initial selection.
                optionsSubject.onNext(it.uiDataModel.suggestedInputList)
                currentListSubject.onNext(it.copy(userText = currentListSubject.value?.userText ?: it.userText))
            }
            .subscribe()

        addDisposable(onUiDataModelChanged)

        // Filtering starts with an empty query, and an empty string is contained in every entry,
        // so the full list shows first. Example: with options Alpha and beta, the text "B" gives
        // ShowList([beta]); the text "z" gives Error(noMatchText) when allowFreeText is false and
        // ShowList([]) when it is true.
        val onListChanged = freeTextSubject.startWithItem("")
            .flatMap { text ->
                optionsSubject.flatMap { list ->
                    if (list.isEmpty()) {
                        Observable.just<UiMode>(UiMode.Empty)
                    } else {
                        // take(1) reads the current model, replayed by the BehaviorSubject,
                        // together with the order media once per options emission, then completes.
                        uiDataSubject.withLatestFrom(gettOrderFlow.observeOrderMedia())
                            .take(1)
                            .map { (model, orderState) ->
                                val filteredList =
                                    list.filter {
                                        // Both sides are lowercased with Locale.ROOT, so matching
                                        // ignores case and does not depend on the device locale.
                                        it.lowercase(Locale.ROOT)
                                            .contains(text.lowercase(Locale.ROOT))
                                    }
                                /*
                                 * in case there are no elements in the list otherwise because of the search string
                                 * and the search string is not empty, we show error mode
                                 */
                                if (filteredList.isEmpty() && text.isNotEmpty() && !model.allowFreeText) {
                                    UiMode.Error(text = orderState.content.noMatchText)
                                } else
                                    UiMode.ShowList(filteredList)
                            }
                    }
                }
            }.subscribe { uiMode -> customState.uiMode.value = uiMode }

        addDisposable(onListChanged)

        // Because of the 100 ms debounce, the counter and refresh model update only once typing
        // pauses, while the clear button and save state below react to every keystroke.
        val onFreeTextChanged =
            freeTextSubject.debounce(
                100L,
                TimeUnit.MILLISECONDS
            )
                .withLatestFrom(uiDataSubject)
                .subscribe { (text, uiModel) ->
                    Logger.log("onFreeTextChanged $text")
                    currentListSubject.onNext(CurrentListUI(uiModel, text))
                }
        addDisposable(onFreeTextChanged)

        // prepareUiModel mutates and returns the shared model, so refreshUi is given the same
        // instance each time.
        val onCurrentListChanged = currentListSubject.map { prepareUiModel(it) }
            .subscribe {
                customState.refreshUi.value = it
            }
        addDisposable(onCurrentListChanged)

        // startWithItem("") hides the clear button until the first text arrives.
        val onCanClearButtonBeVisible = freeTextSubject
            .startWithItem("")
            .map { it.isNotEmpty() }
            .subscribe {
                Logger.log("shouldClearButtonBeVisible $it")
                customState.shouldClearButtonBeVisible.value = it
            }
        addDisposable(onCanClearButtonBeVisible)

        // The initial empty emission is dropped by withLatestFrom if no model has been pushed yet,
        // leaving saveEnabled null until the next keystroke.
        val onSaveEnabledChanged = freeTextSubject
            .startWithItem("")
            .withLatestFrom(uiDataSubject)
            .map { (text, uiDataModel) -> uiDataModel.isInputAllowed(text) }
            .subscribe {
                Logger.log("onSaveEnabled $it")
                customState.saveEnabled.value = it
            }
        addDisposable(onSaveEnabledChanged)

        // The analytics event is tracked before the text is shown, once for every insert.
        val onInsertTextToSearchClicked = insertTextSubject
            .doOnNext { Analytics.instance().trackInsertTextToSearch(it) }
            .subscribe {
                Logger.log("onInsertTextToSearchClicked $it")
                customState.updateText.value = it
            }
        addDisposable(onInsertTextToSearchClicked)

        // throttleOnClick limits repeated taps. A tap made before currentListSubject holds a value
        // is dropped by withLatestFrom, and the analytics event reports the model's
        // currentUserSelection, that is, the text last passed through prepareUiModel.
        val onSaveClicked = saveClickSubject
            .throttleOnClick()
            .withLatestFrom(currentListSubject).map { it.second.copy(userText = it.first) }
            .doOnNext { uiDataModel ->
                Analytics.instance()
                    .trackAdditionalFieldSaved(
                        uiDataModel.uiDataModel.screenType,
                        uiDataModel.uiDataModel.flowType,
                        uiDataModel.uiDataModel.detailsType,
                        uiDataModel.uiDataModel.fieldTitle,
                        if (uiDataModel.uiDataModel.allowFreeText) "free_text" else "dropdown_list",
                        uiDataModel.uiDataModel.currentUserSelection,
                        uiDataModel.uiDataModel.orderField.isMandatory,
                        uiDataModel.uiDataModel.orderField.categories,
                        uiDataModel.uiDataModel.orderField.name,
                        "save_button"
                    )
            }
            .subscribe {
                Logger.log("onSaveClicked $it")
                // The saved value is the field's text sent with the tap, not the debounced userText.
                onFieldChanged(it.uiDataModel, it.userText)
            }

        addDisposable(onSaveClicked)

        // Back tracks a close event and masks the screen without dispatching anything, so a typed
        // but unsaved value is discarded.
        val onBackClicked = backClickSubject
            .throttleOnClick()
            .withLatestFrom(currentListSubject)
            .map { it.second }
            .doOnNext {
                Analytics.instance()
                    .trackAdditionalFieldClosed(
                        it.uiDataModel.screenType,
                        it.uiDataModel.flowType,
                        it.uiDataModel.detailsType,
                        it.uiDataModel.fieldTitle,
                        if (it.uiDataModel.allowFreeText) "free_text" else "dropdown_list",
                        it.uiDataModel.orderField.isMandatory,
                        it.uiDataModel.orderField.categories,
                        it.uiDataModel.orderField.name
                    )
            }
            .subscribe {
                Logger.log("onBackClicked")
                customState.mask()
            }
        addDisposable(onBackClicked)

        // The tapped suggestion becomes the saved value, while the analytics event reports
        // currentUserSelection and the "value_selected" source instead of "save_button".
        val onUserSelectionClick = userSelectionSubject
            .throttleOnClick()
            .withLatestFrom(currentListSubject)
            .doOnNext { (_, uiDataModel) ->
                val dataModel = uiDataModel.uiDataModel
                Analytics.instance()
                    .trackAdditionalFieldSaved(
                        dataModel.screenType,
                        dataModel.flowType,
                        dataModel.detailsType,
                        dataModel.fieldTitle,
                        if (dataModel.allowFreeText) "free_text" else "dropdown_list",
                        dataModel.currentUserSelection,
                        dataModel.orderField.isMandatory,
                        dataModel.orderField.categories,
                        dataModel.orderField.name,
                        "value_selected"
                    )
            }
            .subscribe { (userText, uiDataModel) ->
                Logger.log("onUserSelectionClicked $userText")
                onFieldChanged(uiDataModel.uiDataModel, userText)
            }
        addDisposable(onUserSelectionClick)
    }

    /**
     * mask() runs even when mapToAction returns null, so an unsupported field type ends the screen
     * without dispatching a selection.
     */
    private fun onFieldChanged(
        itemUiDataModel: InternalAdditionalFieldsUiDataModel,
        itemText: String,
    ) {
        val emittedEvent = mapToAction(itemUiDataModel, itemText)
        if (emittedEvent != null) {
            Logger.log("onDivisionStateTrigger $emittedEvent")
            gettFlowDispatcher.onSelectedClassTrigger(ClassState.Field(emittedEvent))
        }
        customState.mask()
    }

    // Line breaks become spaces, the text is trimmed and repeated spaces are collapsed.
    private fun mapToAction(
        model: InternalAdditionalFieldsUiDataModel,
        text: String
    ): AdditionalFieldSelection? {
        // Trimming happens before the newline replacement, so leading and trailing line breaks are
        // removed instead of becoming spaces. Example: "  a\n\nb  " becomes "a\n\nb", then "a  b",
        // then "a b" after the collapse loop.
        val stringToValidate = text
            .trimEnd()
            .trimStart()
            .replace("\n", " ")
        val validation = if (stringToValidate.isNotEmpty()) {
            var actualSomething = String(stringToValidate.toCharArray())
            // One replace pass handles non-overlapping pairs only, so three spaces shrink to two,
            // and "a   b" needs two passes to reach "a b".
            while (actualSomething.contains("  ")) {
                actualSomething = actualSomething.replace("  ", " ")
            }
            actualSomething
        } else stringToValidate
        // The flight number, pickup note and destination note flags take precedence over
        // orderField.type, in that order.
        return when {
            model.isFlightNumber -> {
                AdditionalFieldSelection.FlightNumber(validation, null)
            }
            model.isPickupNote -> {
                AdditionalFieldSelection.PickupNote(validation)
            }
            model.isDestinationNote -> {
                AdditionalFieldSelection.DestinationNote(validation)
            }
            else -> {
                when (model.orderField.type) {
                    "note_to_supplier" -> AdditionalFieldSelection.NoteToDriver(validation)
                    "reference" -> {
                        // A field typed "reference" that is not a ReferenceOrderField yields null,
                        // so nothing is dispatched.
                        val referenceOrderField =
                            model.orderField as? ReferenceOrderField
                        referenceOrderField?.let {
                            AdditionalFieldSelection.DependentField(
                                it.name,
                                validation
                            )
                        }
                    }
                    "generic" -> {
                        // Likewise, a field typed "generic" that is not a GenericOrderField yields
                        // null.
                        val referenceOrderField =
                            model.orderField as? GenericOrderField
                        referenceOrderField?.let {
                            AdditionalFieldSelection.CustomField(
                                it.name,
                                validation
                            )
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
     * Copies the text into the shared model and refreshes stringCounter for flight numbers and
     * reference fields. For note or generic fields the counter is refreshed only when the field
     * object is a GenericOrderField; any other case keeps its previous counter.
     */
    private fun prepareUiModel(currentListUI: CurrentListUI): InternalAdditionalFieldsUiDataModel {
        currentListUI.uiDataModel.currentUserSelection = currentListUI.userText
        when {
            currentListUI.uiDataModel.isFlightNumber -> {
                currentListUI.uiDataModel.stringCounter = currentListUI.uiDataModel.getCounterText(currentListUI.userText)
            }
            else -> {
                when (currentListUI.uiDataModel.orderField.type) {
                    "note_to_supplier", "generic" -> {
                        if (currentListUI.uiDataModel.orderField is GenericOrderField)
                            currentListUI.uiDataModel.stringCounter = currentListUI.uiDataModel.getCounterText(currentListUI.userText)
                    }
                    "reference" -> {
                        currentListUI.uiDataModel.stringCounter = currentListUI.uiDataModel.getCounterText(currentListUI.userText)
                    }
                }
            }
        }
        // True only on exact equality: 40 characters with a limit of 40 gives true, while 41
        // characters gives false.
        customState.counterHasReachedToItsEnd.value =
            (currentListUI.uiDataModel.currentUserSelection.length == currentListUI.uiDataModel.getCharLimit())
        return currentListUI.uiDataModel
    }
}
