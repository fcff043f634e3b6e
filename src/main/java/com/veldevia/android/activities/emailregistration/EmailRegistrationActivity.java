/*
 * Acts as the screen side of the email registration flow. It binds its widgets, sends clicks on
 * its three controls and the back press to an EmailRegistrationPresenter, and offers setters and
 * getters that the presenter calls to drive the ViewPager pages, the two text buttons, the
 * checkbox and dialogs. onCreateActivity builds the presenter from singleton dependencies and
 * attaches this activity as its view. Account lookup starts in requestAccountPermission with
 * request code 1000. That code returns through onRequestPermissionsResult, and codes 2000 and 1000
 * return through onActivityResult, where each successful result hands control back to the
 * presenter.
 */
package com.veldevia.android.activities.emailregistration;

import android.Manifest;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.veldevia.android.R;
import com.veldevia.android.legacy.activities.emailregistration.EmailRegistrationPagerAdapter;
import com.veldevia.android.legacy.activities.emailregistration.EmailRegistrationPresenter;
import com.veldevia.android.legacy.activities.emailregistration.EmailRegistrationView;
import com.veldevia.android.legacy.controls.CheckableImageView;
import com.veldevia.android.legacy.settings.Settings;

import java.util.List;

import unnamed.AnalyticsTracker;
import unnamed.BaseActivity;
import unnamed.BetaUtils;
import unnamed.ClockProvider;
import androidx.core.content.ContextCompat;
import unnamed.ConfigProvider;
import androidx.core.app.ActivityCompat;
import unnamed.DialogCallback;
import unnamed.DialogHelper;
import unnamed.EmailRegistrationItem;

public class EmailRegistrationActivity extends BaseActivity implements EmailRegistrationView, View.OnClickListener {


    /**
     * Pager whose pages come from the adapter made in setPageListener.
     */
    private ViewPager viewPager;
    private TextView leftText;
    private TextView rightText;
    private TextView checkboxText;
    private CheckableImageView checkbox;
    private View checkboxLayout;

    /**
     * Holds all screen logic. The activity only forwards events to it and applies what it asks
     * for.
     */
    private EmailRegistrationPresenter presenter;
    private EmailRegistrationPagerAdapter adapter;

    @Override
    protected void onCreateActivity(Bundle savedInstanceState) {
        setContentView(R.layout.email_registration);
        viewPager = (ViewPager) findViewById(R.id.email_registration_view_pager);
        leftText = (TextView) findViewById(R.id.email_registration_text_left);
        rightText = (TextView) findViewById(R.id.email_registration_text_right);
        leftText.setOnClickListener(this);
        rightText.setOnClickListener(this);
        checkboxText = (TextView) findViewById(R.id.email_registration_text_checkbox);
        checkboxLayout = findViewById(R.id.email_registration_layout_checkbox);
        checkboxLayout.setOnClickListener(this);
        checkbox = (CheckableImageView) findViewById(R.id.email_registration_image_checkbox);
        // All view fields are looked up before the presenter is built and attached, so any view
        // call it makes from then on finds them set.
        presenter = new EmailRegistrationPresenter(this, BetaUtils.getInstance(),
                new ClockProvider(), Settings.getInstance(), AnalyticsTracker.getInstance(), ConfigProvider.getConfig());
        presenter.attachView(this);
    }

    @Override
    protected void onSetupComplete() {

    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id. Any other view that uses this listener is ignored.
        if (v.getId() == R.id.email_registration_text_left) {
                presenter.onLeftClicked();
        } else if (v.getId() == R.id.email_registration_text_right) {
                presenter.onRightClicked();
        } else if (v.getId() == R.id.email_registration_layout_checkbox) {
                presenter.onCheckboxClicked();
        } else {
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so leaving the screen is up to the presenter, which can end it
        // through onFinish.
        presenter.onBackPressedAction();
    }

    @Override
    public void setPageListener(EmailRegistrationPagerAdapter.Listener listener) {
        // A fresh adapter is made on every call. setPagerItems and setPagerItemText write to this
        // field, so they depend on setPageListener having run first.
        adapter = new EmailRegistrationPagerAdapter();
        adapter.setListener(listener);
        viewPager.setAdapter(adapter);
    }

    @Override
    public void setCurrentPage(int page) {
        viewPager.setCurrentItem(page, true);
    }

    @Override
    public void setLeftButtonText(String text) {
        leftText.setText(text);
    }

    @Override
    public void setLeftButtonVisible(boolean visible) {
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift when
        // it is hidden.
        leftText.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void setRightButtonText(String text) {
        rightText.setText(text);
    }

    @Override
    public void enableRightButton() {
        // Enabling and disabling change only the text colour. Whether taps register is set
        // separately through setRightButtonClickable.
        rightText.setTextColor(ContextCompat.getColor(this, R.color.email_registration_right_button_enabled));
    }

    @Override
    public void disableRightButton() {
        rightText.setTextColor(ContextCompat.getColor(this, R.color.email_registration_right_button_disabled));
    }

    @Override
    public void setRightButtonClickable(boolean clickable) {
        rightText.setClickable(clickable);
    }

    @Override
    public void setCheckboxVisible(boolean visible) {
        // Hides the whole row, label and image together, while keeping its space.
        checkboxLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void setCheckboxText(String text) {
        checkboxText.setText(text);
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
    public void setPagerItemText(int pages, String text) {
        adapter.setItemText(pages, text);
    }

    @Override
    public void setPagerItems(List<EmailRegistrationItem> items) {
        adapter.setItems(items);
    }

    @Override
    public void showErrorDialog(String text) {
        DialogHelper.showMessageDialog(getSupportFragmentManager(), new Handler(),
                getString(R.string.general_pop_up_dialog_title_notice), text,
                getString(R.string.general_pop_up_dialog_btn_ok), this);
    }

    @Override
    public void showEmailMissingError() {
        DialogHelper.showMessageDialog(getSupportFragmentManager(), new Handler(),
                getString(R.string.general_pop_up_dialog_title_notice),
                getString(R.string.email_registration_screen_email_missing_field),
                getString(R.string.general_pop_up_dialog_btn_ok), this);
    }

    @Override
    public void showSkipConfirmation(String title, String text, DialogCallback listener) {
        // The add-email label is passed as the positive button and the skip label as the negative
        // one. The presenter's listener is attached to the dialog that showConfirmDialog returns.
        DialogHelper.showConfirmDialog(getSupportFragmentManager(), new Handler(), title, text,
                getString(R.string.email_registration_page_skip_confirmation_popup_add_email),
                getString(R.string.email_registration_page_skip_confirmation_popup_skip), this).setDialogActionListener(listener);
    }

    @Override
    public void showConfirmation(String title, String text, String okText, String cancelText,
                                  DialogCallback listener) {
        DialogHelper.showConfirmDialog(getSupportFragmentManager(), new Handler(), title, text, okText, cancelText, this)
                .setDialogActionListener(listener);
    }

    @Override
    public void dismissDialog(DialogFragment dialog) {
        // dismissAllowingStateLoss does not throw if the activity has already saved its state,
        // which plain dismiss would.
        dialog.dismissAllowingStateLoss();
    }

    @Override
    public int getCurrentPage() {
        return viewPager.getCurrentItem();
    }

    @Override
    public String getEmailText() {
        // Finds the page's field by tag, so the adapter's views must carry it: on page 2 the
        // lookup is "edit_text_in_position_2".
        return ((EditText) viewPager.findViewWithTag("edit_text_in_position_" + getCurrentPage())).getText().toString();
    }

    @Override
    public boolean isCheckboxChecked() {
        // True only when the image view's own visibility flag is VISIBLE and it is checked.
        return checkbox.getVisibility() == View.VISIBLE && checkbox.isChecked();
    }

    public void requestAccountPermission() {
        // Request code 1000 is matched in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.GET_ACCOUNTS}, 1000);
    }

    @Override
    public void onFinish() {
        finish();
    }

    @Override
    public Context getActivityContext() {
        return this;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1000:
                // Only one permission is requested, so the first grant result decides. An empty
                // array, which a cancelled request can give, counts as denied.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    presenter.requestEmailAccount(this);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 2000:
                if (resultCode == RESULT_OK) {
                    // The chosen account's name is read from the AccountManager.KEY_ACCOUNT_NAME
                    // extra and passed to the presenter.
                    String chosenEmail = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                    presenter.onAccountSelected(chosenEmail);
                }
                break;
            case 1000:
                // A successful result under the permission request code also retries the account
                // request.
                if (resultCode == RESULT_OK) {
                    presenter.requestEmailAccount(this);
                }
                break;
            default:
                break;
        }
    }
}
