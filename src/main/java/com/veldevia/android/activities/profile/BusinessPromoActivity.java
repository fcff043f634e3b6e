/*
 * Runs a three-page business promotion screen (info, contact form, success) in a ViewPager that
 * shares one confirm button. The button's label and action follow the current page index.
 * Submitting the contact page passes the fragment's contact bundle to loader 1, which sends the
 * lead; on success the screen marks the promo as no longer relevant and moves to the success page.
 * Back and Up from the contact page return to the info page, while a "not relevant" link opens a
 * confirmation dialog that can record an opt-out and leave. The overridden setButtonSubmitEnable
 * and startAnimation callbacks let other code enable the button and fade in the confirm group.
 */
package com.veldevia.android.activities.profile;

import com.veldevia.android.legacy.GettApplication;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.DialogFragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.viewpager.widget.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.veldevia.android.R;
import com.veldevia.android.activities.BaseMapActivity;
import com.veldevia.android.activities.ScreenManager;
import com.veldevia.android.fragments.businesspromo.BusinessPromoContactFragment;
import com.veldevia.android.fragments.businesspromo.IPromoContact;
import com.veldevia.android.fragments.businesspromo.IPromoInfo;
import com.veldevia.android.fragments.popup.GeneralFragmentDialog;
import com.veldevia.android.fragments.popup.IGeneralPopup;
import com.veldevia.android.helpers.BusinessPromoFragmentPageAdapter;
import com.veldevia.android.loaders.SendBusinessPromotionLoader;
import com.veldevia.android.mixpanel.MixPanelNew;
import com.veldevia.android.model.LoaderResponse;
import com.veldevia.android.settings.AppProfile;
import com.veldevia.android.settings.Settings;
import com.veldevia.android.utils.DisplayUtils;

public class BusinessPromoActivity extends BaseMapActivity implements LoaderManager.LoaderCallbacks<LoaderResponse>, IPromoContact, IPromoInfo{

    private ViewPager pager;
    private TextView mTextNotRelevant;
    private Button mButtonConfirm;
    private String mPromoSource;

    @Override
    public void onBaseDestroy() {
        // Pairs with the registerActivity call in onBaseCreated, so the ScreenManager registration
        // lasts only as long as this activity.
        ScreenManager.instance().unRegisterActivity(this);
    }

    @Override
    protected void onBaseCreated(Bundle savedInstanceState) {

        setContentView(R.layout.promo_business_activity);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.business_promo_action_bar_title);

        ScreenManager.instance().registerActivity(this);
        // The source can be null when the extra is absent; the same value tags both the impression
        // event here and the lead event in onLoadFinished.
        mPromoSource = getIntent().getStringExtra("PARAM_BUSINESS_PROMO_SOURCE");
        MixPanelNew.Instance().eventBusinessPromoImpression(mPromoSource);

        pager = (ViewPager)findViewById(R.id. view_pager);
        BusinessPromoFragmentPageAdapter adapter = new BusinessPromoFragmentPageAdapter(getSupportFragmentManager(), getApplicationContext());
        pager.setAdapter(adapter);
        pager.setOffscreenPageLimit(0);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The confirm group starts fully transparent and only shows once startAnimation fades it
        // in.
        findViewById(R.id.confirm_group).setAlpha(0.0f);
        mButtonConfirm = (Button)findViewById(R.id.btn_confirm);
        mButtonConfirm.setText(Settings.getInstance().isUnitedStates()  ? getString(R.string.business_promo_btn_next_us) : getString(R.string.business_promo_btn_next));
        mButtonConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Page 0 advances to the contact form, page 1 submits it, and page 2 (success)
                // closes the screen; any other index does nothing.
                if (pager.getCurrentItem() == 0) {
                    switchToContactPage();
                } else if (pager.getCurrentItem() == 1) {
                    // The contact fragment is found by the tag the adapter builds from the pager
                    // id and position 1, which is the page currently shown in this branch.
                    BusinessPromoContactFragment promoContactFragment = (BusinessPromoContactFragment)getSupportFragmentManager().findFragmentByTag(BusinessPromoFragmentPageAdapter.makeFragmentTag(pager.getId(), 1));
                    Bundle bundle = promoContactFragment.getContactInfo();

                    // Id 1 is the only id onCreateLoader turns into a request; the bundle carries
                    // the company name, contact phone and contact name keys read there.
                    getSupportLoaderManager().initLoader(1, bundle, BusinessPromoActivity.this);
                } else if (pager.getCurrentItem() == 2){
                    finish();
                }

            }
        });


        // The link is shown only on the info page; switchToContactPage and switchToSuccessPage
        // hide it again.
        mTextNotRelevant = (TextView)findViewById(R.id.btn_not_relevant);
        mTextNotRelevant.setVisibility(View.VISIBLE);
        mTextNotRelevant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final GeneralFragmentDialog fragmentDialog = DisplayUtils.fragmentDialog(getSupportFragmentManager(), new Handler(),
                        getString(R.string.BusinessPromo_DialogTitle),
                        getString(R.string.BusinessPromo_ScreenHeader) + "\n\n" + getString(R.string.BusinessPromo_ScreenBody),
                        getString(R.string.general_pop_up_dialog_btn_no),
                        getString(R.string.general_pop_up_dialog_btn_yes)
                );
                fragmentDialog.setAnonymousCallback(new IGeneralPopup() {
                    @Override
                    public void onPopupPositiveClickListener(DialogFragment usedDialog) {
                        // The positive choice only closes the dialog and keeps the user on the
                        // promo.
                        usedDialog.dismiss();
                    }

                    @Override
                    public void onPopupNegativeClickListener(DialogFragment usedDialog) {
                        // The negative choice records the opt-out in analytics and the app profile
                        // before leaving through onBackPressed, which closes the activity because
                        // the info page is current.
                        MixPanelNew.Instance().eventBusinessPromoNotRelevant();
                        AppProfile.getInstance().setBusinessPromoRelevant(false);
                        usedDialog.dismiss();
                        onBackPressed();
                    }
                });
            }
        });
    }

    /**
     * Each switch method first updates the link, keyboard, Up arrow and button, then posts the
     * page change 200 ms later on a new Handler, so the pager scrolls after those changes.
     */
    private void switchToInfoPage() {
        mTextNotRelevant.setVisibility(View.VISIBLE);
        hideKeyboard();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setButtonSubmitEnable(true);
        mButtonConfirm.setText(Settings.getInstance().isUnitedStates() ? getString(R.string.business_promo_btn_next_us) : getString(R.string.business_promo_btn_next));
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                pager.setCurrentItem(0, true);
            }
        }, 200);

    }

    private void switchToSuccessPage() {
        mTextNotRelevant.setVisibility(View.GONE);
        hideKeyboard();
        // The Up arrow is hidden on the success page, because a finished submission leaves nothing
        // to go back to.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        setButtonSubmitEnable(true);
        mButtonConfirm.setText(Settings.getInstance().isUnitedStates() ? getString(R.string.business_promo_btn_close_us) : getString(R.string.business_promo_btn_close));
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                pager.setCurrentItem(2, true);
            }
        }, 200);

    }

    private void switchToContactPage() {
        mTextNotRelevant.setVisibility(View.GONE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        BusinessPromoContactFragment promoContactFragment = (BusinessPromoContactFragment)getSupportFragmentManager().findFragmentByTag(BusinessPromoFragmentPageAdapter.makeFragmentTag(pager.getId(), 1));
        // If the contact fragment has not been created yet, the button starts disabled; otherwise
        // it reflects whether the required fields are already valid.
        setButtonSubmitEnable(promoContactFragment != null ? promoContactFragment.isRequiredFieldValid() : false);
        mButtonConfirm.setText(Settings.getInstance().isUnitedStates()  ? getString(R.string.business_promo_btn_submit_us) : getString(R.string.business_promo_btn_submit));
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                pager.setCurrentItem(1, true);
            }
        }, 200);

    }


    @Override
    public void onBackPressed() {
        // Only the contact page steps back inside the pager; on the info and success pages back
        // leaves the activity.
        if (pager.getCurrentItem() == 1) {
            switchToInfoPage();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_share, menu);
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Respond to the action bar's Up/Home button
        if (item.getItemId() == android.R.id.home) {
                // Up goes through onBackPressed, so on the contact page it returns to the info
                // page instead of closing.
                onBackPressed();
        } else if (item.getItemId() == R.id.menu_share) {
                share();
        }

        // Returns true for every item, so the selection is always treated as handled here.
        return true;
    }

    //
    // PROMO CONTACT REQUEST
    //
    @Override
    public Loader<LoaderResponse> onCreateLoader(int id, Bundle args) {
        // Masking starts when the request loader is created and is undone in onLoadFinished,
        // whatever the result.
        mask();

        // The user's own phone is sent together with the three contact fields; any other id yields
        // null.
        return ((id == 1) ?
                new SendBusinessPromotionLoader(GettApplication.getContext(), Settings.getInstance().getUser().getPhone(), args.getString("company_name"),
                        args .getString("contact_phone"),  args.getString("contact_name")) : null);
    }

    @Override
    public void onLoadFinished(Loader<LoaderResponse> loader, LoaderResponse data) {
        super.onLoadFinished(loader, data);
        unmask();

        // A non-null response without a throwable counts as success. A failure shows a
        // non-cancelable error notice unless it is a signature error, and a null response shows
        // nothing.
        if (data != null && data.getThrowable() == null) {
            switch (loader.getId()) {
                case 1:
                    MixPanelNew.Instance().eventSubmitBusinessLead(mPromoSource);
                    // After a sent lead the promo is marked not relevant, the same flag the
                    // opt-out dialog sets.
                    AppProfile.getInstance().setBusinessPromoRelevant(false);
                    switchToSuccessPage();
                    break;
            }

        } else if (data != null && !data.isSignatureError()){

            DisplayUtils.fragmentDialogNoCancelable(getSupportFragmentManager(), new Handler(),
                    getString(R.string.general_pop_up_dialog_title_notice),
                    getString(R.string.general_pop_up_dialog_body_error),
                    getString(R.string.general_pop_up_dialog_btn_ok));
        }

    }

    @Override
    public void setButtonSubmitEnable(boolean enable) {
        ((Button)findViewById(R.id.btn_confirm)).setEnabled(enable);
    }

   private void share() {

       // Starts from the default sales address and replaces it by the first matching country
       // check, in the order Russia, Israel, United States.
       String email = "sales-uk@company.example";
       if (Settings.getInstance().isRussia())
           email = "corp@company.example";
       else if (Settings.getInstance().isIsrael())
           email = "sales-il@company.example";
       else if (Settings.getInstance().isUnitedStates())
           email = "sales-nyc@company.example";

       Intent sharingIntent = new Intent(Intent.ACTION_SEND);
       sharingIntent.setType("text/plain");
       // FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET drops the chooser's target from the task when the
       // task is reset.
       sharingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
       sharingIntent.putExtra(Intent.EXTRA_SUBJECT, Settings.getInstance().isUnitedStates()  ? getString(R.string.business_promo_share_subject_us) : getString(R.string.business_promo_share_subject));
       // The chosen address is filled into the share text as its format argument.
       sharingIntent.putExtra(Intent.EXTRA_TEXT,  Settings.getInstance().isUnitedStates()  ? getString(R.string.business_promo_share_text_us, email)  : getString(R.string.business_promo_share_text, email));

       startActivity(Intent.createChooser(sharingIntent, getString(R.string.Current_ShareTrip)));
   }

    @Override
    public void startAnimation(long startDelay)
    {
        // Animates the confirm group's alpha from 0 to 1 over 300 ms after the given delay,
        // undoing the transparency set in onBaseCreated.
        ValueAnimator groupAnim = ObjectAnimator.ofFloat(findViewById(R.id.confirm_group), "alpha", 0.0f, 1.0f);

        groupAnim.setDuration(300);
        groupAnim.setStartDelay(startDelay);
        groupAnim.start();

    }



}
