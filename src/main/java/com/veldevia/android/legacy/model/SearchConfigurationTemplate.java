/*
 * One piece of an address or place template: a type with a prefix and suffix, plus a flag saying
 * whether it belongs to the title. toString shows only the type and that flag.
 */
package com.veldevia.android.legacy.model;

import java.io.Serializable;

public class SearchConfigurationTemplate implements Serializable{

	private static final long serialVersionUID = -7818259257062675661L;
	private String mPrefix, mSuffix, mType;
	private boolean isTitle;
	
	public String getPrefix() {
		return mPrefix;
	}
	public String getSuffix() {
		return mSuffix;
	}
	public String getType() {
		return mType;
	}
	public boolean isTitle() {
		return isTitle;
	}
	public void setPrefix(String prefix) {
		mPrefix = prefix;
	}
	public void setSuffix(String suffix) {
		mSuffix = suffix;
	}
	public void setTitle(boolean isTitle) {
		this.isTitle = isTitle;
	}
	public void setType(String type) {
		mType = type;
	}
	
	@Override
	public String toString() {
		return "type " + getType() + " isTitle" + isTitle;
	}

}
