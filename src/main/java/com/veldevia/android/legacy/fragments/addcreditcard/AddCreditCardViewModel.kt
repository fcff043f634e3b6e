/*
 * Backs the add-credit-card form: it takes the raw text of the card number, expiry date, CVV, name
 * and email fields, reformats and checks it, and pushes the results into LiveData that the screen
 * observes. Typing a card number runs CardValidator.match, and the matched card type sets the CVV
 * length, the expected formatted length and the provider image. Each change handler updates its
 * error or finished flag and then calls updateSaveButton, which combines the stored state.
 * setBusinessMode prefills saved values and texts, subscribeToCompany starts a company
 * subscription, and onCleared disposes it.
 */
package com.veldevia.android.legacy.fragments.addcreditcard

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.veldevia.android.R
import com.veldevia.android.legacy.settings.Settings
import io.card.payment.CardIOActivity
import io.reactivex.rxjava3.disposables.Disposable
import java.util.Calendar
import unnamed.Analytics
import unnamed.CardType
import unnamed.CardValidator
import unnamed.CreditCardRepository
import unnamed.CreditCardFormatter

class AddCreditCardViewModel(
    private val repository: CreditCardRepository,
    private val events: Analytics
) : ViewModel() {

    /**
     * All of these lateinit fields are assigned in init, so none is read before it has a value.
     */
    lateinit var editCardNumberSize: MutableLiveData<Int>
    lateinit var editCardNumberText: MutableLiveData<String>
    lateinit var editCvvNumberSize: MutableLiveData<Int>
    lateinit var editDateText: MutableLiveData<String>
    lateinit var editDateFinished: MutableLiveData<Boolean>
    lateinit var showCameraImage: MutableLiveData<Boolean>
    lateinit var editCvvFinished: MutableLiveData<Boolean>
    lateinit var editCardNumberFinished: MutableLiveData<Boolean>
    lateinit var creditCardProviderImage: MutableLiveData<Int>
    lateinit var editCardNumberHasError: MutableLiveData<Boolean>
    /**
     * Holds a string resource id for the date error; onDateTyped writes -1 to clear it.
     */
    lateinit var editDateHasError: MutableLiveData<Int>
    lateinit var editCvvHasError: MutableLiveData<Boolean>
    lateinit var editNameHasError: MutableLiveData<Boolean>
    lateinit var editEmailHasError: MutableLiveData<Boolean>
    lateinit var cvvEntity: MutableLiveData<CvvBottomSheetEntity>
    lateinit var nameLiveData: MutableLiveData<String>
    lateinit var emailLiveData: MutableLiveData<String>
    lateinit var enableSaveButtonLiveData: MutableLiveData<Boolean>
    lateinit var secureText: MutableLiveData<String>
    lateinit var marketingText: MutableLiveData<String>

    // Events
    lateinit var showCompaniesSelectorDialog: MutableLiveData<Unit>
    lateinit var selectedCompanyName: MutableLiveData<String>

    /**
     * Set only by setEmail and read by updateSaveButton; onEmailChanged checks its argument but
     * does not store it.
     */
    private var email: String = ""
    private val cardValidator = CardValidator()
    private var companySubscription: Disposable? = null
    /**
     * Last CardValidator match: the card type and an Int status; updateSaveButton requires status
     * 2 when the company is supported, otherwise any non-zero status.
     */
    private var currentCardMatch: Pair<CardType, Int>? = null
    private var isBusiness: Boolean = false
    /**
     * setBusinessMode turns this off when a saved email exists, and after that isEmailValid
     * accepts any text.
     */
    private var emailCheckEnabled: Boolean = true
    private var nameEntered: Boolean = false
    private var emailEntered: Boolean = false

    init {
        editCardNumberSize = MutableLiveData()
        editCvvNumberSize = MutableLiveData()
        editCardNumberText = MutableLiveData()
        editDateText = MutableLiveData()
        editDateFinished = MutableLiveData()
        showCameraImage = MutableLiveData()
        editCvvFinished = MutableLiveData()
        editCardNumberFinished = MutableLiveData()
        creditCardProviderImage = MutableLiveData()
        editCardNumberHasError = MutableLiveData()
        editNameHasError = MutableLiveData()
        editDateHasError = MutableLiveData()
        editCvvHasError = MutableLiveData()
        editEmailHasError = MutableLiveData()
        cvvEntity = MutableLiveData()
        nameLiveData = MutableLiveData()
        emailLiveData = MutableLiveData()
        enableSaveButtonLiveData = MutableLiveData()
        secureText = MutableLiveData()
        marketingText = MutableLiveData()

        // Events
        showCompaniesSelectorDialog = MutableLiveData()
        selectedCompanyName = MutableLiveData()
    }

    fun getCardMarketingText(): CharSequence {
        return repository.getCardTexts()?.marketingText ?: ""
    }

    fun getCardSecureText(): CharSequence {
        return repository.getCardTexts()?.secureText ?: ""
    }

    fun getCompanyName() = repository.companyRepository.getSelectedCompany()?.name ?: ""

    fun isEmailValid(email: String): Boolean = CreditCardFormatter.isValidEmail(email) || !emailCheckEnabled

    /**
     * Returns true when the date is expired or impossible, despite the local's name. The slash is
     * removed and the two-digit year gets "20" in front; "13/30" gives month 13 > 12, so true. A
     * part that does not parse becomes 0, which counts as expired. Input that is not four
     * characters without its slash returns false.
     */
    fun isDateExpired(date: String): Boolean {
        var validDate = false
        val cardExpDate = date.replace("/", "")
        if (cardExpDate.length == 4) {
            val month = try {
                cardExpDate.substring(0, 2).toInt()
            } catch (e: Exception) {
                0
            }
            val year = try {
                ("20" + cardExpDate.substring(2)).toInt()
            } catch (e: Exception) {
                0
            }
            val calendar = Calendar.getInstance()
            val currentMonth = calendar.get(Calendar.MONTH) + 1
            val currentYear = calendar.get(Calendar.YEAR)
            if (month < currentMonth && year == currentYear
                || month > 12 || year < currentYear
            ) {
                validDate = true
            }
        }
        return validDate
    }

    /**
     * Valid means empty, or five characters with neither the month "00" nor the year "00": "00/25"
     * and the partial "12/2" both return true.
     */
    fun isDateInvalid(date: String): Boolean {
        // An empty date is not reported as invalid
        if (TextUtils.isEmpty(date) || date.length == 5) {
            if (date.length != 5 || date.subSequence(0, 2) != "00" && date.subSequence(3, 5) != "00") {
                return false
            }
        }
        return true
    }

    fun onNameChanged(name: String) {
        clearNameError(name)
        nameEntered = !TextUtils.isEmpty(name)
        updateSaveButton()
    }

    /**
     * Fails only in business mode when the business settings require a company and none is
     * selected.
     */
    fun isCompanyValid(): Boolean {
        return !(isBusiness && Settings.getUserSettings().getBusinessSettings().isCompanyRequired()) || getCompanyName().isNotEmpty()
    }

    /**
     * Passing "" through onCardNumberTyped shows the camera image again and clears the number
     * error; the CVV length goes back to 3.
     */
    fun resetCardNumber() {
        onCardNumberTyped("")
        editCvvNumberSize.value = 3
    }

    /**
     * The error is set only when the company is supported and a match exists: a non-empty number
     * whose match status is not 2.
     */
    fun onCardNumberChanged(creditCardNumber: String) {
        if (repository.isCompanySupported()) {
            val cardMatch = currentCardMatch
            if (cardMatch != null) {
                editCardNumberHasError.value =
                    !TextUtils.isEmpty(creditCardNumber) && cardMatch.second != 2
            }
        }
        updateSaveButton()
    }

    /**
     * If no CVV length has been set yet, the comparison is against null, so any non-empty CVV is
     * flagged.
     */
    fun onCvvChanged(cvv: String) {
        editCvvHasError.value =
            (!TextUtils.isEmpty(cvv)) && (cvv.length != editCvvNumberSize.value)
        updateSaveButton()
    }

    /**
     * An invalid format wins over expiry; when neither applies, the previous value stays.
     */
    fun onDateChanged(date: String) {
        if (isDateInvalid(date))
            editDateHasError.value = R.string.add_credit_invalid_date
        else if (!TextUtils.isEmpty(date) && isDateExpired(date))
            editDateHasError.value = R.string.add_credit_date_expired
        updateSaveButton()
    }

    fun onEmailChanged(email: String) {
        if (!TextUtils.isEmpty(email) && !isEmailValid(email)) {
            editEmailHasError.value = true
        } else {
            editEmailHasError.value = false
        }

        updateSaveButton()
    }

    fun clearNameError(name: String) {
        editNameHasError.value = false
        updateSaveButton()
    }

    /**
     * postValue lets this be called from any thread; observers get it on the main thread.
     */
    fun requestCompanySelector() {
        showCompaniesSelectorDialog.postValue(Unit)
    }

    /** The company picker closed; the choice, if any, already came through the company repository. */
    fun onCompanySelectorDismissed() {
    }

    /**
     * Finished only when the length equals the length set by the current card type (3 or 4).
     */
    fun onCvvCompleted(cvv: String) {
        editCvvHasError.value = false
        editCvvFinished.value = cvv.length == editCvvNumberSize.value
        updateSaveButton()
    }

    /**
     * Call this before editing begins. A saved email is shown and turns off email checking, and
     * the save button starts disabled.
     */
    fun setBusinessMode(isBusiness: Boolean) {
        this.isBusiness = isBusiness

        val name = repository.getSavedName()
        val email = repository.getSavedEmail(isBusiness)

        if (!TextUtils.isEmpty(name))
            nameLiveData.value = name
        if (!TextUtils.isEmpty(email)) {
            emailLiveData.value = email
            emailCheckEnabled = false
        }

        enableSaveButtonLiveData.value = false
        showCameraImage.value = CardIOActivity.canReadCardWithCamera()

        repository.getCardTexts()?.let {
            secureText.value = it.secureText
            marketingText.value = it.marketingText
        }
    }

    /**
     * A CVV length of 3 selects the three-digit texts and image; any other value, including null,
     * selects the four-digit ones.
     */
    fun updateCvvEntity() {
        repository.getCardTexts()?.let {
            cvvEntity.value =
                if (editCvvNumberSize.value == 3)
                    CvvBottomSheetEntity(
                        it.title, it.subtitleCvv, it.okButtonText, R.drawable.ic_credit_card_cvv
                    )
                else
                    CvvBottomSheetEntity(
                        it.title, it.subtitle4Digits, it.okButtonText, R.drawable.ic_credit_card_4_digits
                    )
        }
    }

    /**
     * Card-type LiveData change only when the matched type's name differs from the previous match.
     * That avoids resetting the CVV length and the image on every keystroke.
     */
    fun onCardNumberTyped(creditCardNumberApplicant: String) {
        showCameraImage.value = TextUtils.isEmpty(creditCardNumberApplicant)
        editCardNumberHasError.value = false

        cardValidator.match(creditCardNumberApplicant)?.let { match ->
            // Match has been changed
            if (currentCardMatch == null || match.first.name != currentCardMatch?.first?.name) {
                editCvvNumberSize.value = match.first.cvvLength
                if (repository.isCompanySupported()) {
                    // Expected formatted length: for a type whose length range ends at 16 with 3
                    // gaps, this gives 16 + 3 - 1 = 18.
                    editCardNumberSize.value = match.first.lengthRange.last + match.first.gaps.size - 1
                }
                creditCardProviderImage.value = match.first.providerImage
            }

            currentCardMatch = match

            val creditCardNumber = match.first.formatNumber(creditCardNumberApplicant)

            // Pushes text back only when formatting changed it, so an unchanged value is not
            // written to the field.
            if (creditCardNumber != creditCardNumberApplicant) {
                editCardNumberText.value = creditCardNumber
            }

            val length = creditCardNumber.length
            // When the company is not supported this size is never set here, so this branch does
            // not run and the finished flag is not updated.
            val validationLength = editCardNumberSize.value

            if (validationLength != null && length == validationLength) {
                onCardNumberChanged(creditCardNumber)
                editCardNumberFinished.value = (match.second == 2)
            }
        }
        updateSaveButton()
    }

    /**
     * Writing -1 first clears any earlier date error before the new text is judged.
     */
    fun onDateTyped(dateApplicant: String?) {
        editDateHasError.value = -1

        if (dateApplicant != null) {
            val cc = dateApplicant.replace("/", "")
            var formatted: StringBuffer? = null
            try {
                when (cc.length) {
                    // A single digit above 1 can only be a month's second digit: "5" becomes "05",
                    // which gets no slash.
                    1 -> {
                        if (cc.toInt() > 1) {
                            formatted = StringBuffer("0$cc")
                        }
                    }
                    // A valid month prefix such as "07", or "00", is left as typed; "13" becomes
                    // "013", which gets a slash and turns into "01/3".
                    2 -> {
                        formatted = if (cc.contains("^(0[1-9]|1[0-2])".toRegex()) || cc == "00")
                            null
                        else
                            StringBuffer("0$cc")
                    }
                    // A third digit of 0 is dropped: "120" becomes "12".
                    3 -> {
                        val lastDigit = cc.substring(2).toInt()
                        if (lastDigit < 1) {
                            formatted = StringBuffer(cc.subSequence(0, 2))
                        }
                    }
                }
            } catch (e: Exception) {
            }

            if (formatted != null && formatted.isNotEmpty() && formatted.length >= 3) {
                formatted.insert(2, '/')
            } else if (formatted == null && cc.isNotEmpty() && cc.length >= 3) {
                formatted = StringBuffer(cc)
                formatted.insert(2, '/')
            }

            // A trailing slash, for example "12/", is cut back to its first two characters.
            if (dateApplicant.isNotEmpty() && dateApplicant[dateApplicant.length - 1] == '/') {
                if (dateApplicant.length >= 2) {
                    formatted = StringBuffer(dateApplicant.subSequence(0, 2))
                }
            }

            formatted?.let {
                if (it.toString() != dateApplicant) {
                    editDateText.value = it.toString()
                }
                // Complete means MM/YY with neither part "00"; expired dates are still not marked
                // finished.
                val completed = it.length == 5
                        && it.subSequence(0, 2) != "00"
                        && it.subSequence(3, 5) != "00"

                editDateFinished.value = completed && !isDateExpired(it.toString())

                if (it.length == 5) {
                    onDateChanged(it.toString())
                }
            }
        }
        updateSaveButton()
    }

    fun setEmail(email: String) {
        this.email = email
        editEmailHasError.value = false
        emailEntered = !TextUtils.isEmpty(email)
        updateSaveButton()
    }

    /**
     * The card number is reset on every call, but only one company subscription is ever created;
     * postValue is used because emissions may arrive off the main thread.
     */
    fun subscribeToCompany() {
        resetCardNumber()
        if (companySubscription == null)
            companySubscription = repository.companyRepository.observeSelectedCompany()
                .doOnNext {
                    selectedCompanyName.postValue(it.name)
                }
                .subscribe()
    }

    fun updateSaveButton() {
        val cardMatch = currentCardMatch
        // Nothing changes until a card match exists and both the date and CVV finished flags have
        // been set at least once, so the button keeps its last value.
        if (cardMatch != null && editDateFinished.value != null && editCvvFinished.value != null) {
            val dateFinished = editDateFinished.value ?: false
            val cvvFinished = editCvvFinished.value ?: false
            enableSaveButtonLiveData.value = isCompanyValid() && dateFinished && cvvFinished
                    && nameEntered && emailEntered
                    && editNameHasError.value == false && isEmailValid(email)
                    && if (repository.isCompanySupported()) cardMatch.second == 2 else cardMatch.second != 0
        }
    }

    /**
     * Disposing the subscription stops company updates from reaching this cleared ViewModel.
     */
    override fun onCleared() {
        super.onCleared()
        companySubscription?.dispose()
        companySubscription = null
    }
}
