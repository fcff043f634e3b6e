package com.veldevia.android.legacy.helpers;

import androidx.annotation.Nullable;

import com.veldevia.android.legacy.model.CreditCard;
import com.veldevia.android.legacy.settings.Settings;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.AppHolder;

/**
 * Holds the user's card list with card-related flags and limits. It is Serializable, so the list
 * and every field below travel with the object under the fixed serialVersionUID.
 */
public class CreditCardManager implements Serializable {

    private static final long serialVersionUID = 3288645147979633345L;

    private List<CreditCard> mCreditCardsList = new ArrayList<>();
    private int mExpiryPopupCounter;
    private boolean isAllowCreditCards;
    private String mCreditCardProvider;
    private boolean isCreditCardExpirationEnable;
    private int mExpiryDateNoticeThreshold;

    /**
     * Finds a {@link CreditCard} in {@code allCards} that differs from the excluded cards.
     *
     * Behavior:
     *  - Returns the first {@link CreditCard} of {@code allCards} that is not contained in
     *    {@code excludedCards}.
     *  - If there is no such card, returns the first {@link CreditCard} of {@code allCards} that has
     *    the same card number as an excluded card but a different expiration date.
     *  - Otherwise, returns {@code null}.
     *
     * @param allCards The source list of {@link CreditCard}s to search.
     * @param excludedCards The list of {@link CreditCard}s to be filtered out.
     *
     * @return The found {@link CreditCard}, or {@code null} if no such {@link CreditCard} is found.
     */
    @Nullable
    public static CreditCard findAlternateCard(@Nullable List<CreditCard> allCards, List<CreditCard> excludedCards) {
        if (allCards == null || allCards.isEmpty()) {
            return null;
        }

        // Work on a copy so removeAll never changes the caller's list. removeAll decides matches
        // with CreditCard.equals.
        List<CreditCard> cardsClone = new ArrayList<>(allCards);
        if(excludedCards!=null){
            cardsClone.removeAll(excludedCards);
        }

        if (!cardsClone.isEmpty()) {
            return cardsClone.get(0);
        }

        // Reached only when excludedCards is non-null and equals-covers every card. Then a card
        // sharing a number (case-insensitive) but with another expiration date still counts as an
        // alternate.
        if(excludedCards != null){
            // consider expiration date
            for (CreditCard card : allCards) {
                for (CreditCard selectedCard : excludedCards) {
                    if (card.getCardNumber().equalsIgnoreCase(selectedCard.getCardNumber())) {
                        if (!card.getExpirationDate().equals(selectedCard.getExpirationDate())) {
                            return card;
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * Removes the card from the list and reports whether it is one of the currently used cards.
     */
    public boolean isMatchingCard(final CreditCard selectedCard) {
        // This is the manager's live list, not a copy, so the removal below changes the stored
        // cards as a side effect.
        List<CreditCard> creditCards = getCreditCardsList();
        String currentCard = AppHolder.getInstance().getCurrentCardNumber();
        String currentNDDCard = AppHolder.getInstance().getCurrentNddCardNumber();
        if(creditCards!=null&&!creditCards.isEmpty()){
            int index = creditCards.indexOf(selectedCard);
            if (index >= 0 && !creditCards.isEmpty())
                creditCards.remove(index);
        }
        // The card matches if its number equals, case-insensitively, either the current card or
        // the current NDD card. A null card or null number gives false, but only after the removal
        // step.
        return selectedCard!=null&&selectedCard.getCardNumber()!=null&&
                (selectedCard.getCardNumber().equalsIgnoreCase(currentCard)
                        || selectedCard.getCardNumber().equalsIgnoreCase(currentNDDCard));
    }

    public void setAllowCreditCards(boolean allowCreditCardList) {
        isAllowCreditCards = allowCreditCardList;
    }

    public void setCreditCardExpirationEnable(boolean isCreditCardExpirationEnable) {
        this.isCreditCardExpirationEnable = isCreditCardExpirationEnable;
    }

    /**
     * Keeps the given list by reference, so later edits by the caller, or by isMatchingCard, show
     * up here.
     */
    @Deprecated
    public void setCreditCardsList(List<CreditCard> creditCards) {
        mCreditCardsList = creditCards;
    }

    /** The card with the id; null when there is none. */
    @Nullable
    public CreditCard findCard(String cardId) {
        for (CreditCard creditCard : getCards()) {
            if (creditCard.getCardId() != null && creditCard.getCardId().equalsIgnoreCase(cardId)) {
                return creditCard;
            }
        }
        return null;
    }

    /** Removes the card (matched by id); whether one was removed. */
    public boolean removeCard(CreditCard card) {
        return mCreditCardsList != null && mCreditCardsList.remove(card);
    }

    public void setCreditCardProvider(String provider) {
        this.mCreditCardProvider = provider;
    }

    /**
     * Records the selection only for a known number. A flagged (XBorder) card is recorded only
     * while Settings enables XBorder; otherwise the call does nothing.
     */
    public void selectCard(String cardNumber) {
        CreditCard creditCard = findCardByNumber(cardNumber);
        if(creditCard!=null){
            if(!creditCard.isXBorder() || Settings.getInstance().isXBorderEnabled()){
                AppHolder.getInstance().setSelectedCardNumber(cardNumber,creditCard.isXBorder());
            }
        }
    }

    /** Selects the card with this id (as selectCard does by its number); an unknown id selects nothing. */
    public void selectCardById(String cardId) {
        CreditCard creditCard = findCard(cardId);
        if (creditCard != null) {
            selectCard(creditCard.getCardNumber());
        }
    }

    public void setExpiryDateNoticeThreshold(int expiryDateNoticeThreshold) {
        this.mExpiryDateNoticeThreshold = expiryDateNoticeThreshold;
    }

    public void setExpiryPopupCounter(int expiryPopupCounter) {
        this.mExpiryPopupCounter = expiryPopupCounter;
    }

    @Nullable
    public CreditCard findCardById(int creditCardId) {
        CreditCard creditCard = null;
        // Searches only the cards whose XBorder flag equals the effective XBorder setting.
        List<CreditCard> creditCards = getCardsByFlag(true);
        String selectCardNumber = AppHolder.getInstance().getSelectedCardNumber(Settings.getInstance().isXBorderEnabled());
        for (int index = 0; index < creditCards.size(); index++) {
            CreditCard card = creditCards.get(index);
            // The first card with this id wins unless a later one with the same id matches the
            // selected number; that later card then replaces it.
            if (String.valueOf(creditCardId).equals(card.getCardId()) && (creditCard == null || card.getCardNumber().equalsIgnoreCase(selectCardNumber))) {
                creditCard = card;
            }
        }
        return creditCard;
    }

    @Nullable
    public CreditCard findCardByNumber(String cardNumber) {
        // Matches case-insensitively and returns the first hit. getCards never returns null.
        for (CreditCard creditCard : getCards()) {
            if(creditCard.getCardNumber().equalsIgnoreCase(cardNumber)){
                return creditCard;
            }
        }
        return null;
    }

    @Nullable
    public String getCreditCardProvider() {
        return mCreditCardProvider;
    }

    @Nullable
    public List<CreditCard> getCreditCardsList() {
        return mCreditCardsList;
    }

    /**
     * Returns a new list of the non-null cards whose flag equals (xborderEnabled && global
     * setting). Passing true while the setting is off therefore returns the unflagged cards.
     */
    public List<CreditCard> getCardsByFlag(boolean xborderEnabled){
        boolean isXborder = xborderEnabled&&Settings.getInstance().isXBorderEnabled();
        List<CreditCard> creditCards = new ArrayList<>();
        for(CreditCard creditCard : mCreditCardsList){
            if(creditCard!=null){
                if(creditCard.isXBorder() == isXborder){
                    creditCards.add(creditCard);
                }
            }
        }
        return creditCards;
    }

    public List<CreditCard> getCards() {
        // Returns the live list when present, so callers see and can change the stored cards. A
        // fresh empty list comes back only when the field is null.
        return mCreditCardsList == null ? new ArrayList<CreditCard>() : mCreditCardsList;
    }

    @Nullable
    public CreditCard getSelectedCard(boolean mode) {
        // The mode takes effect only when the global XBorder setting is on.
        boolean xBorderEnabled = mode && Settings.getInstance().isXBorderEnabled();

        if(mCreditCardsList == null){
            return null;
        }

        String selectedCard = AppHolder.getInstance().getSelectedCardNumber(xBorderEnabled);
        for(CreditCard creditCard : mCreditCardsList){
            if(creditCard!=null&&creditCard.getCardNumber().equalsIgnoreCase(selectedCard)){
                return creditCard;
            }
        }

        // No card matches the stored selected number, so use the last card of the same kind in
        // list order.
        return findFallbackCard(xBorderEnabled);
    }

    /** Whether the rider has a card to pay with in the given mode (the one getSelectedCard gives). */
    public boolean hasCreditCard(boolean mode) {
        return getSelectedCard(mode) != null;
    }

    public String getSelectedCardNumber(boolean mode) {
        CreditCard currentCard = getSelectedCard(mode);
        return currentCard != null ? currentCard.getCardNumber() : null;
    }

    public int getExpiryDateNoticeThreshold() {
        return mExpiryDateNoticeThreshold;
    }

    /**
     * Scans backwards, so the last flagged card in list order is returned. The global XBorder
     * setting is not consulted here.
     */
    public CreditCard getLastSelectedCard() {
        CreditCard creditCard;
        for (int i = mCreditCardsList.size() - 1; i >= 0; i--) {
            creditCard = mCreditCardsList.get(i);
            if (creditCard != null&&creditCard.isXBorder()) {
                return creditCard;
            }
        }
        return null;
    }

    public CreditCard findFallbackCard(boolean xborderEnabled){
        boolean isXborder = xborderEnabled&&Settings.getInstance().isXBorderEnabled();

        CreditCard creditCard;
        // Backward scan: returns the last non-null card whose flag equals the effective mode, or
        // null.
        for (int i = mCreditCardsList.size() - 1; i >= 0; i--) {
            creditCard = mCreditCardsList.get(i);
            if (creditCard != null) {
                if(isXborder && creditCard.isXBorder()){
                    return creditCard;
                }else if(!isXborder && !creditCard.isXBorder()){
                    return creditCard;
                }
            }
        }
        return null;
    }

    public int countFlaggedCards() {
        int count = 0;
        for (CreditCard card : mCreditCardsList) {
            if (card != null && card.isXBorder()) {
                count++;
            }
        }
        return count;
    }

    public int countUnflaggedCards() {
        int count = 0;
        for (CreditCard card : mCreditCardsList) {
            if (card != null && !card.isXBorder()) {
                count++;
            }
        }
        return count;
    }

    public int countCardsWithExpiry() {
        int count = 0;
        for (CreditCard creditCard : getCards()) {
            // Zero counts as not expired. This count does not look at
            // isCreditCardExpirationEnable.
            if (creditCard.getDaysUntilExpiration() >= 0) {
                count++;
            }
        }
        return count;
    }

    @Nullable
    public CreditCard findCardOrDefault(String cardNumber){
        CreditCard creditCard;
        for (int i = 0; i < mCreditCardsList.size(); i++) {
            creditCard = mCreditCardsList.get(i);
            // This match is exact and case-sensitive, unlike findCardByNumber. On a miss it falls
            // back to the unflagged selected card of the Settings manager, which need not be this
            // instance.
            if (creditCard != null&&creditCard.getCardNumber().equals(cardNumber)) {
                return creditCard;
            }
        }
        return Settings.getInstance().getCreditCardManager().getSelectedCard(false);
    }

    public boolean hasValidCard(boolean xBorderEnabled) {
        xBorderEnabled = xBorderEnabled&&Settings.getInstance().isXBorderEnabled();
        for (CreditCard creditCard : getCards()) {
            if (creditCard.getDaysUntilExpiration() >= 0 && creditCard.isXBorder() == xBorderEnabled) {
                return true;
            }
        }
        return false;
    }

    public boolean hasCardOfKind(boolean xborderEnabled){
        xborderEnabled = xborderEnabled&&Settings.getInstance().isXBorderEnabled();
        if(mCreditCardsList!=null&&!mCreditCardsList.isEmpty()){
            for(CreditCard creditCard : mCreditCardsList){
                if(creditCard!=null){
                    if(xborderEnabled==creditCard.isXBorder()){
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public boolean hasCards() {
        return mCreditCardsList != null && !mCreditCardsList.isEmpty();
    }

    /** Whether the user has a card of the kind (business or private: the same flag as hasCardOfKind). */
    public boolean hasCards(boolean business) {
        return hasCardOfKind(business);
    }

    /** The cards of the kind (business or private), as getCardsByFlag. */
    public List<CreditCard> getCards(boolean business) {
        return getCardsByFlag(business);
    }

    /**
     * The card a ride of the kind is paid with: the selected one (else the last card of the kind,
     * as getSelectedCard). Without includeExpired an expired card is passed over for the first
     * card of the kind that has not expired; null when there is none.
     */
    @Nullable
    public CreditCard getDefaultCard(boolean business, boolean includeExpired) {
        CreditCard card = getSelectedCard(business);
        if (card == null || includeExpired || !isExpired(card)) {
            return card;
        }
        for (CreditCard candidate : getCardsByFlag(business)) {
            if (!isExpired(candidate)) {
                return candidate;
            }
        }
        return null;
    }

    public boolean hasExpiringSoonCard() {
        if (!isCreditCardExpirationEnable()) {
            return false;
        }

        for (CreditCard creditCard : getCards()) {
            long duration = creditCard.getDaysUntilExpiration();
            // Requires a strictly positive duration, while isExpiringSoon also accepts zero.
            // Example: threshold 30, duration 0 makes this false but isExpiringSoon true.
            if (duration > 0 && duration < getExpiryDateNoticeThreshold()) {
                return true;
            }
        }

        return false;
    }

    public boolean isAllowCreditCards() {
        return isAllowCreditCards;
    }

    public boolean isExpiringSoon(CreditCard creditCard) {
        // Always false while the expiration feature is off or the card is null. Otherwise the
        // window is 0 <= time < threshold.
        return isCreditCardExpirationEnable() && creditCard != null && creditCard.getDaysUntilExpiration() >= 0 && creditCard.getDaysUntilExpiration() < getExpiryDateNoticeThreshold();
    }

    public boolean containsCard(String cardNumber, boolean mode) {
        boolean isFound = false;
        List<CreditCard> cards = getCardsByFlag(mode);
        if(cards!=null){
            for (int i = 0; i < cards.size(); i++) {
                // Exact, case-sensitive number match among the cards of the effective kind.
                if(cards.get(i).getCardNumber().equals(cardNumber)){
                    isFound = true;
                    break;
                }
            }
        }

        return isFound;
    }

    public boolean isCreditCardExpirationEnable() {
        return isCreditCardExpirationEnable;
    }

    /**
     * A negative time to expiration means expired. This is always false while the feature is off.
     */
    public boolean isExpired(CreditCard selectedCard) {
        return isCreditCardExpirationEnable()
                && selectedCard != null
                && selectedCard.getDaysUntilExpiration() < 0;
    }

    public boolean isExpiredCard(String selectedCardNumber) {
        // An unknown number yields a null card, so the result is false.
        CreditCard card = findCardByNumber(selectedCardNumber);
        return isExpired(card);
    }
}
