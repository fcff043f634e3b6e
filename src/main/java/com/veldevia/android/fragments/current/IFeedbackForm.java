/*
 * Callbacks from FeedbackFormFragment: the typed note on Done, or going back.
 */
package com.veldevia.android.fragments.current;

public interface IFeedbackForm {

    void onFeedbackDoneClicked(String editTextNote);
    void onFeedbackBackClicked();

}
