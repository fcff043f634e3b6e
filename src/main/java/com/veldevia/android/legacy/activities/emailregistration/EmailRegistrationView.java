/*
 * Declares the calls that set up and read the email registration screen: button and checkbox texts
 * and visibility, the pager's items and current page, the confirmation and error dialogs, and the
 * finish step. The view keeps that state, and the caller reads it back through getCurrentPage,
 * getEmailText and isCheckboxChecked.
 */
package com.veldevia.android.legacy.activities.emailregistration;

import android.content.Context;

import androidx.fragment.app.DialogFragment;

import java.util.List;

import unnamed.DialogCallback;
import unnamed.EmailRegistrationItem;

/**
 * The legacy email registration screen as its presenter (EmailRegistrationPresenter) drives it.
 */
public interface EmailRegistrationView {

    Context getActivityContext();

    void setPageListener(EmailRegistrationPagerAdapter.Listener listener);

    void setLeftButtonText(String stringText);

    void setRightButtonText(String stringText);

    void setCheckboxText(String stringText);

    void setLeftButtonVisible(boolean visible);

    void setCheckboxVisible(boolean visible);

    void setCheckboxChecked(boolean checked);

    void toggleCheckbox();

    /**
     * The caller passes both button labels here, while showSkipConfirmation takes only a title and
     * a message.
     */
    void showConfirmation(String title, String message, String acceptButton, String declineButton, DialogCallback callback);

    void showErrorDialog(String errorMessage);

    void setRightButtonClickable(boolean clickable);

    void setCurrentPage(int pageNumber);

    void setPagerItemText(int position, String text);

    void setPagerItems(List<EmailRegistrationItem> list);

    void dismissDialog(DialogFragment dialog);

    int getCurrentPage();

    String getEmailText();

    boolean isCheckboxChecked();

    void enableRightButton();

    void disableRightButton();

    void showEmailMissingError();

    void showSkipConfirmation(String title, String message, DialogCallback callback);

    void onFinish();
}
