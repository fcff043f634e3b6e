/*
 * Holds a user's credit cards, card settings, default-card ids and payment-method list, and
 * answers queries over them. It detects a newly added card, builds the ordered payment options for
 * a class, and picks default, fallback or company cards. Every method taking an isBusiness flag
 * first ANDs it with creditCardsSettings.isEccUser, so a user who is not an ECC user gets personal
 * cards even when business ones are asked for. isLimitedCard, isPendingCard and hasLimitedCard
 * read daysUntilExpirationOrOne, and they apply only when card expiration is enabled.
 */
package unnamed

import com.veldevia.android.legacy.model.Company
import com.veldevia.android.legacy.model.CreditCard
import com.veldevia.android.redesign.model.PaymentMethodType
import com.veldevia.android.redesign.model.paymentoptions.AccountType
import com.veldevia.android.redesign.model.rolloutservice.FeatureFlags

data class UserPaymentMethodData(
    val creditCards: List<CreditCard> = emptyList(),
    val creditCardsSettings: CreditCardsSettings = CreditCardsSettings(),
    val creditCardsDefaults: CreditCardDefaults = CreditCardDefaults(),
    val paymentListResponse: PaymentMethodsListResponse = PaymentMethodsListResponse(),
    val isInitial: Boolean
) {

    /**
     * Returns null for null or empty input. Otherwise it returns the first new card not equal to
     * any current card. Failing that, it returns the first new card whose id matches an old one
     * ignoring case but whose expiration date differs, and null when nothing changed.
     */
    fun findNewCard(newCards: List<CreditCard>?): CreditCard? {
        if (newCards == null || newCards.isEmpty()) return null
        val addedCards = newCards.toMutableList()
        val existCards = creditCards.toMutableList()
        addedCards.removeAll(existCards)

        if (addedCards.isNotEmpty()) {
            //we check new added cards, they are was not in old list
            return addedCards.first()
        }

        // New cards are scanned in their own order, so the earliest changed card in newCards wins.
        for (newCard in newCards) {
            //a card with the same id but a changed expiration date counts as new
            for (oldCard in existCards) {
                if (newCard.cardId.equals(oldCard.cardId, ignoreCase = true)) {
                    if (newCard.expirationDate != oldCard.expirationDate) {
                        return newCard
                    }
                }
            }
        }

        return null
    }

    /**
     * Walks classPaymentTypes in order and appends options for codes 1, 2 and 4; other codes are
     * ignored. A repeated code adds its options again.
     */
    fun createPaymentOptions(
        accountType: AccountType,
        classPaymentTypes: IntArray,
        classPaymentMethods: List<PaymentMethod>
    ): List<PaymentOption> {
        val result = ArrayList<PaymentOption>()

        // An empty filtered list places no restriction: cash and account are then added
        // unconditionally, and Google Pay passes its method check.
        val paymentMethods = when (accountType) {
            AccountType.PRIVATE -> classPaymentMethods.filter { it.methodType.isPrivateAccountMethod() }
            AccountType.BUSINESS -> classPaymentMethods.filter { it.methodType.isBusinessAccountMethod() }
        }

        // Payment type codes: 1 is cash, 2 is account, 4 is credit card
        classPaymentTypes.forEach { type ->
            when (type) {
                // With filtered methods present, cash is offered only if one of them maps to type
                // 1 through PaymentTypeMapper.
                1 -> {
                    if (paymentMethods.isNotEmpty()) {
                        val methods = paymentMethods.map { PaymentTypeMapper.toPaymentType(it.typeCode) }
                        if (1 in methods) {
                            Logger.log("createPaymentOptionsList from payment method - Cash")
                            result.add(PaymentOptionFactory.cashOption())
                        }
                    } else {
                        Logger.log("createPaymentOptionsList - Cash")
                        result.add(PaymentOptionFactory.cashOption())
                    }
                }

                // Same rule as cash, with the methods required to map to type 2.
                2 -> {
                    if (paymentMethods.isNotEmpty()) {
                        val methods = paymentMethods.map { PaymentTypeMapper.toPaymentType(it.typeCode) }
                        if (2 in methods) {
                            Logger.log("createPaymentOptionsList from payment method - Account")
                            result.add(PaymentOptionFactory.accountOption())
                        }
                    } else {
                        Logger.log("createPaymentOptionsList - Account")
                        result.add(PaymentOptionFactory.accountOption())
                    }
                }

                4 -> {
                    // Cards are offered only if a card of the effective type exists: business
                    // cards for a business account of an ECC user, personal cards otherwise.
                    if (hasMatchingCards(accountType == AccountType.BUSINESS && creditCardsSettings.isEccUser)) {
                        Logger.log("createPaymentOptionsList - CreditCard")

                        // Personal cards are added for a private account, or for a business
                        // account whose user is not an ECC user; the guard skips them otherwise.
                        creditCards.filterNot { it.isBusiness }.forEach { card ->
                            if (accountType != AccountType.PRIVATE &&
                                (accountType != AccountType.BUSINESS || creditCardsSettings.isEccUser)
                            ) {
                                return@forEach
                            }
                            result.add(PaymentOptionFactory.creditCardOption(card, this))
                        }

                        // Business cards are added only for a business account of an ECC user.
                        creditCards.filter { it.isBusiness }.forEach { card ->
                            if (accountType == AccountType.BUSINESS && creditCardsSettings.isEccUser) {
                                result.add(PaymentOptionFactory.creditCardOption(card, this))
                            }
                        }
                    }

                    // Google Pay passes when there is no method list to restrict it or the list
                    // includes GOOGLE_PAY_PRIVATE.
                    val hasGooglePayMethod =
                        paymentMethods.isNullOrEmpty() || paymentMethods.any { it.methodType == PaymentMethodType.GOOGLE_PAY_PRIVATE }
                    // Google Pay sits under code 4, so it appears only when 4 is in
                    // classPaymentTypes. It does so even if no card matched, but only for private
                    // accounts with the flag enabled.
                    val canAddGooglePay = accountType == AccountType.PRIVATE && isGooglePayEnabled() && hasGooglePayMethod
                    if (canAddGooglePay) {
                        Logger.log("createPaymentOptionsList - GooglePay")
                        result.add(PaymentOptionFactory.googlePayOption())
                    }
                }

                else -> Unit
            }
        }
        // partition keeps relative order, so [cash, card, GooglePay] becomes [GooglePay, cash,
        // card].
        val (googlePayOption, otherPaymentOptions) = result.partition { it is GooglePayPayment }
        return googlePayOption + otherPaymentOptions
    }

    /**
     * Searches business cards, which are empty unless the user is an ECC user. The first card
     * whose company id matches is kept, but a later match carrying the business default id
     * replaces it. With no business default id set, the result is null even if a company card
     * exists.
     */
    fun findCardByCompany(companyId: Int): CreditCard? {
        val cards = filterCardsByBusiness(isBusiness = true)
        val forcedCardId: String = creditCardsDefaults.businessDefaultCardId ?: return null

        val size = cards.size
        var card: CreditCard? = null
        for (i in 0 until size) {
            val businessCard = cards[i]
            val cardCompany: Company = businessCard.company ?: continue
            if (cardCompany.id != companyId) continue
            if (card != null && !businessCard.cardId.equals(forcedCardId, ignoreCase = true)) {
                continue
            }
            card = businessCard
        }
        return card
    }

    /**
     * A null cardId matches nothing, because equals with ignoreCase is false against null.
     */
    fun findCardById(cardId: String?): CreditCard? = creditCards.find { it.cardId.equals(cardId, ignoreCase = true) }

    /**
     * Returns the business cards when [isBusiness] is set and the user is an ECC user,
     * and the personal cards otherwise.
     */
    fun filterCardsByBusiness(isBusiness: Boolean): List<CreditCard> {
        val isBusinessCardAllowed = isBusiness && creditCardsSettings.isEccUser
        return creditCards.filter { it.isBusiness == isBusinessCardAllowed }
    }

    fun countBusinessCards(): Int = creditCards.count { it.isBusiness }

    fun countPersonalCards(): Int = creditCards.count { !it.isBusiness }

    /**
     * Counts cards with zero or more days, the range isPendingCard treats as not pending; the
     * expiration setting is not consulted here.
     */
    fun countCardsWithId(): Int = creditCards.count { it.daysUntilExpirationOrOne >= 0 }

    fun hasCardsOfType(isBusiness: Boolean): Boolean {
        val isBusinessCardAllowed = isBusiness && creditCardsSettings.isEccUser
        return creditCards.any { it.daysUntilExpirationOrOne >= 0 && it.isBusiness == isBusinessCardAllowed }
    }

    fun findDefaultCard(isBusiness: Boolean, withFallback: Boolean): CreditCard? {
        // Looks up the default card among all cards, then optionally falls back to the last card of the matching type
        val isBusinessCardAllowed = isBusiness && creditCardsSettings.isEccUser
        val defaultCardId: String? = if (isBusinessCardAllowed) {
            creditCardsDefaults.businessDefaultCardId
        } else {
            creditCardsDefaults.personalDefaultCardId
        }
        val defaultCard =
            creditCards.find { defaultCardId != null && it.cardId.equals(defaultCardId, ignoreCase = true) }
        if (defaultCard != null) return defaultCard
        // The flag passed on is already narrowed, so narrowing it again in findFallbackCard leaves
        // it unchanged.
        return if (withFallback) findFallbackCard(isBusiness = isBusinessCardAllowed) else null
    }

    /**
     * Unlike findFallbackCard, this ignores the ECC setting.
     */
    fun findLastBusinessCard(): CreditCard? = creditCards.findLast { it.isBusiness }

    fun findFallbackCard(isBusiness: Boolean): CreditCard? {
        val isBusinessCardAllowed = isBusiness && creditCardsSettings.isEccUser
        return creditCards.findLast { it.isBusiness == isBusinessCardAllowed }
    }

    /**
     * With a threshold of 30, 0 to 29 days is limited, 30 is not, and -1 counts as pending
     * instead.
     */
    fun isLimitedCard(card: CreditCard?): Boolean {
        return creditCardsSettings.isCreditCardExpirationEnable &&
                card != null &&
                card.daysUntilExpirationOrOne >= 0 &&
                card.daysUntilExpirationOrOne < creditCardsSettings.expiryDateNoticeThreshold
    }

    fun isPendingCard(card: CreditCard?): Boolean {
        return creditCardsSettings.isCreditCardExpirationEnable &&
                card != null &&
                card.daysUntilExpirationOrOne < 0
    }

    fun isPendingCardId(cardId: String?): Boolean {
        return isPendingCard(findCardById(cardId))
    }

    /**
     * Ids are compared exactly here, case-sensitive, unlike findCardById.
     */
    fun containsCardId(cardId: String, isBusiness: Boolean): Boolean {
        return filterCardsByBusiness(isBusiness).any { it.cardId == cardId }
    }

    /**
     * True whenever Google Pay is enabled, whatever the cards or account type.
     */
    fun hasPaymentOptions(isBusiness: Boolean): Boolean {
        return hasMatchingCards(isBusiness) || isGooglePayEnabled()
    }

    val hasCards: Boolean
        get() = creditCards.isNotEmpty()

    /**
     * Checks whether there is at least one credit card with a matching type (business or personal)
     * in the list of provided [creditCards].
     * @param isBusiness specifies the business type of a checked credit card.
     */
    fun hasMatchingCards(isBusiness: Boolean): Boolean {
        val isBusinessCardAllowed = isBusiness && creditCardsSettings.isEccUser
        return creditCards.isNotEmpty() && creditCards.any { it.isBusiness == isBusinessCardAllowed }
    }

    /**
     * Uses days > 0, so a card with 0 days is limited for isLimitedCard but not counted here.
     */
    fun hasLimitedCard(): Boolean {
        if (!creditCardsSettings.isCreditCardExpirationEnable) return false
        return creditCards.any {
            val days = it.daysUntilExpirationOrOne
            days > 0 && days < creditCardsSettings.expiryDateNoticeThreshold
        }
    }

    fun isGooglePayEnabled(): Boolean {
        return FeatureFlags.isGooglePayEnabled(paymentListResponse)
    }

    override fun toString(): String =
        "UserPaymentMethodData(creditCards=$creditCards, creditCardsDefaults=$creditCardsDefaults)"
}
