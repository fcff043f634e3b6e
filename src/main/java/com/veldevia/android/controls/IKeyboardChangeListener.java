/*
 * Callback interface notified when the soft keyboard appears or disappears.
 */
package com.veldevia.android.controls;

public interface IKeyboardChangeListener {

	public void onKeyboardShown();

	public void onKeyboardHidden();

}
