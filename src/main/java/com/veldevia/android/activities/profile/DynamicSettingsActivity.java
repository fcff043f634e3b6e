/*
 * Builds a settings screen listing display languages, address languages, supported countries and
 * an employee-only feature toggle as one flat list of SettingsField rows, each tagged with a type
 * number (1 display language, 2 address language, 3 country, 4 feature). DynamicSettingsAdapter
 * renders the rows and reports taps to onSettingsClicked, which routes by type to a handler that
 * stores the choice in AppProfile or Settings and then moves checkmarks in the shared
 * mSettingsFields list, rebinding only rows whose state changed. Country changes go to the base
 * map activity and are undone on failure through mLastCountryCode. A confirmed display language
 * change restarts the app from its launch activity.
 */
package com.veldevia.android.activities.profile;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.eowise.recyclerview.stickyheaders.StickyHeadersBuilder;
import com.eowise.recyclerview.stickyheaders.StickyHeadersItemDecoration;
import com.veldevia.android.R;
import com.veldevia.android.activities.BaseMapActivity;
import com.veldevia.android.activities.ScreenManager;
import com.veldevia.android.fragments.popup.GeneralFragmentDialog;
import com.veldevia.android.fragments.popup.IGeneralPopup;
import com.veldevia.android.legacy.helpers.DividerItemDecoration;
import com.veldevia.android.loaders.UpdateUserAddressLocalTask;
import com.veldevia.android.legacy.model.Country;
import com.veldevia.android.model.DisplayLocale;
import com.veldevia.android.model.settings_fields.CountryField;
import com.veldevia.android.model.settings_fields.FeatureField;
import com.veldevia.android.model.settings_fields.LocaleField;
import com.veldevia.android.model.settings_fields.SettingsField;
import com.veldevia.android.settings.AppProfile;
import com.veldevia.android.settings.Settings;
import com.veldevia.android.utils.DeviceUtils;
import com.veldevia.android.utils.DisplayUtils;
import com.veldevia.android.utils.LocalizationManager;
import com.veldevia.android.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the adapter's click callback, so every row tap arrives in onSettingsClicked.
 */
public class DynamicSettingsActivity extends BaseMapActivity
        implements DynamicSettingsAdapter.SettingsClickListener {

    private RecyclerView mRecyclerView;
    /**
     * The same list object is handed to the adapter, so setChecked calls here change what the
     * adapter binds on the next notifyItemChanged.
     */
    private List<SettingsField> mSettingsFields;
    private DynamicSettingsAdapter mAdapter;
    /**
     * Country that was current before the latest selectCountry call; notifyChangeCountryFailed
     * moves the checkmark back to it.
     */
    private String mLastCountryCode; // cancel selection if fail to change country

    @Override
    protected void onBaseCreated(Bundle savedInstanceState) {

        // enable home button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // set title and sub title
        setTitle(R.string.settings_title);
        getSupportActionBar().setSubtitle(getString(R.string.app_name) + " v" + DeviceUtils.getApplicationVersion());

        setContentView(R.layout.dynamic_settings_activity);

        // Registering lets ScreenManager.closeAllActivities close this screen when a display
        // language change restarts the app; onBaseDestroy unregisters it.
        ScreenManager.instance().registerActivity(this);

        mRecyclerView = (RecyclerView) findViewById(R.id.list);

        // create data
        mSettingsFields = buildSettingsList();

        mAdapter = new DynamicSettingsAdapter(this, mSettingsFields, this);
        // Ids are row positions (see the adapter's getItemId), which hold because this activity
        // never inserts, removes or reorders rows after building the list.
        mAdapter.setHasStableIds(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
        // With no item animator, notifyItemChanged rebinds a row in place without the default
        // change animation.
        mRecyclerView.setItemAnimator(null);


        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, 1));
        //add header item decoration to the recycler view
        StickyHeadersItemDecoration headerItemDecoration = new StickyHeadersBuilder()
                .setAdapter(mAdapter)
                .setRecyclerView(mRecyclerView)
                .setStickyHeadersAdapter(mAdapter.getHeaderAdapter())
                .setSticky(false)
                .build();

        // Section headers come from the adapter's header adapter over the same list and are drawn
        // non-sticky.
        mRecyclerView.addItemDecoration(headerItemDecoration);

        // show endpoint url in env text view
        if (Settings.getInstance().getUser().isGettEmployee()) {
            // Only on this employee path is the label made visible and filled with the API server
            // URL.
            TextView lblEnv = (TextView) findViewById(R.id.lbl_env);
            lblEnv.setVisibility(View.VISIBLE);
            lblEnv.setText(Settings.getInstance().getApiServerUrl());
        }

    }

    /**
     * Rows are added in a fixed order: display languages, then address languages, then countries,
     * then the feature toggle; each row's initial checked state comes from the stored preference.
     */
    private List<SettingsField> buildSettingsList(){
        List<SettingsField> settingsFields = new ArrayList<>();

        ArrayList<DisplayLocale> displayLocale = LocalizationManager.getDisplayLocale();
        String display = AppProfile.getInstance().getAppDisplayLanguage();
        for (DisplayLocale locale : displayLocale) {
            // A display language row (type 1) is checked when its language equals the stored app
            // display language, ignoring case.
            settingsFields.add(new LocaleField(locale, locale.getLanguage().equalsIgnoreCase(display), 1));
        }

        ArrayList<DisplayLocale> addressDisplayList = LocalizationManager.getAddressDisplayLocaleList(Settings.getInstance().getCountryCode());
        // Address language rows (type 2) are added only when the current country offers more than
        // one; with one or none the section is left out.
        if (addressDisplayList.size() > 1) {
            final String currAddressDisplay = AppProfile.getInstance().getAddressDisplayLanguageCountry(Settings.getInstance().getCountryCode());
            for (DisplayLocale addressLocale : addressDisplayList) {
                settingsFields.add(new LocaleField(addressLocale, addressLocale.getLanguage().equalsIgnoreCase(currAddressDisplay), 2));
            }
        }

        List<Country> supportedCountries = Settings.getInstance().getSupportedCountries();
        String countryCode = Settings.getInstance().getCountryCode();
        for (Country country : supportedCountries) {
            // The country whose ISO code matches the current country code, ignoring case, starts
            // checked; if none matches, no country row is checked.
            settingsFields.add(new CountryField(country, countryCode.equalsIgnoreCase(country.getIso())));
        }

        if (Settings.getInstance().getUser().isGettEmployee(countryCode)) {
            // Type 4 row keyed "radar_simulator", added only when the user passes the employee
            // check for the current country; its checked state is the stored flag.
            settingsFields.add(new FeatureField("Radar Simulator", AppProfile.getInstance().isEmployeeFeatureEnabled("radar_simulator"), 4, "radar_simulator"));
        }

        return settingsFields;
    }

    @Override
    protected void onBaseDestroy() {
        ScreenManager.instance().unRegisterActivity(this);
    }


    @Override
    protected void notifyChangeCountryFailed() {
        // On a failed country change the screen is unmasked and the checkmark returns to the
        // country saved in selectCountry.
        unmask();
        changeCountrySelection(mLastCountryCode);
    }

    @Override
    public void onSettingsClicked(SettingsField settingsField) {
        // Taps on already-checked rows of types 1, 2 and 3 are ignored, so re-selecting the
        // current language or country does nothing; the type 4 row toggles on every tap.
        switch (settingsField.getType()){
            case 2:
                if (!settingsField.isChecked())
                    selectAddressLanguage((LocaleField)settingsField);
                break;
            case 1:
                if (!settingsField.isChecked())
                    selectDisplayLanguage((LocaleField)settingsField);
                break;
            case 3:
                if (!settingsField.isChecked())
                    selectCountry((CountryField)settingsField);
                break;
            case 4:
                toggleFeature((FeatureField)settingsField);
                break;
            default:
                break;
        }
    }

    /**
     * Flips the checked state, stores it under the row's feature key, then rebinds that row so its
     * checkbox shows the new value.
     */
    private void toggleFeature(final FeatureField field) {
        field.setChecked(!field.isChecked());
        AppProfile.getInstance().setEmployeeFeatureEnabled(field.getFeatureKey(), field.isChecked());
        updateFeatureFieldForKey(field.getFeatureKey());
    }

    private void selectCountry(CountryField field) {
        // The current country is saved before switching so a failure can be undone by
        // notifyChangeCountryFailed.
        mLastCountryCode = Settings.getInstance().getCountryCode();
        changeCountrySelection(field.getCountryCode());
        changeCountryTo(field.getCountryCode(), true);
    }

    /**
     * Stores the address language for the current country, moves the type 2 checkmark, then starts
     * UpdateUserAddressLocalTask with the user's phone and the address language read back from
     * AppProfile.
     */
    private void selectAddressLanguage(LocaleField field) {
        AppProfile.getInstance().setAddressDisplayLanguageCountry(field.getLanguage(), Settings.getInstance().getCountryCode());
        changeLocaleSelectionByType(field.getLanguage(), 2);
        UpdateUserAddressLocalTask updateUserAddressLocalTask = new UpdateUserAddressLocalTask();
        Bundle bundle = new Bundle();
        bundle.putString("phone", Settings.getInstance().getUser().getPhone());
        bundle.putString("address_local", AppProfile.getInstance().getAddressDisplayLanguageCountry(Settings.getInstance().getCountryCode()));
        DeviceUtils.compatExecuteOnExecutor(updateUserAddressLocalTask, bundle);
    }

    private void selectDisplayLanguage(final LocaleField field) {
        // The checkmark moves before confirmation; the stored language stays unchanged until the
        // positive button, so the negative button can restore the checkmark from it.
        changeLocaleSelectionByType(field.getLanguage(), 1);

        // ask the user to confirm the language change
        GeneralFragmentDialog dialog = DisplayUtils.fragmentDialog(getSupportFragmentManager(), new Handler(),
                getString(R.string.general_pop_up_dialog_title_notice),
                getString(R.string.settings_dialog_change_language_warning),
                getString(R.string.general_pop_up_dialog_btn_yes),
                getString(R.string.general_pop_up_dialog_btn_no));

        dialog.setAnonymousCallback(new IGeneralPopup(){
            @Override
            public void onPopupPositiveClickListener(DialogFragment usedDialog) {
                usedDialog.dismissAllowingStateLoss();
                // Stored only on confirmation, so the relaunched app starts with the new language.
                AppProfile.getInstance().setAppDisplayLanguage(field.getLanguage());
                //TimeUtils must be reinitialized with the new locale
                TimeUtils.init(DynamicSettingsActivity.this.getApplicationContext());
                // restart the app from its launch activity
                ScreenManager.instance().closeAllActivities();
                // Relaunches through the package's launch intent; CLEAR_TOP with NEW_TASK starts
                // it as a fresh task after the registered activities are closed, passing the two
                // extras below.
                Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra("SHOW_CITIES_ANIMATION", false);
                i.putExtra("PARAM_DISABLE_FAST_START", true);
                startActivity(i);
            }

            @Override
            public void onPopupNegativeClickListener(DialogFragment usedDialog) {
                usedDialog.dismissAllowingStateLoss();
                // The stored language is still the old one here, so this puts the checkmark back
                // on it.
                changeLocaleSelectionByType(AppProfile.getInstance().getAppDisplayLanguage(), 1);
            }
        });

    }

    /**
     * Moves the checkmark within rows of the given type only: the row whose language matches
     * ignoring case is checked and rebound, any other checked row of that type is unchecked and
     * rebound, the rest are left alone. Example: type 1 rows en (checked) and fr, called with
     * "FR", checks fr and unchecks en, rebinding two rows while type 2 rows stay untouched. Rows
     * of the given type are cast to LocaleField, so only types 1 and 2 fit.
     */
    private void changeLocaleSelectionByType(String language, int type){
        for (int i = 0 ; i < mSettingsFields.size() ; i++) {
            SettingsField field = mSettingsFields.get(i);
            if (field.getType() == type) {
                if (language.equalsIgnoreCase(((LocaleField)field).getLanguage())){
                    field.setChecked(true);
                    mAdapter.notifyItemChanged(i);
                }
                else if (field.isChecked()){
                    field.setChecked(false);
                    mAdapter.notifyItemChanged(i);
                }
            }
        }
    }

    /**
     * Same checkmark move as changeLocaleSelectionByType, limited to type 3 rows and matched by
     * country code ignoring case.
     */
    private void changeCountrySelection(String countryCode){
        for (int i = 0 ; i < mSettingsFields.size() ; i++) {
            SettingsField field = mSettingsFields.get(i);
            if (field.getType() == 3) {
                if (countryCode.equalsIgnoreCase(((CountryField)field).getCountryCode())){
                    field.setChecked(true);
                    mAdapter.notifyItemChanged(i);
                }
                else if (field.isChecked()){
                    field.setChecked(false);
                    mAdapter.notifyItemChanged(i);
                }
            }
        }
    }

    /**
     * Rebinds the first feature row whose key matches ignoring case; toggleFeature has already set
     * its state, so only the view needs refreshing.
     */
    private void updateFeatureFieldForKey(String featureKey) {
        for (int i = 0 ; i < mSettingsFields.size() ; i++) {
            SettingsField field = mSettingsFields.get(i);
            if (field instanceof FeatureField && featureKey.equalsIgnoreCase(((FeatureField) field).getFeatureKey())){
                mAdapter.notifyItemChanged(i);
                return;
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            // The action bar up button closes this screen; other items go to the base class.
            case android.R.id.home:
                // app icon in action bar clicked; go home
                this.finish();
                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }
}
