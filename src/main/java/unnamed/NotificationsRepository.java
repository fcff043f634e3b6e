package unnamed;

import android.content.Context;

import com.veldevia.android.GetTaxiApplication;
import com.veldevia.android.R;
import com.veldevia.android.helpers.MarketingHelper;
import com.veldevia.android.legacy.settings.ApplicationSettings;
import com.veldevia.android.legacy.settings.UserSettings;
import com.veldevia.android.settings.Settings;

import org.koin.java.KoinJavaComponent;

/**
 * The data of the old notifications settings screen (NotificationsSettingsPresenter): the ride
 * updates' channel (the device profile's notification preference, 1 SMS, 4 push, saved on the
 * server's ride push setting), the news and offers subscription (the user settings' marketing
 * opt-in, saved on the server's marketing subscriptions) and the texts (the user settings'
 * marketing media). Server calls run on the screen's use case runner; callbacks come on the main
 * thread.
 */
public class NotificationsRepository {

    private final UseCaseExecutor runner;
    private final ServerApi api;
    private final AppProfile profile;

    /** The handler, old settings and marketing helper are the screen's; nothing here reads them. */
    public NotificationsRepository(UseCaseHandler handler, UseCaseExecutor runner, ServerApi api, Settings settings,
                                   AppProfile profile, MarketingHelper marketingHelper) {
        this.runner = runner;
        this.api = api;
        this.profile = profile;
    }

    public void getSettings(ResponseCallback<NotificationSettings> callback) {
        MarketingMedia media = com.veldevia.android.legacy.settings.Settings.getUserSettings().getMarketingMedia();
        MarketingMedia.Section section = media != null && media.section() != null ? media.section() : new MarketingMedia.Section();
        String title = media != null && media.getNotificationSettings() != null ? media.getNotificationSettings().getTitle() : "";
        // The server sends no text for the SMS row: it is empty.
        callback.onSuccess(new NotificationSettings(new NotificationSettings.Labels(title, section.pushHeader(),
                section.pushTitle(), "", section.marketingHeader(), section.defaultText(), section.marketingFooter())));
    }

    public void getStatusText(ResponseCallback<String> callback) {
        MarketingMedia media = com.veldevia.android.legacy.settings.Settings.getUserSettings().getMarketingMedia();
        callback.onSuccess(media != null && media.section() != null ? media.section().pushSubtitle() : "");
    }

    public void getChannelState(ResponseCallback<Integer> callback) {
        callback.onSuccess(profile.getNotificationsPreferences());
    }

    public void getOptedOut(ResponseCallback<Boolean> callback) {
        callback.onSuccess(com.veldevia.android.legacy.settings.Settings.getUserSettings().isPushOptedIn());
    }

    /** Nothing here disables the ride updates' rows. */
    public void getReminderState(ResponseCallback<Boolean> callback) {
        callback.onSuccess(false);
    }

    public void checkPushEnabled(ResponseCallback<Boolean> callback) {
        callback.onSuccess(AppHelper.areNotificationsEnabled());
    }

    /** The dialog before the news and offers are turned off. */
    public void getPushSettings(ResponseCallback<NotificationSettings.PushSettings> callback) {
        Context context = GetTaxiApplication.getContext();
        callback.onSuccess(new NotificationSettings.PushSettings(context.getString(R.string.notifications_marketing_off_title),
                context.getString(R.string.notifications_marketing_off_message), context.getString(R.string.notifications_turn_off),
                context.getString(R.string.cancel)));
    }

    /** The dialog when the device blocks the app's notifications. */
    public void getSmsSettings(ResponseCallback<NotificationSettings.SmsSettings> callback) {
        Context context = GetTaxiApplication.getContext();
        callback.onSuccess(new NotificationSettings.SmsSettings(context.getString(R.string.notifications_blocked_title),
                context.getString(R.string.notifications_blocked_message), context.getString(R.string.notifications_open_settings),
                context.getString(R.string.cancel)));
    }

    /** The ride updates' channel (4 push, 1 SMS), saved on the server, then on the device. */
    public void setChannel(final int channel, final ResponseCallback<Object> callback) {
        final ApiClient client = KoinJavaComponent.get(ApiClient.class);
        runner.execute(channel, new UseCase<Integer, Object>() {
            @Override
            public Object execute(Integer value) {
                try {
                    ApiError result = client.setEnabled(ApplicationSettings.getInstance().getUserPhone(), value == 4).blockingFirst();
                    return result.isSuccess() ? null : String.valueOf(result.getErrorMessage());
                } catch (RuntimeException e) {
                    return String.valueOf(e.getMessage());
                }
            }
        }, new UseCaseExecutor.UseCaseResponseCallback<Object>() {
            @Override
            public void onResponse(Object error) {
                if (error == null) {
                    profile.setNotificationsPreferences(channel);
                    callback.onSuccess(channel);
                } else {
                    callback.onError((String) error);
                }
            }
        });
    }

    /** The news and offers subscription (push and e-mail), saved on the server, then in the user settings. */
    public void setReminderState(final boolean optIn, final ResponseCallback<Object> callback) {
        runner.execute(optIn, new UseCase<Boolean, Object>() {
            @Override
            public Object execute(Boolean value) {
                return api.updateMarketingOptIn(ApplicationSettings.getInstance().getUserPhone(), value);
            }
        }, new UseCaseExecutor.UseCaseResponseCallback<Object>() {
            @Override
            public void onResponse(Object response) {
                ResultHolder<?> result = (ResultHolder<?>) response;
                if (result != null && result.getError() == null) {
                    UserSettings userSettings = com.veldevia.android.legacy.settings.Settings.getUserSettings();
                    userSettings.setPushOptedIn(optIn);
                    userSettings.setEmailOptIn(optIn);
                    callback.onSuccess(optIn);
                } else {
                    callback.onError(result != null ? String.valueOf(result.getError().getMessage()) : "");
                }
            }
        });
    }
}
