/*
 * Collects the card form into a card-registration request, sends it through the use-case executor,
 * and turns the server reply into a saved card, a 3-D Secure web view, or an error message.
 * setAgreement is the entry point: it locks the form, may store the typed name on the profile,
 * then builds and sends the request. A successful reply is converted by OrderStateInteractor into
 * a result for handle3DSResult. The 3-D Secure launcher also feeds that method when the web view
 * completes, so both paths end in saveCreditCard or showError. saveCreditCard picks out the new
 * card, stores and selects it, and reports to the fragment's callback.
 */
package com.veldevia.android.legacy.fragments.addcreditcard

import android.os.Handler
import android.text.TextUtils
import androidx.activity.result.contract.ActivityResultContracts
import com.veldevia.android.R
import com.veldevia.android.legacy.helpers.CreditCardManager
import com.veldevia.android.redesign.ui.creditcard.model.savecard.SaveCreditCardResponse
import com.veldevia.android.legacy.settings.ApplicationSettings
import com.veldevia.android.legacy.settings.Settings
import com.veldevia.android.legacy.useCases.ServerUseCase
import com.veldevia.android.redesign.interactors.OrderStateInteractor
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.webview.Card3DSecureWebViewActivity
import com.google.firebase.crashlytics.FirebaseCrashlytics
import unnamed.Analytics
import unnamed.PaymentGateway
import unnamed.ClientReference
import unnamed.DeviceInfo
import unnamed.DialogHelper as DimensionUtils
import com.veldevia.android.utils.Security as HashUtils
import unnamed.Logger
import unnamed.PaymentOsHelper
import unnamed.AddCardParams
import unnamed.AppConfig
import unnamed.AppProfile
import unnamed.CardSaveResult
import unnamed.PaymentAction
import unnamed.PaymentMethodsListResponse
import unnamed.ServiceLocator
import unnamed.UseCaseExecutor
import unnamed.UserManagementRepository

class AddCreditCardWithPMOSByZooz : AddCreditCardNativeBase() {

    /**
     * Registered as a property initializer, so the launcher exists before the fragment starts, as
     * the Activity Result API requires; a Completed result re-enters handle3DSResult with no
     * response attached.
     */
    private val card3DSecureLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { activityResult ->
        val it = Card3DSecureWebViewActivity.parseResult(activityResult)
        Logger.debug("Received Activity Result: $it")
        when (it) {
            is Card3DSecureWebViewActivity.Card3DSecureResult.Completed -> {
                handle3DSResult(it.result)
            }
            is Card3DSecureWebViewActivity.Card3DSecureResult.Canceled -> {
                // Closed without a result, nothing to do
            }
        }
    }

    /**
     * Confirm stays disabled and loading stays visible from here until one of the reply handlers
     * re-enables confirm.
     */
    override fun setAgreement(isBusiness: Boolean) {
        hideKeyboard(cardNumberEdit)
        setConfirmEnabled(false)
        showLoading()
        // Save name to user profile
        val userData = Settings.getInstance().user
        // The name is split only while the profile has no first name: the first word becomes the
        // first name and the remaining words, rejoined and trimmed, the last name. For example,
        // "Ana Maria Lopez" gives first "Ana" and last "Maria Lopez". An empty field splits into
        // one empty word, so the first name sent is empty.
        if (userData.firstName.isNullOrBlank()) {
            nameEdit.text.toString().trim { it <= ' ' }.split(" ").apply {
                var firstName = ""
                var lastName = ""
                when {
                    size > 1 -> {
                        firstName = this[0]
                        for (i in 1 until size) {
                            lastName += " ${this[i]}"
                        }
                        lastName = lastName.trim { it <= ' ' }
                    }
                    size == 1 -> {
                        firstName = this[0]
                    }
                }
                val userManagementRepository = ServiceLocator.get<UserManagementRepository>(UserManagementRepository::class.java)
                userManagementRepository.updateUserProfile(
                    Settings.getUserSettings(),
                    null,
                    firstName,
                    lastName,
                    null,
                    null
                )
            }
        }
        val request = buildRegisterCardRequest(isBusiness)
        sendRegisterCardRequest(request)
    }

    /**
     * The reply arrives on the callback; statuses other than SUCCEED and NOT_SUCCEED fall into the
     * empty branch and change nothing on screen.
     */
    private fun sendRegisterCardRequest(req: RegisterCardUseCase.Request) {
        useCaseExecutor?.execute(
            req,
            RegisterCardUseCaseImpl::class.java,
            object : UseCaseExecutor.UseCaseResponseCallback<RegisterCardUseCase.Response> {
                override fun onResponse(response: RegisterCardUseCase.Response) {
                    when (response.status) {
                        ServerUseCase.ResponseStatus.SUCCEED -> {
                            Logger.log(TAG, "use case succeed ")
                            setConfirmEnabled(true)
                            (response.paymentOsResponse as SaveCreditCardResponse).apply {
                                // An outstanding balance carried by the save reply is stored on
                                // the user before the result is handled.
                                if (hasOutstandingBalance()) {
                                    val userManagementRepository =
                                        ServiceLocator.get<UserManagementRepository>(UserManagementRepository::class.java)
                                    userManagementRepository.setOutstandingBalance(
                                        Settings.getUserSettings(),
                                        outstandingBalance
                                    )
                                }
                                // The response is passed along here because only this path can
                                // open the 3-D Secure web view, which needs it.
                                handle3DSResult(
                                    OrderStateInteractor.toResult(OrderStateInteractor.OrderStateFlow.AddCardFlow(this)),
                                    this
                                )
                            }
                        }
                        ServerUseCase.ResponseStatus.NOT_SUCCEED -> {
                            Logger.log(TAG, "use case failed ")
                            // Same handling as the Error result in handle3DSResult: retry,
                            // re-enable confirm, then show the server message or the generic one.
                            retry()
                            setConfirmEnabled(true)
                            showError(response.errorMessage)
                        }
                        else -> {
                        }
                    }
                }
            },
            createRequestHandle()
        )
    }

    /**
     * Every card field is read straight from the form; the email field fills both userId and the
     * gateway email.
     */
    private fun buildRegisterCardRequest(isBusiness: Boolean): RegisterCardUseCase.Request {
        return RegisterCardUseCase.Request().apply {
            paymentOsHelper = PaymentOsHelper()
            context = this@AddCreditCardWithPMOSByZooz.context
            sessionToken = ApplicationSettings.getInstance().authToken
            userId = emailEdit.text.toString()
            gateway = PaymentGateway()
            countryCode = Settings.getInstance().countryCode

            val expDate = expiryEdit.text
            // should be at least 5 characters, e.g. 01/24, 03/19 etc...
            if (expDate.length >= 5) {
                // Characters 0–1 are the month and 3–4 the year, skipping the separator at index
                // 2: "01/24" gives month "01" and year "24".
                gateway?.setExpiryMonth(expDate.subSequence(0, 2).toString())
                gateway?.setExpiryYear(expDate.subSequence(3, 5).toString())
            } else {
                // Shorter input is only reported to Crashlytics; the request is still built and
                // sent without an expiry set by this method.
                FirebaseCrashlytics.getInstance()
                    .recordException(Exception("Credit card expiration String: $expDate, " + "String length is : ${expDate.length}"))
            }

            gateway?.setCvv(cvvEdit.text.toString())
            gateway?.setHolderName(nameEdit.text.toString())
            gateway?.setCardNumber(cardNumberEdit.text.toString())
            gateway?.setCardNumberHash(HashUtils.sha1(cardNumberEdit.text.toString()))
            gateway?.setToken(null)
            gateway?.setEmail(emailEdit.text.toString())
            gateway?.setPaymentMethodType("credit_card")
            gateway?.setClientReference(ClientReference())

            // Joins the user id and device id with an underscore; user 42 on device "abc" gives
            // "42_abc".
            gateway?.clientReference?.setValue("${Settings.getInstance().userId}_${DeviceInfo.getDeviceId()}")
            gateway?.setBusiness(isBusiness)
        }
    }

    /**
     * CreditCardManager.findAlternateCard receives the card list from the reply and the cards held
     * before this point. The card it returns is treated as the newly added one and becomes the
     * selected card.
     */
    private fun saveCreditCard(result: SaveCreditCardResponse) {
        val settings = Settings.getInstance()
        val all = CreditCardManager.findAlternateCard(result.creditCards, settings.creditCardManager.creditCardsList)
        if (all != null) {
            AppConfig.getInstance().apply {
                setSelectedCardId(all.id, all.isBusiness)
                // A company is selected only when the user has at least one company and the new
                // card is a business card.
                if (settings.user.companyCount > 0 && all.isBusiness) {
                    all.company?.apply { AppProfile.getInstance().setSelectedCompanyId(id) }
                }
            }
            val userManagementRepository = ServiceLocator.get<UserManagementRepository>(UserManagementRepository::class.java)
            // The single-card check further down reads settings.creditCardManager after this call.
            userManagementRepository.saveCards(settings, result.creditCards)

            Logger.debug("New credit card was added: ${all.cardType} ${all.lastDigits}")
            Analytics.getInstance().trackCardAdded(all.isBusiness)

            // The typed email is written to the profile only when the stored email is empty.
            if (TextUtils.isEmpty(Settings.getInstance().user.email)) {
                (ServiceLocator.get<UserManagementRepository>(UserManagementRepository::class.java))
                    .updateUserProfile(Settings.getUserSettings(), emailEdit.text.toString(), null, null, null, null)
            }
            (ServiceLocator.get<UserManagementRepository>(UserManagementRepository::class.java)).onUserPaymentManagementInput(
                PaymentAction.UpdateCreditCardsResult(
                    CardSaveResult(
                        result.creditCards,
                        Settings.getUserSettings().paymentMethodsListResponse ?: PaymentMethodsListResponse(),
                        AddCardParams.Selected(all, all.isBusiness)
                    )
                )
            )
            // With business enabled, when the default is always asked or exactly one card is stored, a
            // personal card goes to onNonBusinessCardAdded. Every other case goes to onCardAdded.
            if (Settings.getUserSettings().isBusinessEnabled) {
                if (AppConfig.getInstance().shouldAlwaysAskDefault() || settings.creditCardManager.creditCardsList?.size == 1) {
                    if (all.isBusiness) {
                        callback.onCardAdded(all)
                    } else {
                        callback.onNonBusinessCardAdded(all)
                    }
                } else {
                    callback.onCardAdded(all)
                }
            } else {
                callback.onCardAdded(all)
            }
        } else {
            // A successful reply that yields no new card counts as a failure: it is logged to
            // Crashlytics and the callback gets onCardAddFailed.
            retry()
            FirebaseCrashlytics.getInstance()
                .recordException(IllegalStateException("Save card return success but no new card found"))
            callback.onCardAddFailed()
        }
    }

    /**
     * Every call is tracked as a "generic" add-card error. A null or empty message shows the short
     * generic text; otherwise a dialog shows the server's message.
     */
    private fun showError(errorMessage: String?) {
        Analytics.getInstance().trackCardAddError("generic")
        if (errorMessage.isNullOrEmpty()) {
            DimensionUtils.showMessage(context, getString(R.string.AddCreditCard_GenericError))
        } else {
            Logger.error("error code $errorMessage")
            DimensionUtils.showDialog(
                childFragmentManager,
                Handler(),
                getString(R.string.AddCreditCard_GenericError_Title),
                errorMessage,
                getString(R.string.general_pop_up_dialog_btn_ok),
                activity as BaseActivity<*>?
            )
        }
    }

    /**
     * Shared by the first save reply, which passes the response, and by the web view result, which
     * does not; every branch calls retry before anything else.
     */
    private fun handle3DSResult(
        result: OrderStateInteractor.OrderStateResult,
        response: SaveCreditCardResponse? = null
    ) {
        when (result) {
            is OrderStateInteractor.OrderStateResult.Success -> {
                retry()
                //we should always have the response in case of success
                (result.orderStateFlow as? OrderStateInteractor.OrderStateFlow.AddCardFlow)?.saveCreditCardResponse?.run {
                    saveCreditCard(this)
                } ?: kotlin.run {
                    setConfirmEnabled(true)
                    showError(null)
                }
            }
            is OrderStateInteractor.OrderStateResult.Required3DSecure -> {
                retry()
                Logger.debug("3DS - Open Web View: Url: ${result.redirectUrl}")
                // The web view needs both a URL and the original response, so a second 3-D Secure
                // request arriving from the web view result ends in the generic error.
                if (result.redirectUrl.isNotEmpty() && response != null) {
                    Card3DSecureWebViewActivity.launch(
                        requireActivity(),
                        OrderStateInteractor.OrderStateFlow.AddCardFlow(
                            response
                        ), card3DSecureLauncher
                    )
                } else {
                    setConfirmEnabled(true)
                    showError(null)
                }
            }
            // Not expected once the save call has returned (CreditCardSaver reports it as a failure).
            OrderStateInteractor.OrderStateResult.InProgress -> {
                retry()
                setConfirmEnabled(true)
                showError(null)
            }
            is OrderStateInteractor.OrderStateResult.Error -> {
                Logger.log(TAG, "use case failed ")
                retry()
                setConfirmEnabled(true)
                showError(result.errorMessage)
            }
        }
    }


    companion object {
        @JvmStatic
        val TAG = "GT/AddCreditCardWithPMOSByZooz"
    }

    /**
     * Unregisters the launcher when the fragment is destroyed, so it is not left registered
     * afterwards.
     */
    override fun onDestroy() {
        super.onDestroy()
        card3DSecureLauncher.unregister()
    }
}
