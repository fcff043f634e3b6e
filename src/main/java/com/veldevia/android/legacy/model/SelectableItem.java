/*
 * A string value with a selected flag and a parent position, serializable with its contact.
 */
package com.veldevia.android.legacy.model;

import java.io.Serializable;

public class SelectableItem implements Serializable
{
	private static final long serialVersionUID = -1581913895006294908L;
	private String value;
	private boolean isSelected;
	private int parentPosition;
	
	public int getParentPosition()
	{
		return parentPosition;
	}

	/**
	 * Leaves the value null, so toString returns null.
	 */
	public SelectableItem()
	{
	}
	
	public SelectableItem(String value)
	{
		this(value, false);
	}
	/**
	 * parentPosition starts at 0 until setParentPosition is called.
	 */
	public SelectableItem(String value, boolean isSelected)
	{
		this.value = value;
		this.isSelected = isSelected;
	}

	public String getValue()
	{
		return value;
	}

	public boolean isSelected()
	{
		return isSelected;
	}

	public void setParentPosition(int position)
	{
		this.parentPosition = position;
	}

	public void setSelected(boolean isSelected)
	{
		this.isSelected = isSelected;
	}

	public void toggleSelected()
	{
		isSelected = !isSelected;
	}

	/**
	 * Returns the raw value, so lists that print items show the number itself.
	 */
	@Override
	public String toString()
	{
		return value;
	}

	
}
