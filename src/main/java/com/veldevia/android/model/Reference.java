/*
 * Immutable serializable pair of a title and a value, both fixed by the constructor and possibly
 * null.
 */
package com.veldevia.android.model;

import java.io.Serializable;

public class Reference implements Serializable{
	
	private static final long serialVersionUID = 5004353982368433347L;
	private String title;
	private String value;
	
	public Reference(String title, String value) {		
		this.title = title;
		this.value = value;
	}
	
	public String getTitle(){
		return this.title;
	}
	
	public String getValue(){
		return this.value;
	}

}
