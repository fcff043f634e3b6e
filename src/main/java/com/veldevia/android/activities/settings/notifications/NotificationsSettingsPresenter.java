/*
 * Backs the notification settings screen. Each load method asks the repository for one value
 * through a ResponseCallback and, on success, posts it to its own LiveData for the view to
 * observe; failed loads only check the error argument and change nothing. User actions such as
 * picking push or SMS, toggling the opt-out or dismissing first report an analytics event, then
 * write through the repository and re-read what the write affects. Failed writes reset observable
 * values from the caller's arguments, or from the negated request, and publish the error text. A
 * confirmed push check only sets pendingUpdate, so the next refreshSettings call writes channel 4
 * instead of reloading.
 */
package com.veldevia.android.activities.settings.notifications;

import unnamed.AnalyticsTracker;
import unnamed.NotificationSettings;
import unnamed.NotificationsRepository;
import kotlin.jvm.internal.Intrinsics;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import unnamed.ResponseCallback;

/**
 * Presenter for the notification settings screen.
 * Loads settings from the repository into observable values and reports analytics events.
 */
public final class NotificationsSettingsPresenter extends ViewModel {
    /**
     * Every read and write goes through this repository with a callback, and results reach the
     * LiveData fields only inside those callbacks.
     */
    private final NotificationsRepository repository;
    /**
     * Analytics sink, called only from sendPreferences and the small track and clear helpers at
     * the end of the class.
     */
    private final AnalyticsTracker events;
    private final MutableLiveData<NotificationSettings> notificationSettings;
    private final MutableLiveData<String> statusText;
    private final MutableLiveData<NotificationSettings.PushSettings> pushSettings;
    private final MutableLiveData<NotificationSettings.SmsSettings> smsSettings;
    private final MutableLiveData<String> errorMessage;
    /**
     * pushEnabled and smsEnabled are written as a pair, from the stored channel code, from the
     * push check, or from setChannel's rollback arguments.
     */
    private final MutableLiveData<Boolean> pushEnabled;
    private final MutableLiveData<Boolean> smsEnabled;
    /**
     * Flipped by applyOptOut when toggled, forced to true by cancelOptOut, and set to the opposite
     * of the request when setReminderState fails.
     */
    private final MutableLiveData<Boolean> optedOut;
    /**
     * One-shot signal: only the fact that setValue ran matters, and the payload is always null.
     */
    private final MutableLiveData<Object> dismissEvent;
    private final MutableLiveData<Boolean> reminderOn;
    /**
     * Set only after confirmPushEnable finds push enabled, and consumed by the next
     * refreshSettings, which clears it before writing channel 4.
     */
    private boolean pendingUpdate;

    public NotificationsSettingsPresenter(NotificationsRepository repository, AnalyticsTracker events) {
        super();
        Intrinsics.checkNotNullParameter(repository, "repository");
        Intrinsics.checkNotNullParameter(events, "events");
        this.repository = repository;
        this.events = events;
        this.notificationSettings = new MutableLiveData<>();
        this.statusText = new MutableLiveData<>();
        this.pushSettings = new MutableLiveData<>();
        this.smsSettings = new MutableLiveData<>();
        this.errorMessage = new MutableLiveData<>();
        this.pushEnabled = new MutableLiveData<>();
        this.smsEnabled = new MutableLiveData<>();
        this.optedOut = new MutableLiveData<>();
        this.dismissEvent = new MutableLiveData<>();
        this.reminderOn = new MutableLiveData<>();
    }

    public final MutableLiveData<NotificationSettings> getSettings() {
        return this.notificationSettings;
    }

    public final MutableLiveData<String> getStatusText() {
        return this.statusText;
    }

    public final MutableLiveData<NotificationSettings.PushSettings> getPushSettings() {
        return this.pushSettings;
    }

    public final MutableLiveData<NotificationSettings.SmsSettings> getSmsSettings() {
        return this.smsSettings;
    }

    public final MutableLiveData<String> getErrorMessage() {
        return this.errorMessage;
    }

    public final MutableLiveData<Boolean> getPushEnabled() {
        return this.pushEnabled;
    }

    public final MutableLiveData<Boolean> getSmsEnabled() {
        return this.smsEnabled;
    }

    public final MutableLiveData<Boolean> getOptedOut() {
        return this.optedOut;
    }

    public final MutableLiveData<Object> getDismissEvent() {
        return this.dismissEvent;
    }

    public final MutableLiveData<Boolean> getReminderOn() {
        return this.reminderOn;
    }

    /**
     * The flags read below are whatever the LiveData holds when reloadAll returns, and a value
     * never set counts as false.
     */
    public final void saveSettings() {
        this.reloadAll();
        Boolean pushValue = this.pushEnabled.getValue();
        boolean push = pushValue == null ? false : pushValue;
        Boolean smsValue = this.smsEnabled.getValue();
        boolean sms = smsValue == null ? false : smsValue;
        Boolean optedOutValue = this.optedOut.getValue();
        // Push wins over SMS. With push true and SMS true the label is "push_notifications"; with
        // both false the label is null.
        this.sendPreferences(push, sms, (optedOutValue == null ? Boolean.valueOf(false) : optedOutValue).booleanValue());
    }

    /**
     * The prev arguments serve only as rollback values if the channel write fails. When no push
     * confirmation is pending, this is a plain reload.
     */
    public final void refreshSettings(boolean prevSmsEnabled, boolean prevOptedOut) {
        if (this.pendingUpdate) {
            this.pendingUpdate = false;
            this.setChannel(4, prevSmsEnabled, prevOptedOut);
        } else {
            this.reloadAll();
        }

    }

    /**
     * Starts five independent reads whose completion order this code does not fix. Push and SMS
     * settings are not part of the reload; only applyOptOut and enableChannel fetch them.
     */
    private final void reloadAll() {
        this.loadSettings();
        this.loadStatusText();
        this.loadChannelState();
        this.loadOptedOut();
        this.loadReminderState();
    }

    private final void loadSettings() {
        this.repository.getSettings(new ResponseCallback<NotificationSettings>() {
            public void onSuccess(NotificationSettings response) {
                Intrinsics.checkNotNullParameter(response, "response");
                NotificationsSettingsPresenter.this.getSettings().setValue(response);
            }

            public void onError(String error) {
                Intrinsics.checkNotNullParameter(error, "error");
            }
        });
    }

    private final void loadStatusText() {
        this.repository.getStatusText(new ResponseCallback() {
            public void onSuccess(Object result) {
                String response = (String)result;
                Intrinsics.checkNotNullParameter(response, "response");
                NotificationsSettingsPresenter.this.getStatusText().setValue(response);
            }

            public void onError(String error) {
                Intrinsics.checkNotNullParameter(error, "error");
            }
        });
    }

    private final void loadChannelState() {
        this.repository.getChannelState(new ResponseCallback() {
            public void onSuccess(Object result) {
                int channel = ((Number)result).intValue();
                // 1 = SMS, 4 = push notifications
                switch (channel) {
                    case 1:
                        NotificationsSettingsPresenter.this.getPushEnabled().setValue(false);
                        NotificationsSettingsPresenter.this.getSmsEnabled().setValue(true);
                        break;
                    case 4:
                        NotificationsSettingsPresenter.this.getPushEnabled().setValue(true);
                        NotificationsSettingsPresenter.this.getSmsEnabled().setValue(false);
                        break;
                    // Any other code, for example 0 or 2, clears both flags.
                    default:
                        NotificationsSettingsPresenter.this.getPushEnabled().setValue(false);
                        NotificationsSettingsPresenter.this.getSmsEnabled().setValue(false);
                }

            }

            public void onError(String error) {
                Intrinsics.checkNotNullParameter(error, "error");
            }
        });
    }

    private final void loadOptedOut() {
        this.repository.getOptedOut(new ResponseCallback() {
            public void onSuccess(Object result) {
                boolean value = ((Boolean)result).booleanValue();
                NotificationsSettingsPresenter.this.getOptedOut().setValue(value);
            }

            public void onError(String error) {
                Intrinsics.checkNotNullParameter(error, "error");
            }
        });
    }

    /**
     * Reached only from applyOptOut when the resulting opt-out is false. It clears the analytics
     * session before publishing the push settings.
     */
    private final void loadPushSettings() {
        this.repository.getPushSettings(new ResponseCallback<NotificationSettings.PushSettings>() {
            public void onSuccess(NotificationSettings.PushSettings response) {
                Intrinsics.checkNotNullParameter(response, "response");
                NotificationsSettingsPresenter.this.clearSession();
                NotificationsSettingsPresenter.this.getPushSettings().setValue(response);
            }

            public void onError(String error) {
                Intrinsics.checkNotNullParameter(error, "error");
            }
        });
    }

    /**
     * Reached only when enableChannel finds push disabled. It reports a settings view before
     * publishing the SMS settings.
     */
    private final void loadSmsSettings() {
        this.repository.getSmsSettings(new ResponseCallback<NotificationSettings.SmsSettings>() {
            public void onSuccess(NotificationSettings.SmsSettings response) {
                Intrinsics.checkNotNullParameter(response, "response");
                NotificationsSettingsPresenter.this.trackSettingsView();
                NotificationsSettingsPresenter.this.getSmsSettings().setValue(response);
            }

            public void onError(String error) {
                Intrinsics.checkNotNullParameter(error, "error");
            }
        });
    }

    private final void loadReminderState() {
        this.repository.getReminderState(new ResponseCallback() {
            public void onSuccess(Object result) {
                boolean value = ((Boolean)result).booleanValue();
                NotificationsSettingsPresenter.this.getReminderOn().setValue(value);
            }

            public void onError(String error) {
                Intrinsics.checkNotNullParameter(error, "error");
            }
        });
    }

    /**
     * Records the push selection first, then asks the repository whether push is enabled. If it
     * is, the flags switch to push and channel 4 is written, with the prev values kept for
     * rollback. If not, SMS settings are loaded instead and nothing is written.
     */
    public final void enableChannel(boolean prevSmsEnabled, boolean prevOptedOut) {
        this.trackChannel(4);
        this.repository.checkPushEnabled(new ResponseCallback() {
            public void onSuccess(Object result) {
                boolean enabled = ((Boolean)result).booleanValue();
                if (enabled) {
                    NotificationsSettingsPresenter.this.getPushEnabled().setValue(true);
                    NotificationsSettingsPresenter.this.getSmsEnabled().setValue(false);
                    NotificationsSettingsPresenter.this.setChannel(4, prevSmsEnabled, prevOptedOut);
                } else {
                    NotificationsSettingsPresenter.this.loadSmsSettings();
                }

            }

            public void onError(String error) {
                Intrinsics.checkNotNullParameter(error, "error");
            }
        });
    }

    /**
     * The flags are set before the write, so the view updates at once; setChannel resets them from
     * the prev arguments if the write fails.
     */
    public final void enableSms(boolean prevSmsEnabled, boolean prevOptedOut) {
        this.trackChannel(1);
        this.pushEnabled.setValue(false);
        this.smsEnabled.setValue(true);
        this.setChannel(1, prevSmsEnabled, prevOptedOut);
    }

    /**
     * With toggled true, optedOut is the old value and gets inverted: false gives LiveData true,
     * tracks "turn_on" and writes reminder state true. With toggled false, the value is taken as
     * already applied: false tracks "turn_off" and loads push settings without writing.
     */
    public final void applyOptOut(boolean optedOut, boolean toggled) {
        boolean newValue = false;
        if (toggled) {
            this.optedOut.setValue(!optedOut);
            newValue = !optedOut;
        } else {
            newValue = optedOut;
        }

        this.trackOptOut(newValue);
        if (newValue) {
            this.setReminderState(true);
        } else {
            this.loadPushSettings();
        }

    }

    /**
     * If the write fails, setReminderState sets optedOut to true and publishes the error.
     */
    public final void disableAll() {
        this.trackScreen("turn_off");
        this.setReminderState(false);
    }

    /**
     * Changes only the observable value; no repository write follows.
     */
    public final void cancelOptOut() {
        this.trackScreen("cancel");
        this.optedOut.setValue(true);
    }

    public final void dismissSettings() {
        this.trackAction("settings");
        this.dismissEvent.setValue((Object)null);
    }

    /**
     * Reports the action only, with no state change.
     */
    public final void cancelSettings() {
        this.trackAction("cancel");
    }

    /**
     * Performs the same check as enableChannel but defers the write to refreshSettings through
     * pendingUpdate, and tracks nothing. If push is disabled, nothing changes.
     */
    public final void confirmPushEnable() {
        this.repository.checkPushEnabled(new ResponseCallback() {
            public void onSuccess(Object result) {
                boolean enabled = ((Boolean)result).booleanValue();
                if (enabled) {
                    NotificationsSettingsPresenter.this.getPushEnabled().setValue(true);
                    NotificationsSettingsPresenter.this.getSmsEnabled().setValue(false);
                    NotificationsSettingsPresenter.this.pendingUpdate = true;
                }

            }

            public void onError(String error) {
                Intrinsics.checkNotNullParameter(error, "error");
            }
        });
    }

    /**
     * On success, channel and reminder state are re-read, so the view shows the stored values
     * rather than the ones set before the write. On error, the flags are reset from the
     * caller-supplied arguments and the message is published.
     */
    private final void setChannel(final int channel, final boolean prevSmsEnabled, final boolean prevOptedOut) {
        this.repository.setChannel(channel, new ResponseCallback<Object>() {
            public void onSuccess(Object response) {
                Intrinsics.checkNotNullParameter(response, "response");
                NotificationsSettingsPresenter.this.loadChannelState();
                NotificationsSettingsPresenter.this.loadReminderState();
            }

            public void onError(String error) {
                Intrinsics.checkNotNullParameter(error, "error");
                NotificationsSettingsPresenter.this.getPushEnabled().setValue(prevSmsEnabled);
                NotificationsSettingsPresenter.this.getSmsEnabled().setValue(prevOptedOut);
                NotificationsSettingsPresenter.this.getErrorMessage().setValue(error);
            }
        });
    }

    /**
     * Success reloads nothing. Failure sets optedOut to the negation of the request, for example a
     * failed true write leaves optedOut false, and publishes the error.
     */
    private final void setReminderState(final boolean value) {
        this.repository.setReminderState(value, new ResponseCallback<Object>() {
            public void onSuccess(Object response) {
                Intrinsics.checkNotNullParameter(response, "response");
            }

            public void onError(String error) {
                Intrinsics.checkNotNullParameter(error, "error");
                NotificationsSettingsPresenter.this.getOptedOut().setValue(!value);
                NotificationsSettingsPresenter.this.getErrorMessage().setValue(error);
            }
        });
    }

    private final void sendPreferences(boolean push, boolean sms, boolean optedOut) {
        if (push) {
            this.events.trackPreferenceChange(optedOut, "push_notifications");
        } else if (sms) {
            this.events.trackPreferenceChange(optedOut, "SMS");
        } else {
            this.events.trackPreferenceChange(optedOut, (String)null);
        }

    }

    private final void trackOptOut(boolean optedOut) {
        if (optedOut) {
            this.events.trackOptOut("turn_on");
        } else {
            this.events.trackOptOut("turn_off");
        }

    }

    /**
     * Channel codes other than 1 and 4 report nothing.
     */
    private final void trackChannel(int channel) {
        if (channel == 1) {
            this.events.trackChannelSelected("SMS");
        } else if (channel == 4) {
            this.events.trackChannelSelected("push_notifications");
        }

    }

    private final void trackSettingsView() {
        this.events.trackSettingsView();
    }

    private final void trackAction(String action) {
        this.events.trackAction(action);
    }

    private final void trackScreen(String screen) {
        this.events.trackScreen(screen);
    }

    private final void clearSession() {
        this.events.clearSession();
    }
}
