/*
 * Drives phone-number sign-up, and also changing the phone number of an existing account, as a
 * two-page pager: page 0 takes the number and page 1 takes the confirmation code. The page
 * fragments call back through the fragment interfaces, and the activity starts loaders whose
 * results come back through onLoadFinished, keyed by loader ID. The activity keeps the chosen
 * country, the normalized number, the code length and the resend flag, and saves and restores them
 * across recreation. A successful activation stores the secret key and hands off to
 * LoadingActivity, and a confirmed number change relaunches the app.
 */
package com.veldevia.android.activities.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.DialogFragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.SignUpEvent;
import com.veldevia.android.R;
import com.veldevia.android.activities.BaseMapActivity;
import com.veldevia.android.activities.ScreenManager;
import com.veldevia.android.activities.profile.TourActivity;
import com.veldevia.android.analytics.ClientEvents;
import com.veldevia.android.fragments.popup.GeneralFragmentDialog;
import com.veldevia.android.fragments.popup.IGeneralPopup;
import com.veldevia.android.fragments.registration.ConfirmationCodeFragment;
import com.veldevia.android.fragments.registration.IConfirmationCodeFragment;
import com.veldevia.android.fragments.registration.IPhoneNumberFragment;
import com.veldevia.android.fragments.registration.PhoneNumberFragment;
import com.veldevia.android.helpers.FacebookHelper;
import com.veldevia.android.helpers.MarketingHelper;
import com.veldevia.android.helpers.RegistrationFragmentPageAdapter;
import com.veldevia.android.loaders.ActivateAccountLoader;
import com.veldevia.android.loaders.ChangePhoneNumberSendConfirmationLoader;
import com.veldevia.android.loaders.ConfirmAndChangePhoneNumberLoader;
import com.veldevia.android.loaders.GetServerUrlsTask;
import com.veldevia.android.loaders.RegisterUserLoader;
import com.veldevia.android.loaders.ResendCodeLoader;
import com.veldevia.android.loaders.TourSettingsTask;
import com.veldevia.android.mixpanel.MixPanelNew;
import com.veldevia.android.mixpanel.MixpanelUtils;
import com.veldevia.android.model.ActivateResponse;
import com.veldevia.android.legacy.model.Country;
import com.veldevia.android.model.LoaderResponse;
import com.veldevia.android.model.OutstandingBalance;
import com.veldevia.android.model.TourSettings;
import com.veldevia.android.persistent.CountryInfo;
import com.veldevia.android.persistent.PersistentStorage;
import com.veldevia.android.settings.AppProfile;
import com.veldevia.android.settings.Settings;
import com.veldevia.android.utils.CollectionsHelper;
import com.veldevia.android.utils.DeviceUtils;
import com.veldevia.android.utils.DisplayUtils;
import com.veldevia.android.utils.LocalizationManager;
import com.veldevia.android.utils.PhoneFormatter;

import java.util.List;

/**
 * Provides UI for registration process
 * 
 */
public class RegistrationActivity extends BaseMapActivity implements LoaderManager.LoaderCallbacks<LoaderResponse>, IConfirmationCodeFragment, IPhoneNumberFragment {
    /**
     * Loader IDs pick both the loader built in onCreateLoader and the branch taken in
     * onLoadFinished. IDs 3 and 4 build the same ResendCodeLoader, and IDs 5 and 7 build the same
     * change-number loader. They stay separate so that the result can switch the code page into
     * after-call, after-resend or first-send mode.
     */
    private static final int LOADER_REGIST_USER_ID = 1;
    private static final int LOADER_ACTIVATE_USER_ID = 2;
    private static final int LOADER_REQUEST_PHONE_CALL = 3;
    private static final int LOADER_RESEND_SMS_CALL = 4;
    private static final int LOADER_CHANGE_PHONE_SEND_SMS = 5;
    private static final int LOADER_CONFIRM_CHANGING_PHONE_NUMBER = 6;
    private static final int LOADER_CHANGE_PHONE_RESEND_SMS = 7;

    /**
     * Request codes for activities started for a result. Only SELECT_COUNTRY_REQUEST_CODE is
     * checked in onActivityResult.
     */
    private static final int SELECT_COUNTRY_REQUEST_CODE = 1;
    private static final int ACTIVATE_PROFILE_ACTIVITY_REQUEST = 34;

    private ViewPager pager;

    /**
     * Used until a server reply overrides it with PARAM_CODE_LENGTH. It is pushed to the code
     * fragment in switchToConfirmationCode.
     */
    private int confirmationCodeLength = 5;
    private boolean isResendCodeEnabled;
    /**
     * Holds the full number with the country's global code in front, as built by formatUserInput,
     * once the user has submitted. Before that it may hold a number read from the device.
     */
    private String userPhoneNumber;
    /**
     * True when the user typed the number with the local prefix. It chooses local or international
     * display in the confirm dialog and on the code page.
     */
    private boolean useLocalFormatting;
    private CountryInfo selectedCountryInfo;
    /**
     * Chooses between the sign-up flow and the change-number flow in almost every handler. It
     * comes from the intent extra, or from saved state when the activity is recreated.
     */
    private boolean changePhoneNumberMode;
    private String mCode;

    @Override
    public void onBaseDestroy() {
        // Pairs with the registerActivity call in onBaseCreated, so
        // ScreenManager.closeAllActivities after a number change only reaches activities that are
        // still alive.
        ScreenManager.instance().unRegisterActivity(this);
    }

    @Override
    protected void onBaseCreated(Bundle savedInstanceState) {
        setContentView(R.layout.registration_activity);
        ScreenManager.instance().registerActivity(this);

        // Read from the intent first. On recreation the saved value below overwrites it.
        changePhoneNumberMode = getIntent().getBooleanExtra("PARAM_CHANGE_PHONE_NUMBER", false);

        // Runs on every create in sign-up mode, recreation included, because it sits outside the
        // savedInstanceState check.
        if(!changePhoneNumberMode) {
            // Mark as first start
            AppProfile.getInstance().setFirstStart(true);

            // Update Mix Panel first seen
            MixpanelUtils.getInstance().setFirstSeen();
        }

        // Fresh start: pick the initial country. Recreation: restore every field that
        // onSaveInstanceState wrote.
        if (savedInstanceState == null) {
            // Apply country selection
            if(!changePhoneNumberMode) {
                // Try to retrieve phone number from device
                userPhoneNumber = DeviceUtils.findUserPhoneNumber(getApplicationContext());

                // Trying to find phone format and country using phone info
                if (!TextUtils.isEmpty(userPhoneNumber)) {
                    // A device number such as one starting with a known global code picks its
                    // country directly. Otherwise the device-based suggestion is the fallback.
                    selectedCountryInfo = PhoneFormatter.findFormat(userPhoneNumber);
                    if (selectedCountryInfo == null) {
                        // If no country format found, use default one
                        selectedCountryInfo = DeviceUtils.findSuggestedCountryInfo(getApplicationContext());
                    }
                } else {
                    // There is no phone number in the device, so just trying to find suitable country from the device
                    // or fallback to default one
                    selectedCountryInfo = DeviceUtils.findSuggestedCountryInfo(getApplicationContext());
                }
            } else {
                // In change-number mode the current settings country is used. It is uppercased
                // before lookup because the stored countries are keyed that way by
                // getCountryByCountryCode's caller convention here.
                selectedCountryInfo = PersistentStorage.getInstance().getCountryByCountryCode(Settings.getInstance().getCountryCode().toUpperCase());
            }
        } else {
            // Restoring
            userPhoneNumber = savedInstanceState.getString("userPhoneNumber");
            selectedCountryInfo = (CountryInfo) savedInstanceState.getSerializable("selectedCountryInfo");
            confirmationCodeLength = savedInstanceState.getInt("confirmationCodeLength");
            changePhoneNumberMode = savedInstanceState.getBoolean("changePhoneNumberMode");
            isResendCodeEnabled = savedInstanceState.getBoolean("isResendCodeEnabled");
            useLocalFormatting = savedInstanceState.getBoolean("useLocalFormatting");
        }

        // Requires selectedCountryInfo to be non-null by this point, on both the fresh and the
        // restored path.
        Settings.getInstance().setCountry(selectedCountryInfo.findCountry());

        // Initialize pager
        pager = (ViewPager) findViewById(R.id.view_pager);
        pager.setAdapter(new RegistrationFragmentPageAdapter(getSupportFragmentManager(), getApplicationContext()));
        // Pages are looked up later by the tag makeFragmentTag builds from the pager ID and the
        // position, so fragment lookups depend on this adapter.
        pager.setOffscreenPageLimit(0);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int index) {
                // Entering the code page restarts its countdown and refreshes the shown number. In
                // change-number mode the new number is passed in explicitly, because the stored
                // user phone is still the old one.
                if (index == 1) {
                    ConfirmationCodeFragment confFragment = (ConfirmationCodeFragment) getSupportFragmentManager().findFragmentByTag(RegistrationFragmentPageAdapter.makeFragmentTag(pager.getId(), index));
                    confFragment.restartTimer();
                    if(!changePhoneNumberMode) {
                        confFragment.invalidatePhoneNumber(useLocalFormatting);
                    } else {
                        confFragment.invalidatePhoneNumber(userPhoneNumber, useLocalFormatting);
                    }
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixes) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // The tour is only started on a fresh create in sign-up mode, never on recreation or when
        // changing the number.
        if (savedInstanceState == null) {
            // Show tour
            if(!changePhoneNumberMode) {
                Intent welcome = new Intent(this, TourActivity.class);
                welcome.putExtra("PARAM_REGESTRATION_SCREEN", true);
                startActivityForResult(welcome, ACTIVATE_PROFILE_ACTIVITY_REQUEST);
            }
        } else {
            // If the code page was showing when state was saved, switch back to it. This also
            // reapplies the restored code length and resend flag.
            if (savedInstanceState.getInt("pager_position") > 0) {
                switchToConfirmationCode();
            }
        }
    }

    @Override
    public void onCountrySelectClicked() {
        // Opens the country picker, and its result is handled in onActivityResult under
        // SELECT_COUNTRY_REQUEST_CODE.
        ClientEvents.getInstance().eventRegistrationScreenChangeCountryClicked();
        Intent intent = new Intent(this, CountrySelectorActivity.class);
        startActivityForResult(intent, SELECT_COUNTRY_REQUEST_CODE);
    }

    @Override
    public void onLoginClicked(String phone) {
        // Normalize and format user input
        userPhoneNumber = formatUserInput(phone);
        // Validation order: first check that something follows the global code, then check digits
        // and exact length when the country defines a length, and only then ask the user to
        // confirm.
        ClientEvents.getInstance().eventRegistrationScreenNextClicked(userPhoneNumber);

        // The normalized value always starts with the global code, so a length no greater than
        // that code means nothing was typed. For example, empty input with global code 44 gives
        // "44", and 2 <= 2 shows the empty-number dialog.
        if (userPhoneNumber.length() <= String.valueOf(selectedCountryInfo.getGlobCode()).length()) {
            // Empty
            ClientEvents.getInstance().eventRegistrationScreenInvalidPhone(userPhoneNumber);
            DisplayUtils.fragmentDialog(getSupportFragmentManager(), new Handler(), getString(R.string.general_pop_up_dialog_title_notice), getString(R.string.Registration_EmptyPhoneNumber), getString(R.string.general_pop_up_dialog_btn_ok), null);
        } else if (selectedCountryInfo.getLength() > 0
                && (!userPhoneNumber.matches("^([0-9]+)$") || userPhoneNumber.length() != selectedCountryInfo.getLength())) {
            // Invalid
            ClientEvents.getInstance().eventRegistrationScreenInvalidPhone(userPhoneNumber);
            // Only reached when the country has a positive length. The full normalized number must
            // be all digits and exactly that long, with the global code included in the length.
            // When the length is 0, any non-empty input passes.
            DisplayUtils.fragmentDialog(getSupportFragmentManager(), new Handler(), getString(R.string.general_pop_up_dialog_title_notice), getString(R.string.Registration_InvalidPhoneNumber), getString(R.string.general_pop_up_dialog_btn_ok), null);
        } else {
            // Uses the raw input, not the normalized number, because the local prefix has already
            // been stripped from userPhoneNumber.
            useLocalFormatting = hasLocalPrefix(phone);

            final String currentPhoneNumber = userPhoneNumber;
            GeneralFragmentDialog fragmentDialog = DisplayUtils.fragmentDialog(getSupportFragmentManager(), new Handler(),
                    getString(R.string.Registration_ConfirmPhoneNumber_Title),
                    getString(changePhoneNumberMode ?
                        R.string.change_phone_number_popup_confirm_body :
                        R.string.Registration_ConfirmPhoneNumber,
                    useLocalFormatting ? PhoneFormatter.formatLocal(currentPhoneNumber) : PhoneFormatter.formatInternational(currentPhoneNumber)),
                    getString(R.string.general_pop_up_dialog_btn_yes),
                    getString(R.string.general_pop_up_dialog_btn_no));
            // Both buttons read the userPhoneNumber field when pressed, not the local copy used
            // for the dialog text. The "yes" button starts either the change-number request or
            // sign-up with the registration origin.
            fragmentDialog.setAnonymousCallback(new IGeneralPopup() {
                @Override
                public void onPopupPositiveClickListener(DialogFragment usedDialog) {
                    ClientEvents.getInstance().eventRegistrationScreenConfirmPopupClicked("yes", userPhoneNumber);
                    if (changePhoneNumberMode) {
                        changePhoneUser(userPhoneNumber);
                    } else {
                        registerUser(userPhoneNumber, selectedCountryInfo.findCountry(), selectedCountryInfo.getGlobCode(), AppProfile.getInstance().getRegistrationOrigin());
                    }
                    usedDialog.dismiss();
                }

                @Override
                public void onPopupNegativeClickListener(DialogFragment usedDialog) {
                    ClientEvents.getInstance().eventRegistrationScreenConfirmPopupClicked("no", userPhoneNumber);
                    usedDialog.dismiss();
                }
            });
        }
    }

    private void changePhoneUser(String phone) {
        // Masks the screen until onLoadFinished unmasks it. The stored user phone is sent as the
        // current number and the normalized input as the new one.
        mask();

        Bundle bundle = new Bundle();
        bundle.putString("phone", Settings.getInstance().getUser().getPhone());
        bundle.putString("new_phone_number", phone);

        getSupportLoaderManager().restartLoader(LOADER_CHANGE_PHONE_SEND_SMS, bundle, this);
    }

    /**
     * Strips at most one prefix and then always puts the global code in front. Example with global
     * 44, local 0, length 12: "07123456789" has the local prefix, becomes "7123456789", and
     * returns "447123456789". "447123456789" has the global prefix and gives the same result. A
     * bare "7123456789" has neither prefix and also gives "447123456789".
     */
    private String formatUserInput(String phone) {
        String globalCode = String.valueOf(selectedCountryInfo.getGlobCode());
        String localCode = String.valueOf(selectedCountryInfo.getLocCode());

        // Before sending phone number
        // We should remove local code or used global prefix
        if (hasLocalPrefix(phone)) {
            // Strip local prefix
            phone = phone.substring(localCode.length());
        } else if (hasGlobalPrefix(phone)) {
            // Strip global prefix
            phone = phone.substring(globalCode.length());
        }

        return globalCode + phone;
    }

    /**
     * True only when the country has a length, the input starts with the local code, and swapping
     * the local code for the global one would give exactly that length. For example, 2 + 11 == 12
     * + 1 for "07123456789" with codes 44 and 0.
     */
    private boolean hasLocalPrefix(String phoneNumber) {
        String globalCode = String.valueOf(selectedCountryInfo.getGlobCode());
        String localCode = String.valueOf(selectedCountryInfo.getLocCode());
        return selectedCountryInfo.getLength() > 0
                && (globalCode.length() + phoneNumber.length()) == (selectedCountryInfo.getLength() + localCode.length())
                && phoneNumber.startsWith(localCode);
    }

    /**
     * True only when the input already has the full length and starts with the global code, so a
     * number that merely begins with the same digits is not stripped unless the length also
     * matches.
     */
    private boolean hasGlobalPrefix(String phoneNumber) {
        String globalCode = String.valueOf(selectedCountryInfo.getGlobCode());
        return selectedCountryInfo.getLength() > 0
                && phoneNumber.length() == selectedCountryInfo.getLength()
                && phoneNumber.startsWith(globalCode);
    }

    /**
     * Initiates user registration process back-end for sending SMS code to server
     *
     * @param phone
     *            User phone number
     * @param country
     *            Selected country for registration
     */
    private void registerUser(final String phone, final Country country, final int selected_code, final String registrationOrigin) {
        // Masks the UI for the whole request, including the extra country fetch below.
        // onLoadFinished or the task's error branch unmasks it.
        mask();

        MixPanelNew.Instance().eventRegistrationStart();

        if (country != null) {
            Bundle bundle = new Bundle();
            bundle.putString("phone", phone);
            bundle.putString("country", country.getIso());
            bundle.putInt("selectedCountyCode", selected_code);
            bundle.putString("registrationOrigin", registrationOrigin);
            // restartLoader throws away any earlier loader with this ID, so each call runs with
            // the new bundle instead of redelivering an old result.
            getSupportLoaderManager().restartLoader(LOADER_REGIST_USER_ID, bundle, this);
        } else {
            // If country object is null, then we should retrieve the supported countries and use the autodetected one
            GetServerUrlsTask asyncTask = new GetServerUrlsTask() {

                @Override
                protected void onPostExecute(LoaderResponse result) {
                    // On success, the country marked as autodetected is taken from the server
                    // list, and the list, the saved settings and the list's locale are stored.
                    // Then the method calls itself again with that country, which takes the loader
                    // branch when one was found.
                    if (result != null && result.getThrowable() == null) {
                        Country country = CollectionsHelper.find(new CollectionsHelper.Mather<Country>() {
                            @Override
                            public boolean match(Country item) {
                                return item.isAutodetected();
                            }
                        }, ((List<?>) result.getData()).toArray(new Country[0]));

                        Settings.getInstance().setSupportedCountries((List<Country>) result.getData());
                        AppProfile.getInstance().saveSettings();
                        AppProfile.getInstance().setSupportedCountriesLocale(LocalizationManager.getLanguage());
                        Settings.getInstance().setCountry(country);
                        registerUser(phone, country, selected_code, registrationOrigin);
                    } else if (result != null && !result.isSignatureError()) {
                        unmask();
                        DisplayUtils.showInfo(RegistrationActivity.this, result.getThrowable().getMessage());
                    }
                }
            };

            Bundle data = new Bundle();
            data.putString("phone", phone);
            // The phone number is passed to the server-URL task in its bundle.
            DeviceUtils.compatExecuteOnExecutor(asyncTask, data);
        }
    }

    @Override
    public CountryInfo getSuggestedCountryInfo() {
        return selectedCountryInfo;
    }

    @Override
    public String getPhoneNumber() {
        return userPhoneNumber;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Ignores a cancelled picker. On OK the chosen country replaces the current one in the
        // field and in Settings, and the number page is refreshed if its fragment exists.
        if (resultCode == RESULT_OK && requestCode == SELECT_COUNTRY_REQUEST_CODE) {
            selectedCountryInfo = (CountryInfo) data.getSerializableExtra("COUNTRY");
            Settings.getInstance().setCountry(selectedCountryInfo.findCountry());
            // Update the phone number fragment after the country selection changed
            PhoneNumberFragment fragment = (PhoneNumberFragment) getSupportFragmentManager().findFragmentByTag(RegistrationFragmentPageAdapter.makeFragmentTag(pager.getId(), 0));
            if (fragment != null) {
                fragment.applyCountryInfo(selectedCountryInfo);
            }
        }

    }

    @Override
    public Loader<LoaderResponse> onCreateLoader(int id, Bundle data) {
        // The bundle keys read here must match those written by the callers: registerUser,
        // changePhoneUser, onResendSMSClicked, onCallMeClicked and onConfirmCode. Unknown IDs go
        // to the superclass.
        if (id == LOADER_REGIST_USER_ID) {
            // Register user
            return new RegisterUserLoader(getApplicationContext(), data.getString("phone"), data.getString("country"),
                    data.getInt("selectedCountyCode"), data.getString("registrationOrigin"));
        } else if (id == LOADER_ACTIVATE_USER_ID) {
            // Activate user account
            return new ActivateAccountLoader(getApplicationContext(), data.getString("phone"), data.getString("country"));
        } else if (id == LOADER_REQUEST_PHONE_CALL || id == LOADER_RESEND_SMS_CALL) {
            // Resend confirmation code by call or SMS
            return new ResendCodeLoader(getApplicationContext(), data.getString("phone"), data.getString("method"));
        } else if (id == LOADER_CHANGE_PHONE_SEND_SMS || id == LOADER_CHANGE_PHONE_RESEND_SMS) {
            return new ChangePhoneNumberSendConfirmationLoader(getApplicationContext(), data.getString("phone"),
                    data.getString("new_phone_number"));
        } else if (id == LOADER_CONFIRM_CHANGING_PHONE_NUMBER) {
            return new ConfirmAndChangePhoneNumberLoader(getApplicationContext(), data.getString("phone"),
                    data.getString("new_phone_number"),
                    data.getString("cc"));
        }

        return super.onCreateLoader(id, data);
    }

    @Override
    public void onLoadFinished(Loader<LoaderResponse> loader, LoaderResponse response) {
        // Every result unmasks the screen, whether it succeeds or fails, before branching on the
        // loader ID.
        super.onLoadFinished(loader, response);
        unmask();

        // The error branch below is only reached with a non-null throwable, because this branch
        // takes every non-null response whose throwable is null.
        if (response != null && response.getThrowable() == null) {
            if (loader.getId() == LOADER_REGIST_USER_ID) {

                // Sign-up succeeded and a code was sent. The user ID, phone and resend flag are
                // saved before switching pages, and the code length is read with no default.
                Bundle data = (Bundle) response.getData();

                // User has been successfully registered and SMS has been sent to his device
                Settings.getInstance().getUser().setId(data.getInt("PARAM_USER_ID", 0));
                Settings.getInstance().getUser().setPhone(data.getString("PARAM_PHONE"));
                isResendCodeEnabled = data.getBoolean("PARAM_RESEND_CODE_ENABLED", false);
                Settings.getInstance().savePreferences();

                confirmationCodeLength = data.getInt("PARAM_CODE_LENGTH");

                // Send marketing event
                MarketingHelper.getInstance().sendEventRegister();

                FacebookHelper.getInstance().setServer(MixpanelUtils.getInstance().getServerType(Settings.getInstance().getApiServerUrl()));
                FacebookHelper.getInstance().sendRegistrationStart();

                switchToConfirmationCode();
            } else if (loader.getId() == LOADER_ACTIVATE_USER_ID) {
                ActivateResponse activateResponse = (ActivateResponse) response.getData();
                Settings s = Settings.getInstance();
                s.setSecretKey(activateResponse.getSecretCode());
                // Account state 2 is set together with the secret key from the activation
                // response, and both are persisted at once.
                s.setAccountState(2);
                s.savePreferences();

                // Send analytics events
                MixPanelNew.Instance().eventRegistrationComplete();
                MarketingHelper.getInstance().sendEventRegisterConfirmed();

                // Tour settings are fetched in the background. The result only updates AppProfile,
                // and this method carries on without waiting for it.
                fetchTourSettings();

                FacebookHelper.getInstance().sendRegistrationEnd();
                // Send Answers
                Answers.getInstance().logSignUp(new SignUpEvent().putCustomAttribute("country", Settings.getInstance().getCountryCode()).putCustomAttribute("street_hail", "No"));

                // User has been successfully activated, we can finish this activity and launch the loading activity
                setResult(RESULT_OK);
                // finish() only schedules teardown, so the lines after it still run. The
                // rides-service push and the start of LoadingActivity happen after this call.
                finish();
                // Push the new phone number to the rides service
                if (mRidesServiceBound) {
                    mRidesService.forceUpdatePhoneNumber();
                }

                // Start data load activity
                Intent intent = new Intent(this, LoadingActivity.class);
                intent.putExtra("SHOW_CITIES_ANIMATION", false);
                // CLEAR_TOP with SINGLE_TOP reuses an existing LoadingActivity on the stack and
                // clears whatever sits above it.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            } else if (loader.getId() == LOADER_REQUEST_PHONE_CALL) {
                // A successful call-me request switches the code page into after-call mode, and
                // nothing happens if the page has not been created.
                ConfirmationCodeFragment codeFragment = (ConfirmationCodeFragment) getSupportFragmentManager().findFragmentByTag(RegistrationFragmentPageAdapter.makeFragmentTag(pager.getId(), 1));
                if (codeFragment != null) {
                    codeFragment.switchToAfterCallMode();
                }
            } else if (loader.getId() == LOADER_RESEND_SMS_CALL || loader.getId() == LOADER_CHANGE_PHONE_RESEND_SMS) {
                // Both resend paths, sign-up SMS and change-number SMS, lead to the same
                // after-resend mode.
                ConfirmationCodeFragment codeFragment = (ConfirmationCodeFragment) getSupportFragmentManager().findFragmentByTag(RegistrationFragmentPageAdapter.makeFragmentTag(pager.getId(), 1));
                if (codeFragment != null) {
                    codeFragment.switchToAfterResendSMSMode();
                }
            } else if (loader.getId() == LOADER_CHANGE_PHONE_SEND_SMS) {
                // The change-number SMS was sent. Its reply sets the code length and resend flag
                // the same way a sign-up reply does, but no user data is stored.
                Bundle data = (Bundle) response.getData();

                // Confirmation SMS has been sent to the new phone number
                isResendCodeEnabled = data.getBoolean("PARAM_RESEND_CODE_ENABLED", false);

                confirmationCodeLength = data.getInt("PARAM_CODE_LENGTH");

                switchToConfirmationCode();
            } else if (loader.getId() == LOADER_CONFIRM_CHANGING_PHONE_NUMBER) {
                // Phone number successfully changed.
                MixPanelNew.Instance().eventChangePhoneNumber(true);

                // The confirmed new number comes from the server reply, not from userPhoneNumber.
                // It becomes the stored user phone.
                Bundle data = (Bundle) response.getData();

                // Store the confirmed new phone number
                Settings.getInstance().getUser().setPhone(data.getString("PARAM_PHONE"));
                Settings.getInstance().savePreferences();

                // Push the new phone number to the rides service
                if (mRidesServiceBound) {
                    mRidesService.forceUpdatePhoneNumber();
                }

                // A non-cancelable dialog: its OK button is the only way on. It closes every
                // activity registered with ScreenManager and then starts the package's launch
                // intent.
                GeneralFragmentDialog dialog = DisplayUtils.fragmentDialogNoCancelable(getSupportFragmentManager(),
                        new Handler(),
                        getString(R.string.change_phone_number_popup_title),
                        getString(R.string.change_phone_number_popup_success_title),
                        getString(R.string.general_pop_up_dialog_btn_ok), null);
                dialog.setAnonymousCallback(new IGeneralPopup() {
                    @Override
                    public void onPopupPositiveClickListener(DialogFragment usedDialog) {
                        usedDialog.dismissAllowingStateLoss();
                        ScreenManager.instance().closeAllActivities();
                        Intent i = getBaseContext().getPackageManager()
                                .getLaunchIntentForPackage(getBaseContext().getPackageName());
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(i);
                    }

                    @Override
                    public void onPopupNegativeClickListener(DialogFragment usedDialog) {
                    }
                });
            }
        } else if (response != null && !response.isSignatureError()) {
            // A failed activation shows the server message. Error code 3 also logs the
            // many-attempts event.
            if (loader.getId() == LOADER_ACTIVATE_USER_ID) {
                ClientEvents.getInstance().eventCodeValidationScreenInvalidCodePopup();
                if (response.getThrowable() != null && response.getThrowable().getErrorCode() == 3) {
                    ClientEvents.getInstance().eventCodeValidationScreenManyAttemptsPopup();
                }

                GeneralFragmentDialog fragmentDialog = DisplayUtils.fragmentDialogNoCancelable(getSupportFragmentManager(), new Handler(), getString(R.string.general_pop_up_dialog_title_notice), response.getThrowable().getLocalizedMessage(), getString(R.string.general_pop_up_dialog_btn_ok));
                fragmentDialog.setAnonymousCallback(new IGeneralPopup() {
                    @Override
                    public void onPopupPositiveClickListener(DialogFragment usedDialog) {
                        usedDialog.dismiss();
                    }

                    @Override
                    public void onPopupNegativeClickListener(DialogFragment usedDialog) {
                        usedDialog.dismiss();
                    }
                });
            } else if (loader.getId() == LOADER_REGIST_USER_ID) {
                // A failed sign-up only shows the server message and stays on the number page.
                DisplayUtils.fragmentDialogNoCancelable(getSupportFragmentManager(), new Handler(), getString(R.string.general_pop_up_dialog_title_notice), response.getThrowable().getLocalizedMessage(), getString(R.string.general_pop_up_dialog_btn_ok));
            } else if (loader.getId() == LOADER_CONFIRM_CHANGING_PHONE_NUMBER ||
                    loader.getId() == LOADER_CHANGE_PHONE_SEND_SMS) {
                // Phone number not changed.
                MixPanelNew.Instance().eventChangePhoneNumber(false);

                ClientEvents.getInstance().eventCodeValidationScreenInvalidCodePopup();
                if (response.getThrowable() != null && response.getThrowable().getErrorCode() == 3) {
                    ClientEvents.getInstance().eventCodeValidationScreenManyAttemptsPopup();
                }

                // Error code 5: the user has an outstanding balance
                if (response.getThrowable().getErrorCode() == 5) {
                    if (response.getThrowable().getData() != null &&
                            response.getThrowable().getData() instanceof OutstandingBalance) {
                        Settings.getInstance().setOutstandingBalance((OutstandingBalance)response.getThrowable().getData());
                        AppProfile.getInstance().saveSettings();
                        openOutstandingBalance();
                    }
                } else {
                    DisplayUtils.fragmentDialogNoCancelable(getSupportFragmentManager(), new Handler(), getString(R.string.general_pop_up_dialog_title_notice), response.getThrowable().getLocalizedMessage(), getString(R.string.general_pop_up_dialog_btn_ok));
                }
            } else {
                // Every other loader ID, including both resend paths and call-me, shows the server
                // message in a notice dialog.
                DisplayUtils.fragmentDialogNoCancelable(getSupportFragmentManager(), new Handler(), getString(R.string.general_pop_up_dialog_title_notice), response.getThrowable().getLocalizedMessage(), getString(R.string.general_pop_up_dialog_btn_ok));
            }
        }
    }

    private void fetchTourSettings() {
        TourSettingsTask tourSettingsTask = new TourSettingsTask() {
            @Override
            protected void onPostExecute(LoaderResponse result) {
                super.onPostExecute(result);
                // Failures are ignored. On success the list is read by position: index 0 is saved
                // as the pre-registration tour and index 1 as the profile tour, so two entries are
                // expected.
                if (result != null && result.getThrowable() == null) {
                    List<TourSettings> tourSettings = (List<TourSettings>) result.getData();
                    AppProfile.getInstance().savePreRegistrationTourSettings(tourSettings.get(0));
                    AppProfile.getInstance().saveProfileTourSettings(tourSettings.get(1));
                }
            }
        };
        DeviceUtils.compatExecuteOnExecutor(tourSettingsTask);
    }

    private void switchToConfirmationCode() {
        // Switching to confirmation code mode
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                pager.setCurrentItem(1, true);
                ConfirmationCodeFragment codeFragment = (ConfirmationCodeFragment) getSupportFragmentManager().findFragmentByTag(RegistrationFragmentPageAdapter
                        .makeFragmentTag(pager.getId(), 1));
                // The code length and resend flag are only pushed when the page-1 fragment can be
                // found by its tag at that moment.
                if (codeFragment != null) {
                    codeFragment.setConfirmationCodeLength(confirmationCodeLength);
                    codeFragment.setResendCodeEnabled(isResendCodeEnabled);
                }
            }
        }, 200);
    }

    @Override
    public void onBackPressed() {
        // From the code page, back returns to the number page. On the number page, change-number
        // mode closes normally, while sign-up goes to onBackClick.
        if (pager.getCurrentItem() == 0) {
            if(changePhoneNumberMode) {
                super.onBackPressed();
            } else {
                onBackClick();
            }
        } else {
            pager.setCurrentItem(0, true);
        }
    }

    @Override
    public void onResendSMSClicked() {
        MixPanelNew.Instance().eventNoCodeResendSms();
        ClientEvents.getInstance().eventCodeValidationScreenResendClicked();
        mask();
        // Change-number mode resends to the new number through loader 7. Sign-up resends an SMS to
        // the stored user phone through ResendCodeLoader with method "sms".
        if(changePhoneNumberMode) {
            Bundle bundle = new Bundle();
            bundle.putString("phone", Settings.getInstance().getUser().getPhone());
            bundle.putString("new_phone_number", userPhoneNumber);

            getSupportLoaderManager().restartLoader(LOADER_CHANGE_PHONE_RESEND_SMS, bundle, this);
        } else {
            Bundle data = new Bundle();
            data.putString("phone", Settings.getInstance().getUser().getPhone());
            data.putString("method", "sms");

            getSupportLoaderManager().restartLoader(LOADER_RESEND_SMS_CALL, data, this);
        }
    }

    @Override
    public void onCallMeClicked() {
        MixPanelNew.Instance().eventNoCodeCallMe();
        mask();
        Bundle data = new Bundle();
        data.putString("phone", Settings.getInstance().getUser().getPhone());
        // Always uses the sign-up resend loader with method "ivr" for the stored user phone, in
        // either mode. Success moves the code page into after-call mode.
        data.putString("method", "ivr");

        getSupportLoaderManager().restartLoader(LOADER_REQUEST_PHONE_CALL, data, this);
    }

    @Override
    public void onConfirmCode(String code) {
        mask();
        Bundle bundle = new Bundle();
        mCode = code;
        ClientEvents.getInstance().eventCodeValidationScreenCodeSubmitted(code);
        // Change-number mode sends the old number, the new number and the code as "cc". Sign-up
        // sends the stored phone together with the code.
        if (changePhoneNumberMode) {
            bundle.putString("phone", Settings.getInstance().getUser().getPhone());
            bundle.putString("new_phone_number", userPhoneNumber);
            bundle.putString("cc", code);
            getSupportLoaderManager().restartLoader(LOADER_CONFIRM_CHANGING_PHONE_NUMBER, bundle, this);
        } else {
            bundle.putString("phone", Settings.getInstance().getUser().getPhone());
            bundle.putString("country", code);
            getSupportLoaderManager().restartLoader(LOADER_ACTIVATE_USER_ID, bundle, this);
        }
    }

    @Override
    public boolean isChangePhoneNumberMode() {
        return changePhoneNumberMode;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The keys must match those read in onBaseCreated. pager_position is only read there to
        // decide whether to reopen the code page.
        outState.putInt("pager_position", pager.getCurrentItem());
        outState.putInt("confirmationCodeLength", confirmationCodeLength);
        outState.putSerializable("selectedCountryInfo", selectedCountryInfo);
        outState.putString("userPhoneNumber", userPhoneNumber);
        outState.putBoolean("changePhoneNumberMode", changePhoneNumberMode);
        outState.putBoolean("isResendCodeEnabled", isResendCodeEnabled);
        outState.putBoolean("useLocalFormatting", useLocalFormatting);
        super.onSaveInstanceState(outState);
    }
}
