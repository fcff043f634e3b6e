/*
 * Builds and runs the add-card form. Extension functions on AddCreditCardActivityViewModel build
 * each field's state (label, autofill type, keyboard, focus and value callbacks), and those
 * callbacks lead back into the change and validation handlers further down. The handlers read and
 * write field text, errors and focus only through AddCreditCardScreenState. That class reaches the
 * fields by casting screenType to the form or tip-selector screen, so each field call does nothing
 * while the other screen type is set. showFieldError shows an error and logs an analytics error
 * type, resetField clears it, and every on…Changed handler ends by emitting on
 * selectionChangedSubject.
 */
package com.veldevia.android.redesign.ui.creditcard

import android.text.TextUtils
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.autofill.ContentType
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDirection
import com.veldevia.android.R
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.extentions.isNotNullOrEmpty
import com.veldevia.android.redesign.extentions.isValidNameFormat
import com.veldevia.android.redesign.ui.creditcard.formatExpirationText
import com.veldevia.android.redesign.ui.creditcard.isExpiredDate
import com.veldevia.android.redesign.ui.creditcard.isInvalidateDate
import com.veldevia.android.redesign.model.rolloutservice.FeatureFlags
import com.veldevia.android.redesign.ui.composeables.CtaButtonState
import com.veldevia.android.redesign.ui.composeables.CtaButtonType
import com.veldevia.android.redesign.ui.composeables.TextFieldState
import com.veldevia.android.redesign.ui.composeables.toMutableState
import com.veldevia.android.redesign.ui.composeables.toNativeText
import com.veldevia.android.redesign.ui.paymentSettings.TipBoxUi
import com.veldevia.gettdesign.R as DesignR
import unnamed.AccountSelectorState
import unnamed.AddCreditCardState
import unnamed.AnalyticsEventTracker
import unnamed.CreditCardFieldState
import unnamed.CreditCardFormatter
import unnamed.IconState
import unnamed.LanguageUtils
import unnamed.BottomNoteState
import unnamed.TipSelectorState
import androidx.compose.runtime.MutableState
import com.veldevia.android.legacy.model.Company
import com.veldevia.android.redesign.ui.composeables.UiStateManager
import com.veldevia.android.redesign.ui.composeables.AppBarAction
import com.veldevia.android.redesign.ui.composeables.SearchBoxState
import com.veldevia.android.redesign.ui.composeables.ContentState
import com.veldevia.android.redesign.ui.composeables.CtaContentState
import com.veldevia.android.redesign.extentions.toCharSequence
import kotlin.random.Random
import unnamed.TipOption
import unnamed.SaveCardParams
import unnamed.AlertDialogState
import unnamed.AppDialogCancelableParams
import unnamed.BasicDialogState
import unnamed.DialogCtaButtonsState
import unnamed.ScreenAction
import unnamed.UserEvent

/**
 * Acts only when card-number formatting is enabled and onCardNumberChanged has stored a validation
 * result. Without both, the field's error state is left as it is. A non-empty number with any
 * validation value other than 2 gets the invalid-card error. An empty or null number, or value 2,
 * clears it.
 */
fun AddCreditCardActivityViewModel.checkForErrorsInCreditNumber(
    creditCardNumber: String?,
    user: UserSettings,
) {
    if (user.isCardNumberFormatEnabled()) {
        // The mutable property is copied into a local so the null check and the later read see the
        // same value and it can be smart-cast.
        val params = cardValidationParams
        if (params != null) {
            if (!creditCardNumber.isNullOrEmpty() && params.validation != 2) {
                screenState.showFieldError(
                    fieldType = FieldType.CardNumber,
                    R.string.add_credit_invalid_card_number,
                    "invalid_card",
                )
            } else {
                screenState.resetField(FieldType.CardNumber)
            }
        }
    }
}

fun AddCreditCardActivityViewModel.checkForErrorsInCvv(cvv: String?) {
    // An empty CVV counts as no error, so this check only flags a partly or over-filled code. The
    // expected length comes from screenState.getCvvValue(), not from maxLength.
    if (!cvv.isNullOrEmpty() && cvv.length != screenState.getCvvValue()) {
        screenState.showFieldError(
            fieldType = FieldType.CVV,
            R.string.add_credit_invalid_cvv,
            "invalid_cvv",
        )
    } else {
        screenState.resetField(FieldType.CVV)
    }
    // Emits whether or not the error changed, so listeners re-evaluate after every CVV check,
    // including the one from invalidateInputFieldsIfNeeded.
    selectionChangedSubject.onNext(Unit)
}

/**
 * The format check runs before the expiry check, so a malformed date reports the invalid-date
 * error, never the expired one. Null text, or empty text that isInvalidateDate does not flag,
 * clears the error.
 */
fun AddCreditCardActivityViewModel.checkForErrorsInDate(date: String?) {
    if (date != null && isInvalidateDate(date)) {
        screenState.showFieldError(
            fieldType = FieldType.Expiration,
            R.string.add_credit_invalid_date,
            "invalid_expiration",
        )
    } else if (date != null && !TextUtils.isEmpty(date) && isExpiredDate(date)) {
        screenState.showFieldError(
            fieldType = FieldType.Expiration,
            R.string.add_credit_date_expired,
            "expired_card",
        )
    } else {
        screenState.resetField(FieldType.Expiration)
    }
}

/**
 * An empty email is not an error, because isFormValid and collectCardParams fall back to the
 * field's hint (the account email from getEmail).
 */
fun AddCreditCardActivityViewModel.checkForErrorsInEmail(email: String?) {
    if (!email.isNullOrEmpty() && !CreditCardFormatter.isValidEmail(email)) {
        screenState.showFieldError(
            fieldType = FieldType.Email,
            R.string.add_credit_invalid_email,
            "invalid_email",
        )
    } else {
        screenState.resetField(FieldType.Email)
    }
}

/**
 * The account field cannot be typed into. Tapping it logs an event and opens the company picker,
 * and setCompanyName later writes the chosen company's name into it. The whole selector is visible
 * only for business cards.
 */
fun AddCreditCardActivityViewModel.createAccountSelectorState(
    isBusiness: Boolean,
    user: UserSettings,
): AccountSelectorState {
    return AccountSelectorState(
        accountSelector = CreditCardFieldState().apply {
            textFieldState.value = unnamed.TextFieldState().apply {
                label.value = user.accountInfo.selectedTitle.toNativeText()
                field.value = TextFieldState(
                    autoFill = null.toMutableState(),
                ).apply {
                    hint.value = user.accountInfo.placeholder.toNativeText()
                    keyboardType.value = KeyboardType.Text
                    imeAction.value = ImeAction.Default
                    // Not editable but clickable, so the field's text comes only from the picker.
                    isEditable.value = false
                    changeColorIfNotEditable.value = false
                    isClickable.value = true
                    onClick.value = {
                        AnalyticsEventTracker.getInstance().trackAddCardSelectAccountClicked()
                        showCompanyPicker(user)
                    }
                }
            }
            trailingIconState.value = IconState(iconRes = DesignR.drawable.ic_operation_chevron_down)
        },
    ).also { it.isVisible.value = isBusiness }
}

/**
 * Builds every form field from the factories below. The terms text goes into the state's
 * termsAndConditions holder after construction, not through the constructor.
 */
fun AddCreditCardActivityViewModel.createAddCreditCardState(
    isBusiness: Boolean,
    user: UserSettings,
): AddCreditCardState {
    return AddCreditCardState(
        cardNumber = createCardNumberState(user),
        expirationDate = createExpirationDateState(),
        cvv = createCvvState(user),
        name = createNameState(user, isBusiness),
        email = createEmailState(user, isBusiness),
        accountSelector = createAccountSelectorState(isBusiness, user),
        saveCardBtnState = createSaveCardBtnState(),
        onTermsAndConditionsClicked = { AnalyticsEventTracker.getInstance().trackConsentLegalLinkClicked() },
    ).also { state ->
        state.termsAndConditions.value = createTermsAndConditionText(user)
    }
}

/**
 * A focus change re-validates the whole number with checkForErrorsInCreditNumber. Each keystroke
 * goes to onCardNumberChanged, which formats the text and may move focus on.
 */
fun AddCreditCardActivityViewModel.createCardNumberState(user: UserSettings): CreditCardFieldState {
    return CreditCardFieldState().apply {
        textFieldState.value = unnamed.TextFieldState().apply {
            label.value = R.string.add_credit_card_card_number.toNativeText()
            field.value = TextFieldState(
                autoFill = ContentType.CreditCardNumber.toMutableState(),
            ).apply {
                hint.value = "0000-0000-0000-0000".toNativeText()
                keyboardType.value = KeyboardType.Number
                imeAction.value = ImeAction.Next
                // The number is always laid out left to right. Under a Hebrew locale it is aligned
                // to End, which with that forced direction places it on the right.
                textDirection.value = TextDirection.Ltr
                textAlign.value = if (LanguageUtils.isHebrewLocale()) TextAlign.End else TextAlign.Start
                onFocusChanged.value = {
                    checkForErrorsInCreditNumber(screenState.getFieldText(FieldType.CardNumber), user)
                }
                onValueChanged.value = { newText -> onCardNumberChanged(newText, user) }
            }
        }
        // The trailing icon starts hidden, and the leading icon starts as the generic card icon
        // until updateCardNumber sets a card-specific one.
        trailingIconState.value = IconState(isVisible = mutableStateOf(false))
        leadingIconState.value = IconState(iconRes = DesignR.drawable.ic_payment_credit_card)
        // The lock note shows the secured-payment text, or an empty text when paymentTexts is
        // null.
        bottomNoteState.value = BottomNoteState(
            icon = DesignR.drawable.ic_object_locked,
            text = user.paymentTexts?.securedPaymentText.orEmpty(),
        )
    }
}

/**
 * The CVV field does not validate on each keystroke; onCvvChanged clears any error, and the length
 * check runs again only on focus change or from invalidateInputFieldsIfNeeded.
 */
fun AddCreditCardActivityViewModel.createCvvState(user: UserSettings): CreditCardFieldState {
    return CreditCardFieldState().apply {
        textFieldState.value = unnamed.TextFieldState().apply {
            label.value = R.string.add_credit_card_cvv.toNativeText()
            field.value = TextFieldState(
                autoFill = ContentType.CreditCardSecurityCode.toMutableState(),
            ).apply {
                hint.value = NativeText.empty()
                keyboardType.value = KeyboardType.Number
                imeAction.value = ImeAction.Next
                // The input is capped at 3 characters, while validity is judged against
                // screenState.getCvvValue().
                maxLength.value = 3
                onFocusChanged.value = { checkForErrorsInCvv(screenState.getFieldText(FieldType.CVV)) }
                onValueChanged.value = { newText -> onCvvChanged(newText) }
            }
        }
        // The info icon logs its click and opens the CVV popup with the user's payment texts,
        // which may be null.
        trailingIconState.value = IconState(
            iconRes = DesignR.drawable.ic_information_info_boxed,
            onClick = {
                AnalyticsEventTracker.getInstance().trackCvvInfoClicked()
                showCvvPopup(user.paymentTexts)
            },
        )
    }
}

/**
 * The field's hint is the account email from getEmail. The field is editable only when the user
 * has no email of their own, so users with one submit the hint value.
 */
fun AddCreditCardActivityViewModel.createEmailState(
    user: UserSettings,
    isBusiness: Boolean,
): CreditCardFieldState {
    return CreditCardFieldState().apply {
        textFieldState.value = unnamed.TextFieldState().apply {
            label.value = R.string.add_credit_card_email.toNativeText()
            field.value = TextFieldState(
                autoFill = ContentType.EmailAddress.toMutableState(),
            ).apply {
                hint.value = getEmail(user, isBusiness)
                keyboardType.value = KeyboardType.Email
                imeAction.value = ImeAction.Default
                isEditable.value = user.user.email.isNullOrEmpty()
                isClickable.value = user.user.email.isNullOrEmpty()
                changeColorIfNotEditable.value = false
                // The error check runs on both gaining and losing focus. Gaining focus on a
                // non-business card also re-randomizes the form's amount.
                onFocusChanged.value = { focusState ->
                    if (focusState.hasFocus) {
                        if (!isBusiness) {
                            screenState.randomizeAmount()
                        }
                    }
                    checkForErrorsInEmail(screenState.getFieldText(FieldType.Email))
                }
                onValueChanged.value = { onEmailChanged() }
            }
        }
        bottomNoteState.value = BottomNoteState(
            text = user.paymentTexts?.consentToReceiveEmail.orEmpty(),
        )
    }
}

/**
 * maxLength 5 fits the MM/YY layout, and onExpirationDateChanged validates once the formatted text
 * reaches those 5 characters.
 */
fun AddCreditCardActivityViewModel.createExpirationDateState(): CreditCardFieldState {
    return CreditCardFieldState().apply {
        textFieldState.value = unnamed.TextFieldState().apply {
            label.value = R.string.add_credit_card_exp_date.toNativeText()
            field.value = TextFieldState(
                autoFill = ContentType.CreditCardExpirationDate.toMutableState(),
            ).apply {
                maxLength.value = 5
                hint.value = "MM/YY".toNativeText()
                keyboardType.value = KeyboardType.Number
                imeAction.value = ImeAction.Next
                onFocusChanged.value = { checkForErrorsInDate(screenState.getFieldText(FieldType.Expiration)) }
                onValueChanged.value = { newText -> onExpirationDateChanged(newText) }
            }
        }
    }
}

fun AddCreditCardActivityViewModel.createNameState(
    user: UserSettings,
    isBusiness: Boolean,
): CreditCardFieldState {
    return CreditCardFieldState().apply {
        textFieldState.value = unnamed.TextFieldState().apply {
            label.value = R.string.add_credit_card_name.toNativeText()
            field.value = TextFieldState(
                autoFill = ContentType.PersonFullName.toMutableState(),
            ).apply {
                // The name is prefilled with the user's full name unless the
                // isNotPrepopulationCCNameEnabled flag is set.
                if (!FeatureFlags.isNotPrepopulationCCNameEnabled) {
                    setText(user.user.fullName.orEmpty())
                }
                hint.value = NativeText.empty()
                keyboardType.value = KeyboardType.Text
                // The keyboard offers Next only when the user has no email, which is exactly when
                // the email field after it is editable.
                imeAction.value =
                    if (user.user.email.isNullOrEmpty()) {
                        ImeAction.Next
                    } else {
                        ImeAction.Default
                    }
                // hasErrorInName runs on every focus change and shows or clears the name error
                // itself. Only a valid name on focus gain randomizes the amount, and only for a
                // non-business card of a user who has an email.
                onFocusChanged.value = { focusState ->
                    if (!hasErrorInName(screenState.getFieldText(FieldType.Name))) {
                        if (focusState.hasFocus && user.user.email.isNotNullOrEmpty() && !isBusiness) {
                            screenState.randomizeAmount()
                        }
                    }
                }
                onValueChanged.value = { newText -> onNameChanged(newText) }
            }
        }
    }
}

/**
 * The Save tap only emits on submitClickRelay; whatever subscribes there does the actual
 * submission.
 */
fun AddCreditCardActivityViewModel.createSaveCardBtnState(): CtaButtonState {
    return CtaButtonState.build(
        CtaButtonType.Secondary,
        R.string.ActionBar_Save.toNativeText(),
        false,
        callback = { submitClickRelay.onNext(Unit) },
    )
}

// The highlighted part of the legal text is marked as a link in the form *{text||url}*
fun createTermsAndConditionText(user: UserSettings): NativeText =
    (
        user.outstandingBalance3DSMedia?.let {
            "${it.addCardLegalText.replace(it.addCardLegalTextHighlight, "")}*{${it.addCardLegalTextHighlight}||${it.addCardLegalLink}}*"
        } ?: "By clicking Save I agree to the *{Terms & Conditions||https://legal.example/terms/}*"
        ).toNativeText()

/**
 * The tip selector's done button emits on nextClickSubject. showProgress and onAutoPayDone later
 * start and stop its loading state.
 */
fun AddCreditCardActivityViewModel.createTipSelectorState(tipBoxUi: TipBoxUi): TipSelectorState =
    TipSelectorState(
        title = R.string.AutoPay_CreditCardAddedSuccess_header.toNativeText(),
        subtitle = R.string.AutoPay_CreditCardAddedSuccess_subtitle.toNativeText(),
        tipBox = tipBoxUi,
        cta =
        CtaButtonState().apply {
            type.value = CtaButtonType.SecondaryOutline
            text.value = R.string.history_filters_done_button.toNativeText()
            callback.value = { nextClickSubject.onNext(Unit) }
        },
    )

/**
 * A business card of a user with a primary company shows the company's business email. Otherwise
 * the user's own email is shown. A null value becomes empty text.
 */
fun getEmail(user: UserSettings, isBusiness: Boolean): NativeText =
    if (user.user.hasPrimaryCompanyId() && isBusiness) {
        user.user.primaryCompany?.businessEmail.orEmpty()
    } else {
        user.user.email.orEmpty()
    }.toNativeText()

/**
 * Reports and updates at once: it shows the name error and returns true for a non-empty badly
 * formatted name, otherwise it clears the error and returns false. Empty or null counts as valid.
 */
fun AddCreditCardActivityViewModel.hasErrorInName(name: String?): Boolean {
    if (!name.isNullOrEmpty() && !name.isValidNameFormat()) {
        screenState.showFieldError(
            fieldType = FieldType.Name,
            R.string.add_credit_invalid_name,
            "invalid_name",
        )
        return true
    }
    screenState.resetField(FieldType.Name)
    return false
}

/**
 * Re-runs the CVV check only when the CVV length is already wrong. Example: "123" typed, then a
 * card with a 4-digit CVV is detected, so getCvvValue returns 4 and the error is shown without
 * waiting for a focus change.
 */
fun AddCreditCardActivityViewModel.invalidateInputFieldsIfNeeded() {
    if (isCvvError(screenState.getFieldText(FieldType.CVV))) {
        checkForErrorsInCvv(screenState.getFieldText(FieldType.CVV))
    }
}

/**
 * The same length rule as checkForErrorsInCvv, without showing an error or emitting.
 */
private fun AddCreditCardActivityViewModel.isCvvError(cvv: String?): Boolean =
    !cvv.isNullOrEmpty() && cvv.length != screenState.getCvvValue()

/**
 * isFormValid looks only at text and error flags, and onCvvChanged clears the CVV error on each
 * keystroke, so a CVV of "12" against an expected 3 would pass it. The extra length test rejects
 * that.
 */
fun AddCreditCardActivityViewModel.isValidated(): Boolean =
    screenState.isFormValid() && !isCvvError(screenState.getFieldText(FieldType.CVV))

fun AddCreditCardActivityViewModel.onCardNumberChanged(
    newText: String,
    user: UserSettings,
) {
    screenState.setCardNumberVisible(newText.isEmpty())

    // The validation result is stored on the view model, where checkForErrorsInCreditNumber reads
    // it later.
    cardValidationParams = addCreditCardManager.validateCardNumber(newText)

    cardValidationParams?.let { params ->
        val safeNumberLength =
            if (user.isCardNumberFormatEnabled()) {
                // The full formatted length is the pattern's digit count plus the spacing size
                // minus 1. For example, 16 digits and a spacing of size 4 give 16 + 4 - 1 = 19.
                // With formatting disabled it is 0, so typing never triggers the check or the
                // focus jump below.
                params.card.pattern.digitCount + params.card.spacing.size - 1
            } else {
                0
            }
        val formattedText = params.card.format(newText)

        // Writes back the formatted text and card icon, and sets both the number's and the CVV's
        // maximum lengths. That CVV maximum is what getCvvValue returns to every CVV check.
        screenState.updateCardNumber(
            newText = formattedText,
            image = params.card.iconRes,
            maxLength = params.card.maxLength,
            cvvLength = params.card.cvvLength,
        )
        if (safeNumberLength > 0) {
            // Only when the raw typed text has exactly the full length is the number judged: any
            // validation value other than 2 shows the error, and 2 moves focus to the expiration
            // field.
            if (newText.length == safeNumberLength) {
                if (params.validation != 2) {
                    checkForErrorsInCreditNumber(formattedText, user)
                } else {
                    screenState.focusField(FieldType.Expiration)
                }
            }
        }
    }
    selectionChangedSubject.onNext(Unit)
}

fun AddCreditCardActivityViewModel.onCvvChanged(cvv: String) {
    // Any CVV error is cleared while typing, so a wrong length is reported again only by a later
    // check.
    screenState.resetField(FieldType.CVV)
    selectionChangedSubject.onNext(Unit)
    // Focus moves on to the name only when the CVV is complete and the name field is empty. A
    // prefilled name keeps focus here, and a null name text (no form) fails the == true test.
    if (cvv.length == screenState.getCvvValue() && screenState.getFieldText(FieldType.Name)?.isEmpty() == true) {
        screenState.focusField(FieldType.Name)
    }
}

fun AddCreditCardActivityViewModel.onEmailChanged() {
    // The email error is cleared on every edit, and validation waits for the next focus change.
    screenState.resetField(FieldType.Email)
    selectionChangedSubject.onNext(Unit)
}

fun AddCreditCardActivityViewModel.onExpirationDateChanged(newText: String?) {
    screenState.isFieldLocked(FieldType.Expiration)
    // A null formatted result leaves the field unchanged, but the selection event below still
    // fires.
    formatExpirationText(newText)?.let { text ->
        screenState.setFieldText(FieldType.Expiration, text.toString().toNativeText())
        // At 5 characters the date is validated, and focus moves to the CVV only if it is neither
        // malformed nor expired. A bad date keeps focus here with its error shown.
        if (text.length == 5) {
            text.toString().run {
                checkForErrorsInDate(this)
                if (!isInvalidateDate(this) && !isExpiredDate(this)) {
                    screenState.focusField(FieldType.CVV)
                }
            }
        }
    }
    selectionChangedSubject.onNext(Unit)
}

/**
 * Unlike the CVV and email fields, the name error appears as soon as a typed name fails the format
 * check.
 */
fun AddCreditCardActivityViewModel.onNameChanged(name: String?) {
    if (!name.isNullOrEmpty() && !name.isValidNameFormat()) {
        screenState.showFieldError(FieldType.Name, R.string.add_credit_invalid_name, "invalid_name")
    } else {
        screenState.resetField(FieldType.Name)
        selectionChangedSubject.onNext(Unit)
    }
    screenState.isFieldLocked(FieldType.Name)
    // The format check is repeated here only to decide focus. A failing name keeps
    // focus on the name field.
    if (name != null) {
        // The raw name is written back into the field as typed.
        screenState.setFieldText(FieldType.Name, name.toNativeText())
        if (name.isNotEmpty() && !name.isValidNameFormat()) screenState.focusField(FieldType.Name)
    }
    selectionChangedSubject.onNext(Unit)
}

/**
 * screenType selects either the form or the tip selector. Every field helper below resolves
 * through it, so the same instance serves both steps of the flow.
 */
data class AddCreditCardScreenState(
        val screenType: MutableState<AddCreditCardScreenType> = mutableStateOf(
                AddCreditCardScreenType.Default)
) : UiStateManager(
        hardwareBackPress = mutableStateOf(AppBarAction.AppBarClone)
) {

    /** What the screen's content shows besides its own type: Initial, or None once the tip selector replaces the form. */
    val contentState: MutableState<ContentState> = mutableStateOf(ContentState.Initial)

    /** Whether the form offers the marketing opt-in (the view model: private cards of a user not opted in). */
    val marketingOptInVisible: MutableState<Boolean> = mutableStateOf(false)

    fun setMarketingOptInVisible(isVisible: Boolean) {
        marketingOptInVisible.value = isVisible
    }

    /**
     * A promotion code that came with the card (the view model offers the marketing promotion for
     * it). Nothing in this tree fills it yet: the form has no promotion code field.
     */
    val promotionCodeState: MutableState<String?> = mutableStateOf(null)

    fun getPromotionCode(): String? = promotionCodeState.value

    /**
     * Shows [alert] as a basic dialog: its message under the title, its button texts on the
     * dialog's buttons and its onClick called with true for the positive one.
     */
    fun showAlert(alert: AlertDialogState) {
        showBasicDialog(
            BasicDialogState(
                title = alert.title,
                subTitle = alert.message,
                ctaButtonsState = DialogCtaButtonsState(
                    positiveButton = alert.buttons.positiveText,
                    negativeButton = alert.buttons.negativeText,
                    positiveButtonStyle = alert.buttons.positiveType,
                    forceOrderVertically = alert.buttons.isStacked,
                    onDialogAction = alert.buttons.onClick,
                ),
            ),
            AppDialogCancelableParams(alert.buttons.isDismissible),
        )
    }

    /** The marketing consent answer goes out as a subscription update for the screen to apply. */
    fun sendEvent(event: UserEvent.MarketingConsentChanged) {
        performGeneralAction(ScreenAction.UpdateMarketingSubscription(event.isAccepted))
    }

    /** The tip selector's done button shows its progress while the auto-pay update runs. */
    fun showProgress() {
        getTipState()?.cta?.startLoading()
    }

    /** Ends the progress that [showProgress] started, once the auto-pay update is done. */
    fun onAutoPayDone() {
        getTipState()?.cta?.stopLoading()
    }

    /**
     * Sets the card number field's clearFocusAndHideKeyboard flag to true; setLoading calls it
     * when loading begins.
     */
    fun requestCardNumberFocus() {
        getFieldInput(FieldType.CardNumber)?.clearFocusAndHideKeyboard?.value = true
    }

    fun randomizeAmount() {
        // Random.nextInt(1, 10000) excludes the upper bound, so the amount is between 1 and 9999.
        // The email and name focus handlers call it.
        getFormState()?.amount?.value = Random.nextInt(1, 10000)
    }

    /**
     * Card number, expiration, CVV and name each need text and no error. The email needs no error,
     * and either its typed text or its hint must be a valid email. Example: an empty email field
     * whose hint is the account email passes. With no form screen, each lookup is null and the
     * result is false.
     */
    fun isFormValid(): Boolean {
        val cardNumber =
                getFieldStateHolder(FieldType.CardNumber)?.isValid() ?: false && getFieldStateHolder(
                        FieldType.Expiration
                )?.isValid() ?: false && getFieldStateHolder(FieldType.CVV)?.isValid() ?: false
                        && getFieldStateHolder(FieldType.Name)?.isValid() ?: false && getFieldStateHolder(
                        FieldType.Email
                )?.let {
                    !it.isError && (CreditCardFormatter.isValidEmail(
                            it.field.value.getTextString()
                    ) || CreditCardFormatter.isValidEmail(it.field.value.getHintText()))
                } ?: false

        return cardNumber
    }

    fun collectCardParams(isBusiness: Boolean, selectedCompany: String?): SaveCardParams {
        // With no form screen, every value falls back to an empty string.
        val cardNumber = getFieldInput(FieldType.CardNumber)?.getTextString() ?: ""
        val expiration = getFieldInput(FieldType.Expiration)?.getTextString() ?: ""
        val cvv = getFieldInput(FieldType.CVV)?.getTextString() ?: ""
        val name = getFieldInput(FieldType.Name)?.getTextString() ?: ""
        // An empty typed email falls back to the hint, matching the rule isFormValid accepts.
        val email = getFieldInput(FieldType.Email)?.let { fieldInput ->
            fieldInput.getTextString().takeIf { it.isNotEmpty() } ?: fieldInput.getHintText()
        } ?: ""
        return SaveCardParams(cardNumber, expiration, cvv, name, email, isBusiness, selectedCompany)
    }

    fun updateCardNumber(
            newText: String,
            image: Int,
            maxLength: Int,
            cvvLength: Int
    ) {
        // A zero or negative icon id falls back to the generic card icon.
        val safeImage = if (image > 0) image else DesignR.drawable.ic_payment_credit_card

        getFieldSlot(FieldType.CardNumber)?.leadingIconState?.value = IconState(iconRes = safeImage)
        getFieldInput(FieldType.CardNumber)?.run {
            setText(newText)
            setMaxLength(maxLength)
        }
        getFieldInput(FieldType.CVV)?.setMaxLength(cvvLength)
    }


    fun setAccountVisible(isVisible: Boolean) {
        getFormState()?.accountSelector?.isVisible?.value = isVisible
    }

    fun setCardNumberVisible(isVisible: Boolean) {
        getFormState()?.cardNumber?.setVisible(isVisible)
    }

    fun setLoading(isLoading: Boolean) {
        // Does nothing without a form screen.
        val formState = getFormState() ?: return
        if (isLoading) {
            // Loading sets the card number's clearFocusAndHideKeyboard flag and puts the wait text
            // on the Save button. Ending it unfocuses that field and returns the button to its
            // colors state.
            requestCardNumberFocus()
            formState.saveCardBtnState.loadingParams.value =
                    CtaContentState.ButtonLabel(com.veldevia.android.R.string.WaitText.toNativeText())
        } else {
            getFieldInput(FieldType.CardNumber)?.setFocused(false)
            formState.saveCardBtnState.loadingParams.value = CtaContentState.ButtonColors
        }
    }

    fun setSubmitEnabled(isEnable: Boolean) {
        getFormState()?.saveCardBtnState?.enabled?.value = isEnable
    }

    /**
     * Returns the outer holder that carries the error flag, while getFieldInput returns the inner
     * text field that carries the text, hint and lengths.
     */
    fun getFieldStateHolder(fieldType: FieldType): unnamed.TextFieldState? {
        return getFieldSlot(fieldType)?.textFieldState?.value
    }

    fun getEmailText(): String? {
        return getFieldInput(FieldType.Email)?.getTextString()
    }

    fun getFieldText(fieldType: FieldType): String? {
        return getFieldInput(fieldType)?.getTextString()
    }

    /**
     * The CVV field's maximum length: 3 from createCvvState until updateCardNumber sets the card's
     * CVV length, and 0 with no form screen.
     */
    fun getCvvValue(): Int {
        return getFieldInput(FieldType.CVV)?.getMaxLengthValue() ?: 0
    }

    fun isFieldLocked(fieldType: FieldType): Boolean {
        // Returns the field's current error flag and changes nothing.
        return getFieldStateHolder(fieldType)?.isError ?: false
    }

    fun resetField(fieldType: FieldType) {
        // Clearing uses an empty message with the error flag off, which isValid then treats as no
        // error.
        getFieldStateHolder(fieldType)?.let { it.setError(NativeText.EMPTY, false) }
    }

    fun showFieldError(fieldType: FieldType, message: Int, errorType: String) {
        // The analytics event is sent before the field lookup, so it is logged even when no form
        // screen is shown.
        AnalyticsEventTracker.getInstance().trackInvalidCardInputError(errorType)
        getFieldStateHolder(fieldType)?.setError(message.toNativeText(), true)
    }

    fun setCompanyName(company: Company) {
        // A company with a null name clears the account field.
        getFieldInput(FieldType.Account)?.setText(company.name.orEmpty())
    }

    fun setTip(tip: TipOption) {
        // Only has an effect while the tip selector screen is shown.
        getTipState()?.tipBox?.selectTip(tip)
    }

    fun setFieldText(fieldType: FieldType, text: NativeText) {
        getFieldInput(fieldType)?.setText(text.toCharSequence(null))
    }

    fun focusField(fieldType: FieldType) {
        getFieldInput(fieldType)?.setFocused(true)
    }

    /**
     * Fills fixed CVV and expiration values. Empty name or email arguments are replaced with
     * placeholder values.
     */
    fun prefillTestData(card: String, email: NativeText, name: NativeText) {
        setFieldText(FieldType.CardNumber, card.toNativeText())
        setFieldText(FieldType.CVV, "123".toNativeText())
        setFieldText(FieldType.Expiration, "12/30".toNativeText())
        setFieldText(FieldType.Name, name.takeIf { it != NativeText.empty() } ?: "Test".toNativeText())
        setFieldText(
                FieldType.Email,
                email.takeIf { it != NativeText.empty() } ?: "test@mail.example".toNativeText())
    }


    private fun getFormState(): AddCreditCardState? {
        // Null unless the screen is the form, which makes every field helper a no-op on the tip
        // selector.
        return (screenType.value as? AddCreditCardScreenType.FormScreen)?.state
    }

    /**
     * Null unless the screen is the tip selector, so showProgress, onAutoPayDone and setTip do
     * nothing on the form.
     */
    private fun getTipState() = (screenType.value as? AddCreditCardScreenType.PaymentSettingsScreen)?.state

    private fun getFieldSlot(type: FieldType): CreditCardFieldState? {
        val state = getFormState() ?: return null
        return when (type) {
            FieldType.CardNumber -> state.cardNumber
            FieldType.Expiration -> state.expirationDate
            FieldType.CVV -> state.cvv
            FieldType.Name -> state.name
            FieldType.Email -> state.email
            // The account entry maps to the selector's inner field state, so setCompanyName and
            // the other field helpers reach it like any text field.
            FieldType.Account -> state.accountSelector.accountSelector
        }
    }

    private fun getFieldInput(type: FieldType): TextFieldState? {
        return getFieldSlot(type)?.textFieldState?.value?.field?.value
    }

    /** A field is valid once it holds text and is not marked in error. */
    private fun unnamed.TextFieldState.isValid(): Boolean = !isError && field.value.hasText()
}
