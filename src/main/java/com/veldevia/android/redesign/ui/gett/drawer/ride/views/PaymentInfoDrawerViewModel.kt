/*
 * Shows the rider's current payment method as a single drawer item and opens a payment screen when
 * it is tapped. startRunning combines the ride, payment data and user settings into a title,
 * subtitle, icons and an optional click action, and writes them into the Compose state held in
 * uiState. A tap runs that click action, which pushes into paymentClicks. activate subscribes to
 * paymentClicks, looks up the latest ride, ride state and payment data, reports analytics and
 * opens either payment settings or the add-card screen. Taps only lead anywhere after activate has
 * subscribed.
 */
package com.veldevia.android.redesign.ui.gett.drawer.ride.views

import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.R
import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.extentions.Sixth
import com.veldevia.android.redesign.extentions.shareInScope
import com.veldevia.android.redesign.extentions.throttleOnClick
import com.veldevia.android.redesign.ui.base.BaseDrawerViewModel
import com.veldevia.android.redesign.ui.composeables.ScreenDestination
import com.veldevia.android.redesign.ui.composeables.toNativeText
import com.veldevia.gettdesign.util.GettColorAsState
import io.reactivex.rxjava3.kotlin.Observables
import io.reactivex.rxjava3.kotlin.withLatestFrom
import io.reactivex.rxjava3.subjects.PublishSubject
import unnamed.AddCreditCard
import unnamed.ApplePayRide
import unnamed.BusinessAccount2
import unnamed.CardPaymentSource
import unnamed.Cash
import unnamed.EccAccount as CreditCardAccount
import unnamed.DrawerItemDimens
import unnamed.DrawerItemState
import unnamed.GettFlow
import unnamed.GooglePayRide
import unnamed.Logger
import unnamed.RideAnalytics
import unnamed.DriverInfoSettings
import unnamed.RideFlowDrawerNavigator
import unnamed.PaymentSource
import unnamed.UserManagementRepository
import unnamed.UserPaymentMethodData
import com.veldevia.gettdesign.R as DesignR

class PaymentInfoDrawerViewModel(
    private val userManagementRepository: UserManagementRepository,
    gettFlow: GettFlow
) : BaseDrawerViewModel() {

    private val rideSession: RideFlowDrawerNavigator = gettFlow.orderParams.rideSession()
    /**
     * A PublishSubject delivers only to current subscribers, so a push made before activate
     * subscribes is lost rather than replayed.
     */
    private val paymentClicks: PublishSubject<Unit> = PublishSubject.create()

    /**
     * Only the leading icon and spacing are set up front; the first emission in startRunning
     * overwrites the leading icon and fills in the remaining fields.
     */
    val uiState: DrawerItemState = DrawerItemState(
        leadingIconRes = mutableStateOf(DesignR.drawable.ic_payment_cash),
        dimens = DrawerItemDimens(spacing = mutableIntStateOf(8))
    )

    override fun activate() {
        super.activate()
        // withLatestFrom lets a click through only after all three streams have emitted at least
        // once. Earlier clicks are dropped. A click then goes to PaymentSettingsScreen when
        // non-business matching cards exist or the ride is Google Pay; otherwise it goes to
        // AddCreditCardScreen tagged "Menu".
        val cta = paymentClicks
            .throttleOnClick()
            .withLatestFrom(
                Observables.combineLatest(
                    userManagementRepository.rideEntityStream(),
                    rideSession.rideState,
                    userManagementRepository.paymentStream()
                )
            )
            .map { it.second }
            .doOnNext { (ride, rs, paying) ->
                val isCorpCash = !paying.hasMatchingCards(ride.isBusiness)
                // The analytics flag checks cards against the ride's own business flag. The
                // destination check that follows always passes false, so the two can disagree on
                // business rides.
                RideAnalytics.reportRideStatus(rs, ride, isCorpCash)
            }
            .map { (ride, _, paying) ->
                if (paying.hasMatchingCards(false) || ride.isGooglePay()) ScreenDestination.PaymentSettingsScreen
                else ScreenDestination.AddCreditCardScreen("Menu")
            }
            .subscribe { composeState.openActivity(it) }
        addDisposable(cta)
    }

    override fun startRunning() {
        super.startRunning()
        // Ride and payment changes re-emit, but settings are only sampled. A settings change on
        // its own does not refresh the item, and nothing is emitted until settings have emitted
        // once. The pair and the settings are then flattened into one Triple.
        val fields = Observables.combineLatest(
            userManagementRepository.rideEntityStream(),
            userManagementRepository.paymentStream()
        )
            .withLatestFrom(userManagementRepository.userSettingsStream())
            .map { Triple(it.first.first, it.first.second, it.second) }
            .shareInScope()
            .map { (ride, paying, settings) ->
                val paymentType = resolvePaymentType(ride, paying)
                // Without the drawer settings the defaults are used, so the helpers below receive a
                // non-null rideDetails from this path.
                val rideDetails = settings.driverInfoSettings ?: DriverInfoSettings()
                // These six positions must stay in the same order as the destructuring in
                // subscribe: title, subtitle, leading icon, click action, subtitle icon, icon
                // colour.
                Sixth(
                    buildTitle(ride, rideDetails, settings),
                    buildSubtitle(paymentType, rideDetails, ride, paying, settings),
                    getCardIconRes(),
                    buildClickAction(ride, settings),
                    resolveIcon(paymentType, ride),
                    resolveIconColor(paymentType)
                )
            }
            .distinctUntilChanged()
            .subscribe { (title, subTitle, drawableRes, onClickAction, paymentSubtitleIcon, paymentSubtitleIconColor) ->
                Logger.log("Payment title $title paymentSubtitle $subTitle paymentIcon $drawableRes paymentSubtitleIcon $paymentSubtitleIcon paymentSubtitleIconColor $paymentSubtitleIconColor")
                uiState.title.value = title
                uiState.subtitle.value = subTitle
                // getCardIconRes returns a fixed drawable, so the leading icon is always the
                // credit-card icon whatever the payment type. The type-specific icon goes into
                // iconTint instead.
                uiState.leadingIconRes.value = drawableRes
                uiState.iconTint.value = paymentSubtitleIcon
                uiState.iconTintColor.value = paymentSubtitleIconColor
                uiState.onClick.value = onClickAction
            }
        addDisposable(fields)
    }

    /**
     * Falls back to the future-payment string whenever the ride is paid by its originator, is a
     * route-based business ride or is a business ride of an ECC-enabled company. In the remaining
     * cases, a car class with tipping enabled, for example a private ride, shows the tip section
     * title from settings.
     */
    private fun buildTitle(
        ride: Ride?,
        rideDetails: DriverInfoSettings?,
        settings: UserSettings
    ): NativeText {
        val carClass = ride?.rideCarClass
        val isTippingEnabled = carClass?.isTipEnabled == true
        val isEcc = ride?.isBusiness == true && settings.user?.activeCompany?.isEccEnabled == true
        val isRouteBased = ride?.isBusiness == true && ride.isRouteBased()
        val isSurge = ride?.isPaidByOriginator() == true
        return if (rideDetails == null || isSurge || isRouteBased || isEcc) {
            R.string.redesign_future_payment_method.toNativeText()
        } else {
            if (isTippingEnabled) rideDetails.paymentSection.opinionSectionTitle
                .toNativeText() else R.string.redesign_future_payment_method.toNativeText()
        }
    }

    private fun buildSubtitle(
        paymentType: PaymentSource,
        rideDetails: DriverInfoSettings?,
        ride: Ride?,
        paying: UserPaymentMethodData,
        settings: UserSettings
    ): NativeText {
        // Branch order matters: a ride paid by its originator shows "paid by" plus the
        // originator's name whatever the payment type. The name carries a leading space so the two
        // parts read as one phrase.
        return when {
            ride?.isPaidByOriginator() == true -> NativeText.Multi(
                listOf(
                    R.string.ride_details_paid_by_title.toNativeText(),
                    " ${ride.originator?.getName() ?: ""}".toNativeText()
                )
            )

            paymentType is GooglePayRide -> settings.walletTitles.googlePayTitle.toNativeText()
            paymentType is ApplePayRide -> settings.walletTitles.applePayTitle.toNativeText()
            paymentType is CardPaymentSource -> paymentType.card.cardNumber.toNativeText()
            paymentType is BusinessAccount2 -> NativeText.Multi(
                listOf(
                    R.string.ride_drawer_payment_billed_to.toNativeText(),
                    " ${ride?.companyName ?: ""}".toNativeText()
                )
            )

            // Produces text such as "cardNumber | company"; a missing company name leaves a
            // trailing " | ".
            paymentType is CreditCardAccount -> "${paymentType.card.cardNumber} | ${ride?.companyName ?: ""}".toNativeText()
            // With non-business matching cards only the cash provider is shown. Otherwise the
            // add-card title is appended, and missing settings text becomes empty, giving for
            // example " | " when both are absent.
            paymentType is Cash -> {
                val corpCreditCardSubtitle = if (paying.hasMatchingCards(false))
                    rideDetails?.paymentSection?.cashProvider ?: ""
                else
                    "${rideDetails?.paymentSection?.cashProvider ?: ""} | ${rideDetails?.paymentSection?.addCardTitle ?: ""}"
                corpCreditCardSubtitle.toNativeText()
            }

            else -> (rideDetails?.paymentSection?.addCardSubtitle ?: "").toNativeText()
        }
    }

    /**
     * No icon for originator-paid rides. ApplePayRide and AddCreditCard reach the else branch, so
     * they also get no icon.
     */
    private fun resolveIcon(paymentType: PaymentSource, ride: Ride?): Int? {
        return if (ride?.isPaidByOriginator() == true) {
            null
        } else {
            when {
                paymentType is GooglePayRide -> DesignR.drawable.ic_payment_google_pay
                paymentType is CardPaymentSource -> paymentType.card.cardPaymentIcon
                paymentType is BusinessAccount2 -> DesignR.drawable.ic_object_building
                paymentType is CreditCardAccount -> paymentType.card.cardPaymentIcon
                paymentType is Cash -> DesignR.drawable.ic_payment_cash
                else -> null
            }
        }
    }

    /**
     * Only business account and cash get a colour; card and wallet icons are left with a null
     * colour.
     */
    private fun resolveIconColor(paymentType: PaymentSource): GettColorAsState? {
        return when {
            paymentType is BusinessAccount2 -> GettColorAsState.IconSecondary
            paymentType is Cash -> GettColorAsState.IconPositive
            else -> null
        }
    }

    /**
     * Wallet flags are checked before the numeric code. Code 4 needs both matching cards and a
     * default card. If either is missing, the code is still 4, so it skips the 2 and 1 branches
     * and ends as AddCreditCard, which shows the add-card subtitle. A null ride also ends as
     * AddCreditCard.
     */
    private fun resolvePaymentType(ride: Ride?, paying: UserPaymentMethodData): PaymentSource {
        val paymentBy = ride?.paymentType
        val creditCard = paying.findDefaultCard(ride?.isBusiness == true, false)
        val hasMatchingCards = paying.hasMatchingCards(ride?.isBusiness == true)
        // Payment method codes: 4 card, 2 business account, 1 cash
        return when {
            ride?.isGooglePay() == true -> GooglePayRide
            ride?.isApplePay() == true -> ApplePayRide
            paymentBy == 4 && hasMatchingCards && creditCard != null -> {
                // The same default card is wrapped as CreditCardAccount for business rides and as
                // CardPaymentSource otherwise, which changes the subtitle format.
                if (ride?.isBusiness == true) CreditCardAccount(creditCard) else CardPaymentSource(
                    creditCard
                )
            }

            paymentBy == 2 -> BusinessAccount2
            paymentBy == 1 -> Cash
            else -> AddCreditCard
        }
    }

    private fun getCardIconRes(): Int {
        return DesignR.drawable.ic_payment_credit_card
    }

    /**
     * Returning null makes the item inert for originator-paid rides, ECC-enabled business rides,
     * route-based business rides and Apple Pay rides. Google Pay rides stay clickable and lead to
     * payment settings. The returned lambda only feeds paymentClicks; the chain set up in activate
     * picks the destination.
     */
    private fun buildClickAction(ride: Ride?, settings: UserSettings): (() -> Unit)? {
        val isSurge = ride?.isPaidByOriginator() == true
        val isEccEnabledAndEnterprise =
            ride?.isBusiness == true && settings.user?.activeCompany?.isEccEnabled == true
        val isRouteBased = ride?.isBusiness == true && ride.isRouteBased()
        val isNotTaxiRide = ride?.isApplePay() == true
        return if (isSurge || isEccEnabledAndEnterprise || isRouteBased || isNotTaxiRide) {
            null
        } else {
            { paymentClicks.onNext(Unit) }
        }
    }
}
