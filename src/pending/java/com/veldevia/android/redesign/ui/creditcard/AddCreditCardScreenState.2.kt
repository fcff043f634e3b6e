package com.veldevia.android.redesign.ui.creditcard

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.legacy.model.Company
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.ui.composeables.UiStateManager
import com.veldevia.android.redesign.ui.composeables.AppBarAction
import com.veldevia.android.redesign.ui.composeables.SearchBoxState
import com.veldevia.android.redesign.ui.composeables.CtaContentState
import com.veldevia.android.redesign.ui.composeables.toNativeText
import com.veldevia.android.redesign.extentions.toCharSequence
import com.veldevia.gettdesign.R
import kotlin.random.Random
import unnamed.AnalyticsEventTracker
import unnamed.CreditCardFieldState
import unnamed.AddCreditCardState
import unnamed.CreditCardFormatter
import unnamed.IconState
import unnamed.TextFieldState
import unnamed.TipOption
import unnamed.SaveCardParams

/**
 * Every accessor goes through getFormState. While screenType is not FormScreen, setters do nothing
 * and getters return null, false or 0.
 */
data class AddCreditCardScreenState(
        val screenType: MutableState<AddCreditCardScreenType> = mutableStateOf(
                AddCreditCardScreenType.Default)
) : UiStateManager<AddCreditCardEvent, AddCreditCardAction, CreditCardNavigation>(
        appBarAction = mutableStateOf(AppBarAction.AppBarClone)
) {

    fun requestCardNumberFocus() {
        // This raises the card number field's clear-focus-and-hide-keyboard flag. setLoading calls
        // it when loading starts.
        getFieldInput(FieldType.CardNumber)?.getClearFocusAndHideKeyboard()?.value = true
    }

    fun randomizeAmount() {
        // nextInt excludes the upper bound, so the amount falls in 1..9999.
        getFormState()?.amount?.value = Random.nextInt(1, 10000)
    }

    fun isFormValid(): Boolean {
        // A field that cannot be found counts as invalid. The email passes when it is not in error
        // and either its typed text or its fallback text is a valid address.
        val cardNumber =
                getFieldStateHolder(FieldType.CardNumber)?.isValid() ?: false && getFieldStateHolder(
                        FieldType.Expiration
                )?.isValid() ?: false && getFieldStateHolder(FieldType.CVV)?.isValid() ?: false
                        && getFieldStateHolder(FieldType.Name)?.isValid() ?: false && getFieldStateHolder(
                        FieldType.Email
                )?.let {
                    !it.getIsError() && (CreditCardFormatter.isValidEmail(
                            it.inputState.value.getTextString()
                    ) || CreditCardFormatter.isValidEmail(it.inputState.value.getFallbackText()))
                } ?: false

        return cardNumber
    }

    fun collectCardParams(isBusiness: Boolean, selectedCompany: String?): SaveCardParams {
        val cardNumber = getFieldInput(FieldType.CardNumber)?.getTextString() ?: ""
        val expiration = getFieldInput(FieldType.Expiration)?.getTextString() ?: ""
        val cvv = getFieldInput(FieldType.CVV)?.getTextString() ?: ""
        val name = getFieldInput(FieldType.Name)?.getTextString() ?: ""
        // An empty typed email falls back to the fallback text, which matches the check in
        // isFormValid.
        val email = getFieldInput(FieldType.Email)?.let { fieldInput ->
            fieldInput.getTextString().takeIf { it.isNotEmpty() } ?: fieldInput.getFallbackText()
        } ?: ""
        return SaveCardParams(cardNumber, expiration, cvv, name, email, isBusiness, selectedCompany)
    }

    fun updateCardNumber(
            newText: String,
            image: Int,
            maxLength: Int,
            cvvLength: Int
    ) {
        // A non-positive resource id is replaced by the generic card icon.
        val safeImage = if (image > 0) image else R.drawable.ic_payment_credit_card

        getFieldSlot(FieldType.CardNumber)?.leadingIconState?.value = IconState(iconRes = safeImage)
        getFieldInput(FieldType.CardNumber)?.run {
            setText(newText)
            setMaxLength(maxLength)
        }
        // The CVV length limit follows the card type detected from the number.
        getFieldInput(FieldType.CVV)?.setMaxLength(cvvLength)
    }


    fun setAccountVisible(isVisible: Boolean) {
        getFormState()?.accountSelector?.isVisible?.value = isVisible
    }

    fun setCardNumberVisible(isVisible: Boolean) {
        getFormState()?.cardNumber?.setVisible(isVisible)
    }

    fun setLoading(isLoading: Boolean) {
        val formState = getFormState() ?: return
        // While loading, the CTA shows the wait text. When loading ends, card number focus is
        // dropped and the CTA content returns to ButtonColors.
        if (isLoading) {
            requestCardNumberFocus()
            formState.saveCardBtnState.content.value =
                    CtaContentState.ButtonLabel(com.veldevia.android.R.string.WaitText.toNativeText())
        } else {
            getFieldInput(FieldType.CardNumber)?.setFocused(false)
            formState.saveCardBtnState.content.value = CtaContentState.ButtonColors
        }
    }

    fun setSubmitEnabled(isEnable: Boolean) {
        getFormState()?.saveCardBtnState?.isEnabled?.value = isEnable
    }

    fun getFieldStateHolder(fieldType: FieldType): TextFieldState? {
        return getFieldSlot(fieldType)?.textFieldState?.value
    }

    fun getEmailText(): String? {
        return getFieldInput(FieldType.Email)?.getTextString()
    }

    fun getFieldText(fieldType: FieldType): String? {
        return getFieldInput(fieldType)?.getTextString()
    }

    fun getCvvValue(): Int {
        // Returns the CVV field's maximum length, not the entered digits, and 0 when the field is
        // absent.
        return getFieldInput(FieldType.CVV)?.getMaxLengthValue() ?: 0
    }

    /**
     * A field in the error state is reported as locked.
     */
    fun isFieldLocked(fieldType: FieldType): Boolean {
        return getFieldStateHolder(fieldType)?.getIsError() ?: false
    }

    fun resetField(fieldType: FieldType) {
        getFieldStateHolder(fieldType)?.reset()
    }

    /**
     * The analytics event is sent even when the field cannot be found.
     */
    fun showFieldError(fieldType: FieldType, message: Int, errorType: String) {
        AnalyticsEventTracker.getInstance().trackInvalidCardInputError(errorType)
        getFieldStateHolder(fieldType)?.setError(message.toNativeText(), true)
    }

    fun setCompanyName(company: Company) {
        getFieldInput(FieldType.Account)?.setText(company.nameWithFallback)
    }

    fun setTip(tip: TipOption) {
        getTipState()?.tipBox?.selectTip(tip)
    }

    fun setFieldText(fieldType: FieldType, text: NativeText) {
        getFieldInput(fieldType)?.setText(text.toCharSequence(null))
    }

    fun focusField(fieldType: FieldType) {
        getFieldInput(fieldType)?.setFocused(true)
    }

    fun prefillTestData(card: String, email: NativeText, name: NativeText) {
        setFieldText(FieldType.CardNumber, card.toNativeText())
        setFieldText(FieldType.CVV, "123".toNativeText())
        setFieldText(FieldType.Expiration, "12/30".toNativeText())
        // Empty arguments fall back to the defaults. "12/30" fits the "MM/yy" form the mapper
        // parses.
        setFieldText(FieldType.Name, name.takeIf { it != NativeText.empty() } ?: "Test".toNativeText())
        setFieldText(
                FieldType.Email,
                email.takeIf { it != NativeText.empty() } ?: "test@mail.example".toNativeText())
    }


    private fun getFormState(): AddCreditCardState? {
        return (screenType.value as? AddCreditCardScreenType.FormScreen)?.state
    }

    /**
     * Tip state exists only on PaymentSettingsScreen, so setTip does nothing on other screens.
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
            // The account input sits inside the account group, which setAccountVisible toggles as
            // a whole.
            FieldType.Account -> state.accountSelector.accountSelector
        }
    }

    private fun getFieldInput(type: FieldType): SearchBoxState? {
        return getFieldSlot(type)?.textFieldState?.value?.inputState?.value
    }
}
