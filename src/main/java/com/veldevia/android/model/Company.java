/*
 * Serializable data holder for a company account: its id and name, driver instructions, ordering
 * permission, expiry date and whether to show it, monthly expense flag and quota, contact,
 * administrator and role objects, allowed riding hours, department and balance. Each field is set
 * and read through plain accessors with no validation or derived values, except that
 * isCompanyTipEnabled returns a constant.
 */
package com.veldevia.android.model;

import com.veldevia.android.model.company.CompanyAdministrator;
import com.veldevia.android.model.company.CompanyContact;
import com.veldevia.android.model.company.CompanyRole;

import java.io.Serializable;

public class Company implements Serializable
{

	private static final long	serialVersionUID	= 5313648624092763951L;

	/**
	 * Primitive fields default to 0 or false until their setters run. The object fields (contact,
	 * administrator, role, strings) stay null, and their getters hand back null as stored.
	 */
	private int					id;
	private String				name;
	private String				specDriverInstructions;
	private boolean				canMakeOrders;
	private boolean				showExpiryDate;
	/**
	 * Stored as a raw long; this class gives it no unit and performs no date conversion.
	 */
	private long				expiryDate;
	/**
	 * The flag is independent of monthlyExpenseQuota; setting one does not change the other.
	 */
	private boolean				monthlyExpense;
	private int					monthlyExpenseQuota;
	private CompanyContact		companyContact;
	private CompanyAdministrator companyAdministrator;
	private CompanyRole companyRole;
	/**
	 * Kept as an unparsed string; no format is checked here.
	 */
	private String allowedRidingHours;
 	private String department;
	/**
	 * A double, so fractional amounts carry binary floating-point rounding; exact sums need care
	 * in callers.
	 */
	private double balance;

	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getSpecDriverInstructions()
	{
		return specDriverInstructions;
	}

	public void setSpecDriverInstructions(String specDriverInstructions)
	{
		this.specDriverInstructions = specDriverInstructions;
	}

	/**
	 * Whether the company pays the tip itself. Nothing in this tree parses such a flag, so it
	 * stays false.
	 */
	public boolean isCompanyTipEnabled()
	{
		return false;
	}

	public boolean canMakeOrders()
	{
		return canMakeOrders;
	}

	public void setCanMakeOrders(boolean canMakeOrders)
	{
		this.canMakeOrders = canMakeOrders;
	}

	/**
	 * The accessor uses the field name without an is-prefix, so bean-style tools looking for
	 * isShowExpiryDate will not find it.
	 */
	public boolean showExpiryDate()
	{
		return showExpiryDate;
	}

	public void setShowExpiryDate(boolean showExpiryDate)
	{
		this.showExpiryDate = showExpiryDate;
	}

	public long getExpiryDate()
	{
		return expiryDate;
	}

	public void setExpiryDate(long expiryDate)
	{
		this.expiryDate = expiryDate;
	}

	/**
	 * Like showExpiryDate, this getter has no is-prefix.
	 */
	public boolean monthlyExpense()
	{
		return monthlyExpense;
	}

	public void setMonthlyExpense(boolean monthlyExpense)
	{
		this.monthlyExpense = monthlyExpense;
	}

	public int getMonthlyExpenseQuota()
	{
		return monthlyExpenseQuota;
	}

	public void setMonthlyExpenseQuota(int monthlyExpenseQuota)
	{
		this.monthlyExpenseQuota = monthlyExpenseQuota;
	}

	public CompanyContact getCompanyContact()
	{
		return companyContact;
	}

	public void setCompanyContact(CompanyContact companyContact)
	{
		this.companyContact = companyContact;
	}

	public CompanyAdministrator getCompanyAdministrator()
	{
		return companyAdministrator;
	}

	public void setCompanyAdministrator(CompanyAdministrator companyAdministrator)
	{
		this.companyAdministrator = companyAdministrator;
	}

	public CompanyRole getCompanyRole()
	{
		return companyRole;
	}

	public void setCompanyRole(CompanyRole companyRole)
	{
		this.companyRole = companyRole;
	}

	public String getAllowedRidingHours()
	{
		return allowedRidingHours;
	}

	public void setAllowedRidingHours(String allowedRidingHours)
	{
		this.allowedRidingHours = allowedRidingHours;
	}
	
	public String getDepartment()
	{
		return department;
	}

	public void setDepartment(String department)
	{
		this.department = department;
	}

	public double getBalance()
	{
		return balance;
	}

	public void setBalance(double balance)
	{
		this.balance = balance;
	}
}
