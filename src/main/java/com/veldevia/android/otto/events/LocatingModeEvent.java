/*
 * Carries a locating flag and an int source fixed at construction; the no-argument constructor
 * leaves false and 0.
 */
package com.veldevia.android.otto.events;

public class LocatingModeEvent {
	private boolean isLocating;
	private int source;

	public LocatingModeEvent(){
		
	}
	public LocatingModeEvent(boolean isLocating,int source){
		this.isLocating=isLocating;
		this.source=source;
	}

	public boolean isLocating() {
		return isLocating;
	}
	public int getSource(){
		return source;
	}
	
}
