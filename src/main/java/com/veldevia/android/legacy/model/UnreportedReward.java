/*
 * A reward amount paired with its message. Both are set once in the constructor and cannot be
 * changed, since there are no setters.
 */
package com.veldevia.android.legacy.model;

import java.io.Serializable;

public class UnreportedReward implements Serializable{
	
	private static final long serialVersionUID = -3314156520223077638L;
	
	private int amount;
	private String message;
	
	public UnreportedReward(String msg, int amt) {
		message = msg;
		amount = amt;
	}
	
	public int getAmount(){
		return amount;
	}
	
	public String getMessage(){
		return message;
	}
	
	
}
