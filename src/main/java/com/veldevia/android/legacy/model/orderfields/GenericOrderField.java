/*
 * An order field that adds one title string to the shared OrderField data, stored and returned as
 * given.
 */
package com.veldevia.android.legacy.model.orderfields;

import java.io.Serializable;

public class GenericOrderField extends OrderField implements Serializable {
	private static final long serialVersionUID = -3996679290867394294L;
	
	private String title;
	
	public String getTitle() {
		return title;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
}
