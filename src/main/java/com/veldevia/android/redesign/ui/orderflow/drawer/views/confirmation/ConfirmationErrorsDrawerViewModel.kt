/*
 * Shows the error panel inside the ride confirmation drawer and handles taps on its button. On
 * attach it starts four subscriptions. One sends analytics for each error mode shown. One closes
 * the drawer when an error appears while the confirmation sheet is expanded. One turns the error
 * mode, together with the latest network state, category media and user settings, into a ViewUI.
 * One maps button clicks to an action chosen by the current error mode and pickup. Results reach
 * the view through the single-trigger LiveData fields, and clicks arrive through errorCtaClicks.
 * The builder functions turn media content into a ViewUI, and ViewUI resolves each text either
 * from its string or from its resource id.
 */
package com.veldevia.android.redesign.ui.orderflow.drawer.views.confirmation

import com.veldevia.android.R
import com.veldevia.android.legacy.GettApplication
import com.veldevia.android.legacy.livedata.SingleTriggerLiveData
import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.extentions.throttleOnClick
import com.veldevia.android.redesign.model.rolloutservice.FeatureFlag
import com.veldevia.android.redesign.ui.base.BaseDrawerViewModel
import com.veldevia.android.redesign.ui.orderflow.enums.OrderActions
import com.veldevia.android.redesign.ui.orderflow.enums.OrderEnums
import com.veldevia.android.redesign.ui.gett.enums.GettFactory
import com.veldevia.android.redesign.ui.orderflow.enums.OrderStates
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.kotlin.Observables
import io.reactivex.rxjava3.kotlin.withLatestFrom
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import unnamed.Analytics
import unnamed.CategoryMedia
import unnamed.ConfirmationDrawerNavigator
import unnamed.RideUnavailableMedia as DivisionsMedia
import unnamed.LocationParams
import unnamed.Logger
import com.veldevia.android.redesign.ui.gett.state.OrderDataInteractor
import unnamed.OrderFlowDataState
import unnamed.OrderFlowInteractor
import unnamed.OrderFlowNavigator
import unnamed.OrderFlowUserState
import unnamed.GeocodeData
import unnamed.SpannableHelper as TextFormatter
import unnamed.UserManagementRepository

class ConfirmationErrorsDrawerViewModel(
    private val orderFlowNavigator: OrderFlowNavigator,
    private val orderFlowUserState: OrderFlowUserState,
    private val orderFlowDataState: OrderFlowDataState,
    private val orderDataInteractor: OrderDataInteractor,
    private val orderFlowInteractor: OrderFlowInteractor,
    private val confirmationDrawerNavigator: ConfirmationDrawerNavigator,
    private val userManagementRepository: UserManagementRepository
) : BaseDrawerViewModel() {

    /**
     * Posted on every emission of getConfirmationUiModeWithErrorUiMode, before the null filter, so
     * it tracks whether the confirmation UI mode is an error even when no error mode is set.
     */
    val errorState = SingleTriggerLiveData<Boolean>()
    /**
     * Posted only when the error mode is non-null and differs from the previous one, so a repeated
     * mode does not rebuild the texts.
     */
    val viewUi = SingleTriggerLiveData<ViewUI>()
    /**
     * A PublishSubject keeps no history, so clicks pushed before onAttachedToDrawer subscribes are
     * lost.
     */
    val errorCtaClicks: PublishSubject<Any> = PublishSubject.create()

    /** The view's names for the streams above: visible while the mode is an error, its texts, its CTA clicks. */
    val viewVisibility get() = errorState
    val texts get() = viewUi
    val ctaClickTrigger get() = errorCtaClicks

    override fun onAttachedToDrawer() {
        super.onAttachedToDrawer()
        Logger.log("onAttachedToDrawer")

        // Reports which error is shown, together with the current pickup
        addDisposable(
            orderFlowInteractor.getConfirmationErrorUiMode()
                .distinctUntilChanged()
                .withLatestFrom(orderFlowUserState.getPickupData())
                .subscribe { (errorUiMode, pickup) ->
                    when (errorUiMode) {
                        // withLatestFrom drops any mode emitted before getPickupData has emitted,
                        // and distinctUntilChanged reports a repeated mode only once; both
                        // account-related modes share one analytics event.
                        OrderEnums.ConfirmationErrorUiMode.ERROR_MULTIPLE_ACCOUNT_UNSUPPORTED_AREA,
                        OrderEnums.ConfirmationErrorUiMode.ERROR_UNAVAILABLE_BUSINESS_RIDE ->
                            Analytics.getInstance().trackAccountErrorShown()
                        // The address is only tracked when the pickup is resolved
                        // GeocodeData.Data; for any other pickup state nothing is sent.
                        OrderEnums.ConfirmationErrorUiMode.ERROR_UNSUPPORTED_AREA ->
                            if (pickup is GeocodeData.Data) {
                                Analytics.getInstance().trackUnsupportedAreaShown(pickup.geocode.address)
                            }
                        else -> {
                        }
                    }
                })

        // While the confirmation sheet is expanded, an error closes the drawer after a short delay
        addDisposable(
            confirmationDrawerNavigator.getConfirmationSubStates()
                .map { it == OrderStates.ConfirmationSubStates.EXPANDED }
                .switchMap { isConfirmationSubStateExpanded ->
                    when (isConfirmationSubStateExpanded) {
                        // switchMap disposes this inner stream as soon as the sub state leaves
                        // EXPANDED, which also drops a pending delayed close. For example, if an
                        // error arrives at 0 ms and the sheet collapses at 300 ms, the drawer is
                        // not closed.
                        true -> orderFlowInteractor.getConfirmationUiMode()
                            .filter { it.isError() }
                            .delay(600L, TimeUnit.MILLISECONDS)
                            .map { Any() }
                        // never() emits nothing and does not complete, so no close happens while
                        // the sheet is not expanded.
                        false -> Observable.never<Any>()
                    }
                }
                .subscribe {
                    Logger.log("close Drawer on Error")
                    confirmationDrawerNavigator.closeDrawer()
                })

        // The texts need all three of network state, category media and user settings to have
        // emitted at least once; an error mode arriving earlier is dropped by withLatestFrom.
        addDisposable(
            orderFlowInteractor.getConfirmationUiModeWithErrorUiMode()
                .doOnNext { errorState.postValue(it.first.isError()) }
                .filter { confirmationUiModeWithErrorUiMode -> confirmationUiModeWithErrorUiMode.second != null }
                .map { confirmationUiModeWithErrorUiMode ->
                    confirmationUiModeWithErrorUiMode.second
                }
                .distinctUntilChanged()
                .withLatestFrom(
                    Observables.combineLatest(
                        orderFlowDataState.getNetworkState(),
                        orderFlowInteractor.getCategoryMedia(),
                        userManagementRepository.getUserSetting()
                    )
                )
                .map { Quadruple(it.first, it.second.first, it.second.second, it.second.third) }
                .map { (errorUiMode, networkState, media, settings) ->
                    when (errorUiMode) {
                        // If the user has no active company, the name falls back to an empty
                        // string, so the template placeholder is replaced with nothing.
                        OrderEnums.ConfirmationErrorUiMode.ERROR_MULTIPLE_ACCOUNT_UNSUPPORTED_AREA ->
                            multipleAccountErrorViewUI(
                                media,
                                settings.getUser().activeCompany?.name ?: ""
                            )
                        // Business ride errors read only the rideUnavailable part of the media.
                        OrderEnums.ConfirmationErrorUiMode.ERROR_UNAVAILABLE_BUSINESS_RIDE ->
                            businessRideErrorViewUI(
                                media.content().rideUnavailable(),
                                settings.getUser().activeCompany?.name ?: ""
                            )
                        OrderEnums.ConfirmationErrorUiMode.ERROR_UNSUPPORTED_AREA ->
                            unsupportedAreaErrorViewUI(media)
                        // The network mode picks its texts by the current network state: a network
                        // error gets the connection texts, anything else gets the general error
                        // texts. Both use the same image with a height of 98 dp and no margin, and
                        // both set isError so the view shows retry.
                        OrderEnums.ConfirmationErrorUiMode.ERROR_NETWORK ->
                            if (networkState.isNetworkError()) {
                                // The string fields are left empty so that titleText, subtitleText
                                // and ctaText resolve from the resource ids instead.
                                ViewUI(
                                    "",
                                    "",
                                    R.string.general_pop_up_dialog_network_error_title,
                                    R.string.general_pop_up_dialog_network_error_body,
                                    "",
                                    R.string.general_pop_up_dialog_network_error_cta,
                                    R.drawable.ic_no_connection,
                                    98,
                                    0,
                                    true
                                )
                            } else {
                                ViewUI(
                                    "",
                                    "",
                                    R.string.general_pop_up_dialog_general_error_title,
                                    R.string.general_pop_up_dialog_general_error_body,
                                    "",
                                    R.string.general_pop_up_dialog_general_error_cta,
                                    R.drawable.ic_no_connection,
                                    98,
                                    0,
                                    true
                                )
                            }
                    }
                }
                .subscribe { viewUI -> viewUi.postValue(viewUI) })

        // Each click is throttled and then paired with the latest error mode and pickup. A click
        // made before both have emitted is dropped, and map discards the click value itself.
        addDisposable(
            errorCtaClicks.throttleOnClick()
                .withLatestFrom(
                    Observables.combineLatest(
                        orderFlowInteractor.getConfirmationErrorUiMode(),
                        orderFlowUserState.getPickupData()
                    )
                )
                .map { it.second }
                .subscribe { (errorUiMode, pickup) ->
                    Logger.log(" click on error")
                    when (errorUiMode) {
                        OrderEnums.ConfirmationErrorUiMode.ERROR_MULTIPLE_ACCOUNT_UNSUPPORTED_AREA,
                        OrderEnums.ConfirmationErrorUiMode.ERROR_UNAVAILABLE_BUSINESS_RIDE -> {
                            Analytics.getInstance().trackAccountErrorClicked()
                            // Both account-related errors send the user to the payment type
                            // selection bottom sheet.
                            orderFlowNavigator.onOpenScreenTrigger(
                                OrderFlowNavigator.ScreenTrigger.OpenBottomSheet(
                                    5,
                                    bottomSheetParams = OrderFlowNavigator.BottomSheetParams(
                                        GettFactory.GenericBottomSheetSubStates.ORDER_PAYMENT_TYPE_SELECTION
                                    )
                                )
                            )
                        }
                        // If the pickup is not resolved, the click does nothing, with no analytics
                        // and no navigation.
                        OrderEnums.ConfirmationErrorUiMode.ERROR_UNSUPPORTED_AREA ->
                            if (pickup is GeocodeData.Data) {
                                Analytics.getInstance().trackUnsupportedAreaClicked(pickup.geocode.address)
                                orderFlowNavigator.performAction(OrderActions.Actions.CONFIRMATION_SCREEN_EDIT_PICKUP_ADDRESS)
                            }
                        OrderEnums.ConfirmationErrorUiMode.ERROR_NETWORK ->
                            if (pickup is GeocodeData.Data) {
                                Analytics.getInstance().trackNetworkErrorRetryClicked()
                                // Retry requests the order data again for the pickup's user GPS
                                // coordinates. Like the other modes, it only runs when the pickup
                                // is resolved.
                                orderDataInteractor.requestOrderData(
                                    OrderDataInteractor.DataRequest(
                                        LocationParams.Coordinates(pickup.geocode.userGpsLatLng),
                                        0L,
                                        true
                                    )
                                )
                            }
                        else -> {
                        }
                    }
                })
    }

    /**
     * When the account switcher flag is on, the subtitle is the company template with
     * %{company_name} replaced by the name, and that name highlighted. For example, name X gives
     * the template text containing X, with X highlighted. When the flag is off, the plain company
     * message is used and the drawer bottom padding resource is set; when it is on, the padding
     * stays at -1, meaning no resource. The button uses the yellow style.
     */
    fun multipleAccountErrorViewUI(media: CategoryMedia, companyName: String): ViewUI {
        return ViewUI(
            media.content().rideUnavailable().companyTitle(),
            if (FeatureFlag.isAccountSwitcherEnabledFromOrderFlow()) {
                TextFormatter.highlight(
                    media.content().rideUnavailable().companyMessageTemplate().replace("%{company_name}", companyName),
                    companyName
                )
            } else {
                media.content().rideUnavailable().companyMessage()
            },
            0,
            0,
            media.content().rideUnavailable().unavailableButton(),
            0,
            R.drawable.no_classes,
            70,
            16,
            false,
            true,
            if (!FeatureFlag.isAccountSwitcherEnabledFromOrderFlow()) R.dimen.gett_drawer_bottom_padding else -1
        )
    }

    /**
     * Built the same way as multipleAccountErrorViewUI, but from the ride-unavailable media and
     * its no-divisions texts.
     */
    fun businessRideErrorViewUI(media: DivisionsMedia, companyName: String): ViewUI {
        return ViewUI(
            media.title(),
            if (FeatureFlag.isAccountSwitcherEnabledFromOrderFlow()) {
                TextFormatter.highlight(
                    media.noDivisionsCompanyTemplate().replace("%{company_name}", companyName),
                    companyName
                )
            } else {
                media.noDivisionsMessage()
            },
            0,
            0,
            media.noDivisionsButton(),
            0,
            R.drawable.no_classes,
            70,
            16,
            false,
            true,
            if (!FeatureFlag.isAccountSwitcherEnabledFromOrderFlow()) R.dimen.gett_drawer_bottom_padding else -1
        )
    }

    /**
     * Null title or subtitle from the media become empty strings. The yellow style and bottom
     * padding keep their defaults, false and -1.
     */
    fun unsupportedAreaErrorViewUI(media: CategoryMedia): ViewUI {
        return ViewUI(
            media.content().generalUnsupportedArea().title() ?: "",
            media.content().generalUnsupportedArea().subtitle() ?: "",
            0,
            0,
            media.content().generalUnsupportedArea().button(),
            0,
            R.drawable.unsupported_image,
            111,
            24,
            false
        )
    }

    /**
     * Each text is held either as a string or as a resource id, where 0 means no resource. A
     * bottomPadding of -1 means no padding resource is set.
     */
    data class ViewUI(val title: String = "",
                      val subTitle: CharSequence = "",
                      val titleRes: Int = 0,
                      val subTitleRes: Int = 0,
                      val btn: String = "",
                      val BtnRes: Int = 0,
                      val imageRes : Int = 0,
                      val imageHeightInDp : Int = 0,
                      val imageBottomMarginInDp : Int = 0,
                      val isError: Boolean = false,
                      val isYellowStyle: Boolean = false,
                      val bottomPadding: Int = -1) {
        /** The texts as the view shows them: the string, or else its resource. */
        val titleText: CharSequence get() = textOf(title, titleRes)
        val subtitleText: CharSequence get() = textOf(subTitle, subTitleRes)
        val ctaText: CharSequence get() = textOf(btn, BtnRes)
        /** Text styles: this version's texts carry none (0 keeps the layout's style). */
        val titleStyle: Int get() = 0
        val subtitleStyle: Int get() = 0
        val ctaStyle: Boolean get() = isYellowStyle
        val ctaEnabled: Boolean get() = true
        /** Errors (network, general) offer a retry instead of the CTA. */
        val showRetry: Boolean get() = isError
        val imageHeight: Int get() = imageHeightInDp
        val imageBottomMargin: Int get() = imageBottomMarginInDp
        val bottomPaddingRes: Int get() = bottomPadding

        /**
         * The string wins unless it is empty. A resource is used only when the string is empty and
         * the id is non-zero, so an empty string with id 0 gives "". For example, title "" with a
         * title resource gives that resource's text, read through the application context.
         */
        private fun textOf(text: CharSequence, res: Int): CharSequence =
            if (text.isEmpty() && res != 0) GettApplication.getContext().getString(res) else text
    }

}
