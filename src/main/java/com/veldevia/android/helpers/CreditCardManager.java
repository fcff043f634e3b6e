/*
 * Holds the user's saved credit cards together with card settings (provider, add-card script,
 * permission and expiry flags, an expiry notice threshold and a popup limit) and answers lookups
 * and expiry questions over them. Lookups by id fall back to a default card: the one whose id
 * matches the id selected in AppState, otherwise the first card in the list. The expiry checks
 * build on CreditCard.getDaysUntilExpiration, which returns -1 for an expired card and at least 1
 * otherwise, and compare it with the notice threshold. The popup checks also compare how often
 * AppState says each card's popup was shown against the popup limit.
 */
package com.veldevia.android.helpers;

import com.veldevia.android.model.CreditCard;
import com.veldevia.android.settings.Settings;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.AppState;

public class CreditCardManager implements Serializable
{

	private static final long		serialVersionUID				= 3288645147979633345L;

	/**
	 * Starts as an empty list. setCreditCards stores the caller's list reference, which may be
	 * null; only hasCreditCards and getDefaultCard test for null before using it.
	 */
	private List<CreditCard>		mCreditCardsList				= new ArrayList<CreditCard>();
	private String					mAddCardJavascript;
	private String					mCreditCardProvider;
	private boolean					isAllowCreditCards;
	private boolean					isCreditCardExpirationEnable;
	/**
	 * Counted in days, because it is compared directly with getDaysUntilExpiration.
	 */
	private int						mExpiryDateNoticeThreshold;
	/**
	 * Upper bound on how many times the expiry popup may be shown for one card, compared against
	 * AppState's per-card count.
	 */
	private int						mExpiryPopupCounter;

	public void setCreditCards(List<CreditCard> creditCards)
	{
		mCreditCardsList = creditCards;
	}

	public List<CreditCard> getCreditCards()
	{
		return mCreditCardsList;
	}

	/**
	 * this function returns the relevant card by the given cardid; incase this
	 * cardid not found, return the defaultcard
	 * 
	 * @param cardid
	 * @return CreditCard
	 */
	public CreditCard getCardOrDefault(String cardid)
	{
		// Matches ids exactly and case-sensitively, unlike getDefaultCard and findCardIgnoreCase,
		// which ignore case.
		Iterator<CreditCard> iterator = mCreditCardsList.iterator();
		while (iterator.hasNext())
		{
			CreditCard card = iterator.next();
			if (card.getCardId().equals(cardid))
				return card;
		}
		// The fallback comes from the manager that Settings holds, which need not be this
		// instance.
		return Settings.getInstance().getCreditCardManager().getDefaultCard();
	}

	public boolean hasCreditCards()
	{
		return mCreditCardsList != null && mCreditCardsList.size() > 0;
	}

	public CreditCard getDefaultCard()
	{
		if (mCreditCardsList != null)
		{
			String defaultId = AppState.getInstance().getSelectedCardId();
			Iterator<CreditCard> iterator = mCreditCardsList.iterator();

			while (iterator.hasNext())
			{
				CreditCard card = iterator.next();
				// The selected id from AppState is matched ignoring case.
				if (card.getCardId().equalsIgnoreCase(defaultId))
					return card;
			}

			// If no card matches, the first card is returned; an empty list gives null.
			if (mCreditCardsList.size() > 0)
			{
				return mCreditCardsList.get(0);
			}
		}
		return null;
	}

	public String getCreditCardProvider()
	{
		return mCreditCardProvider;
	}

	/** Script run in the card provider's page to read the entered card number (empty: none). */
	public String getAddCardJavascript()
	{
		return mAddCardJavascript;
	}

	public void setAddCardJavascript(String addCardJS)
	{
		mAddCardJavascript = addCardJS;
	}

	public void setCreditCardProvider(String provider)
	{
		mCreditCardProvider = provider;
	}

	public boolean isAllowCreditCards()
	{
		return isAllowCreditCards;
	}

	public void setAllowCreditCards(boolean isAllowCreditCards)
	{
		this.isAllowCreditCards = isAllowCreditCards;
	}

	public boolean isCreditCardExpirationEnable()
	{
		return isCreditCardExpirationEnable;
	}

	public void setCreditCardExpirationEnable(boolean isCreditCardExpirationEnable)
	{
		this.isCreditCardExpirationEnable = isCreditCardExpirationEnable;
	}

	public void setExpiryDateNoticeThreshold(int expiryDateNoticeThreshold)
	{
		mExpiryDateNoticeThreshold = expiryDateNoticeThreshold;
	}

	public void setExpiryPopupCounter(int expiryPopupCounter)
	{
			mExpiryPopupCounter = expiryPopupCounter;
	}

	/**
	 * Returns true at the first card with 0 < days < threshold whose popup count is still below
	 * the limit. Because days is never 0, the first test only excludes expired cards. Example:
	 * with threshold 30 and limit 2, a card 10 days from expiry whose popup was shown once gives
	 * true; after two showings it gives false. A threshold of 0 or 1 never passes, since days is
	 * at least 1.
	 */
	public boolean shouldShowExpiryPopup()
	{
		if (isCreditCardExpirationEnable())
		{
			for (CreditCard card : getCreditCards())
			{
				long daysUntilExpiration = card.getDaysUntilExpiration();
				if ((daysUntilExpiration > 0) && 
					(daysUntilExpiration < getExpiryDateNoticeThreshold()) &&
					(AppState.getInstance().getExpiryPopupShownCount(card.getCardId()) < getExpiryPopupCounter()))
				{
					return true;
				}
			}
		}

		return false;
	}

	public CreditCard getNearestExpiringCard()
	{
		CreditCard nearestExpiringCard = null;
		// The search starts at the threshold, so only cards strictly under it qualify. Because the
		// test is <=, the later card in the list wins a tie: two cards at 5 days return the second
		// one. The per-card test is the same as in shouldShowExpiryPopup, but the
		// expiration-enable flag is not checked here. Returns null when no card qualifies.
		long nearestExpirationDays = getExpiryDateNoticeThreshold();
		
		for (CreditCard card : mCreditCardsList)
		{
			long daysToExpiration = card.getDaysUntilExpiration();
			if ((daysToExpiration > 0) && 
				(daysToExpiration < getExpiryDateNoticeThreshold()) &&
				(daysToExpiration <= nearestExpirationDays) &&
				(AppState.getInstance().getExpiryPopupShownCount(card.getCardId()) < getExpiryPopupCounter()))
			{
				nearestExpirationDays = daysToExpiration;
				nearestExpiringCard = card;
			}
		}

		return nearestExpiringCard;
	}

	/**
	 * The >= 0 test matches > 0, since getDaysUntilExpiration never returns 0. With threshold 30,
	 * a card 29 days out is expiring and a card 30 days out is not.
	 */
	public boolean isCardExpiring(CreditCard creditCard)
	{
		return isCreditCardExpirationEnable() && (creditCard != null) &&
				(creditCard.getDaysUntilExpiration() >= 0) &&
				(creditCard.getDaysUntilExpiration() < getExpiryDateNoticeThreshold());
	}

	public boolean isCardExpired(CreditCard creditCard)
	{
		// False whenever the expiration feature is off, whatever the card's date.
		return isCreditCardExpirationEnable() && (creditCard != null) && 
				(creditCard.getDaysUntilExpiration() < 0);
	}
	public boolean isCardExpiredById(String cardId)
	{
		// An unknown id gives a null card, so the result is false.
		CreditCard card = findCardIgnoreCase(cardId);
		return isCardExpired(card);
	}

	public boolean hasUnexpiredCard()
	{
		// Does not consult the expiration-enable flag. An empty list gives false.
		for (CreditCard card : getCreditCards())
		{
			if(card.getDaysUntilExpiration() >= 0)
				return true;
		}
		return false;
	}

	private int getExpiryDateNoticeThreshold()
	{
		return mExpiryDateNoticeThreshold;
	}

	private int getExpiryPopupCounter()
	{
		return mExpiryPopupCounter;
	}

	public CreditCard findCardIgnoreCase(String cardId)
	{
		for (CreditCard creditCard : getCreditCards())
		{
			// Returns the first card whose id matches ignoring case, or null if none does.
			if(creditCard.getCardId().equalsIgnoreCase(cardId))
				return creditCard;
		}
		return null;
	}

	/** A card that can pay: one that is not expired. */
	public boolean isCardUsable(CreditCard creditCard)
	{
		// While the expiration feature is off, isCardExpired is always false, so every non-null
		// card counts as usable.
		return creditCard != null && !isCardExpired(creditCard);
	}
}
