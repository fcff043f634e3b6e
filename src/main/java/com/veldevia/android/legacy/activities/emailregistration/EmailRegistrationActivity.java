/*
 * Runs a paged email-entry screen made of a ViewPager, a left and a right text button and a
 * checkbox row. Clicks, back presses, permission results and account-picker results are passed to
 * an EmailRegistrationPresenter, which is built and attached in initContent. The presenter drives
 * the screen back through the EmailRegistrationView methods, setting texts, visibility, pages and
 * dialogs. setPageListener must run before setPagerItems or setPagerItemText, because it creates
 * the pagerAdapter those calls use. onDestroy clears the adapter's pending focus callbacks.
 */
package com.veldevia.android.legacy.activities.emailregistration;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.veldevia.android.R;
import com.veldevia.android.legacy.activities.LegacyBaseMapActivity;
import com.veldevia.android.legacy.controls.CheckableImageView;
import com.veldevia.android.legacy.settings.Settings;

import java.util.List;

import unnamed.AnalyticsTracker;
import unnamed.BetaUtils;
import unnamed.ClockProvider;
import unnamed.ConfigProvider;
import unnamed.DialogCallback;
import unnamed.DialogHelper;
import unnamed.EmailRegistrationItem;

/**
 * Activity responsible for the email registration screen.
 */
public class EmailRegistrationActivity extends LegacyBaseMapActivity implements View.OnClickListener, EmailRegistrationView {

    /**
     * Checked in both onActivityResult and onRequestPermissionsResult; a success result on either
     * path asks the presenter for an email account.
     */
    private static final int PERMISSION_REQUEST_GET_ACCOUNTS = 1000;
    /**
     * The result for this code carries the chosen account name under
     * AccountManager.KEY_ACCOUNT_NAME.
     */
    private static final int REQUEST_CODE_CHOOSE_ACCOUNT = 2000;

    public ViewPager pager;
    public TextView leftButton;
    public TextView rightButton;
    public TextView checkboxText;
    public View checkboxLayout;
    public CheckableImageView checkbox;
    /**
     * Created only in setPageListener and null until then, which is why onDestroy checks it.
     */
    public EmailRegistrationPagerAdapter pagerAdapter;

    public EmailRegistrationPresenter presenter;

    //region Initialization Methods
    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, EmailRegistrationActivity.class);
        // Tags the launch with the event-trigger extra "Registration/Launch" before starting the
        // screen.
        intent.putExtra("PARAM_EVENT_TRIGGER", "Registration/Launch");
        launchIntent(activity, intent);
    }

    public static void launchIntent(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }

    public static void launchIntentForResult(Activity activity, Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        // Views are found and listeners set before the presenter is built and attached, so every
        // field is non-null by the time the presenter can call the view methods.
        setContentView(R.layout.email_registration);

        // find views
        pager = (ViewPager) findViewById(R.id.email_registration_view_pager);
        leftButton = (TextView) findViewById(R.id.email_registration_text_left);
        rightButton = (TextView) findViewById(R.id.email_registration_text_right);

        // set listeners
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        // checkbox
        checkboxText = (TextView) findViewById(R.id.email_registration_text_checkbox);
        checkboxLayout = findViewById(R.id.email_registration_layout_checkbox);
        checkboxLayout.setOnClickListener(this);
        checkbox = (CheckableImageView) findViewById(R.id.email_registration_image_checkbox);

        // The presenter receives this activity as its view, a fresh ClockProvider, and the shared
        // beta, settings, analytics and config instances.
        presenter = new EmailRegistrationPresenter(this, BetaUtils.getInstance(), new ClockProvider(), Settings.getInstance(),
                AnalyticsTracker.getInstance(), ConfigProvider.getConfig());
        presenter.attachView(this);
    }

    @Override
    public void cleanUp() {
    }
    //endregion

    //region View Methods
    @Override
    public Context getActivityContext() {
        return this;
    }

    @Override
    public void setPageListener(EmailRegistrationPagerAdapter.Listener listener) {
        // Each call makes a new adapter and replaces any previous one on the pager.
        pagerAdapter = new EmailRegistrationPagerAdapter();
        pagerAdapter.setListener(listener);
        pager.setAdapter(pagerAdapter);
    }

    @Override
    public void setLeftButtonText(String stringText) {
        leftButton.setText(stringText);
    }

    @Override
    public void setRightButtonText(String stringText) {
        rightButton.setText(stringText);
    }

    @Override
    public void setCheckboxText(String stringText) {
        checkboxText.setText(stringText);
    }

    @Override
    public void setLeftButtonVisible(boolean visible) {
        // INVISIBLE rather than GONE keeps the button's space in the layout, so the other views
        // don't shift when it is hidden.
        leftButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void setCheckboxVisible(boolean visible) {
        checkboxLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void setCheckboxChecked(boolean checked) {
        checkbox.setChecked(checked);
    }

    @Override
    public void toggleCheckbox() {
        checkbox.toggle();
    }

    @Override
    public void showConfirmation(String title, String message, String acceptButton, String declineButton, DialogCallback callback) {
        // The presenter's callback is attached to the dialog that showConfirmDialog returns.
        DialogHelper.showConfirmDialog(getSupportFragmentManager(), new Handler(), title, message, acceptButton, declineButton, this).setDialogActionListener(callback);
    }

    @Override
    public void showErrorDialog(String errorMessage) {
        DialogHelper.showMessageDialog(getSupportFragmentManager(), new Handler(), getString(R.string.general_pop_up_dialog_title_notice),
                errorMessage, null, getString(R.string.general_pop_up_dialog_btn_ok), this);
    }

    @Override
    public void setRightButtonClickable(boolean clickable) {
        rightButton.setClickable(clickable);
    }

    @Override
    public void setCurrentPage(int pageNumber) {
        // The true flag makes the pager scroll smoothly to the page instead of jumping.
        pager.setCurrentItem(pageNumber, true);
    }

    @Override
    public void setPagerItemText(int position, String text) {
        pagerAdapter.setItemText(position, text);
    }

    @Override
    public void setPagerItems(List<EmailRegistrationItem> list) {
        pagerAdapter.setItems(list);
    }

    @Override
    public void dismissDialog(DialogFragment dialog) {
        dialog.dismissAllowingStateLoss();
    }

    @Override
    public int getCurrentPage() {
        return pager.getCurrentItem();
    }

    @Override
    public String getEmailText() {
        // Finds the current page's field by the tag the adapter gave it; for page 1 that tag is
        // "edit_text_in_position_1".
        return ((EditText) pager.findViewWithTag(EmailRegistrationPagerAdapter.EDIT_TEXT_POSITION + getCurrentPage())).getText().toString();
    }

    @Override
    public boolean isCheckboxChecked() {
        // A hidden checkbox image reads as unchecked, whatever its stored checked state.
        return checkbox.getVisibility() == View.VISIBLE && checkbox.isChecked();
    }

    @Override
    public void enableRightButton() {
        // Only the text colour changes here; whether the button responds to taps is set separately
        // through setRightButtonClickable.
        rightButton.setTextColor(ContextCompat.getColor(this, R.color.email_registration_right_button_enabled));
    }

    @Override
    public void disableRightButton() {
        rightButton.setTextColor(ContextCompat.getColor(this, R.color.email_registration_right_button_disabled));
    }

    @Override
    public void showEmailMissingError() {
        DialogHelper.showMessageDialog(getSupportFragmentManager(), new Handler(), getString(R.string.general_pop_up_dialog_title_notice),
                getString(R.string.email_registration_screen_email_missing_field), null,
                getString(R.string.general_pop_up_dialog_btn_ok), this);
    }

    @Override
    public void showSkipConfirmation(String title, String message, DialogCallback callback) {
        DialogHelper.showConfirmDialog(getSupportFragmentManager(), new Handler(), title, message,
                getString(R.string.email_registration_page_skip_confirmation_popup_add_email),
                getString(R.string.email_registration_page_skip_confirmation_popup_skip), this).setDialogActionListener(callback);
    }
    //endregion

    //region onClick Methods
    @Override
    public void onClick(View view) {
        // Dispatches on the id of the clicked view; any other id is ignored.
        if (view.getId() == R.id.email_registration_text_left) {
            presenter.onLeftClicked();

        } else if (view.getId() == R.id.email_registration_text_right) {
            presenter.onRightClicked();

        } else if (view.getId() == R.id.email_registration_layout_checkbox) {
            presenter.onCheckboxClicked();
        }
    }
    //endregion

    //region Override Activity Methods
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a screen that was destroyed before setPageListener ever ran.
        if (pagerAdapter != null) {
            pagerAdapter.releaseHandler();
        }
    }

    @Override
    public void onFinish() {
        // Asks for the soft keyboard to be hidden on this window before the activity finishes.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        finish();
    }

    @Override
    public void onBackPressed() {
        // An open drawer takes the back press first.
        if (closeDrawerIfOpen()) {
            return;
        }

        // super.onBackPressed is not called, so the presenter decides whether the screen closes,
        // for example through onFinish.
        presenter.onBackPressedAction();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes other than these two are ignored, as are results other than RESULT_OK.
        switch (requestCode) {
            case PERMISSION_REQUEST_GET_ACCOUNTS:
                if (resultCode == Activity.RESULT_OK) {
                    presenter.requestEmailAccount(this);
                }
                break;
            case REQUEST_CODE_CHOOSE_ACCOUNT:
                if (resultCode == Activity.RESULT_OK) {
                    String accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                    presenter.onAccountSelected(accountName);
                }
                break;

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first grant result is read; an empty array, as when the request is cancelled,
        // does nothing.
        if (requestCode == PERMISSION_REQUEST_GET_ACCOUNTS && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            presenter.requestEmailAccount(this);
        }
    }
    //endregion Override Activity Methods
}
