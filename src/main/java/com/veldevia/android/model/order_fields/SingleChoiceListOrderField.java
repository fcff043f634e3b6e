/*
 * Holds a single-choice order input: a title, a map from option id to option text, and the id of
 * the option chosen by default.
 */
package com.veldevia.android.model.order_fields;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Class that represent single choice order fields
 * 
 */
public class SingleChoiceListOrderField extends OrderField implements
        Serializable
{
    private static final long serialVersionUID = -8773555998704760255L;

    private HashMap<Integer, String> valuesHashMap;
    
    private int defaultValueId;
    
    private String title;

    public SingleChoiceListOrderField()
    {
        super();
        // Starting with an empty map means getValuesHashMap returns a usable map even before any
        // options are set, unless setValuesHashMap is later given null.
        this.valuesHashMap = new HashMap<Integer, String>();
    }
    
    /**
	 * @return the title
	 */
	public String getTitle()
	{
		return title;
	}

	/**
	 * @param title
	 *            the title to set
	 */
	public void setTitle(String title)
	{
		this.title = title;
	}

	/**
	 * Returns the stored map itself, so changes made through the result change this field's
	 * options.
	 */
	public HashMap<Integer, String> getValuesHashMap()
    {
        return valuesHashMap;
    }

    public void setValuesHashMap(HashMap<Integer, String> valuesHashMap)
    {
        this.valuesHashMap = valuesHashMap;
    }

	/**
	 * @return the defaultValueId
	 */
	public int getDefaultValueId() 
	{
		return defaultValueId;
	}

	/**
	 * @param defaultValueId the defaultValueId to set
	 */
	public void setDefaultValueId(int defaultValueId)
	{
		this.defaultValueId = defaultValueId;
	}

    /**
     * Writes the same field as setDefaultValueId, so either can be used and the last call wins;
     * until one runs the default id is 0.
     */
    public void setDefaultValue(int defaultValueId) {
        this.defaultValueId = defaultValueId;
    }
}
