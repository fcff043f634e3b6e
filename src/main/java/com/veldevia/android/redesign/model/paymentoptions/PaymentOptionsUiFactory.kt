/*
 * Turns a payment account state and its chosen payment option into UI state for four screens:
 * order confirmation, the order bottom-sheet selector, the payment options screen and the account
 * switcher sheet. bindPaymentOption is the shared step. It fills a BookingInfoState from small
 * helpers that pick a title, subtitle, icons, tints, text style and footer for an account–payment
 * pair. createPaymentOption, createPaymentOptionsState, buildPaymentSection and
 * buildPaymentOptionList each call it and then add selection and pending-action fields for their
 * screen. The factory keeps no state of its own; it reads UserSettings, the AppProfile singleton,
 * FeatureFlags, AutoFillFeature and RideHelper on every call, so results follow the current values
 * of those.
 */
package com.veldevia.android.redesign.model.paymentoptions

import com.veldevia.android.R
import com.veldevia.android.legacy.model.Company
import com.veldevia.android.legacy.model.CreditCard
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.model.OrderState
import com.veldevia.android.redesign.model.category.BookingStrings
import com.veldevia.android.redesign.model.rolloutservice.FeatureFlags
import unnamed.AlternateContent
import unnamed.AccountPayment
import unnamed.AppProfile
import unnamed.AutoFillFeature
import unnamed.BookingInfoState
import unnamed.BusinessAccount
import unnamed.isConcurConnected
import unnamed.isConcurEnabled
import unnamed.CashPayment
import unnamed.CreditCardFormatter
import unnamed.getCreditCardAboutToExpireNotice
import unnamed.CreditCardPayment
import unnamed.GooglePayPayment
import unnamed.PaymentOption
import unnamed.PaymentMethodsSection
import unnamed.PaymentOptionsList
import unnamed.PaymentSelectionState
import unnamed.RideHelper
import unnamed.SizeHolder
import unnamed.StyleColor

/**
 * All behaviour sits in the companion object, so callers use these functions without an instance,
 * and nothing is kept between calls.
 */
class PaymentOptionsUiFactory {

    /**
     * Chooses text and style variants; getTextStyleForScreen matches these values exhaustively
     * without an else, so a new value needs a branch there before the code compiles.
     */
    enum class ScreenType{
        PAYMENT_ORDER_CONFIRMATION,
        PAYMENT_ORDER_BOTTOM_SHEET_SELECTOR,
        PAYMENT_OPTIONS_SCREEN,
        PAYMENT_ACCOUNT_SWITCHER_BOTTOM_SHEET_SELECTOR
    }

    companion object {

        /**
         * AlternateContent maps to the private label and BusinessAccount to the business label,
         * each falling back to a starred default when paymentsSelector or the label is null; any
         * other account type yields an empty string.
         */
        fun getAccountLabel(
            account: PaymentSelectionState,
            media: BookingStrings
        ): String {
            return when (account) {
                is AlternateContent -> media.paymentsSelector?.privateLabel ?: "*Private"

                is BusinessAccount -> media.paymentsSelector?.businessLabel ?: "*Business"
                else -> ""
            }
        }

        fun getTextStyleForScreen(
            account: PaymentSelectionState,
            payment: PaymentOption?,
            screenType: ScreenType
        ): StyleColor? {
            // A row is muted (textSecondary) when the card owner is selected or the payment is an
            // expired card, and uses textPrimary otherwise; for example an expired card on
            // PAYMENT_OPTIONS_SCREEN gets bodyPrimary with textSecondary.
            if(account.isCardOwnerSelected || (payment is CreditCardPayment && payment.isExpired)){
                // Only PAYMENT_ORDER_CONFIRMATION uses subheadSecondary; the other three screen
                // types share bodyPrimary, so the screen type changes only the text style and the
                // muted test changes only the colour.
                return when (screenType) {
                    ScreenType.PAYMENT_ORDER_CONFIRMATION,
                        -> StyleColor(
                        R.style.subheadSecondary,
                        R.attr.textSecondary
                    )
                    ScreenType.PAYMENT_ORDER_BOTTOM_SHEET_SELECTOR,
                    ScreenType.PAYMENT_ACCOUNT_SWITCHER_BOTTOM_SHEET_SELECTOR,
                        -> StyleColor(
                        R.style.bodyPrimary,
                        R.attr.textSecondary
                    )

                    ScreenType.PAYMENT_OPTIONS_SCREEN -> StyleColor(
                        R.style.bodyPrimary,
                        R.attr.textSecondary
                    )
                }
            }else{
                return when (screenType) {
                    ScreenType.PAYMENT_ORDER_CONFIRMATION,
                        -> StyleColor(
                        R.style.subheadSecondary,
                        R.attr.textPrimary
                    )
                    ScreenType.PAYMENT_ORDER_BOTTOM_SHEET_SELECTOR, ScreenType.PAYMENT_ACCOUNT_SWITCHER_BOTTOM_SHEET_SELECTOR -> {
                        StyleColor(
                            R.style.bodyPrimary,
                            R.attr.textPrimary
                        )
                    }

                    ScreenType.PAYMENT_OPTIONS_SCREEN -> {
                        StyleColor(
                            R.style.bodyPrimary,
                            R.attr.textPrimary
                        )
                    }

                }
            }

        }

        /**
         * Overwrites every listed field of ui, so a caller that wants a custom title or icon must
         * set it after this call, as createPaymentOptionsState does for accounts.title and
         * accounts.dropoffEta.
         */
        fun bindPaymentOption(
            ui: BookingInfoState,
            account: PaymentSelectionState,
            payment: PaymentOption?,
            screenType: ScreenType,
            media: BookingStrings?,
            companyName: String?,
            userSettings: UserSettings
        ) {
                ui.title =
                    getPaymentNameText(account, payment, screenType, media, companyName, userSettings)
                // The subtitle and the title are built to complement each other: when the title
                // shows a business card's company name, the subtitle carries the card number.
                ui.subtitle = getPaymentNameSubText(payment, media, screenType, userSettings)
                // dropoffEta receives the payment drawable, rating and fareEstimate receive two
                // tint attributes that differ only for AccountPayment, and pickupEta receives the
                // account-type drawable.
                ui.dropoffEta = getPaymentIcon(account, payment, userSettings)
                ui.rating = getPaymentIconAttr(account, payment, userSettings)
                ui.fareEstimate = getPaymentIconAttrForAccount(account, payment, userSettings)
                ui.pickupEta = getAccountIcon(account)
                ui.anchorPoint = getTextStyleForScreen(
                    account = account,
                    payment = payment,
                    screenType = screenType
                ) ?: StyleColor()
                // Only one footer is shown, chosen by priority: budget text when the card owner is
                // selected, then the expired-card text, then the about-to-expire notice.
                ui.footer = getCompanyPayHintOrChange(account, payment, media).orEmpty()
                // These three flags come from the payment type alone: any credit card sets
                // businessAccount, cash sets hasOffer, and an expired card sets expanded.
                ui.businessAccount = payment is CreditCardPayment
                ui.hasOffer = payment is CashPayment
                ui.expanded = payment is CreditCardPayment && payment.isExpired
                // Both labels are empty strings for anything other than a CreditCardPayment.
                ui.primaryLabel = getCreditCardType(payment)
                ui.secondaryLabel = getCreditCardId(payment)
                ui.visible = account.hasCreditCardOption()
        }

        /**
         * Same list as buildPaymentOptionList, with the screen type fixed to the account switcher
         * sheet so titles and subtitles use that screen's rules.
         */
        fun createAccountSwitcherOptions(
            data: OrderState,
            media: BookingStrings,
            isObAndBusinessUserWithoutGrace: Boolean,
            userSettings: UserSettings
        ): PaymentOptionsList<PaymentOptionsState> {
            return buildPaymentOptionList(data, media, isObAndBusinessUserWithoutGrace, ScreenType.PAYMENT_ACCOUNT_SWITCHER_BOTTOM_SHEET_SELECTOR, userSettings)
        }

        /**
         * Builds one row per company of the user, but only for companies without isEccEnabled,
         * outside company mode and with a non-null payment; in company mode or with a null payment
         * the list is empty.
         */
        fun getPaymentOptionsForCompanies(
            payment: PaymentOption?,
            account: PaymentSelectionState,
            media: BookingStrings,
            isObAndBusinessUserWithoutGrace: Boolean,
            screenType: ScreenType,
            userSettings: UserSettings
        ): ArrayList<PaymentOptionsState> {
            val options = arrayListOf<PaymentOptionsState>()
            for (eachCompany in userSettings.user.companies) {
                if (!eachCompany.isEccEnabled && !userSettings.accountSettings.isCompanyMode && payment != null) {
                    // The passed payment only decides selection: a row is selected when
                    // paymentType equals 2 and the company is RideHelper's default company, so at
                    // most the default company's row is marked.
                    val isSelected = payment.paymentType == 2  && RideHelper.getDefaultCompanyId() == eachCompany.id
                    // Each row gets a fresh AccountPayment rather than the passed payment, so
                    // titles come from the AccountPayment rules with the company's name.
                    options.add(
                        PaymentOptionsUiFactory.createPaymentOption(
                            account = account,
                            media = media,
                            isSelected = isSelected,
                            payment = AccountPayment(),
                            isObAndBusinessUserWithoutGrace = isObAndBusinessUserWithoutGrace,
                            company = eachCompany,
                            screenType = screenType,
                            userSettings = userSettings
                                )
                            )
                }
            }
            return options
        }

        /**
         * Builds the order-confirmation state for the current account and payment: labels, an
         * optional add-card prompt, the Concur icon, the promo dot and the final selection.
         */
        fun createPaymentOptionsState(
            account: PaymentSelectionState,
            payment: PaymentOption?,
            isPromotion: Boolean,
            media: BookingStrings,
            shouldShowDropDown: Boolean,
            userSettings: UserSettings
        ): PaymentScreenState {

            return PaymentScreenState()
                .apply {
                    // Read once and used both as the company name for the bound row and as the
                    // title override in the business add-card case.
                    val selectedCompanyName = userSettings.accountSettings.selectedCompany?.name

                    title = getRideTypeLabel(account, media)
                    accounts.pickupEta = getAccountIcon(account)
                    bindPaymentOption(
                        ui = accounts,
                        account = account,
                        payment = payment,
                        screenType = ScreenType.PAYMENT_ORDER_CONFIRMATION,
                        media = media,
                        companyName = selectedCompanyName,
                        userSettings = userSettings
                    )

                    // Only the BusinessAccount branch sets this. For AlternateContent the add-card
                    // prompt goes into message and its pendingSelection only, and selection is not
                    // affected.
                    var pendingSelection: PaymentSelection? = null
                    // The add-card prompt appears only when the account has a card type but no
                    // credit card option and the payment is not Google Pay.
                    if (account is AlternateContent) {
                        if (account.hasCardType() && !account.hasCreditCardOption() && payment !is GooglePayPayment) {
                            message = getAddCardText(media)
                            this.pendingSelection =
                                PaymentSelection.AddCreditCardClicked(account.accountType)
                        }

                    } else if (account is BusinessAccount) {
                        // The business add-card case also triggers for any SizeHolder payment,
                        // whatever card options the account has.
                        if ((account.isOnlyCardType && !account.hasCreditCardOption()) || payment is SizeHolder) {
                            if (selectedCompanyName != null) {
                                // Replaces the title that bindPaymentOption built, so the row
                                // shows the selected company name instead of the payment name.
                                accounts.title = selectedCompanyName
                                // this.visible is the screen state's own flag, not
                                // accounts.visible, and it is read before the AccountPayment check
                                // below can set it; the icon is cleared to 0 only outside company
                                // mode while that flag is already true.
                                accounts.dropoffEta = if(!userSettings.accountSettings.isCompanyMode && this.visible) 0 else  R.drawable.ic_payment_credit_card
                            }
                            pendingSelection =
                                PaymentSelection.AddCreditCardClicked(account.accountType)
                            // When the vertical class list flag is on, the message is empty and
                            // the state's pendingSelection is NoneSelected. The local pendingSelection is still
                            // AddCreditCardClicked, so the final selection below still leads to
                            // adding a card.
                            message =
                                if (FeatureFlags.isVerticalClassListEnabled) "" else getAddCardText(
                                    media
                                )
                            this.pendingSelection =
                                if (FeatureFlags.isVerticalClassListEnabled)
                                    PaymentSelection.NoneSelected
                                else
                                    PaymentSelection.AddCreditCardClicked(account.accountType)
                        }
                        // Runs independently of the add-card branch, so a business account paying
                        // by AccountPayment always makes the screen state visible.
                        if (payment is AccountPayment) {
                            this.visible = true
                        }
                    }

                    // Non-zero only for a BusinessAccount with Concur enabled; see getConcurIcon.
                    this.count = getConcurIcon(account)
                    // expanded is assigned only for promotions; otherwise it keeps the default of
                    // PaymentScreenState.
                    if (isPromotion) {
                        this.expanded = AppProfile.getInstance().isBusinessPromoDotShown
                    }
                    // Only the local pendingSelection counts here. For example an AlternateContent
                    // account with the add-card prompt and shouldShowDropDown false ends with
                    // loading false and selection NoneSelected, while this.pendingSelection still
                    // holds AddCreditCardClicked.
                    this.loading = shouldShowDropDown || pendingSelection != null
                    // Precedence: the business add-card selection wins, then ChangeSelection when
                    // a dropdown is shown, else NoneSelected.
                    this.selection = pendingSelection ?: if (shouldShowDropDown) {
                        PaymentSelection.ChangeSelection
                    } else {
                        PaymentSelection.NoneSelected
                    }
                }
        }

        /**
         * Builds one selectable row for an account–payment pair; the company, when given, supplies
         * the name used in titles and travels inside the selection.
         */
        fun createPaymentOption(
            account: PaymentSelectionState,
            media: BookingStrings,
            isSelected: Boolean,
            payment: PaymentOption,
            isObAndBusinessUserWithoutGrace: Boolean,
            company: Company?,
            screenType: ScreenType,
            userSettings: UserSettings
        ): PaymentOptionsState {
            val struct = PaymentOptionsState()
            // The header label, loading flag and expanded flag depend only on the account type:
            // business rows set loading, AlternateContent rows set expanded.
            struct.searchText = getAccountLabel(account, media)
            struct.loading = account is BusinessAccount
            struct.expanded = account is AlternateContent

            bindPaymentOption(
                ui = struct.accounts,
                account = account,
                payment = payment,
                screenType = screenType,
                media = media,
                companyName = company?.name,
                userSettings = userSettings
            )

            struct.count = getConcurIcon(account)
            // The first matching rule wins, so a card-owner-selected account gets NoneSelected
            // even for an OB business user without grace.
            struct.selectedOption = when {
                account.isCardOwnerSelected -> PaymentSelection.NoneSelected
                isObAndBusinessUserWithoutGrace && account.accountType == AccountType.PRIVATE -> {
                    // The OB case carries only the account, so payment and company are not part of
                    // this selection.
                    PaymentSelection.PrivateAccountSelectedWithOb(account)
                }

                else -> {
                    PaymentSelection.PaymentAccountSelected(account, payment, company)
                }
            }

            // Only the selected row becomes visible and may get a pending prompt; unselected rows
            // keep the defaults of PaymentOptionsState.
            if (isSelected) {
                struct.visible = true
                // The add-card prompt applies to a card-only account without a credit card option,
                // or to a cash-paying account that has a card type but no credit card option.
                if ((account.isOnlyCardType && !account.hasCreditCardOption()) || (account.isCashPayment  && account.hasCardType() && !account.hasCreditCardOption())) {
                    struct.pendingMessage = getAddCardText(media)
                    struct.pendingSelection =
                        PaymentSelection.AddCreditCardClicked(account.accountType)
                } else if (account.hasMultipleOptions() || account.hasCardType()) {
                    struct.pendingMessage = getChangeText(media)
                    struct.pendingSelection = PaymentSelection.ContinueSelection
                }
            }
            return struct
        }

        /**
         * Builds the payment-method sheet for one account: a row for each of its payment options
         * that passes the filters, then an add-card row when the account has a card type.
         */
        fun buildPaymentSection(
            account: PaymentSelectionState,
            media: BookingStrings,
            isObAndBusinessUserWithoutGrace: Boolean,
            companyName: String?,
            screenType: ScreenType,
            userSettings: UserSettings
        ): PaymentMethodsSection {

            val state = PaymentMethodsSection().apply {
                this.primaryText = getPaymentTitle(media)
                this.secondaryText = getPaymentMethodTitle(media)
            }

            account.paymentOptions.items.forEachIndexed { index, item ->
                val sheetState = PaymentSheetState()

                // Business accounts skip AccountPayment items, while private accounts list every
                // item.
                if(account.accountType == AccountType.PRIVATE || item !is AccountPayment){

                    PaymentOptionsUiFactory.bindPaymentOption(
                        ui = sheetState.accounts,
                        account = account,
                        payment = item,
                        screenType = screenType,
                        media = media,
                        companyName = companyName,
                        userSettings = userSettings
                        )

                    // This reads the same element as item, by index; the company comes from the
                    // card, so it is null for anything other than a credit card.
                    val payment = account.paymentOptions[index]
                    val creditCardPayment = payment as? CreditCardPayment
                    val creditCard: CreditCard? = creditCardPayment?.card
                    val company: Company? = creditCard?.company
                    sheetState.selection = when {
                        // Expired cards get NoneSelected, which takes precedence over the OB
                        // private rule below.
                        item is CreditCardPayment && item.isExpired -> PaymentSelection.NoneSelected
                        isObAndBusinessUserWithoutGrace && account.accountType == AccountType.PRIVATE -> PaymentSelection.PrivateAccountSelectedWithOb(
                            account
                        )

                        else -> PaymentSelection.PaymentOptionSelected(account, item, company)
                    }

                    // loading marks the row built from the last item of the account's list.
                    if (account.paymentOptions.lastIndex == index) {
                        sheetState.loading = true
                    }
                    // expanded marks rows whose card is a business card; rows without a card keep
                    // it false.
                    sheetState.expanded =  creditCard != null && creditCard.isBusiness

                    // in company mode, only the selected company's payments are listed
                    val shouldAddBusinessToRideType =
                        if (userSettings.accountSettings.isCompanyMode && item !is CashPayment && item !is GooglePayPayment && (creditCard == null || creditCard.isBusiness)) {
                            // Items with no card, such as AccountPayment, compare a null company
                            // id here, so in company mode they are kept only when
                            // selectedCompanyId is also null.
                            creditCard?.company?.id == AppProfile.getInstance().selectedCompanyId
                        } else {
                            true
                        }

                    if (shouldAddBusinessToRideType) {
                        state.paymentOptions.add(sheetState)
                    }
                }

            }

            // Appended after all payment rows whenever the account has a card type, even if no
            // payment row was added.
            if (account.hasCardType()) {
                val sheetState = PaymentSheetState().apply {
                    this.accounts.title = getAddCardTitle(media)
                    // The add-card row uses the information colour so it stands apart from the
                    // payment rows; it is not bound through bindPaymentOption, so its other fields
                    // keep their defaults.
                    this.accounts.anchorPoint = getInformationTextStyle()
                    this.selection =
                        if (isObAndBusinessUserWithoutGrace && account.accountType == AccountType.PRIVATE) {
                            PaymentSelection.PrivateAccountSelectedWithOb(account)

                        } else {
                            PaymentSelection.AddCreditCardClicked(account.accountType)
                        }
                }
                state.paymentOptions.add(sheetState)
            }
            return state
        }

        /**
         * Builds the account list for the selector: the selected ride class's account and, when
         * available, the opposite class's account, followed by an optional promo row.
         */
        fun buildPaymentOptionList(
            data: OrderState,
            media: BookingStrings,
            isObAndBusinessUserWithoutGrace: Boolean,
            screenType: ScreenType,
            userSettings: UserSettings
        ): PaymentOptionsList<PaymentOptionsState> {
            val optionsState = PaymentOptionsList<PaymentOptionsState>()
            // Any OrderState that is not Data gets a single selected business row with a fresh
            // AccountPayment and the selected company, so the list is never empty.
            if (data !is OrderState.Data) {
                //return default failsafe state
                optionsState.items.add(
                    createPaymentOption(
                        account = BusinessAccount(),
                        media = media,
                        isSelected = true,
                        payment = AccountPayment(),
                        isObAndBusinessUserWithoutGrace = isObAndBusinessUserWithoutGrace,
                        company = userSettings.accountSettings.selectedCompany,
                        screenType = screenType,
                        userSettings = userSettings
                    )
                )
                return optionsState
            }
            // The opposite class is the default class of the other kind (private for a business
            // selection and the reverse), and it may be null.
            val selectedClass = data.selectedClass
            val oppositeClass =
                if (selectedClass.isBusiness) data.defaultPrivateClassId else data.defaultBusinessClassId

            when {
                // In both branches the private row comes before the business row, and only the
                // business row carries the selected company. With a private selection the business
                // row also needs isFeatureEnabled; with a business selection the private row is
                // added whenever it exists.
                !selectedClass.isBusiness -> {
                    optionsState.items.add(
                        createPaymentOption(
                            account = selectedClass.account,
                            media = media,
                            isSelected = true,
                            payment = selectedClass.paymentMethod,
                            isObAndBusinessUserWithoutGrace = isObAndBusinessUserWithoutGrace,
                            company = null,
                            screenType = screenType,
                            userSettings = userSettings
                        )
                    )

                    if (oppositeClass != null && data.isFeatureEnabled()) {
                        optionsState.items.add(
                            PaymentOptionsUiFactory.createPaymentOption(
                                account = oppositeClass.account,
                                media = media,
                                isSelected = false,
                                payment = oppositeClass.paymentMethod,
                                isObAndBusinessUserWithoutGrace = isObAndBusinessUserWithoutGrace,
                                company = userSettings.accountSettings.selectedCompany,
                                screenType = screenType,
                                userSettings = userSettings
                            )
                        )
                    }
                }
                else -> {
                    if (oppositeClass != null) {
                        optionsState.items.add(
                            PaymentOptionsUiFactory.createPaymentOption(
                                account = oppositeClass.account,
                                media = media,
                                isSelected = false,
                                payment = oppositeClass.paymentMethod,
                                isObAndBusinessUserWithoutGrace = isObAndBusinessUserWithoutGrace,
                                company = null,
                                screenType = screenType,
                                userSettings = userSettings
                            )
                        )
                    }

                    optionsState.items.add(
                        createPaymentOption(
                            account = selectedClass.account,
                            media = media,
                            isSelected = true,
                            payment = selectedClass.paymentMethod,
                            isObAndBusinessUserWithoutGrace = isObAndBusinessUserWithoutGrace,
                            company = userSettings.accountSettings.selectedCompany,
                            screenType = screenType,
                            userSettings = userSettings
                        )
                    )
                }
            }
            // The promo row reuses PaymentOptionsState fields for its business label, hint and
            // learn-how text, and sets both selections to CancelSelection so tapping it does not
            // change the account.
            if (AutoFillFeature.isEnabled()) {
                val section = PaymentOptionsState()
                    .apply {
                        this.searchText = getBusinessLabel(media)
                        this.accountId = getCompanyPayHint(media)
                        this.paymentOptionId = getLearnHowText(media)

                        this.lastSelection = PaymentSelection.CancelSelection
                        this.selectedOption = PaymentSelection.CancelSelection
                    }
                optionsState.items.add(section)
            }
            return optionsState
        }

        /**
         * Branches are tried in order and the first match wins, so the payment type decides before
         * the account-level card-only rule, which applies only to payments no earlier branch
         * matched.
         */
        private fun getPaymentNameText(
            account: PaymentSelectionState,
            payment: PaymentOption?,
            screenType: ScreenType,
            media: BookingStrings?,
            companyName: String?,
            userSettings: UserSettings
        ): String {
            return when {
                // hasSingleType picks the cash-only wording over the plain cash wording.
                payment is CashPayment && account.hasSingleType() -> media?.paymentTypeCashOnly ?: "*Cash only ride"
                payment is CashPayment && !account.hasSingleType() -> media?.paymentTypeCash ?: "*Cash"
                payment is CreditCardPayment -> {
                    // On confirmation a business card with a company shows both, such as the card
                    // number followed by two spaces, a bar and the company name.
                    if(screenType == ScreenType.PAYMENT_ORDER_CONFIRMATION) {
                        if(payment.card.isBusiness && payment.card.company != null){
                            "${payment.card.cardNumber}  |  ${payment.card.companyName}"
                        } else payment.card.cardNumber
                    } else {
                        if (payment.card.isBusiness && payment.card.company != null) {
                            // On other screens a business card shows only its company name when
                            // company billing is on or on the switcher sheet; the card number then
                            // moves to the subtitle.
                            if(userSettings.accountSettings.isCompanyBillingEnabled || screenType == ScreenType.PAYMENT_ACCOUNT_SWITCHER_BOTTOM_SHEET_SELECTOR){
                                payment.card.companyName
                            }else
                                payment.card.cardNumber
                        } else payment.card.cardNumber
                    }
                }
                // The label comes from UserSettings, not from BookingStrings.
                payment is GooglePayPayment -> userSettings.paymentStrings.googlePayLabel
                // A SizeHolder shows the company name only with company billing on a BUSINESS
                // account, and an empty string otherwise.
                payment is SizeHolder -> when {
                    (userSettings.accountSettings.isCompanyBillingEnabled && account.accountType == AccountType.BUSINESS) -> companyName ?: ""
                    else -> ""
                }
                // On confirmation with a company name, the name gets a prefix: with no
                // accountSwitcher name in media, "Acme" becomes "Billed to Acme". Elsewhere the
                // name is used as given.
                payment is AccountPayment -> {
                    var newName = companyName
                        if (screenType == ScreenType.PAYMENT_ORDER_CONFIRMATION && companyName != null) {
                            newName = "${media?.accountSwitcher?.name ?: "Billed to"} $companyName"
                        }else{
                        // Off the switcher sheet with company billing off, a null or empty company
                        // name is replaced by the generic company label; "*Account" is used only
                        // when the result is still null, so an empty name with billing on stays
                        // empty.
                        if(screenType != ScreenType.PAYMENT_ACCOUNT_SWITCHER_BOTTOM_SHEET_SELECTOR) {
                            if (!userSettings.accountSettings.isCompanyBillingEnabled) {
                                if (companyName.isNullOrEmpty())
                                    newName = media?.paymentsSelector?.companyName
                            }
                        }
                    }
                    newName ?: ("*Account")
                }
                // A card-only account without a credit card option shows text only on the order
                // bottom sheet and an empty string elsewhere.
                account.isOnlyCardType && !account.hasCreditCardOption() -> {
                    if(screenType == ScreenType.PAYMENT_ORDER_BOTTOM_SHEET_SELECTOR) {
                        media?.paymentTypeCardOnly ?: "*Card only ride"
                    }else ""
                }
                else -> ""
            }
        }

        /**
         * For AccountPayment the subtitle tells who pays and for a business card it shows the card
         * number; every other case yields an empty string.
         */
        private fun getPaymentNameSubText(payment: PaymentOption?, media: BookingStrings?, screenType: ScreenType, userSettings: UserSettings): String {
            return if (payment is AccountPayment ){
                if(screenType == ScreenType.PAYMENT_ACCOUNT_SWITCHER_BOTTOM_SHEET_SELECTOR){
                    // Each fallback is tried in turn: the billing label, then the account switcher
                    // name, then the fixed default.
                    media?.paymentsSelector?.billingLabel ?: media?.accountSwitcher?.name ?: "Billed to Company"
                }else if(userSettings.accountSettings.isCompanyBillingEnabled){
                    if(screenType == ScreenType.PAYMENT_ORDER_CONFIRMATION)
                        media?.accountSwitcher?.name ?: "Billed to Company"
                    else media?.paymentsSelector?.companyName ?: "*Account"
                } else ""
            } else if(payment is CreditCardPayment && payment.card.isBusiness && payment.card.company != null){
                // Mirrors the title rule in getPaymentNameText, so the card number appears here
                // exactly when the title shows the company name.
                if((userSettings.accountSettings.isCompanyBillingEnabled) || (screenType == ScreenType.PAYMENT_ACCOUNT_SWITCHER_BOTTOM_SHEET_SELECTOR)){
                    payment.card.cardNumber
                }else  ""
            } else ""
        }

        /**
         * Returns the empty string rather than null when no notice applies.
         */
        private fun getCompanyPayHintOrChange(account: PaymentSelectionState, payment: PaymentOption?, media: BookingStrings?) : String? {
            return when {
                account.isCardOwnerSelected -> { getBudgetExceededText(media) }
                payment is CreditCardPayment && payment.isExpired ->  getCardExpiredText(media)
                payment is CreditCardPayment && payment.isAboutToExpire -> getCreditCardAboutToExpiredText(payment.card)
                else ->  ""
            }
        }

        /**
         * Delegates the wording entirely to CreditCardFormatter.
         */
        fun getCreditCardAboutToExpiredText(creditCard: CreditCard): String {
           return  CreditCardFormatter.getCreditCardAboutToExpireNotice(creditCard)
        }

        /**
         * Returns an empty string for a null payment or any non-card payment.
         */
        fun getCreditCardId(payment: PaymentOption?): String {
            return when (payment) {
                is CreditCardPayment -> payment.card.cardId
                else->  ""
            }
        }

        /**
         * Returns an empty string for a null payment or any non-card payment.
         */
        fun getCreditCardType(payment: PaymentOption?): String {
            return when (payment) {
                is CreditCardPayment -> payment.card.cardType
                else->  ""
            }
        }

        /**
         * A card icon is drawn disabled when the card is expired or the card owner is selected. A
         * null payment or any type not listed, SizeHolder included, falls back to the plain card
         * icon for isOnlyPlainCard accounts and to 0 otherwise.
         */
        private fun getPaymentIcon(
            account: PaymentSelectionState,
            payment: PaymentOption?,
            userSettings: UserSettings
        ): Int{
            return when (payment) {
                is CashPayment -> cashIcon
                is CreditCardPayment -> getCardBrandIcon(payment.card.cardType, payment.isExpired || account.isCardOwnerSelected)
                is GooglePayPayment -> R.drawable.ic_payment_google_pay
                is AccountPayment -> getPaymentTypeIcon(userSettings)
                else -> {
                    when{
                        account.isOnlyPlainCard -> getCreditCardIcon(account.isCardOwnerSelected)
                        else ->  0
                    }
                }
            }
        }

        /**
         * Company mode shows the building icon and any other mode the suitcase icon.
         */
        private fun getPaymentTypeIcon(userSettings: UserSettings): Int {
            return if (userSettings.accountSettings.isCompanyMode) {
                R.drawable.ic_object_building
            } else {
                R.drawable.ic_object_suitcase
            }
        }


        /**
         * The icon resource is looked up by the card's type string through CreditCard, in either
         * its disabled or its normal form.
         */
        private fun getCardBrandIcon(cardType: String, shouldBeDisabled: Boolean): Int {
            return if (shouldBeDisabled) {
                CreditCard.getDisabledCardIconRes(cardType)
            } else {
                CreditCard.getCardPaymentIconRes(cardType)
            }
        }

        /**
         * Cash and SizeHolder get the same tints as in getPaymentIconAttrForAccount; only
         * AccountPayment differs, with a primary tint here and a secondary tint there. Other
         * payments return null.
         */
        fun getPaymentIconAttr(account: PaymentSelectionState, payment: PaymentOption?, userSettings: UserSettings): Int?{
            return when {
                payment is CashPayment -> getCashIconAttr(account.isCardOwnerSelected)
                payment is AccountPayment -> getPaymentIconAttrForDisabled(account.isCardOwnerSelected, userSettings)
                payment is SizeHolder -> R.attr.iconSecondary
                else -> null
            }
        }

        private fun getPaymentIconAttrForAccount(account: PaymentSelectionState, payment: PaymentOption?, userSettings: UserSettings) : Int? {
            return when {
                payment is CashPayment -> getCashIconAttr(account.isCardOwnerSelected)
                payment is AccountPayment -> getRideIconAttrSecondary(account.isCardOwnerSelected, userSettings)
                payment is SizeHolder -> R.attr.iconSecondary
                else -> null
            }
        }

        /**
         * In company mode the disabled state is ignored and the icon always uses iconPrimary.
         */
        private fun getPaymentIconAttrForDisabled(isDisabled: Boolean, userSettings: UserSettings): Int? {
            return if (userSettings.accountSettings.isCompanyMode) {
                R.attr.iconPrimary
            } else {
                if(isDisabled){
                    R.attr.iconDisabled
                }else R.attr.iconPrimary
            }
        }

        /**
         * Cash is tinted positive unless the row is disabled.
         */
        private fun getCashIconAttr(isDisabled: Boolean) = if (isDisabled) R.attr.iconDisabled else R.attr.iconPositive
        /**
         * Used for card-only accounts whose payment matched no specific branch in getPaymentIcon.
         */
        private fun getCreditCardIcon(isDisabled: Boolean) = if (isDisabled) R.drawable.ic_cc_card_only_disable else R.drawable.ic_payment_credit_card

        /**
         * Same rule as getPaymentIconAttrForDisabled, but with the secondary tint: company mode
         * ignores the disabled state.
         */
        private fun getRideIconAttrSecondary(isDisabled: Boolean, userSettings: UserSettings): Int? {
            return if (userSettings.accountSettings.isCompanyMode) {
                R.attr.iconSecondary
            } else {
                if(isDisabled){
                    R.attr.iconDisabled
                }else R.attr.iconSecondary
            }
        }

        /**
         * Used only for the add-card row in buildPaymentSection.
         */
        private fun getInformationTextStyle() = StyleColor(
            R.style.bodyPrimary,
            R.attr.textInformation
        )

        /**
         * Ride-type heading for the confirmation screen; account types other than the two listed
         * get an empty string.
         */
        private fun getRideTypeLabel(account: PaymentSelectionState, media: BookingStrings?): String = when (account) {
            is AlternateContent -> media?.rideTypePrivate  ?: "*Private ride"
            is BusinessAccount -> media?.rideTypeBusiness  ?: "*Business ride"
            else -> ""
        }

        /**
         * Each text helper falls back to a starred default when media or the nested string object
         * is null.
         */
        private fun getPaymentMethodTitle(media: BookingStrings?) = media?.paymentOptions?.paymentMethodTitle ?:"*Payment method"
        private fun getPaymentTitle(media: BookingStrings?) = media?.paymentOptions?.paymentTitle ?: "*Payment"
        private fun getAddCardTitle(media: BookingStrings?) = media?.paymentOptions?.addCardTitle ?: "*Add card"
        private fun getAddCardText(media: BookingStrings?) = media?.paymentTypeAddCard ?: "*Add card"
        private fun getBusinessLabel(media: BookingStrings?) = media?.paymentsSelector?.businessLabel ?:"*Business"
        private fun getLearnHowText(media: BookingStrings?) = media?.paymentsSelector?.learnHowLabel ?: "*Learn how"
        private fun getChangeText(media: BookingStrings?) = media?.paymentsSelector?.changeLabel ?: "*Change"
        private fun getBudgetExceededText(media: BookingStrings?) = media?.paymentsSelector?.budgetText ?: "*Budget exceeded"
        /**
         * Returns the same fixed starred text whatever media holds.
         */
        private fun getCompanyPayHint(media: BookingStrings?) = "*Your company can pay for your rides."
        private fun getCardExpiredText(media: BookingStrings?) = media?.cardExpired ?: "*Card expired"

        /**
         * AlternateContent gets the person icon and BusinessAccount the suitcase icon; any other
         * type returns 0.
         */
        private fun getAccountIcon(
            account: PaymentSelectionState
        ): Int  = when (account) {
            is AlternateContent -> {
                R.drawable.ic_human_person
            }
            is BusinessAccount -> {
                R.drawable.ic_object_suitcase
            }
            else ->  0
        }

        /**
         * Only a BusinessAccount with Concur enabled gets an icon, active when connected and
         * inactive otherwise; everything else returns 0.
         */
        private fun getConcurIcon(
            account: PaymentSelectionState
        ): Int = when {
            account is BusinessAccount && account.isConcurEnabled && account.isConcurConnected -> R.drawable.concur
            account is BusinessAccount && account.isConcurEnabled && !account.isConcurConnected -> R.drawable.concur_inactive
            else -> (0)
        }

        /**
         * A getter rather than a stored value, so each read evaluates the resource id again;
         * getPaymentIcon uses it for cash payments.
         */
        val cashIcon  get() = R.drawable.ic_payment_cash


    }
}
