/*
 * One dependent entry of a reference field: a value and an array of names. The setter keeps the
 * array reference it receives, so later edits to that array show through the getter.
 */
package com.veldevia.android.legacy.model.orderfields;

import java.io.Serializable;

public class ReferenceDependentSon implements Serializable {
	private static final long serialVersionUID = 2643419086795714857L;
	
	private String dependentValue;
	
	private String[] dependentNames;
	
	public String[] getDependentNames() {
		return dependentNames;
	}
	
	public String getDependentValue() {
		return dependentValue;
	}
	
	public void setDependentNames(String[] dependentNames) {
		this.dependentNames = dependentNames;
	}
	
	public void setDependentValue(String dependentValue) {
		this.dependentValue = dependentValue;
	}
}
