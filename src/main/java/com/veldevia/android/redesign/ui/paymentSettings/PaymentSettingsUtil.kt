/*
 * Turns ride state, user settings and saved payment methods into the rows and tip box of a payment
 * settings screen, and turns user actions and server results on that screen into caller-supplied
 * callbacks. The functions here keep no state of their own. generatePaymentSettingsScreenState
 * builds the ordered row list and calls generateCardItems once per card group.
 * generateAutoPayUiItem decides whether a tip box appears and picks the ride or no-ride variant,
 * and getDefaultTip supplies the starting tip for both. updateTipBoxUi later rewrites the tip
 * selection and message in place through MutableState fields, and the switch* functions do their
 * callback work inside Rx map, so nothing runs until the returned stream is subscribed.
 */
package com.veldevia.android.redesign.ui.paymentSettings

import android.app.Activity
import android.text.TextUtils
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.R
import com.veldevia.android.legacy.api.ApiException
import com.veldevia.android.legacy.model.CreditCard
import com.veldevia.android.legacy.model.OutstandingBalance
import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.legacy.settings.ApplicationSettings
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.application.GettApplication
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.model.ListItemLocation
import com.veldevia.android.redesign.ui.composeables.toMutableState
import com.veldevia.android.redesign.ui.composeables.toNativeText
import com.veldevia.gettdesign.util.GettColorAsState
import unnamed.ActiveRideState
import unnamed.ActivityResult
import com.veldevia.android.legacy.model.ErrorDialogContent as ApiErrorDetail
import unnamed.AutoFillFeature
import unnamed.CardSaveResult
import unnamed.CreditCardFormatter
import unnamed.getCreditCardAboutToExpireNotice
import io.reactivex.rxjava3.core.Observable as DataStream
import unnamed.DeleteCardConfirmationData
import unnamed.DeleteCardDialogData
import unnamed.DeleteCardResult
import unnamed.GeneralErrorBottomSheetModel
import io.reactivex.rxjava3.functions.Function as MapFunction
import unnamed.PaymentMethodRepository
import unnamed.ResultState
import unnamed.OrderRepository
import unnamed.TipBoxColors
import unnamed.TipOption
import unnamed.UserPaymentMethodData
import unnamed.UserSessionManager

/**
 * Builds the tip box shown when no ride is in progress: it is always visible and enabled, and the
 * message, the selected option and currentTip all come from one default tip so they agree.
 */
fun generateAutoPayUi(
    tipBoxColors: TipBoxColors = TipBoxColors(
        background = GettColorAsState.BackgroundGrouped,
        selectedBackground = GettColorAsState.BackgroundGroupedInverse
    ),
    userSettings: UserSettings,
    ride: Ride?,
    onTipSelected: (option: TipOption) -> Unit
): TipBoxUi {
    // The default is computed once and shared, so a default of 10 both selects option 10 in the
    // list and puts 10 into the message.
    val currentDefaultTip = getDefaultTip(userSettings, ride)
    val tipMessage = getTipMessage(userSettings, currentDefaultTip)
    val listTips = getTipList(userSettings, currentDefaultTip)

    return TipBoxUi(
        colors = tipBoxColors,
        isRadioGroupEnabled = true,
        isTipsVisible = true,
        isTipsMessageVisible = true,
        tipsMessage = tipMessage.toMutableState(),
        tips = listTips,
        onTipSelected = onTipSelected,
        currentTip = currentDefaultTip
    )
}


/**
 * Builds the tip box for an in-progress ride. It is shown only when the ride's car class has tips
 * enabled (null counts as disabled) or the ride is a Google Pay ride; otherwise a TipBoxUi with
 * only isTipsVisible set to false is returned.
 */
fun generateAutoPayUiActiveRide(
    tipBoxColors: TipBoxColors = TipBoxColors(
        background = GettColorAsState.BackgroundGrouped,
        selectedBackground = GettColorAsState.BackgroundGroupedInverse
    ),
    userSettings: UserSettings,
    ride: Ride,
    onTipSelected: (option: TipOption) -> Unit
): TipBoxUi {

    return if (ride.rideCarClass?.isTipEnabled == true || ride.isGooglePay()) {
        val currentDefaultTip = getDefaultTip(userSettings, ride)
        val title = getTipTitleDuringRide(ride)
        // On a business ride with company tip enabled, the radio group is disabled, so the tip
        // options are shown but can't be changed.
        val isEnabled = isRadioGroupEnabledDuringRide(ride)
        val tipMessage = getTipMessageDuringRide(ride, userSettings, currentDefaultTip)
        val listTips = getTipList(userSettings, currentDefaultTip)

        TipBoxUi(
            colors = tipBoxColors,
            isRadioGroupEnabled = isEnabled,
            isTipsVisible = true,
            tipsTitle = title,
            tipsMessage = tipMessage.toMutableState(),
            tips = listTips,
            onTipSelected = onTipSelected,
            currentTip = currentDefaultTip
        )
    } else {
        TipBoxUi(
            isTipsVisible = false
        )
    }
}

/**
 * Wraps the tip box in PaymentSettingsState, returning Hidden unless the visibility rule below or
 * forceShow lets it through.
 */
fun generateAutoPayUiItem(
    tipBoxColors: TipBoxColors = TipBoxColors(
        background = GettColorAsState.BackgroundGrouped,
        selectedBackground = GettColorAsState.BackgroundGroupedInverse
    ),
    forceShow: Boolean = false,
    currentRide: ActiveRideState,
    userSettings: UserSettings,
    userPaymentMethodData: UserPaymentMethodData,
    onNewTipSelectedCallback: (newTip: TipOption) -> Unit
): PaymentSettingsState {
    val ride = currentRide.ride
    val hasCards = userPaymentMethodData.hasMatchingCards(false)
    val hasActiveRide = ride?.isInProgress() == true
    val isAboutToStart = hasActiveRide && ride?.isGooglePay() == true
    // After-ride mode is an in-progress ride that is not Google Pay and whose car class doesn't
    // have tips enabled; a null car class counts as not enabled.
    val isAfterRideMode = hasActiveRide && !isAboutToStart && ride?.rideCarClass?.isTipEnabled != true
    val hasTipInfoMessage = hasActiveRide && ride?.hasTipInfoMessage() == true
    val isGooglePayEnabled = userPaymentMethodData.isGooglePayEnabled()
    // Needs something to pay with (matching cards, an in-progress Google Pay ride, or Google Pay
    // enabled), and neither after-ride mode nor a tip info message. For example, an active
    // non-Google-Pay ride with tips disabled stays hidden even with saved cards, unless forceShow
    // is set.
    val shouldShow =
        (hasCards || isAboutToStart || isGooglePayEnabled) && !isAfterRideMode && !hasTipInfoMessage

    return if (shouldShow || forceShow) {
        // forceShow can reach this point with no ride in progress, so the variant is chosen from
        // ride progress again rather than from shouldShow.
        if (ride?.isInProgress() == true) {
            generateAutoPayUiActiveRide(
                tipBoxColors,
                userSettings,
                ride,
                onNewTipSelectedCallback
            ).let {
                PaymentSettingsState.Data(it)
            }
        } else {
            // ride may be null or not in progress here; generateAutoPayUi then relies on
            // getDefaultTip falling back to user settings.
            generateAutoPayUi(tipBoxColors, userSettings, ride, onNewTipSelectedCallback).let {
                PaymentSettingsState.Data(it)
            }
        }
    } else {
        PaymentSettingsState.Hidden
    }

}


/**
 * Maps each card to a CardListItem subtype with its selection state, click handler and list
 * position, then writes one shared enabled value into every item. Deletion is offered only when no
 * ride is in progress.
 */
fun generateCardItems(
    ride: Ride?,
    userSettings: UserSettings,
    userPaymentMethodData: UserPaymentMethodData,
    cards: List<CreditCard>,
    hasItemAfter: Boolean = false,
    onItemClick: (item: CardListItem) -> Unit,
    onDeleteItemClick: (item: CardListItem) -> Unit
): List<CardListItem> {
    val hasRide = ride?.isInProgress() == true
    val rideScenario: Int? = ride?.paymentType
    // aboutToStart holds isBusiness(), which is nullable; only an explicit true counts below.
    val aboutToStart = ride?.isBusiness()

    val canBeDeleted = !hasRide
    val isLimited = ApplicationSettings.getInstance().isOutsideIsrael
    // Auto pay counts as required for an in-progress ride with payment type 2, or with payment
    // type 4 on a business ride; in that case every item ends up disabled.
    val autoPayIsRequired = hasRide && ((rideScenario == 2) || (rideScenario == 4 && aboutToStart == true))

    val finalList = cards.mapIndexed { index, creditCard ->
        val isBusinessCard = creditCard.isBusiness
        val enableBusinessCards = userSettings.businessSettings.isBusinessCardsEnabled()
        val enableCompanyTip = userSettings.businessSettings.isCompanyTipEnabled()
        val isExpired = userPaymentMethodData.isPendingCard(creditCard)
        val isAboutToExpire = userPaymentMethodData.isLimitedCard(creditCard)
        val isOutstandingBalance = AutoFillFeature.isOutstandingBalanceCard(creditCard)
        val isOutstandingBalanceEnabled = AutoFillFeature.getOutstandingBalanceStatus(creditCard)
        val isGooglePayRide = hasRide && ride?.isGooglePay() == true
        // During an in-progress ride whose payment type isn't 4, or any in-progress Google Pay
        // ride, the first when branch applies and no card is shown as selected.
        val shouldCheckForHiddenCard = (hasRide && rideScenario != 4) || isGooglePayRide
        val isHiddenCardEnabled = ((rideScenario == 2) || (rideScenario == 4 && aboutToStart == true))
        val shouldShowCompanyName = userSettings.isEccUser() && enableBusinessCards && enableCompanyTip && !hasRide && isBusinessCard

        val creditCardSelectedState: MutableState<Boolean>
        val onClickItemListener: ((CardListItem) -> Unit)?

        when {
            // Branches are tried in order, so the hidden-card rule overrides matching against
            // either default card.
            shouldCheckForHiddenCard -> {
                creditCardSelectedState = mutableStateOf(false)
            }

            // A business card is selected only if it matches the business default id, ignoring
            // case; a null default selects no card.
            isBusinessCard -> {
                val busDefaultCardId = userPaymentMethodData.creditCardsDefaults.businessDefaultCardId
                val isSelected = busDefaultCardId != null && creditCard.cardId.equals(
                    busDefaultCardId,
                    ignoreCase = true
                )
                creditCardSelectedState = mutableStateOf(isSelected)
            }

            else -> {
                // When Google Pay is the personal default, no private card is marked selected,
                // even if personalDefaultCardId is set.
                val defaultPrivateCardId =
                    if (userPaymentMethodData.creditCardsDefaults.isGooglePayDefault) null else userPaymentMethodData.creditCardsDefaults.personalDefaultCardId
                val isSelected = defaultPrivateCardId != null && creditCard.cardId.equals(
                    defaultPrivateCardId,
                    ignoreCase = true
                )
                creditCardSelectedState = mutableStateOf(isSelected)
            }
        }

        // The selected card and expired cards get no click handler, so tapping them does nothing;
        // outstanding-balance cards keep onItemClick either way. Because isExpired also sits
        // inside the inner group, the second clause holds for any expired card that isn't an
        // outstanding-balance card.
        onClickItemListener = if ((creditCardSelectedState.value && !isOutstandingBalance) || (isExpired && (isHiddenCardEnabled || isExpired || isLimited) && !isOutstandingBalance)) {
            null
        } else {
            onItemClick
        }

        // Sets how the row is grouped visually. With several cards the first is FIRST, the last is
        // LAST, or MIDDLE when a row follows (hasItemAfter), and the rest are MIDDLE. A lone card
        // is SINGLE_ITEM, or FIRST when a row follows. Example: three cards followed by a Google
        // Pay row give FIRST, MIDDLE, MIDDLE.
        val location =
            if (cards.size > 1) {
                if (index == 0) {
                    ListItemLocation.FIRST
                } else if (index == cards.lastIndex) {
                    if (hasItemAfter) {
                        ListItemLocation.MIDDLE
                    } else {
                        ListItemLocation.LAST
                    }
                } else {
                    ListItemLocation.MIDDLE
                }
            } else {
                if (hasItemAfter) {
                    ListItemLocation.FIRST
                } else {
                    ListItemLocation.SINGLE_ITEM
                }
            }

        // The item type comes from the first flag that holds, in this order, so an expired
        // outstanding-balance card still shows as ObItem.
        if (isOutstandingBalance) {
            // The debt count counts outstanding debts whose card id matches this card. It is 0
            // when the balance status is off or there is no balance, and the label falls back to a
            // fixed English string when no media value exists.
            CardListItem.ObItem(
                _iconRes = creditCard.cardPaymentIcon,
                title = creditCard.cardNumber,
                obTitle = userSettings.getOBPaymentSettingsAndPromotionRowMedia()?.outstandingBalanceLabel ?: "Outstanding Balance",
                numberOfObForCard = if (isOutstandingBalanceEnabled) userSettings.outstandingBalance?.debts?.count { it.creditCard?.cardId == creditCard.cardId } ?: 0 else 0,
                _isSelected = creditCardSelectedState,
                _isDeleteVisible = canBeDeleted,
                _itemLocation = location,
                _onDeleteItemClick = onDeleteItemClick,
                _onItemClick = onClickItemListener,
                _creditCard = creditCard
            )
        } else if (isExpired) {
            // Expired cards use the disabled icon and the shared expired notice string.
            CardListItem.ExpiredItem(
                _iconRes = creditCard.disabledCardIcon,
                title = creditCard.cardNumber,
                expiredTitle = GettApplication.instance.getString(R.string.credit_card_expired_notice),
                _isSelected = creditCardSelectedState,
                _isDeleteVisible = canBeDeleted,
                _itemLocation = location,
                _onDeleteItemClick = onDeleteItemClick,
                _onItemClick = onClickItemListener,
                _creditCard = creditCard
            )
        } else if (isAboutToExpire) {
            // The notice text for an about-to-expire card comes from CreditCardFormatter for that
            // card.
            CardListItem.AboutToExpireItem(
                _iconRes = creditCard.cardPaymentIcon,
                title = creditCard.cardNumber,
                expiredTitle = CreditCardFormatter.getCreditCardAboutToExpireNotice(creditCard),
                _isSelected = creditCardSelectedState,
                _isDeleteVisible = canBeDeleted,
                _itemLocation = location,
                _onDeleteItemClick = onDeleteItemClick,
                _onItemClick = onClickItemListener,
                _creditCard = creditCard
            )
        } else if (shouldShowCompanyName) {
            // A second line with the company name is shown only for business cards of an ECC user
            // with business cards and company tip both enabled and no ride in progress.
            CardListItem.MultiLineItem(
                _iconRes = creditCard.cardPaymentIcon,
                businessTitle = creditCard.companyName,
                cardTitle = creditCard.cardNumber,
                _isSelected = creditCardSelectedState,
                _isDeleteVisible = canBeDeleted,
                _itemLocation = location,
                _onDeleteItemClick = onDeleteItemClick,
                _onItemClick = onClickItemListener,
                _creditCard = creditCard
            )
        } else {
            CardListItem.SingleLineItem(
                _iconRes = creditCard.cardPaymentIcon,
                title = creditCard.cardNumber,
                _isSelected = creditCardSelectedState,
                _isDeleteVisible = canBeDeleted,
                _itemLocation = location,
                _onDeleteItemClick = onDeleteItemClick,
                _onItemClick = onClickItemListener,
                _creditCard = creditCard
            )
        }
    }

    // Here isAboutToStart means an in-progress Google Pay ride, which disables selection in every
    // branch below.
    val isAboutToStart = hasRide && ride?.isGooglePay() == true
    // One enabled value for the whole list: false when auto pay is required, otherwise false for a
    // Google Pay ride, and otherwise true outside limited mode.
    val shouldBeSelectionEnabled = if (autoPayIsRequired) {
        false
    } else if (isLimited && hasRide) {
        // In limited mode with an active ride, selection stays enabled only until some card is
        // selected.
        val isNoneSelected = finalList.firstOrNull { it.isSelected.value } == null

        isNoneSelected && !isAboutToStart
    } else {
        !isAboutToStart
    }

    // This runs after the whole list is built because the limited-mode rule depends on whether any
    // item is selected.
    finalList.forEach { it.isEnabled.value = shouldBeSelectionEnabled }

    return finalList
}


/**
 * Prefers the ErrorDialogContent carried in the exception data. Its title is used when non-empty,
 * otherwise a generic notice resource; the OK button is always the generic resource.
 */
fun generateGeneralErrorDialog(error: ApiException): GeneralErrorBottomSheetModel {
    val legacyError = error.data as? ApiErrorDetail
    val title =
        if (legacyError != null && !TextUtils.isEmpty(legacyError.title)) NativeText.Simple(legacyError.title) else NativeText.Resource(
            R.string.general_pop_up_dialog_title_notice
        )
    // With detail data, its body is used as is; without it, the exception message is used, and the
    // body is null when that is null too.
    val message = if (legacyError != null) {
        NativeText.Simple(legacyError.body)
    } else {
        error.message?.let { NativeText.Simple(it) }
    }
    val positiveBtnText = NativeText.Resource(R.string.general_pop_up_dialog_btn_ok)
    return GeneralErrorBottomSheetModel(
        title,
        message,
        positiveBtnText
    )
}

/**
 * Builds the screen rows in a fixed order: an optional private header, private cards, the Google
 * Pay row, the add-private button, the tip box, the business promo, then the business header,
 * business cards and add-business button. Card items are generated before any row is added,
 * because the add-private rule reads their selection state.
 */
fun generatePaymentSettingsScreenState(
    ride: ActiveRideState,
    userSettings: UserSettings,
    userPaymentMethodData: UserPaymentMethodData,
    cardsResult: CardSaveResult,
    tipBox: PaymentSettingsState?,
    showBusinessPromo: Boolean,
    onCreditCardListItemClicked: (CardListItem) -> Unit,
    onDeleteCreditCard: (CreditCard) -> Unit,
    onAddBusinessCreditCardClicked: (Boolean) -> Unit,
    onAddPrivateCreditCardClicked: (Boolean) -> Unit,
    onBusinessPromoClicked: () -> Unit,
    onGooglePayClicked: () -> Unit
): List<PaymentSettingsItem> {
    val hasActiveRide = ride.ride?.isInProgress() == true
    val isAboutToStart = hasActiveRide && ride.ride?.isGooglePay() == true
    val hasTipInfoMessage = hasActiveRide && ride.ride?.hasTipInfoMessage() == true
    // After-ride here is an in-progress ride that isn't Google Pay and has payment type 4; isMIP
    // is an in-progress ride with payment type 2.
    val isAfterRide = hasActiveRide && !isAboutToStart && ride.ride?.paymentType == 4
    val isMIP = hasActiveRide && ride.ride?.paymentType == 2

    val isLimited = ApplicationSettings.getInstance().isOutsideIsrael
    val isBusinessMode = userSettings.isEccUser()
    // The business section appears only for ECC users with no ride in progress; otherwise business
    // cards are left out of the screen entirely.
    val shouldShowBusinessCardPicker = isBusinessMode && !hasActiveRide
    val cards = cardsResult.cards
    val cardListBusinessItems: List<CreditCard>
    val cardListPrivateItems: List<CreditCard>
    if (shouldShowBusinessCardPicker) {
        cardListBusinessItems = cards.filter { it.isBusiness }
        cardListPrivateItems = cards.filterNot { it.isBusiness }
    } else {
        cardListBusinessItems = emptyList()
        cardListPrivateItems = cards.filterNot { it.isBusiness }
    }
    // The business group is generated only when it has cards, while the private group is always
    // generated and may be empty.
    val finalBusinessList: List<CardListItem> = if (cardListBusinessItems.isNotEmpty()) {
        generateCardItems(
            ride = ride.ride,
            userSettings = userSettings,
            userPaymentMethodData = userPaymentMethodData,
            cards = cardListBusinessItems,
            onItemClick = { onCreditCardListItemClicked.invoke(it) },
            onDeleteItemClick = { onDeleteCreditCard(it.creditCard) }
        )
    } else emptyList()

    // The Google Pay row needs Google Pay enabled, and is hidden when limited mode and a tip info
    // message occur together.
    val showGooglePay = userPaymentMethodData.isGooglePayEnabled() && (!isLimited || !hasTipInfoMessage)

    // hasItemAfter follows showGooglePay, so the last private card is drawn as MIDDLE when the
    // Google Pay row follows it.
    val finalPrivateList = generateCardItems(
        ride = ride.ride,
        userSettings = userSettings,
        userPaymentMethodData = userPaymentMethodData,
        cards = cardListPrivateItems,
        hasItemAfter = showGooglePay,
        onItemClick = { onCreditCardListItemClicked.invoke(it) },
        onDeleteItemClick = { onDeleteCreditCard(it.creditCard) }
    )
    val retList = arrayListOf<PaymentSettingsItem>()

    if (isBusinessMode) {
        retList.add(
            PaymentSettingsItem.HeaderItem(
                titleRes = R.string.ecc_credit_cards_private_title
            )
        )
    }

    retList.addAll(finalPrivateList)

    // The Google Pay row is enabled whenever no ride is in progress. During a ride it is enabled
    // only outside limited mode and when none of the about-to-start, after-ride, tip-message or
    // payment-type-2 flags holds.
    val isGooglePayItemEnabled =
        !hasActiveRide || (!isLimited && !isAboutToStart && !isAfterRide && !hasTipInfoMessage && !isMIP)
    // During a ride the Google Pay row is selected only for a Google Pay ride; otherwise it
    // follows the stored personal default.
    val defaultPrivateEnabled = if (hasActiveRide) {
        isAboutToStart
    } else {
        userPaymentMethodData.creditCardsDefaults.isGooglePayDefault
    }
    // The row is SINGLE_ITEM when there are no private cards above it, and LAST otherwise.
    if (showGooglePay) {
        retList.add(
            GooglePayListItem(
                iconRes = com.veldevia.gettdesign.R.drawable.ic_payment_google_pay,
                title = userSettings.getGooglePayMedia()?.title.orEmpty(),
                isSelected = mutableStateOf(defaultPrivateEnabled),
                isEnabled = mutableStateOf(isGooglePayItemEnabled),
                _itemLocation = if (finalPrivateList.isEmpty()) ListItemLocation.SINGLE_ITEM else ListItemLocation.LAST,
                onItemClick = { onGooglePayClicked() }
            )
        )
    }
    // The whole expression is negated. The add button is hidden for a Google Pay ride, and in
    // limited mode during a ride it is hidden once any private card is selected; in every other
    // case it is shown.
    val shouldShowAddPrivateBtn = if (isAboutToStart) {
        true
    } else if (isLimited && hasActiveRide) {
        val isCardSelected =
            finalPrivateList.firstOrNull { it.isSelected.value } != null
        isCardSelected
    } else {
        false
    }.not()
    if (shouldShowAddPrivateBtn) {
        val titleText = if (isBusinessMode) R.string.ecc_add_private_credit_card
        else R.string.CreditCards_AddCard
        // The button's enabled state comes from the cards result, and its click passes whether a
        // ride is in progress.
        val isBtnEnabled = cardsResult.isPrivateCardAddEnabled
        retList.add(
            PaymentSettingsItem.AddPaymentMethodItem(
                titleRes = titleText,
                onItemClick = { onAddPrivateCreditCardClicked.invoke(hasActiveRide) },
                isEnabled = isBtnEnabled
            )
        )
    }

    // A Hidden or null tip box adds no row.
    if (tipBox is PaymentSettingsState.Data) {
        retList.add(
            tipBox.tipBoxUi
        )
    }

    // The same web-promo flag picks the B2B banner media over businessTexts for both texts and
    // turns on the new banner style.
    if (showBusinessPromo) {
        retList.add(
            BusinessPromo(
                title = if (userSettings.businessSettings.isWebPromoEnabled()) userSettings.getB2bPromoBannerMedia().title.toNativeText()
                else userSettings.businessTexts.promoTitle.toNativeText(),
                subtitle = if (userSettings.businessSettings.isWebPromoEnabled()) userSettings.getB2bPromoBannerMedia().description.toNativeText()
                else userSettings.businessTexts.promoDescription.toNativeText(),
                showNewBusinessPromoBanner = userSettings.businessSettings.isWebPromoEnabled(),
                onClick = {
                    onBusinessPromoClicked()
                }
            )
        )
    }

    // For ECC users with no ride in progress, the header and add-business button are added even
    // when there are no business cards.
    var shouldShowAddBusinessBtn = false
    if (isBusinessMode && !hasActiveRide) {
        shouldShowAddBusinessBtn = true
        retList.add(
            PaymentSettingsItem.HeaderItem(
                titleRes = R.string.ecc_credit_cards_business_title
            )
        )
        if (finalBusinessList.isNotEmpty()) {
            retList.addAll(finalBusinessList)
        }
    }

    // The add-business click always passes false, unlike the private button, which passes the ride
    // state.
    if (shouldShowAddBusinessBtn) {
        val titleText = R.string.ecc_add_business_credit_card
        val isBtnEnabled = cardsResult.isBusinessCardAddEnabled
        retList.add(
            PaymentSettingsItem.AddPaymentMethodItem(
                titleRes = titleText,
                onItemClick = { onAddBusinessCreditCardClicked.invoke(false) },
                isEnabled = isBtnEnabled
            )
        )
    }

    return retList
}

/**
 * Gets the starting tip. An in-progress ride with payment type 4 uses its own autoTip; otherwise
 * the user's default is used when it is zero or more, then the first configured tip option, then
 * 0. Example: defaultTip -1 with options [10, 15] gives 10.
 */
fun getDefaultTip(
    userSettings: UserSettings,
    ride: Ride?
): Int {
    val currentDefaultTip =
        if (ride?.isInProgress() == true && (ride.paymentType == 4 || ride.paymentType == 4)) {
            ride.autoTip
        } else {
            val defaultTip = userSettings.defaultTip

            if (defaultTip >= 0) {
                defaultTip
            } else {
                val tipList = userSettings.tipOptions
                if (tipList.isNotEmpty()) {
                    tipList.first()
                } else 0
            }
        }
    return currentDefaultTip
}

/**
 * For an active ride the title comes from app config, using the tip-enabled title when the car
 * class has tips enabled, and is NativeText.EMPTY when the config value is missing. With no active
 * ride it is the drawer item string.
 */
fun getPaymentSettingsToolbarTitle(
    ride: ActiveRideState,
    userSettings: UserSettings
): NativeText {
    return if (ride.isActive) {
        val activeRide = ride.ride
        val hasTipEnabled = activeRide?.rideCarClass?.isTipEnabled ?: false
        if (hasTipEnabled) {
            userSettings.appConfig.paymentSettingsConfig?.toolbar?.tipEnabledTitle?.let {
                it.toNativeText()
            } ?: NativeText.EMPTY
        } else {
            userSettings.appConfig.paymentSettingsConfig?.toolbar?.title?.let {
                it.toNativeText()
            } ?: NativeText.EMPTY
        }
    } else {
        NativeText.Resource(R.string.drawer_item_payment_setting)
    }
}

/**
 * Makes one TipOption per configured amount, selected when it equals the current tip; an amount
 * listed twice would be selected twice.
 */
private fun getTipList(
    userSettings: UserSettings,
    currentDefaultTip: Int
) = userSettings.tipOptions.map {
    TipOption(it, mutableStateOf(it == currentDefaultTip))
}

/**
 * The resource depends on ECC status and is formatted with the tip amount as an Int.
 */
private fun getTipMessage(userSettings: UserSettings, currentDefaultTip: Int): NativeText {
    val messageRes = if (userSettings.isEccUser()) {
        R.string.ecc_credit_cards_tip
    } else {
        R.string.AutoPay_CreditCardsListActivity_tipnote
    }
    return NativeText.Arguments(messageRes, listOf(currentDefaultTip))
}

/**
 * A business ride with company tip enabled returns early with company-tip text. Every other ride
 * gets the same resource choice as getTipMessage, with the tip passed as a String.
 */
private fun getTipMessageDuringRide(
    rideData: Ride,
    userSettings: UserSettings,
    currentDefaultTip: Int
): NativeText {
    // When the company tip is shown, its value is formatted from a Double, so a missing value
    // appears as 0.0; when it is hidden, a fixed no-tip note is used.
    if (rideData.isBusiness() == true && rideData.rideCarClass?.isCompanyTipEnabled == true) {
        return if (rideData.rideCarClass?.isShowCompanyTip == true) {
            val messageRes = if (userSettings.isEccUser()) {
                R.string.ecc_credit_cards_tip
            } else {
                R.string.AutoPay_CreditCardsListActivity_tipnote_company
            }
            NativeText.Arguments(
                messageRes,
                listOf(
                    (rideData.rideCarClass?.companyTipValue ?: 0.0).toString()
                )
            )
        } else {
            NativeText.Resource(R.string.AutoPay_CreditCardsListActivity_tipnote_company_notip)
        }
    }
    val messageRes = if (userSettings.isEccUser()) {
        R.string.ecc_credit_cards_tip
    } else {
        R.string.AutoPay_CreditCardsListActivity_tipnote
    }
    return NativeText.Arguments(
        messageRes,
        listOf(
            currentDefaultTip.toString()
        )
    )
}

/**
 * The title comes from the car class messages and is an empty string when any part is missing.
 */
private fun getTipTitleDuringRide(rideData: Ride): NativeText.Simple =
    NativeText.Simple(rideData.rideCarClass?.messages?.tipDuringRideTitle ?: "")


/**
 * Returns true only when the card is found and no card with a different id remains; an unknown id
 * returns false, so nothing follows from it.
 */
private fun isListEmptyAfterRemoveCard(
    paymentMethodData: UserPaymentMethodData,
    deletedCardId: String,
): Boolean {
    val cards = paymentMethodData.creditCards
    val deletedCard = paymentMethodData.findCardById(deletedCardId) ?: return false
    return cards.filter { it.cardId != deletedCard.cardId }.isEmpty()


}

/**
 * Only business rides with company tip enabled lock the tip choice; non-business rides and a null
 * car class leave it enabled.
 */
private fun isRadioGroupEnabledDuringRide(rideData: Ride): Boolean {
    return if (rideData.isBusiness() == true) {
        rideData.rideCarClass?.isCompanyTipEnabled != true
    } else {
        true
    }
}

/**
 * Calls onFinish(null) only when the deleted card was the last one and Google Pay isn't enabled;
 * otherwise it does nothing.
 */
internal fun processDeleteCardResponseSuccess(
    userPaymentMethodData: UserPaymentMethodData,
    creditCard: CreditCard,
    onFinish: (success: Int?) -> Unit
) {
    if (isListEmptyAfterRemoveCard(
            userPaymentMethodData,
            creditCard.cardId
        ) && !userPaymentMethodData.isGooglePayEnabled()
    ) {
        onFinish.invoke(null)
    }
}

/**
 * Picks the dialog shown before a delete, but deletes nothing itself; deletion happens only
 * through onConfirmDeleteCreditCard.
 */
internal fun processOnDeleteCreditCard(
    creditCard: CreditCard,
    userSettings: UserSettings,
    onOpenOBScreen: () -> Unit,
    onRaiseDeleteCardOBBottomSheet: (data: DeleteCardDialogData) -> Unit,
    onConfirmDeleteCreditCard: () -> Unit,
    onRaiseConfirmCardDeleteDialog: (data: DeleteCardConfirmationData) -> Unit
) {
    // An outstanding-balance card gets the OB bottom sheet instead of a delete confirmation, and
    // its pay action opens the OB screen.
    if (AutoFillFeature.isOutstandingBalanceCard(creditCard)) {
        onRaiseDeleteCardOBBottomSheet.invoke(
            DeleteCardDialogData(
                title = userSettings.getOBPaymentSettingsAndPromotionRowMedia().outstandingBalanceDeleteCardPopupTitle,
                subtitle = userSettings.getOBPaymentSettingsAndPromotionRowMedia().outstandingBalanceDeleteCardPopupSubtitle,
                payTitle = userSettings.getOBPaymentSettingsAndPromotionRowMedia().outstandingBalanceDeleteCardPopupPayButton,
                closeTitle = userSettings.getOBPaymentSettingsAndPromotionRowMedia().outstandingBalanceDeleteCardPopupCloseButton,
                onPayClick = { onOpenOBScreen.invoke() }
            )
        )
    } else {
        // A company line is added only when business cards are enabled and the card has a company;
        // otherwise the first message is null.
        val message =
            if (userSettings.businessSettings.isBusinessCardsEnabled() && creditCard.company != null) {
                userSettings.businessTexts.deleteCardCompanyText + " " + creditCard.companyName
            } else {
                null
            }
        onRaiseConfirmCardDeleteDialog.invoke(
            DeleteCardConfirmationData(
                firstMessage = message,
                secondMessage = creditCard.cardNumber,
                isDeleteButtonVisible = true,
                onDeleteButtonClicked = { onConfirmDeleteCreditCard.invoke() }
            )
        )
    }
}

/**
 * Dispatches on request code and acts only on the result codes checked below.
 */
internal fun processPaymentSettingsActivityResult(
    activityResult: ActivityResult,
    userSettings: UserSettings,
    userPaymentMethodData: UserPaymentMethodData,
    onSetResult: () -> Unit,
    onNewPrivateCardAdded: () -> Unit,
    onActivityResultBusinessPromo: () -> Unit,
    onFinish: (success: Int?) -> Unit
) {
    when (activityResult.requestCode) {
        // On success the new card is reported first, then onSetResult runs.
        1200 -> {
            if (activityResult.resultCode == Activity.RESULT_OK) {
                onNewPrivateCardAdded.invoke()
                onSetResult.invoke()
            }
        }

        // On success the business promo callback runs; any other result for this code is ignored.
        36 -> {
            if (activityResult.resultCode == Activity.RESULT_OK) {
                onActivityResultBusinessPromo.invoke()
            }
        }

        else -> {
            // For any other request code, a result other than OK ends the screen when there are no
            // saved cards and the user isn't ECC.
            if (activityResult.resultCode != Activity.RESULT_OK &&
                userPaymentMethodData.creditCards.isEmpty() &&
                !userSettings.isEccUser()
            ) {
                onFinish.invoke(null)
            }
        }
    }
}

/**
 * Handles a newly added card.
 * @return false if the card was fully handled here, true if the caller should continue handling it
 */
internal fun processPostNewCardActions(
    creditCard: CreditCard,
    isBusinessPaymentMethod: Boolean,
    rideData: ActiveRideState,
    userSettings: UserSettings,
    paymentMethodData: UserPaymentMethodData,
    onOpenObScreen: (isBusiness: Boolean) -> Unit = {},
    onUpdateServerAutoPay: (cardId: String) -> Unit = {}
): Boolean {
    // The tip steps below apply only to an in-progress ride whose car class has payment type 4.
    val isTipBoxEnabled = rideData.ride?.isInProgress() == true
    val isTipAfterRide = rideData.ride?.rideCarClass?.hasPaymentType(4) ?: false
    // An outstanding-balance card goes straight to the OB screen, flagged by whether the ride is
    // business, and skips the auto-pay update.
    if (AutoFillFeature.isOutstandingBalanceCard(creditCard)) {
        onOpenObScreen.invoke(rideData.ride?.isBusiness() == true)
        return false
    } else if (isTipBoxEnabled && isTipAfterRide) {
        // For a business payment method no server update is sent, but the function still returns
        // true.
        if (!isBusinessPaymentMethod) {
            val defaultCard =
                paymentMethodData.findDefaultCard(false, false)?.cardId
            // If the private default card (when Google Pay isn't the default) matches the new
            // card, ignoring case, the update is sent for that id and false is returned.
            if (!paymentMethodData.creditCardsDefaults.isGooglePayDefault && defaultCard != null) {
                if (creditCard.cardId.equals(
                        defaultCard,
                        true
                    )
                ) {
                    onUpdateServerAutoPay.invoke(defaultCard)
                    return false
                }
            }
            // Otherwise the new card's id is sent and the function goes on to return true.
            onUpdateServerAutoPay.invoke(creditCard.cardId)
        }
    }
    return true
}

/**
 * Sends the delete request and maps each result to callbacks, emitting Unit once per result.
 */
internal fun switchOnConfirmDeleteCreditCard(
    userManagementRepository: UserSessionManager,
    paymentRepository: PaymentMethodRepository,
    creditCard: CreditCard,
    userSettings: UserSettings,
    userPaymentMethodData: UserPaymentMethodData,
    onOpenOBScreen: () -> Unit,
    onFinish: (success: Int?) -> Unit,
    onOutstandingBalance: (outstandingBalance: OutstandingBalance) -> Unit,
    onRaiseDeleteCardOBBottomSheet: (data: DeleteCardDialogData) -> Unit,
    onRaiseGeneralErrorBottomSheet: (generalError: GeneralErrorBottomSheetModel) -> Unit
): DataStream<Unit> {
    // The side effects in map run only once the returned stream is subscribed.
    return paymentRepository.deleteCreditCard(
        creditCard.cardId,
        userPaymentMethodData,
        userManagementRepository
    )
        .map(
            MapFunction { response: DeleteCardResult ->
                when (response) {
                    // A successful delete may end the screen, through
                    // processDeleteCardResponseSuccess, when no payment method remains.
                    DeleteCardResult.Deleted -> {
                        processDeleteCardResponseSuccess(
                            userPaymentMethodData,
                            creditCard,
                            onFinish
                        )
                    }

                    is DeleteCardResult.Failed -> {
                        // Any outstanding balance is passed on before a dialog is chosen, even one
                        // with no debts.
                        response.outstandingBalance?.let {
                            onOutstandingBalance.invoke(it)
                        }

                        // A null balance or debt list counts as 0, which leads to the general
                        // error sheet with the server message, or an empty body when there is
                        // none.
                        val listSize = response.outstandingBalance?.debts?.size ?: 0

                        if (listSize > 0) {
                            onRaiseDeleteCardOBBottomSheet.invoke(
                                DeleteCardDialogData(
                                    title = userSettings.getOBPaymentSettingsAndPromotionRowMedia().outstandingBalanceDeleteCardPopupTitle,
                                    subtitle = userSettings.getOBPaymentSettingsAndPromotionRowMedia().outstandingBalanceDeleteCardPopupSubtitle,
                                    payTitle = userSettings.getOBPaymentSettingsAndPromotionRowMedia().outstandingBalanceDeleteCardPopupPayButton,
                                    closeTitle = userSettings.getOBPaymentSettingsAndPromotionRowMedia().outstandingBalanceDeleteCardPopupCloseButton,
                                    onPayClick = { onOpenOBScreen.invoke() }
                                )
                            )
                        } else {
                            onRaiseGeneralErrorBottomSheet.invoke(
                                GeneralErrorBottomSheetModel(
                                    title = NativeText.Resource(R.string.general_pop_up_dialog_title_notice),
                                    body = NativeText.Simple(response.message ?: ""),
                                    okBtn = NativeText.Resource(R.string.general_pop_up_dialog_btn_ok)
                                )
                            )
                        }
                    }
                }
            }
        )
}

/**
 * Sends the auto-pay tip to the server. An in-progress ride sends a ride-specific request;
 * otherwise only the user phone and tip are sent.
 */
internal fun switchOnUpdateServerAutoPay(
    ride: Ride?,
    paymentMethodData: UserPaymentMethodData,
    orderRepository: OrderRepository,
    cardId: String?,
    tip: Int,
    forceAutoTipDuringRide: Boolean = false,
    onDefaultTip: (tip: Int) -> Unit,
    onError: (error: ApiException, isRide: Boolean) -> Unit,
    onSuccess: () -> Unit
): DataStream<Any> {
    val isRide = ride?.isInProgress() == true
    val autoPayStream = if (ride != null && isRide) {
        // An explicit cardId wins. Otherwise the default card matching the ride's business flag is
        // used, or null for a Google Pay ride.
        val cardIdActual = cardId ?: if (!ride.isGooglePay()) {
            paymentMethodData.findDefaultCard(ride.isBusiness() == true, false)?.cardId
        } else null
        // forceAutoTipDuringRide chooses callAutoPay over callAutoPayWithCard; both take the same
        // arguments.
        if (forceAutoTipDuringRide) {
            orderRepository.callAutoPay(
                ApplicationSettings.getInstance().userPhone,
                cardIdActual,
                ride.id,
                tip
            )
        } else {
            orderRepository.callAutoPayWithCard(
                ApplicationSettings.getInstance().userPhone,
                cardIdActual,
                ride.id,
                tip
            )
        }
    } else {
        // Without a ride in progress, cardId and forceAutoTipDuringRide are ignored.
        orderRepository.callAutoPayResponse(ApplicationSettings.getInstance().userPhone, tip)
    }
    return autoPayStream
        .map(
            MapFunction { response: ResultState ->
                when (response) {
                    is ResultState.Error -> {
                        onError.invoke(response.exception, isRide)
                    }

                    // Idle counts as success. Without an active ride the tip is stored as the
                    // default; for an active ride its tip and paymentScenario are written and
                    // onSuccess fires.
                    ResultState.Idle -> {
                        if (ride == null || !isRide) {
                            onDefaultTip.invoke(tip)
                        } else {
                            ride.autoTip = tip
                            ride.paymentType = 4
                            onSuccess.invoke()
                        }
                    }
                }
                // Each response becomes a new Any, so the callbacks carry the result and
                // subscribers only see one item per response.
                Any()
            }
        )
}

/**
 * Updates an existing tip box in place through its MutableState fields, so the UI reading them
 * recomposes; nothing is rebuilt.
 */
internal fun updateTipBoxUi(
    tipBoxUi: TipBoxUi?,
    tipToSelect: TipOption?,
    userSettings: UserSettings,
    ride: Ride?
) {
    // Does nothing when either the box or the chosen tip is null.
    if (tipToSelect != null && tipBoxUi != null) {
        tipBoxUi.tips.forEach { option ->
            option.isSelected.value = option == tipToSelect
        }

        // The ride variant is used only for an in-progress ride, so business company-tip text can
        // replace the chosen amount in the message.
        tipBoxUi.tipsMessage.value = if (ride?.isInProgress() == true) {
            getTipMessageDuringRide(
                ride,
                userSettings,
                tipToSelect.amount
            )
        } else {
            getTipMessage(
                userSettings,
                tipToSelect.amount
            )
        }
    }
}
