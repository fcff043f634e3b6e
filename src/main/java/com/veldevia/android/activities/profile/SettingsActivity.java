/*
 * Lets the user pick from three lists: the language addresses are shown in, the app's display
 * language, and the country. Each list uses a CustomAdapter whose renderer ticks the row matching
 * the current choice, so every change is followed by notifyDataSetChanged to redraw the ticks. A
 * new address language is saved and sent on by a background task. A new display language is asked
 * for confirmation, then every registered activity is closed and the app relaunched. A new country
 * records the previous code, calls changeCountryTo, and is rolled back through
 * notifyChangeCountryFailed when the change fails.
 */
package com.veldevia.android.activities.profile;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.veldevia.android.R;
import com.veldevia.android.activities.BaseMapActivity;
import com.veldevia.android.activities.ScreenManager;
import com.veldevia.android.legacy.controls.CheckableImageView;
import com.veldevia.android.controls.CustomAdapter;
import com.veldevia.android.controls.ICellRenderer;
import com.veldevia.android.fragments.popup.GeneralFragmentDialog;
import com.veldevia.android.fragments.popup.IGeneralPopup;
import com.veldevia.android.loaders.UpdateUserAddressLocalTask;
import com.veldevia.android.legacy.model.Country;
import com.veldevia.android.model.LocalDisplay;
import com.veldevia.android.settings.AppProfile;
import com.veldevia.android.settings.Settings;
import com.veldevia.android.utils.DeviceUtils;
import com.veldevia.android.utils.DisplayUtils;
import com.veldevia.android.utils.LocalizationManager;
import com.veldevia.android.utils.TimeUtils;
import java.util.Locale;

public class SettingsActivity extends BaseMapActivity {
    
    private CustomAdapter<String> mAdapterAddressIn;
    private CustomAdapter<Country> mAdapterCountry;
    private CustomAdapter<LocalDisplay> mAdapterLocalDisplay;
    private ListView mListAddressIn;
    private ListView mListCountry;
    private ListView mListLocalDisplay;

    /**
     * Country code that was ticked before the last country tap, restored on failure; it stays null
     * until a country row differing from Settings is tapped.
     */
    private String prevCountryCode;
    /**
     * Code whose row the country renderer ticks. It moves ahead of Settings while a change is
     * pending, which is why clicks compare against Settings instead.
     */
    private String selectedCountryCode;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.settings);

        setContentView(R.layout.fragment_settings);

        fillData();
    }

    /**
     * Base-class hook for a failed country change: the tick moves back to the previously chosen
     * row.
     */
    @Override
    protected void notifyChangeCountryFailed() {
        selectedCountryCode = prevCountryCode;
        mAdapterCountry.notifyDataSetChanged();
    }


    @SuppressLint("WrongViewCast")
    private void fillData() {
        // The subtitle joins the app_version label, " v" and the installed version name.
        getSupportActionBar().setSubtitle( getString(R.string.app_version) + " v" + DeviceUtils.getApplicationVersion() );

        // addresses display in

        if ( LocalizationManager.getAddressDisplayList().size() > 1 ) {
            // if display list has more than one entry display it
            mAdapterAddressIn = new CustomAdapter<String>(SettingsActivity.this, R.layout.list_item_two_line_cell, new ICellRenderer<String>() {
                @Override
                public void render(String item, int position, View view) {
                    TextView textLabel = (TextView)view.findViewById(R.id.text_view);
                    textLabel.setText(item);
                    CheckableImageView imgCheck = (CheckableImageView)view.findViewById(R.id.image_select);
                    // A row is ticked only when its index equals getAddressPosition(), so
                    // redrawing after a save moves the tick.
                    imgCheck.setChecked( getAddressPosition() == position);
                    ImageView imgCountry = (ImageView)view.findViewById(R.id.image_country);
                    imgCountry.setVisibility(View.GONE);
                }
            });

            mListAddressIn = (ListView)findViewById(R.id.list_address_in);
            mListAddressIn.setAdapter(mAdapterAddressIn);

            mListAddressIn.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Index 0 saves Hebrew or Russian, depending on whether its label equals the
                    // lang_hebrew string; any other index saves English. For example, with Hebrew
                    // first, tapping 0 stores "iw" and tapping 1 stores "en". The value is stored
                    // for the current country code.
                    if (position == 0) {
                        if (LocalizationManager.getAddressDisplayList().get(position).equalsIgnoreCase(getString(R.string.lang_hebrew))) {
                            AppProfile.getInstance().setAddressDisplayLanguageCountry("iw", Settings.getInstance().getCountryCode());
                        } else {
                            AppProfile.getInstance().setAddressDisplayLanguageCountry("ru", Settings.getInstance().getCountryCode());
                        }
                    } else {
                        AppProfile.getInstance().setAddressDisplayLanguageCountry("en", Settings.getInstance().getCountryCode());
                    }

                    // notify API on user address local
                    UpdateUserAddressLocalTask task = new UpdateUserAddressLocalTask();
                    Bundle arguments = new Bundle();
                    arguments.putString("phone", Settings.getInstance().getUser().getPhone());
                    // The value sent is read back from AppProfile after saving, so the task
                    // carries exactly what was just stored for this country.
                    arguments.putString("address_local",
                            AppProfile.getInstance().getAddressDisplayLanguageCountry(Settings.getInstance().getCountryCode()));
                    DeviceUtils.compatExecuteOnExecutor(task, arguments);

                    // The list is redrawn right after the task starts, without waiting for its
                    // result.
                    mAdapterAddressIn.notifyDataSetChanged();
                }
            });
            mListAddressIn.setSelection(getAddressPosition());

            mAdapterAddressIn.setData( LocalizationManager.getAddressDisplayList() );
            mAdapterAddressIn.notifyDataSetChanged();

        } else {
            // if display list has at most one entry don't display it
            findViewById(R.id.address_in_title_layout).setVisibility(View.GONE);
        }

        // local display

        mAdapterLocalDisplay = new CustomAdapter<LocalDisplay>(SettingsActivity.this, R.layout.list_item_two_line_cell, new ICellRenderer<LocalDisplay>() {
            @Override
            public void render(LocalDisplay item, int position, View view) {
                TextView textLabel = (TextView)view.findViewById(R.id.text_view);
                textLabel.setText(item.getDisplay());
                CheckableImageView imgCheck = (CheckableImageView)view.findViewById(R.id.image_select);
                // The tick follows getDisplayLanguagePosition(); the same position check is used
                // to ignore taps on the current language.
                imgCheck.setChecked( getDisplayLanguagePosition() == position);
                ImageView imgCountry = (ImageView)view.findViewById(R.id.image_country);
                imgCountry.setVisibility(View.GONE);
            }
        });

        mListLocalDisplay = (ListView)findViewById(R.id.list_local_display);
        mListLocalDisplay.setAdapter(mAdapterLocalDisplay);

        mListLocalDisplay.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // if clicked display language is different from current language change it
                if (getDisplayLanguagePosition() != position) {
                    // Two-button confirmation; nothing changes unless the positive button is
                    // pressed.
                    final GeneralFragmentDialog dialog = DisplayUtils.fragmentDialog(SettingsActivity.this.getSupportFragmentManager(), new Handler(),
                            getString(R.string.try_again_title), getString(R.string.change_display_lang_confirm), getString(R.string.yes), getString(R.string.no));
                    dialog.setAnonymousCallback(new IGeneralPopup() {
                        @Override
                        public void onPopupPositiveClickListener() {
                            // dismissAllowingStateLoss lets the dismissal go through even if the
                            // activity state has already been saved.
                            dialog.dismissAllowingStateLoss();
                            // save new display language
                            AppProfile.getInstance().setAppDisplayLanguage(mAdapterLocalDisplay.getItem(position).getLanguage());
                            TimeUtils.init(getApplicationContext());

                            // close all activities and restart app for full local display change
                            ScreenManager.instance().closeAllActivities();
                            // The package's own launch intent restarts the app at its entry
                            // activity, after every registered activity has been closed.
                            Intent i = getBaseContext().getPackageManager()
                                    .getLaunchIntentForPackage( getBaseContext().getPackageName() );
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            // Override show cities animation variable to avoid showing animation page after app has been reloaded
                            i.putExtra("SHOW_CITIES_ANIMATION", false);
                            startActivity(i);
                        }

                        @Override
                        public void onPopupNegativeClickListener() {
                            dialog.dismissAllowingStateLoss();
                        }
                    });
                }
            }
        });
        mListLocalDisplay.setSelection(getDisplayLanguagePosition());

        mAdapterLocalDisplay.setData(LocalizationManager.getLocalDisplay());
        mAdapterLocalDisplay.notifyDataSetChanged();

        // countries

        selectedCountryCode = Settings.getInstance().getCountryCode();
        // selectedCountryCode is set from Settings before this adapter draws, so its renderer
        // always has a code to compare.
        mAdapterCountry = new CustomAdapter<Country>(SettingsActivity.this, R.layout.list_item_two_line_cell, new ICellRenderer<Country>() {
            @Override
            public void render(Country item, int position, View view) {
                TextView textLabel = (TextView)view.findViewById(R.id.text_view);
                textLabel.setText(item.getName());
                ImageView imgCountry = (ImageView)view.findViewById(R.id.image_country);
                // The flag drawable is found by a name built from the ISO code lowercased with
                // Locale.ROOT, so the device locale does not change the name; for example "DE"
                // gives "drawable/ic_flag_de". getIdentifier returns 0 when no such drawable
                // exists.
                int resId = getResources().getIdentifier(String.format("drawable/ic_flag_%s", item.getIso().toLowerCase(Locale.ROOT)), null, getPackageName());
                imgCountry.setImageResource(resId);
                CheckableImageView imgCheck = (CheckableImageView)view.findViewById(R.id.image_select);
                // Comparison ignores case, so "de" and "DE" tick the same row.
                imgCheck.setChecked( selectedCountryCode.equalsIgnoreCase(item.getIso()));
            }
        });
        mListCountry = (ListView)findViewById(R.id.list_local_country);
        mListCountry.setAdapter(mAdapterCountry);

        mListCountry.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // The index comes from Settings.getSupportedCountries(), the same list handed to
                // the adapter, so row positions match it.
                Country selCountry = Settings.getInstance().getSupportedCountries().get(position);
                // Tapping the country already in Settings does nothing; otherwise the tick moves
                // at once, before changeCountryTo has finished.
                if ( !Settings.getInstance().getCountryCode().equalsIgnoreCase(selCountry.getIso()) ) {
                    prevCountryCode = selectedCountryCode;
                    selectedCountryCode = selCountry.getIso();
                    mAdapterCountry.notifyDataSetChanged();
                    changeCountryTo(selCountry.getIso(), true);
                }
            }
        });

        mAdapterCountry.setData( Settings.getInstance().getSupportedCountries() );
        mAdapterCountry.notifyDataSetChanged();

    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item ) {
        boolean handled;

        // Only the Up arrow is handled here; it closes the screen, and other items go to the base
        // activity.
        switch( item.getItemId() ) {
            case android.R.id.home:
                finish();
                handled = true;
                break;

            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

}
