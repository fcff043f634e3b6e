/*
 * Holds the settings for an order reference input: its title, whether free text is allowed, a
 * validation pattern, and whether entries are checked against a list that may be hidden. Values
 * are stored as given, the regex is kept as a plain string that nothing here compiles or applies,
 * and every flag starts false.
 */
package com.veldevia.android.model.order_fields;

import java.io.Serializable;

/**
 * Class that represent order reference field
 * 
 *
 */
public class ReferenceOrderField extends OrderField implements Serializable
{
    private static final long serialVersionUID = -7912097639715152983L;

    private boolean allowFreeText;

    /**
     * Null until set, so a caller that compiles it must handle both null and an invalid pattern.
     */
    private String validationRegex;

    private boolean isValidateFromList;

    private boolean isHiddenList;
    
    private String title;	

	/**
	 * @return the title
	 */
	public String getTitle() 
	{
		return title;
	}

	/**
	 * @param title the title to set
	 */
	public void setTitle(String title) 
	{
		this.title = title;
	}

	public boolean getAllowFreeText()
	{
		return allowFreeText;
	}

	public void setAllowFreeText(boolean allowFreeText)
	{
		this.allowFreeText = allowFreeText;
	}

	public void setValidationRegex(String validationRegex)
    {
        this.validationRegex = validationRegex;
    }


    public String getValidationRegex()
    {
        return this.validationRegex;

    }

    public boolean getValidateFromList()
    {
        return this.isValidateFromList;
    }
    
    public void setValidateFromList(boolean isValidateFromList)
    {
    	this.isValidateFromList = isValidateFromList;
    }

    public boolean getHiddenList()
    {
        return this.isHiddenList;
    }

    public void setHiddenList(boolean isHiddenList)
    {
        this.isHiddenList = isHiddenList;
    }

}
