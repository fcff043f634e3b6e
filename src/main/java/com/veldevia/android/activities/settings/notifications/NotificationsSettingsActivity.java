/*
 * Builds the notification settings screen. onCreateActivity creates a presenter over a
 * NotificationsRepository, finds the row views, turns taps on the push, SMS and marketing rows
 * into presenter calls, and observes the presenter's LiveData streams. Those streams refresh the
 * labels, the checkbox and switch states and the disabled look, and they open confirmation dialogs
 * or the system app-details page. The checkboxes are set only from the presenter's streams, and
 * every presenter call is guarded by a null check. Returning from the system page with the
 * matching request code calls confirmPushEnable, and onDetach hands the final push and SMS states
 * to refreshSettings.
 */
package com.veldevia.android.activities.settings.notifications;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.veldevia.android.R;
import com.veldevia.android.legacy.controls.CheckableImageView;
import com.veldevia.android.settings.Settings;

import androidx.appcompat.app.ActionBar;
import unnamed.AlertDialogFragment;
import unnamed.AppProfile;
import unnamed.BaseActivity;
import unnamed.BottomSheetActionListener;
import unnamed.AnalyticsTracker;
import androidx.core.content.ContextCompat;
import unnamed.DialogFactory;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import com.veldevia.android.helpers.MarketingHelper;
import unnamed.NotificationSettings;
import unnamed.NotificationsRepository;
import androidx.lifecycle.Observer;
import unnamed.ServerApi;
import unnamed.UseCaseExecutor;
import unnamed.UseCaseHandler;
import com.veldevia.android.legacy.useCases.BoundUseCaseRunner;

/**
 * Activity responsible for allowing the user to change notification
 * settings.
 */
public final class NotificationsSettingsActivity extends BaseActivity {

    /**
     * Request code used when openAppSettingsPage starts the system app-details screen.
     * onActivityResult compares against it to decide whether to call confirmPushEnable.
     */
    private final int requestCode = 100;

    /**
     * Created in onCreateActivity. Listeners, dialog callbacks and lifecycle hooks check it for
     * null first, so a call that arrives while it is unset does nothing.
     */
    private NotificationsSettingsPresenter presenter;

    /**
     * Views are resolved once in onCreateActivity. Several rows share layouts with generic inner
     * ids, so each field is looked up inside its own parent row.
     */
    private TextView ridesTitle;

    private View ridesBodyLayout;

    private TextView ridesBody;

    private View pushLayout;

    private TextView pushText;

    /**
     * This activity writes the push checked state only from the pushEnabled observer. It reads the
     * state back when it builds presenter calls.
     */
    private CheckableImageView pushCheckBox;

    private View smsLayout;

    private TextView smsText;

    private CheckableImageView smsCheckBox;

    private TextView marketingTitle;

    private View marketingLayout;

    private TextView marketingText;

    /**
     * Mirrors the presenter's opted-out flag through the getOptedOut observer.
     */
    private Switch marketingSwitch;

    private TextView marketingBody;

    /**
     * Used by the listeners and dialog callbacks. It returns null until onCreateActivity has built
     * the presenter.
     */
    public final NotificationsSettingsPresenter getPresenter() {
        return this.presenter;
    }

    @Override
    protected void onCreateActivity(Bundle savedInstanceState) {
        this.setContentView(R.layout.notifications_settings_activity);
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // The runner is bound to this activity and its loader manager. The same instance goes to
        // both the handler and the repository, so use cases started by either share it.
        UseCaseExecutor useCaseRunner = new BoundUseCaseRunner(this, this.getSupportLoaderManager());
        UseCaseHandler useCasesHandler = new UseCaseHandler(useCaseRunner);
        ServerApi serverApi = this.getDataSource();
        Settings settings = Settings.getInstance();
        AppProfile appProfile = AppProfile.getInstance();
        MarketingHelper marketingHelper = MarketingHelper.getInstance();
        // The repository combines use-case execution, the server API, stored settings, the app
        // profile and the marketing helper. The presenter sees only the repository and the
        // analytics tracker.
        NotificationsRepository repository = new NotificationsRepository(useCasesHandler, useCaseRunner, serverApi, settings, appProfile, marketingHelper);
        AnalyticsTracker clientEvents = AnalyticsTracker.getInstance();
        this.presenter = new NotificationsSettingsPresenter(repository, clientEvents);

        // Headers and rows reuse layouts with ids such as label and lbl_name. Each lookup
        // therefore finds the row first and then searches inside it; a direct lookup of the inner
        // id would return only the first match in the whole screen.
        this.ridesTitle = (TextView) this.findViewById(R.id.ride_header_layout).findViewById(R.id.label);
        this.ridesBodyLayout = this.findViewById(R.id.rides_body_layout);
        this.ridesBody = (TextView) this.ridesBodyLayout.findViewById(R.id.lbl_text);
        this.pushLayout = this.findViewById(R.id.push_notifications_layout);
        this.pushText = (TextView) this.pushLayout.findViewById(R.id.lbl_name);
        // The img_country image in the row layout is hidden on both the push row and the SMS row.
        this.pushCheckBox = (CheckableImageView) this.pushLayout.findViewById(R.id.img_selected);
        ((ImageView) this.pushLayout.findViewById(R.id.img_country)).setVisibility(View.GONE);
        this.smsLayout = this.findViewById(R.id.text_messages_layout);
        this.smsText = (TextView) this.smsLayout.findViewById(R.id.lbl_name);
        this.smsCheckBox = (CheckableImageView) this.smsLayout.findViewById(R.id.img_selected);
        ((ImageView) this.smsLayout.findViewById(R.id.img_country)).setVisibility(View.GONE);
        this.marketingTitle = (TextView) this.findViewById(R.id.marketing_header_layout).findViewById(R.id.label);
        this.marketingLayout = this.findViewById(R.id.marketing_toggle_layout);
        this.marketingText = (TextView) this.marketingLayout.findViewById(R.id.lbl_name);
        // The marketing row holds its own Switch and body label, found inside the same parent row.
        this.marketingSwitch = (Switch) this.marketingLayout.findViewById(R.id.toggle);
        this.marketingBody = (TextView) this.marketingLayout.findViewById(R.id.lbl_body);

        // Tapping the push row does not toggle the checkbox here. It sends both current checked
        // states to enableChannel and relies on the pushEnabled and smsEnabled streams to update
        // the boxes.
        this.pushLayout.setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                NotificationsSettingsPresenter presenter = NotificationsSettingsActivity.this.getPresenter();
                if (presenter != null) {
                    presenter.enableChannel(NotificationsSettingsActivity.this.pushCheckBox.isChecked(), NotificationsSettingsActivity.this.smsCheckBox.isChecked());
                }

            }
        }));
        this.smsLayout.setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                NotificationsSettingsPresenter presenter = NotificationsSettingsActivity.this.getPresenter();
                if (presenter != null) {
                    // Same pattern as the push row but routed to enableSms. For example, with push
                    // on and SMS off this passes (true, false).
                    presenter.enableSms(NotificationsSettingsActivity.this.pushCheckBox.isChecked(), NotificationsSettingsActivity.this.smsCheckBox.isChecked());
                }

            }
        }));
        // The row click reads the switch before any change. A tap on the Switch itself reads it
        // after CompoundButton has already toggled it. The second argument tells the two sources
        // apart: true for the row, false for the switch.
        this.marketingLayout.setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                NotificationsSettingsPresenter presenter = NotificationsSettingsActivity.this.getPresenter();
                if (presenter != null) {
                    presenter.applyOptOut(NotificationsSettingsActivity.this.marketingSwitch.isChecked(), true);
                }

            }
        }));
        this.marketingSwitch.setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                NotificationsSettingsPresenter presenter = NotificationsSettingsActivity.this.getPresenter();
                if (presenter != null) {
                    presenter.applyOptOut(NotificationsSettingsActivity.this.marketingSwitch.isChecked(), false);
                }

            }
        }));

        // Each stream below is observed with this activity as lifecycle owner. Callbacks therefore
        // arrive on the main thread, only while the activity is at least started, and observation
        // ends when it is destroyed.
        if (this.presenter != null) {
            LiveData<NotificationSettings> data = this.presenter.getSettings();
            if (data != null) {
                // A null settings value clears every label; see updateTexts.
                data.observe((LifecycleOwner) this, new Observer<NotificationSettings>() {
                    @Override
                    public final void onChanged(NotificationSettings it) {
                        NotificationsSettingsActivity.this.updateTexts(it);
                    }
                });
            }
        }

        if (this.presenter != null) {
            // The status text becomes the body under the rides header.
            LiveData<String> data = this.presenter.getStatusText();
            if (data != null) {
                data.observe((LifecycleOwner) this, new Observer<String>() {
                    @Override
                    public final void onChanged(String text) {
                        NotificationsSettingsActivity.this.setRidesBodyText(text);
                    }
                });
            }
        }

        if (this.presenter != null) {
            // The push and SMS settings streams carry dialog content, and each emission opens a
            // new dialog.
            LiveData<NotificationSettings.PushSettings> data = this.presenter.getPushSettings();
            if (data != null) {
                data.observe((LifecycleOwner) this, new Observer<NotificationSettings.PushSettings>() {
                    @Override
                    public final void onChanged(NotificationSettings.PushSettings requestData) {
                        NotificationsSettingsActivity.this.showPushDialog(requestData);
                    }
                });
            }
        }

        if (this.presenter != null) {
            LiveData<NotificationSettings.SmsSettings> data = this.presenter.getSmsSettings();
            if (data != null) {
                data.observe((LifecycleOwner) this, new Observer<NotificationSettings.SmsSettings>() {
                    @Override
                    public final void onChanged(NotificationSettings.SmsSettings requestData) {
                        NotificationsSettingsActivity.this.showSmsDialog(requestData);
                    }
                });
            }
        }

        if (this.presenter != null) {
            // Each error message opens a notice dialog with a fixed title and an OK button.
            LiveData<String> data = this.presenter.getErrorMessage();
            if (data != null) {
                data.observe((LifecycleOwner) this, new Observer<String>() {
                    @Override
                    public final void onChanged(String message) {
                        NotificationsSettingsActivity.this.showNoticeDialog(message);
                    }
                });
            }
        }

        if (this.presenter != null) {
            // The payload is ignored; any emission opens the system app-details page.
            LiveData<Object> data = this.presenter.getDismissEvent();
            if (data != null) {
                data.observe((LifecycleOwner) this, new Observer<Object>() {
                    @Override
                    public final void onChanged(Object it) {
                        NotificationsSettingsActivity.this.openAppSettingsPage();
                    }
                });
            }
        }

        if (this.presenter != null) {
            // Null Booleans are skipped here and in the next three observers. The widget keeps its
            // last state instead of failing when null is unboxed for setChecked.
            LiveData<Boolean> data = this.presenter.getPushEnabled();
            if (data != null) {
                data.observe((LifecycleOwner) this, new Observer<Boolean>() {
                    @Override
                    public final void onChanged(Boolean it) {
                        if (it != null) {
                            NotificationsSettingsActivity.this.pushCheckBox.setChecked(it);
                        }

                    }
                });
            }
        }

        if (this.presenter != null) {
            LiveData<Boolean> data = this.presenter.getSmsEnabled();
            if (data != null) {
                data.observe((LifecycleOwner) this, new Observer<Boolean>() {
                    @Override
                    public final void onChanged(Boolean it) {
                        if (it != null) {
                            NotificationsSettingsActivity.this.smsCheckBox.setChecked(it);
                        }

                    }
                });
            }
        }

        if (this.presenter != null) {
            LiveData<Boolean> data = this.presenter.getOptedOut();
            if (data != null) {
                data.observe((LifecycleOwner) this, new Observer<Boolean>() {
                    @Override
                    public final void onChanged(Boolean it) {
                        if (it != null) {
                            NotificationsSettingsActivity.this.marketingSwitch.setChecked(it);
                        }

                    }
                });
            }
        }

        if (this.presenter != null) {
            // When the reminder flag is true, the push and SMS rows are greyed out and locked;
            // when it is false, they are restored.
            LiveData<Boolean> data = this.presenter.getReminderOn();
            if (data != null) {
                data.observe((LifecycleOwner) this, new Observer<Boolean>() {
                    @Override
                    public final void onChanged(Boolean it) {
                        if (it != null) {
                            NotificationsSettingsActivity.this.applyDisabledState(it.booleanValue());
                        }

                    }
                });
            }
        }

        // Runs last, after every observer is attached, so values the presenter posts in response
        // reach the screen.
        NotificationsSettingsPresenter presenter = this.presenter;
        if (presenter != null) {
            presenter.saveSettings();
        }

    }

    /**
     * Left empty; this screen's widgets are driven by the LiveData observers.
     */
    @Override
    public void refreshUi() {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        // The id in the first case closes the screen and reports the item as handled. Any other
        // item falls back to the base class.
        switch (item.getItemId()) {
            case 16908332:
                this.finish();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    /**
     * Every value is reread from the settings' Labels object. If the settings or their Labels are
     * null, the action bar title and all six texts are set to null, which clears them.
     */
    private final void updateTexts(NotificationSettings it) {
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            NotificationSettings.Labels labels;
            String title;
            if (it != null && (labels = it.getLabels()) != null) {
                title = labels.getScreenTitle();
            } else {
                title = null;
            }

            // The title is set only when an action bar exists; the text views below are updated
            // regardless.
            actionBar.setTitle((CharSequence) title);
        }

        NotificationSettings.Labels labels;
        String text;
        if (it != null && (labels = it.getLabels()) != null) {
            text = labels.getRidesTitle();
        } else {
            text = null;
        }

        this.ridesTitle.setText((CharSequence) text);

        if (it != null && (labels = it.getLabels()) != null) {
            text = labels.getPushText();
        } else {
            text = null;
        }

        this.pushText.setText((CharSequence) text);

        if (it != null && (labels = it.getLabels()) != null) {
            text = labels.getSmsText();
        } else {
            text = null;
        }

        this.smsText.setText((CharSequence) text);

        if (it != null && (labels = it.getLabels()) != null) {
            text = labels.getMarketingTitle();
        } else {
            text = null;
        }

        this.marketingTitle.setText((CharSequence) text);

        if (it != null && (labels = it.getLabels()) != null) {
            text = labels.getMarketingText();
        } else {
            text = null;
        }

        this.marketingText.setText((CharSequence) text);

        if (it != null && (labels = it.getLabels()) != null) {
            text = labels.getMarketingBody();
        } else {
            text = null;
        }

        this.marketingBody.setText((CharSequence) text);
    }

    /**
     * Receives the presenter's status text; a null value leaves the body empty.
     */
    private final void setRidesBodyText(String it) {
        this.ridesBody.setText((CharSequence) it);
    }

    /**
     * Greys out the push and SMS options and blocks their clicks when {@code isDisabled} is true,
     * restores them otherwise.
     */
    private final void applyDisabledState(boolean isDisabled) {
        if (isDisabled) {
            this.pushText.setTextColor(ContextCompat.getColor((Context) this, R.color.guid_c30));
            this.smsText.setTextColor(ContextCompat.getColor((Context) this, R.color.guid_c30));
            this.pushLayout.setClickable(false);
            this.smsLayout.setClickable(false);
            this.pushCheckBox.setEnabled(false);
            this.smsCheckBox.setEnabled(false);
        } else if (false == isDisabled) {
            // Restores text_primary colours and makes both rows clickable again, so the listeners
            // set in onCreateActivity fire again.
            this.pushText.setTextColor(ContextCompat.getColor((Context) this, R.color.text_primary));
            this.smsText.setTextColor(ContextCompat.getColor((Context) this, R.color.text_primary));
            this.pushLayout.setClickable(true);
            this.smsLayout.setClickable(true);
            this.pushCheckBox.setEnabled(true);
            this.smsCheckBox.setEnabled(true);
        }

    }

    /**
     * Each dialog field is passed as null when the push settings are null. A new Handler binds to
     * the calling thread's looper, which is the main thread because LiveData delivers there.
     */
    private final void showPushDialog(NotificationSettings.PushSettings requestData) {
        DialogFactory.showDialog(this.getSupportFragmentManager(), new Handler(), requestData != null ? requestData.getTitle() : null, requestData != null ? requestData.getMessage() : null, requestData != null ? requestData.getConfirmText() : null, requestData != null ? requestData.getCancelText() : null).setCallback((BottomSheetActionListener) (new BottomSheetActionListener() {
            @Override
            public void a(AlertDialogFragment dialog) {
                NotificationsSettingsPresenter presenter = NotificationsSettingsActivity.this.getPresenter();
                if (presenter != null) {
                    presenter.disableAll();
                }

                if (dialog != null) {
                    dialog.dismiss();
                }

            }

            @Override
            public void b(AlertDialogFragment dialog) {
                NotificationsSettingsPresenter presenter = NotificationsSettingsActivity.this.getPresenter();
                if (presenter != null) {
                    presenter.cancelOptOut();
                }

                if (dialog != null) {
                    dialog.dismiss();
                }

            }
        }));
    }

    /**
     * Same dialog shape as showPushDialog, but the callbacks route to dismissSettings and
     * cancelSettings.
     */
    private final void showSmsDialog(NotificationSettings.SmsSettings requestData) {
        DialogFactory.showDialog(this.getSupportFragmentManager(), new Handler(), requestData != null ? requestData.getTitle() : null, requestData != null ? requestData.getMessage() : null, requestData != null ? requestData.getConfirmText() : null, requestData != null ? requestData.getCancelText() : null).setCallback((BottomSheetActionListener) (new BottomSheetActionListener() {
            @Override
            public void a(AlertDialogFragment dialog) {
                NotificationsSettingsPresenter presenter = NotificationsSettingsActivity.this.getPresenter();
                if (presenter != null) {
                    presenter.dismissSettings();
                }

                if (dialog != null) {
                    dialog.dismiss();
                }

            }

            @Override
            public void b(AlertDialogFragment dialog) {
                NotificationsSettingsPresenter presenter = NotificationsSettingsActivity.this.getPresenter();
                if (presenter != null) {
                    presenter.cancelSettings();
                }

                if (dialog != null) {
                    dialog.dismiss();
                }

            }
        }));
    }

    /**
     * Single-button notice. The title and button text come from string resources, only the message
     * varies, and no callback is attached, so pressing the button triggers no presenter call.
     */
    private final void showNoticeDialog(String message) {
        DialogFactory.showDialog(this.getSupportFragmentManager(), new Handler(), this.getString(R.string.general_pop_up_dialog_title_notice), message, this.getString(R.string.general_pop_up_dialog_btn_ok));
    }

    /**
     * Builds a package: URI from this app's package name and opens the system application-details
     * screen for it.
     */
    private final void openAppSettingsPage() {
        Uri uri = Uri.fromParts("package", this.getPackageName(), (String) null);
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(uri);
        // Started for a result so that returning from the system page reaches onActivityResult
        // with this request code.
        this.startActivityForResult(intent, this.requestCode);
    }

    /**
     * The super call keeps the base handling. Only results carrying this activity's request code
     * reach confirmPushEnable, and the resultCode is not checked.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == this.requestCode) {
            NotificationsSettingsPresenter presenter = this.presenter;
            if (presenter != null) {
                presenter.confirmPushEnable();
            }
        }

    }

    /**
     * Sends the final checkbox states to refreshSettings. Both are read from the widgets, which
     * the observers keep in step with the presenter.
     */
    @Override
    protected void onDetach() {
        NotificationsSettingsPresenter presenter = this.presenter;
        if (presenter != null) {
            boolean pushChecked = this.pushCheckBox.isChecked();
            presenter.refreshSettings(pushChecked, this.smsCheckBox.isChecked());
        }

    }
}
