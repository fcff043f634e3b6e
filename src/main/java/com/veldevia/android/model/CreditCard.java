/*
 * Represents a saved payment card: its id, number, holder, CVV, type, expiration date and a
 * corporate flag. The type string selects enabled or disabled icon drawables through the
 * application context. Days to expiration are counted from local midnight today. Equality and
 * hashing use only the id, ignoring case, so the same card is recognised in lists whatever the
 * case of its id.
 */
package com.veldevia.android.model;

import com.veldevia.android.legacy.GettApplication;

import android.graphics.drawable.Drawable;

import com.veldevia.android.R;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import unnamed.DateUtils;

public class CreditCard implements Serializable
{

	private static final long	serialVersionUID	= 5697004052381280395L;
	private String				_cardId;
	private String				_cardNumber;
	private String				_cardHolder;
	private String				_cardCVV;
	private String				_cardType;
	private Date				_expirationDate;
	private boolean				_corporate;

	public CreditCard()
	{
	}

	/**
	 * Simple constructor.
	 * 
	 * @param id
	 *            ID to assign.
	 */
	public CreditCard(String id)
	{
		_cardId = id;
	}

	public String getCardId()
	{
		return _cardId;
	}

	public void setCardId(String cardId)
	{
		this._cardId = cardId;
	}

	public String getCardNumber()
	{
		return _cardNumber;
	}

	public void setCardNumber(String cardNumber)
	{
		this._cardNumber = cardNumber;
	}

	public Date getExpirationDate()
	{
		return _expirationDate;
	}

	public void setExpirationDate(Date date)
	{
		this._expirationDate = date;
	}

	public String getCardType()
	{
		return _cardType;
	}

	public void setCardType(String cardType)
	{
		this._cardType = cardType;
	}

	public int getCardIconResource()
	{
		// Matches type names ignoring case. For mastercard, spaces are removed first, so "Master
		// Card" matches. "PrivateLabel" shares the amex icon, and discover and diners share one
		// icon. A null or unknown type gets the generic icon; the literal-first comparisons are
		// false for null.
		return "visa".equalsIgnoreCase(_cardType) ? R.drawable.ic_visa
				: _cardType != null && _cardType.replaceAll(" ","").equalsIgnoreCase("mastercard") ? R.drawable.ic_mastercard
						: "american express".equalsIgnoreCase(_cardType) || "PrivateLabel".equalsIgnoreCase(_cardType) ? R.drawable.ic_amex
								: "discover".equalsIgnoreCase(_cardType) || "diners".equalsIgnoreCase(_cardType) ? R.drawable.ic_dinersclub
										: "mir".equalsIgnoreCase(_cardType) ? R.drawable.ic_mnp : R.drawable.ic_genericcard;
	}

	public Drawable getCardIcon()
	{
		return GettApplication.getContext().getResources().getDrawable(getCardIconResource());
	}

	public Drawable getDisabledCardIcon()
	{
		// Uses the same type mapping as getCardIconResource, but returns the disabled drawables.
		// Unknown types still get the normal generic icon.
		return "visa".equalsIgnoreCase(_cardType) ? GettApplication.getContext().getResources().getDrawable(R.drawable.ic_visa_dis)
				: _cardType != null && _cardType.replaceAll(" ","").equalsIgnoreCase("mastercard") ? GettApplication.getContext().getResources().getDrawable(R.drawable.ic_mastercard_disable)
						: "american express".equalsIgnoreCase(_cardType) || "PrivateLabel".equalsIgnoreCase(_cardType) ? GettApplication.getContext().getResources().getDrawable(R.drawable.ic_amex_dis)
								: "discover".equalsIgnoreCase(_cardType) || "diners".equalsIgnoreCase(_cardType) ? GettApplication.getContext().getResources()
										.getDrawable(R.drawable.ic_dinersclub_dis) : "mir".equalsIgnoreCase(_cardType) ? GettApplication.getContext().getResources().getDrawable(R.drawable.ic_mnp_disable)
										: GettApplication.getContext().getResources().getDrawable(R.drawable.ic_genericcard);
	}

	public boolean isCorporate()
	{
		return _corporate;
	}

	public void setCorporate(boolean corp)
	{
		this._corporate = corp;
	}

	public long getDaysUntilExpiration()
	{
		Calendar twelveAmTodayCalendar = DateUtils.getCalendar();
		twelveAmTodayCalendar.set(Calendar.HOUR_OF_DAY, 0);
		twelveAmTodayCalendar.set(Calendar.MINUTE, 0);
		twelveAmTodayCalendar.set(Calendar.SECOND, 0);
		// Requires _expirationDate to be set. The difference is measured from today's midnight,
		// not from the current instant.
		long timeLeft = _expirationDate.getTime() - twelveAmTodayCalendar.getTimeInMillis();

		if (timeLeft < 0)
		{
			// An expiration before today's midnight is reported as -1 whatever the gap, for
			// example a card that expired last month.
			return -1;
		}
		else
		{
			long daysLeft = TimeUnit.MILLISECONDS.toDays(_expirationDate.getTime() - twelveAmTodayCalendar.getTimeInMillis());
			// toDays truncates, so an expiration later today gives 0, which is reported as 1. The
			// result is therefore -1 or at least 1, never 0. Example: 36 hours after midnight
			// gives 1, and 50 hours gives 2.
			return daysLeft == 0 ? 1 : daysLeft;
		}
	}

	@Override
	public boolean equals(Object o)
	{
		// Compares ids ignoring case. A card with a null id equals nothing, not even itself,
		// because the other id must be non-null and equalsIgnoreCase(null) is false.
		return (o instanceof CreditCard) && ((CreditCard) o).getCardId() != null && ((CreditCard) o).getCardId().equalsIgnoreCase(_cardId);
	}

	@Override
	public int hashCode()
	{
		// Folds case per character as equalsIgnoreCase does, so ids equal ignoring case hash alike.
		int h = 0;
		if (_cardId != null)
		{
			for (int i = 0; i < _cardId.length(); i++)
			{
				h = 31 * h + Character.toLowerCase(Character.toUpperCase(_cardId.charAt(i)));
			}
		}
		return h;
	}
}
