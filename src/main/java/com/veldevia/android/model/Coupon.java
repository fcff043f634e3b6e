/*
 * Models a coupon with usage counts, money amounts held both as display strings and as numeric
 * doubles, a validity window in epoch seconds, and targeting by car-division class ids or by
 * category. isExpired and hasStarted compare the current time in whole seconds with the window.
 * isApplicableTo first applies the window, then hasMatchingClassId or hasMatchingCategory, to
 * decide whether one CarDivision may use the coupon. A server error message and an error flag
 * travel with the coupon, and the error flag makes isExpired report false.
 */
package com.veldevia.android.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import unnamed.DateUtils;

public class Coupon implements Serializable
{

	private static final long	serialVersionUID			= 2837695827958408807L;

	private int					mId;
	private int					current_usage;
	private int					max_usages;
	private String				notifyText;
	private String				amount;
	private double				amount_numeric;
	private String				remaining_amount;
	private double				remaining_amount_numeric;
	/**
	 * -1 means no expiry date. isApplicableTo skips the expiry check for -1, but isExpired called
	 * directly treats -1 as already past, because any current time is >= -1.
	 */
	private long				expiry_date					= -1;
	private String				min_transaction_amount;
	private double				min_transaction_amount_numeric;
	private String				max_amount_per_usage;
	private double				max_amount_per_usage_numeric;

	/**
	 * -1 means no start date. hasStarted then returns true, since any current time is >= -1.
	 */
	private long				valid_from_date				= -1;
	private boolean				is_ftr;
	private String				category;
	private int[]				class_ids;
	private String				couponDescription;
	private boolean				is_available;
	private boolean				is_about_to_expire;
	

	private boolean				isMultiCategory;
	private String				serverErrorMsg;
	private boolean				isCouponError;

	public String getNotifyText()
	{
		return notifyText;
	}

	public void setNotifyText(String notifyText)
	{
		this.notifyText = notifyText;
	}

	public String getAmount()
	{
		return amount;
	}

	public void setAmount(String amount)
	{
		this.amount = amount;
	}

	public String getFormattedExpiryDate(boolean showTime)
	{
		// Treats expiry_date as epoch seconds and hands it to DateUtils for formatting.
		return DateUtils.formatDate(DateUtils.fromEpochSeconds(expiry_date));
	}

	public long getExpiryDate()
	{
		return expiry_date;
	}

	public void setExpiryDate(long expiry_date)
	{
		this.expiry_date = expiry_date;
	}

	/***
	 * 
	 * @return true if coupon is expired
	 */
	public boolean isExpired()
	{
		// While the error flag is set, the coupon counts as not expired whatever its dates are.
		if (isCouponError)
			return false;

		// Truncates to whole seconds, so the coupon is expired from the expiry second itself. For
		// example, with expiry 1000 and a current time of 1000.5 s, 1000 >= 1000 gives true.
		return System.currentTimeMillis() / 1000 >= expiry_date;
	}
	
	public boolean hasStarted()
	{
		return System.currentTimeMillis() / 1000 >= valid_from_date;
	}

	public double getRemainingAmountNumeric()
	{
		return remaining_amount_numeric;
	}

	public void setRemainingAmountNumeric(double remaining_amount_numeric)
	{
		this.remaining_amount_numeric = remaining_amount_numeric;
	}

	public int getId()
	{
		return mId;
	}

	public void setId(int mId)
	{
		this.mId = mId;
	}

	public double getAmountNumeric()
	{
		return amount_numeric;
	}

	public void setAmountNumeric(double amount_numeric)
	{
		this.amount_numeric = amount_numeric;
	}

	public void setRemainingAmount(String remaining_amount)
	{
		this.remaining_amount = remaining_amount;
	}

	public void setValidFromDate(long valid_from_date)
	{
		this.valid_from_date = valid_from_date;
	}
	
	
	public void setMinTransactionAmount(String min_transaction_amount)
	{
		this.min_transaction_amount = min_transaction_amount;
	}

	public void setMinTransactionAmountNumeric(
			double min_transaction_amount_numeric)
	{
		this.min_transaction_amount_numeric = min_transaction_amount_numeric;
	}

	public String getMaxAmountPerUsage()
	{
		return max_amount_per_usage;
	}

	public void setMaxAmountPerUsage(String max_amount_per_usage)
	{
		this.max_amount_per_usage = max_amount_per_usage;
	}

	public double getMaxAmountPerUsageNumeric()
	{
		return max_amount_per_usage_numeric;
	}

	public void setMaxAmountPerUsageNumeric(double max_amount_per_usage_numeric)
	{
		this.max_amount_per_usage_numeric = max_amount_per_usage_numeric;
	}

	public int getMaxUsages()
	{
		return max_usages;
	}

	public void setMaxUsages(int max_usages)
	{
		this.max_usages = max_usages;
	}

	public int getCurrentUsage()
	{
		return current_usage;
	}

	public void setCurrentUsage(int current_usage)
	{
		this.current_usage = current_usage;
	}
	
	public boolean isAboutToExpire()
	{
		return is_about_to_expire;
	}

	public void setAboutToExpire(boolean is_about_to_expire)
	{
		this.is_about_to_expire = is_about_to_expire;
	}

	/**
	 * Returns 1 only when both the per-usage cap and max_usages are positive and more than one use
	 * remains. With max 3 and current 1, two uses remain and the result is 1; with current 2 the
	 * result is 0. Every other case gives 0.
	 */
	public int getUsageLimitState()
	{
		if((max_amount_per_usage_numeric > 0) && (max_usages > 0))
		{
			if((max_usages - current_usage) > 1 )
				return 1;
			return 0;
		}
		return 0;
	}
	
	
	public boolean isApplicableTo(CarDivision car)
	{
		// Each bound is checked only when it is set (not -1), so a coupon without dates always
		// passes this step.
		if(((valid_from_date > -1) && !hasStarted()) 
				|| 
		   ((expiry_date > -1) && isExpired()))
		{
			return false;
		}
		else if (((class_ids != null && class_ids.length > 0) || (!TextUtils.isEmpty(category))))
		{
			// Class ids take precedence: when they are present, the category is never consulted,
			// even if no id matches.
			boolean hasClassIdList = class_ids != null && class_ids.length > 0;
			// Wraps the single division in a one-element list to reuse the list matchers.
			// hasMatchingClassId also requires the division to be active.
			boolean canApply = hasClassIdList ? 
					hasMatchingClassId(Arrays.asList(car)): hasMatchingCategory(Arrays.asList(car));
			// without class ids, a "non_transportation" coupon still fits divisions outside "transportation"
			if (!canApply && !hasClassIdList && !TextUtils.isEmpty(category))
			{
				// This comparison is exact and case-sensitive, whereas hasMatchingCategory ignores
				// case.
				if (category.equals("non_transportation") && !car.getCategory().equals("transportation"))
				{
					canApply = true;
				}
				else {
					// Any other category that did not match in hasMatchingCategory leaves the
					// coupon inapplicable.
					canApply = false;
				}
			}
			return canApply;
		}
		else
		{
			// A coupon with neither class ids nor a category applies to every division inside its
			// validity window.
			return true;
		}
	}
	

	public boolean isFtr()
	{
		return is_ftr;
	}

	public void setFtr(boolean is_ftr)
	{
		this.is_ftr = is_ftr;
	}

	public String getCategory()
	{
		return category;
	}

	public void clearCategory(String category)
	{
		// Sets the category to null whatever the argument is. isApplicableTo then decides by class
		// ids alone, or treats the coupon as unrestricted.
		this.category = null;
	}

	public int[] getClassIds()
	{
		return class_ids;
	}

	public void setClassIds(int[] class_ids)
	{
		this.class_ids = class_ids;
	}

	public String getCouponDescription()
	{
		return couponDescription;
	}

	public void setCouponDescription(String couponDescription)
	{
		this.couponDescription = couponDescription;
	}

	public boolean isAvailable()
	{
		return is_available;
	}

	/** A coupon that can be used now: available and not expired. */
	public boolean isCouponValid()
	{
		// While the error flag is set, isExpired is false, so validity depends only on
		// availability.
		return isAvailable() && !isExpired();
	}

	public void setAvailable(boolean isAvailable)
	{
		this.is_available = isAvailable;
	}

	public boolean isMultiCategory()
	{
		return isMultiCategory;
	}

	public void setMultiCategory(boolean isMultiCategory)
	{
		this.isMultiCategory = isMultiCategory;
	}
	
	public boolean hasClassIds()
	{
		return getClassIds() != null && getClassIds().length > 0;
	}

	public boolean hasMatchingClassId(List<CarDivision> mClassesFromConfig)
	{
		// Needs both class ids and a non-empty list. Null and inactive divisions are skipped, and
		// the first id equal to an active division's id returns true.
		boolean hasClassId = getClassIds() != null && getClassIds().length > 0;
		if ( hasClassId && mClassesFromConfig != null && mClassesFromConfig.size() > 0)
		{
			for (CarDivision carDivision : mClassesFromConfig)
			{
				if (carDivision != null && carDivision.isActive())
				{
					int[] arraycar = getClassIds();
					for (int carid : arraycar)
					{
						if (carid == carDivision.getId())
						{
							return true;
						}
					}
				}
			}
		}
		else
		{
			return false;
		}
		return false;
	}

	public boolean hasMatchingCategory(List<CarDivision> mClassesFromConfig)
	{
		boolean hasCategory = !TextUtils.isEmpty(getCategory());
		if (hasCategory && mClassesFromConfig != null
				&& mClassesFromConfig.size() > 0)
		{
			Iterator<CarDivision> iterator = mClassesFromConfig.iterator();
			while (iterator.hasNext())
			{
				CarDivision carDivision = iterator.next();
				// Compares ignoring case. A division with a null category never matches, because
				// equalsIgnoreCase(null) is false.
				if (getCategory().equalsIgnoreCase(carDivision.getCategory()))
				{
					return true;
				}
			}
		}
		return false;
	}

	public boolean hasServerError()
	{
		// Any non-null message counts as an error, including an empty string.
		return serverErrorMsg != null;
	}

	public String getServerErrorMsg()
	{
		return serverErrorMsg;
	}

	public void setServerErrorMsg(String serverErrorMsg)
	{
		this.serverErrorMsg = serverErrorMsg;
	}

	public void setCouponError(boolean b)
	{
		isCouponError = b;
	}

}
