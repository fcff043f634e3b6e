/*
 * attachView fills the single pager page, both buttons and the consent checkbox from the user
 * settings. It then validates the prefilled email, so continue starts enabled or disabled. Each
 * text change re-validates. Continue, or the keyboard's done action, checks the trimmed text and
 * submits it: the opt-in choice is saved first, then the email update's result is handled on the
 * main thread. Skip and back both show the confirmation whose second answer finishes the screen,
 * and an account picked in the chooser is put into the page as if typed.
 */
package com.veldevia.android.legacy.activities.emailregistration;

import android.accounts.AccountManager;
import android.app.Activity;
import android.text.TextUtils;

import com.veldevia.android.enums.Enums;
import com.veldevia.android.legacy.fragments.popup.RedesignDialogFragmentDrawerSheetHandle;
import com.veldevia.android.legacy.settings.Settings;
import com.veldevia.android.legacy.settings.UserSettings;
import com.veldevia.android.utils.StringUtils;

import java.util.Collections;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import unnamed.AnalyticsTracker;
import unnamed.BetaUtils;
import unnamed.ClockProvider;
import unnamed.DialogCallback;
import unnamed.EmailRegistrationItem;
import unnamed.EmailRegistrationMedia;
import unnamed.MarketingPromotionMedia;
import unnamed.ServiceLocator;
import unnamed.UserSessionManager;
import unnamed.UserUpdateResponse;

/**
 * Drives the legacy email registration screen: one page where the email is typed (the texts of the
 * user settings' email registration media), the marketing-email checkbox, skip (with the skip
 * question) and continue, which saves the email on the user (as the redesign email step does).
 */
public class EmailRegistrationPresenter implements EmailRegistrationPagerAdapter.Listener {

    /** The account chooser's request code: the screen's REQUEST_CODE_CHOOSE_ACCOUNT. */
    private static final int REQUEST_CODE_CHOOSE_ACCOUNT = 2000;

    /**
     * Not final because attachView replaces it; the submit callbacks read the field when they run,
     * so they reach whichever view was attached last.
     */
    private EmailRegistrationView view;
    private final UserSettings config;

    /** The helpers, settings and tracker the screen hands over are not needed here. */
    public EmailRegistrationPresenter(EmailRegistrationView view, BetaUtils betaUtils, ClockProvider clockProvider,
                                      Settings settings, AnalyticsTracker tracker, UserSettings config) {
        this.view = view;
        this.config = config;
    }

    public void attachView(EmailRegistrationView view) {
        this.view = view;
        EmailRegistrationMedia media = config.getEmailRegistrationMedia();
        // A missing user gives a null email, shown as an empty field and validated as "".
        String email = config.getUser() != null ? config.getUser().getEmail() : null;

        view.setPageListener(this);
        // The list holds one item, so page 0, set below, is the only page.
        view.setPagerItems(Collections.singletonList(new EmailRegistrationItem(null, 0, media.title(), media.hint(),
                email, Enums.ImeKeyboardAction.ACTION_DONE)));
        view.setCurrentPage(0);

        view.setLeftButtonText(media.negativeButtonText());
        // The skip button is hidden when the media has no negative text, but back still reaches
        // onLeftClicked.
        view.setLeftButtonVisible(!TextUtils.isEmpty(media.negativeButtonText()));
        view.setRightButtonText(media.continueButton());
        view.setRightButtonClickable(true);

        // The checkbox is the marketing-email consent
        MarketingPromotionMedia marketing = config.getMarketingPromotionMedia();
        // Missing marketing media or content gives no text and hides the checkbox; its checked
        // state is still set from isEmailOptIn and still sent on submit.
        String consentText = marketing != null && marketing.getContent() != null
                ? marketing.getContent().getBody(view.getActivityContext()) : null;
        view.setCheckboxVisible(!TextUtils.isEmpty(consentText));
        view.setCheckboxText(consentText);
        view.setCheckboxChecked(config.isEmailOptIn());

        // The same check as typing, so the continue button matches the prefilled email from the
        // start.
        onInputTextChanged(email == null ? "" : email);
    }

    @Override
    public void onEditorDone() {
        onRightClicked();
    }

    @Override
    public void onInputTextChanged(String text) {
        // Trimmed as in onRightClicked, so leading or trailing spaces never decide validity.
        if (StringUtils.isValidEmailAddress(text.trim())) {
            view.enableRightButton();
        } else {
            view.disableRightButton();
        }
    }

    public void onRightClicked() {
        String email = view.getEmailText().trim();
        // Checked in order: empty text shows the missing-email error, a bad format shows the
        // media's error message, and only a valid email is submitted. onEditorDone reaches here
        // even while the button is disabled.
        if (email.isEmpty()) {
            view.showEmailMissingError();
        } else if (!StringUtils.isValidEmailAddress(email)) {
            view.showErrorDialog(config.getEmailRegistrationMedia().errorMessage());
        } else {
            submit(email);
        }
    }

    private void submit(String email) {
        // Unclickable while the request runs so a second tap cannot send it again; both the result
        // path and the error path make it clickable again.
        view.setRightButtonClickable(false);
        UserSessionManager session = ServiceLocator.get(UserSessionManager.class);
        boolean optIn = view.isCheckboxChecked();
        // The opt-in call is made before the email update, whatever that update's outcome.
        session.setOptInPreferences(config, null, optIn);
        session.updateUserEmail(config, email)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    view.setRightButtonClickable(true);
                    // A response can carry a failure as UserUpdateResponse.Error; only other
                    // responses finish the screen.
                    if (response instanceof UserUpdateResponse.Error) {
                        view.showErrorDialog(((UserUpdateResponse.Error) response).getThrowable().getMessage());
                    } else {
                        view.onFinish();
                    }
                }, error -> {
                    view.setRightButtonClickable(true);
                    view.showErrorDialog(error.getMessage());
                });
    }

    /** Skip asks first: the first answer stays to add the email, the second leaves. */
    public void onLeftClicked() {
        EmailRegistrationMedia media = config.getEmailRegistrationMedia();
        view.showSkipConfirmation(media.dialogTitle(), media.dialogMessage(), new DialogCallback() {
            @Override
            public void onPositiveClick(RedesignDialogFragmentDrawerSheetHandle dialog) {
                view.dismissDialog(dialog);
            }

            @Override
            public void onNegativeClick(RedesignDialogFragmentDrawerSheetHandle dialog) {
                view.dismissDialog(dialog);
                view.onFinish();
            }
        });
    }

    public void onCheckboxClicked() {
        view.toggleCheckbox();
    }

    /** Back is a skip. */
    public void onBackPressedAction() {
        onLeftClicked();
    }

    /** Opens the system account chooser; the screen hands the chosen name to onAccountSelected. */
    public void requestEmailAccount(Activity activity) {
        // Only Google accounts are offered; the null arguments leave the chooser's defaults, with
        // no preselected account and no account filter.
        activity.startActivityForResult(AccountManager.newChooseAccountIntent(null, null, new String[]{"com.google"},
                null, null, null, null), REQUEST_CODE_CHOOSE_ACCOUNT);
    }

    public void onAccountSelected(String accountName) {
        // A cancelled or empty choice leaves the typed text as it is.
        if (TextUtils.isEmpty(accountName)) {
            return;
        }
        // The chosen name replaces the current page's text and is validated like typed input, but
        // it is not submitted.
        view.setPagerItemText(view.getCurrentPage(), accountName);
        onInputTextChanged(accountName);
    }
}
