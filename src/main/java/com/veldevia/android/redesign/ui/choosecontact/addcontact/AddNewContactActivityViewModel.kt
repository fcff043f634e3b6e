/*
 * Runs the add-new-contact screen. It builds the Compose state for the app bar, title, subtitle,
 * name field, phone field with country code and next button from order media and screen params,
 * and turns edits and clicks into Rx streams. Field callbacks push into subjects. `onCreate`
 * subscribes to these subjects and, on each next-button click, takes the latest name, phone input,
 * media and params. It then splits them by phone and name validity to show field errors, or saves
 * a recent contact and posts it through `contactEvent`. The subjects are `PublishSubject`s, so
 * values sent before `onCreate` subscribes are lost.
 */
package com.veldevia.android.redesign.ui.choosecontact.addcontact

import com.veldevia.android.redesign.ui.composeables.UiStateManager
import android.app.Application
import android.os.Bundle
import android.text.TextUtils
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.LayoutDirection
import com.veldevia.android.R
import com.veldevia.android.legacy.livedata.SingleTriggerLiveData
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.extentions.sharedStream
import com.veldevia.android.redesign.extentions.throttleOnClick
import com.veldevia.android.redesign.model.category.AddNewContactScreenMedia
import com.veldevia.android.redesign.repositories.ContactsRepository
import com.veldevia.android.redesign.ui.base.BaseViewModelActivities
import com.veldevia.android.redesign.ui.choosecontact.ChooseContactScreenParams
import com.veldevia.android.redesign.ui.composeables.AppBarState
import com.veldevia.android.redesign.ui.composeables.CountryCodeState
import com.veldevia.android.redesign.ui.composeables.CtaButtonState
import com.veldevia.android.redesign.ui.composeables.toNativeText
import com.veldevia.android.redesign.ui.composeables.TextFieldState
import com.veldevia.android.redesign.ui.login.countryselector.Country
import com.veldevia.android.redesign.ui.login.countryselector.CountryFinder
import com.veldevia.android.redesign.utils.Contact
import com.veldevia.android.redesign.utils.PhoneWithType
import com.google.gson.JsonObject
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject
import kotlin.Triple
import unnamed.CombineHelper.combineLatestPair
import unnamed.UiNotifier
import unnamed.GettFlow
import unnamed.LocationRepository
import unnamed.PushRepository
import unnamed.UserManagementRepository
import unnamed.UserRepository
import unnamed.AnalyticsTracker
import unnamed.EmailTextFieldState
import unnamed.PhoneValidator
import unnamed.PhoneNumberFieldsState
import unnamed.ContactInput
import unnamed.FieldErrorState
import unnamed.AddNewContactScreenState

/**
 * Only `contactsRepository` is kept as a field; the other repositories go to the base class, and
 * `gettFlow` is used only for its `actionProcessor`.
 */
class AddNewContactActivityViewModel(
  application: Application,
  private val contactsRepository: ContactsRepository,
  userManagementRepository: UserManagementRepository,
  userRepository   : UserRepository,
  locationRepository : LocationRepository,
  pushRepository: PushRepository,
  uiNotifier: UiNotifier,
  gettFlow: GettFlow) : BaseViewModelActivities<UiStateManager>(application, userManagementRepository, userRepository, locationRepository, pushRepository) {

  /**
   * A single screen state instance is exposed by `getScreenState`. `applyScreen` replaces its
   * parts wholesale, and the subscriptions in `onCreate` mutate those parts in place.
   */
  private val screenState = AddNewContactScreenState()
  private val flow = gettFlow.actionProcessor

  /**
   * Fed only by the next button's callback; each emission is one next click.
   */
  private val refreshSubject = PublishSubject.create<Unit>()
  private val nameSubject = PublishSubject.create<String>()
  private val phoneSubject = PublishSubject.create<String>()
  private val countrySubject = PublishSubject.create<Country>()
  /**
   * Public so the host can push the screen params. Until it emits once, the click pipeline has no
   * params to combine with.
   */
  val paramsSubject = PublishSubject.create<ChooseContactScreenParams>()

  /**
   * One-shot events for the host: closing, opening the country picker with an ISO code, and
   * delivering the created contact.
   */
  val closeEvent = SingleTriggerLiveData<Unit>()
  val phoneNumberEvent = SingleTriggerLiveData<String>()
  val contactEvent = SingleTriggerLiveData<Contact>()

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // Starting with an empty string lets the combined streams emit before the user types, and
    // distinctUntilChanged drops repeated identical text.
    val name = nameSubject.startWithItem("").distinctUntilChanged().sharedStream()
    // Starts with an empty number and the default country, so a click before any edit validates ""
    // against that country.
    val contactInputEvent = combineLatestPair(
      phoneSubject.startWithItem(""),
      countrySubject.startWithItem(CountryFinder.defaultCountry()))
      .map { (number, country) -> ContactInput(number, country) }
      .sharedStream()

    // Uses default params until the host sends real ones, so the screen is built as soon as order
    // media arrives. Every emission of either source logs a shown event and rebuilds all field
    // states through `applyScreen`, which resets the country code and error texts.
    val params = combineLatestPair(paramsSubject.startWithItem(ChooseContactScreenParams()), flow.observeOrderMedia())
      .doOnNext { (params, _) ->
        AnalyticsTracker.getInstance().trackAddContactScreenShown(
          params.contactType.analyticsName,
          params.flowType.analyticsName
        )
      }
      .map { (params, category) -> category.orderForSomeoneElseMedia.addNewContactScreenMedia to params }
      .subscribe { (media, params) -> applyScreen(media, params) }

    addDisposable(params)

    val refresher = refreshSubject
      .throttleOnClick()

    // `combineLatest` emits only after all four sources have emitted. `paramsSubject` has no start
    // item, so until the host sends params, `withLatestFrom` has no latest value and drops the
    // clicks.
    val combineLatest = Observable.combineLatest(
      name,
      contactInputEvent,
      flow.observeOrderMedia(),
      paramsSubject) { name, input, category, params -> Quadruple(name, input, category, params) }

    // Every next button click takes the latest field values
    val refConcatenation = refresher.withLatestFrom(combineLatest) { click, latest -> click to latest }
      .map { Quadruple(it.second.first, it.second.second, it.second.third.orderForSomeoneElseMedia.addNewContactScreenMedia, it.second.fourth) }
      .sharedStream()

    // Valid-phone clicks log the next-click event with the name and number as JSON. The name is
    // not checked here, so this also fires when the name is invalid.
    val buildJsonTrigger = refConcatenation.filter { (_, input) -> isPhoneValid(input.text, input.country) }
      .doOnNext { (name, inputNumber, _, params) ->
        val contactJson = buildContactJson(name, inputNumber.text)
        AnalyticsTracker.getInstance().trackAddContactNextClicked(
          params.contactType.analyticsName,
          params.flowType.analyticsName,
          contactJson
        )
      }.sharedStream()

    // Invalid-phone clicks log the invalid-phone event and, below, show the phone field error. A
    // single click can hit this branch and the invalid-name branch together.
    val legacyTrigger = refConcatenation.filter { (_, input) -> !isPhoneValid(input.text, input.country) }
      .doOnNext { (_, _, _, params) ->
        AnalyticsTracker.getInstance().trackAddContactInvalidPhone(
          params.contactType.analyticsName,
          params.flowType.analyticsName
        )
      }.sharedStream()

    // Picks the error text before the error is shown in the subscription further down.
    val invalidName = refConcatenation
      .filter { (name, _) -> !isValidName(name) }
      .doOnNext { (name, _) ->

        when {
          // Checked first because `TextUtils.isDigitsOnly` is true for an empty string; otherwise
          // "" would get the wrong message.
          name.isEmpty() -> {
            screenState.nameFieldState.value.status.value.errorMessage.value = NativeText.Resource(R.string.Error_required)
          }

          // For example "123" gets the name validation message, while "Ann2" passes.
          TextUtils.isDigitsOnly(name) -> {
            screenState.nameFieldState.value.status.value.errorMessage.value = NativeText.Resource(R.string.name_validation_error)
          }

        }

      }.sharedStream()

    // Keeps only the valid-phone clicks whose name is also valid. The name, input and params are
    // taken from that same click.
    val contact = buildJsonTrigger.filter { (name, _) -> isValidName(name) }
      .map { Triple(it.first, it.second, it.fourth) }
      .map { (name, input, params) -> createContact(name, input.text) to params.contactType }
      .sharedStream()

    // Saves the contact as recent with its contact type before posting it. `postValue` lets the
    // host receive it on the main thread.
    contact.doOnNext { (contact, type) -> contactsRepository.saveRecentContact(contact, type) }
      .subscribe { (contact, _) -> contactEvent.postValue(contact) }
      .let(::addDisposable)

    invalidName.subscribe {
      screenState.nameFieldState.value.showError()
    }.let(::addDisposable)

    legacyTrigger.subscribe {
      screenState.phoneNumberFieldState.value.phoneField.value.showError()
    }.let(::addDisposable)

    // Raw `countrySubject`, not the combined input. It swaps in a new country code state whose
    // label and flag match the chosen country and whose click reopens the picker with that
    // country's ISO.
    countrySubject.subscribe { country ->
      screenState.phoneNumberFieldState.value.countryCode.value = CountryCodeState(
        mutableStateOf("+ ${country.dialCode}".toNativeText()),
        mutableStateOf(true),
        mutableIntStateOf(country.imageResourceId),
        mutableStateOf({
          phoneNumberEvent.postValue(country.iso)
        })
      )

      // Moves focus from the name field to the phone field after a country is picked.
      screenState.nameFieldState.value.value.value.isFocused.value = false
      screenState.phoneNumberFieldState.value.phoneField.value.value.value.isFocused.value = true

    }.let(::addDisposable)

  }

  /**
   * Called on every phone edit, focus change and click, so a shown phone error disappears as soon
   * as the user interacts with the field.
   */
  private fun revalidatePhoneField() {
    screenState.phoneNumberFieldState.value.phoneField.value.clearError()
  }

  fun getScreenState() = screenState

  /**
   * Valid means non-empty and not made only of digits, for example "Ann" or "A1" but not "" or
   * "42".
   */
  private fun isValidName(name: String): Boolean {
    return name.isNotEmpty() && !TextUtils.isDigitsOnly(name)
  }

  private fun isPhoneValid(number: String, country: Country) = !PhoneValidator.validate(number, country).isInvalid

  private fun createAppBarState() = AppBarState(
    title = mutableStateOf(NativeText.empty()),
    onBackAction = mutableStateOf({
      closeEvent.postValue(Unit)
    })
  )

  /**
   * The name field starts focused and its status already holds the required-field message; the
   * invalid-name branch overwrites that message per click.
   */
  private fun createNameFieldState(nameFieldTitle: String, screenParams: ChooseContactScreenParams): EmailTextFieldState {
    return EmailTextFieldState(
      value = mutableStateOf(TextFieldState(
        autoFill = mutableStateOf(null),
        onValueChanged = mutableStateOf({ name: String ->
          nameSubject.onNext(name)
        }),
        keyboardType = mutableStateOf(KeyboardType.Text),
        onClick = mutableStateOf({
          AnalyticsTracker.getInstance().trackAddContactFieldClicked(
            screenParams.contactType.analyticsName,
            screenParams.flowType.analyticsName,
            "name"
          )
        }),
        isFocused = mutableStateOf(true)
      )),
      title = mutableStateOf(nameFieldTitle.toNativeText()),
      status = mutableStateOf(FieldErrorState(errorMessage = mutableStateOf(NativeText.Resource(R.string.Error_required))))
    )
  }

  /**
   * Built with the default country. The country code set by `countrySubject` is lost whenever
   * `applyScreen` runs again.
   */
  private fun createPhoneNumberFieldState(
    media: AddNewContactScreenMedia,
    screenParams: ChooseContactScreenParams): PhoneNumberFieldsState {

    val defaultCountry = CountryFinder.defaultCountry()
    return PhoneNumberFieldsState(
      mutableStateOf(EmailTextFieldState(
        value = mutableStateOf(
          TextFieldState(
            autoFill = mutableStateOf(null),
            onValueChanged = mutableStateOf({ number: String ->
              revalidatePhoneField()
              // Clears any error before forwarding, so the next click re-validates the new text.
              phoneSubject.onNext(number)
            }),
            keyboardType = mutableStateOf(KeyboardType.Phone),
            isFocused = mutableStateOf(false),
            forcedLayoutDirection = mutableStateOf(LayoutDirection.Ltr),
            onFocusChanged = mutableStateOf<(androidx.compose.ui.focus.FocusState) -> Unit>({
              revalidatePhoneField()
            }),
            onClick = mutableStateOf({
              revalidatePhoneField()
              AnalyticsTracker.getInstance().trackAddContactFieldClicked(
                screenParams.contactType.analyticsName,
                screenParams.flowType.analyticsName,
                "phone_number"
              )
            }),
          )
        ),
        title = mutableStateOf(media.phoneNumberFieldTitle.toNativeText()),
        status = mutableStateOf(FieldErrorState(
          errorMessage = mutableStateOf(media.phoneNumberFieldError.toNativeText())
        ))
      )),
      mutableStateOf(CountryCodeState(
        mutableStateOf("+ ${defaultCountry.dialCode}".toNativeText()),
        mutableStateOf(true),
        mutableIntStateOf(defaultCountry.imageResourceId),
        mutableStateOf({
          phoneNumberEvent.postValue(defaultCountry.iso)
        }),
      ))
    )
  }

  /**
   * For name "Ann" and phone "5551234" this yields {"name":"Ann","phone_number":"5551234"} as a
   * string for analytics.
   */
  private fun buildContactJson(name: String, phone: String) = JsonObject().apply {
    addProperty("name", name)
    addProperty("phone_number", phone)
  }.toString()

  private fun createNextButtonState(nextButtonTitle: String) = CtaButtonState(
    text = mutableStateOf(nextButtonTitle.toNativeText()),
    callback = mutableStateOf({
      refreshSubject.onNext(Unit)
    }))

  /**
   * Falls back to the number as display name when the name is empty. The id is the number's hash,
   * so the same number always gets the same id, and the single phone entry has type 0.
   */
  private fun createContact(name: String, number: String): Contact {
    val validName = if (name.isEmpty()) {
      number
    } else {
      name
    }
    val phoneNumber = number.hashCode()
    val phoneNumbers = mutableListOf(PhoneWithType(number, 0))
    return Contact(
      phoneNumber.toLong(),
      validName,
      validName,
      phoneNumbers,
      "",
      true
    )
  }

  /**
   * Called by the host with the ISO picked in the country selector. The found country drives both
   * the phone input and the country code display.
   */
  fun selectCountry(countryIso: String) {
    CountryFinder.findByIso(countryIso).let {
      countrySubject.onNext(it)
    }
  }

  /**
   * Rebuilds every part of the screen state from one media and params pair, replacing any earlier
   * field objects and their callbacks.
   */
  private fun applyScreen(medias: AddNewContactScreenMedia, params: ChooseContactScreenParams) {
    screenState.appBarState.value = createAppBarState()
    screenState.title.value = medias.title.toNativeText()
    screenState.subtitle.value = medias.subtitle.toNativeText()
    screenState.nameFieldState.value = createNameFieldState(medias.nameFieldTitle, params)
    screenState.phoneNumberFieldState.value = createPhoneNumberFieldState(medias, params)
    screenState.nextButtonState.value = createNextButtonState(medias.nextButton)
  }
}
