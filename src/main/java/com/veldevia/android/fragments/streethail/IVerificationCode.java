/*
 * Lets the host react when the verification screen's cancel action is tapped.
 */
package com.veldevia.android.fragments.streethail;

public interface IVerificationCode {
	void onCancelClicked();
}
