/*
 * Runs a four-step business lead flow in a pager that can't be swiped, with a presenter in charge
 * of which step comes next. The presenter calls showStep with a step index, a title and the button
 * labels; the activity then moves the pager, records analytics and restarts the step timer.
 * Confirm, sub-button and back presses report the current page index, and for confirm and back the
 * whole seconds since the last showStep, back to the presenter. Page selection callbacks then
 * toggle the keyboard and enable confirm from the page's validity.
 */
package com.veldevia.android.legacy.BToBLead;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.veldevia.android.R;
import com.veldevia.android.legacy.BToBLead.Pager.B2bLeadPagerAdapter;
import com.veldevia.android.legacy.BToBLead.Pager.Fragments.B2bLeadCompanySizeFragment;
import com.veldevia.android.legacy.BToBLead.Pager.Fragments.B2bLeadNameFragment;
import com.veldevia.android.legacy.activities.LegacyBaseMapActivity;
import com.veldevia.android.legacy.controls.NonSwipeableViewPager;
import com.veldevia.android.legacy.model.MoreInfoBottomSheetEntity;
import com.veldevia.android.legacy.settings.ApplicationSettings;
import com.veldevia.android.legacy.settings.Settings;

import unnamed.Analytics;
import unnamed.LeadPageHost;
import unnamed.KeyboardControl;
import unnamed.B2bLeadPresenter;
import unnamed.B2bLeadPresenterImpl;
import unnamed.DialogFactory;
import unnamed.DialogHelper;
import unnamed.UserApiService;
import unnamed.InitializationListener;
import unnamed.LeadView;
import unnamed.ReferralNavigator;

public class B2bLeadActivity extends LegacyBaseMapActivity implements ReferralNavigator, LeadView, InitializationListener, LeadPageHost {
    public B2bLeadPresenter presenter;
    public NonSwipeableViewPager viewPager;
    public Button confirmButton;
    public TextView subButton;
    public Toolbar toolbar;
    public long startTimeMillis;
    /**
     * Request code for the referral screen; onActivityResult closes this flow only when that
     * screen answers with result code 7002.
     */
    public final int referralRequestCode = 7001;

    /**
     * REORDER_TO_FRONT brings a running instance forward instead of stacking a new one. The source
     * extra goes to begin-page analytics, and the location extra goes to the presenter.
     */
    public static void launch(Context context, String source, String location) {
        Intent i = new Intent(context, B2bLeadActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        i.putExtra("PARAM_BUSINESS_PROMO_SOURCE", source);
        i.putExtra("PARAM_BUSINESS_PROMO_LOCATION", location);
        context.startActivity(i);
    }

    /**
     * Called from the pager's onPageSelected. Pages are found by the tag that makeFragmentTag
     * rebuilds from the pager id and index, so each cast relies on that position's fragment
     * already being added.
     */
    public final void onStepSelected(int position) {
        B2bLeadCompanySizeFragment sizePage;
        KeyboardControl page;
        switch (position) {
            case 0:
                ((KeyboardControl) getSupportFragmentManager().findFragmentByTag(B2bLeadPagerAdapter.makeFragmentTag(viewPager.getId(), 0)))
                        .hideKeyboard();
                setConfirmEnabled(true);
                break;
            case 1:
                // The name page opens its keyboard 200 ms after selection, and confirm is enabled
                // only if the name typed so far is valid.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        KeyboardControl page = (KeyboardControl) getSupportFragmentManager().findFragmentByTag(B2bLeadPagerAdapter.makeFragmentTag(viewPager.getId(), 1));
                        page.showKeyboard();

                        setConfirmEnabled(((B2bLeadNameFragment) page).isValid());
                    }
                }, 200);
                break;
            case 2:
                page = (KeyboardControl) getSupportFragmentManager().findFragmentByTag(B2bLeadPagerAdapter.makeFragmentTag(viewPager.getId(), 2));
                page.hideKeyboard();

                sizePage = (B2bLeadCompanySizeFragment) page;
                setConfirmEnabled(sizePage.isValid());

                break;
            case 3:
                // The last page drops the toolbar's back arrow.
                toolbar.setNavigationIcon(null);
                break;
        }
    }

    /**
     * Hides the keyboard, then posts the switch to page 0. Analytics get the launch source and
     * whether an email and a phone are stored, and the sub button appears 300 ms after the switch.
     */
    public final void showBeginPage() {
        hideKeyboard();

        new Handler().post(new Runnable() {
            @Override
            public void run() {
                viewPager.setCurrentItem(0, true);
                String source = getIntent().getStringExtra("PARAM_BUSINESS_PROMO_SOURCE");
                boolean hasEmail = !TextUtils.isEmpty(Settings.getInstance().getUser().getEmail());
                boolean hasPhone = !TextUtils.isEmpty(ApplicationSettings.getInstance().getUserPhone());
                Analytics.getInstance().trackBeginPage(source, hasEmail, hasPhone);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        subButton.setVisibility(View.VISIBLE);
                    }
                }, 300);
            }
        });
    }

    /**
     * The sub button is hidden on the name page.
     */
    public final void showNamePage() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                viewPager.setCurrentItem(1, true);
                Analytics.getInstance().trackNamePage();
                subButton.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Reads the name page's text and hands it to the presenter before switching. Unlike the two
     * methods above, it reads viewPager at once rather than in a posted task.
     */
    public final void goToCompanySizePage() {
        B2bLeadNameFragment namePage =
                (B2bLeadNameFragment) getSupportFragmentManager().findFragmentByTag(B2bLeadPagerAdapter.makeFragmentTag(viewPager.getId(), 1));

        presenter.onNameSubmitted(namePage.getText());

        new Handler().post(new Runnable() {
            @Override
            public void run() {
                viewPager.setCurrentItem(2, true);
                Analytics.getInstance().trackCompanySizePage();

            }
        });
        subButton.setVisibility(View.GONE);
    }

    /**
     * Passes the selected company size to the presenter before moving to the end page, where the
     * sub button shows again.
     */
    public final void goToEndPage() {
        B2bLeadCompanySizeFragment sizePage =
                (B2bLeadCompanySizeFragment) getSupportFragmentManager().findFragmentByTag(B2bLeadPagerAdapter.makeFragmentTag(viewPager.getId(), 2));

        presenter.onSizeSubmitted(sizePage.getSelectedValue());

        new Handler().post(new Runnable() {
            @Override
            public void run() {
                viewPager.setCurrentItem(3, true);
                Analytics.getInstance().trackEndPage();
            }
        });
        subButton.setVisibility(View.VISIBLE);
    }

    /**
     * Steps outside 0 to 3 move no page but still update the title, the labels and the timer. With
     * delay true the labels change 200 ms later; with false they are posted with no delay, so they
     * still change after the current message.
     */
    @Override
    public void showStep(final int step, String title, final String confirmText, final String subText, boolean delay) {
        switch (step) {
            case 0:
                showBeginPage();
                break;

            case 1:
                showNamePage();
                break;

            case 2:
                goToCompanySizePage();
                break;

            case 3:
                goToEndPage();
                break;
        }

        // Base time for the seconds sent by back and confirm.
        startTimeMillis = System.currentTimeMillis();
        toolbar.setTitle(title);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                subButton.setText(subText);
                confirmButton.setText(confirmText);
            }
        }, delay ? 200 : 0);
    }

    @Override
    public void dismissDialogs() {
        Analytics.getInstance().trackClose();
        DialogHelper.dismissDialogs(getSupportFragmentManager());
    }

    /**
     * Goes to the base class directly because this class's onBackPressed only reports to the
     * presenter and never leaves.
     */
    @Override
    public void closeActivity() {
        super.onBackPressed();
    }

    @Override
    public void showMoreInfo(MoreInfoBottomSheetEntity info) {
        DialogFactory.showMoreInfo(this, getSupportFragmentManager(), info, R.id.full_container);
        Analytics.getInstance().trackMoreInfo();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == referralRequestCode && resultCode == 7002) {
            finish();
        }
    }

    @Override
    public void openReferral(String subtitle, B2bLeadProperties properties) {
        Intent i = new Intent(this, B2bLeadReferralAvtivity.class);
        i.putExtra("PARAM_B2B_LEAD_PROPERTIES", properties);
        startActivityForResult(i, referralRequestCode);
    }

    /**
     * Back never closes the screen itself. The presenter gets the page and the elapsed seconds and
     * may call closeActivity.
     */
    @Override
    public void onBackPressed() {
        long diff = System.currentTimeMillis() - startTimeMillis;
        // Whole seconds spent on the step. For example, 75,400 ms gives 75 s.
        int seconds = (int) (diff / 1000);

        presenter.onPageLeft(viewPager.getCurrentItem(), seconds);
    }

    @Override
    public void initActivity(Bundle b) {
        setContentView(R.layout.b2b_lead_activity);

        // The presenter is built before the views are looked up; the lead settings come from the
        // shared Settings instance.
        presenter = new B2bLeadPresenterImpl(this, new UserApiService(), Settings.getInstance().getLeadSettings());

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_material_private));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        String location = getIntent().getStringExtra("PARAM_BUSINESS_PROMO_LOCATION");
        presenter.setLocation(location);

        confirmButton = (Button) findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                long diff = System.currentTimeMillis() - startTimeMillis;
                // Same whole seconds as back. For example, 130 s is reported as 130.
                int seconds = (int) (diff / 1000);

                presenter.onConfirm(viewPager.getCurrentItem(), seconds);
            }
        });

        subButton = (TextView) findViewById(R.id.textview_sub_button);
        subButton.setOnTouchListener(new View.OnTouchListener() {  // shows a pressed background while touched
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    subButton.setBackgroundResource(R.drawable.b2b_hover);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    subButton.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.white));
                }
                // Returning false leaves the event unconsumed, so the click listener below still
                // fires.
                return false;
            }
        });

        subButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.onSubButtonClicked(viewPager.getCurrentItem());
            }
        });

        // Runs before viewPager is assigned. showBeginPage and showNamePage read the pager only
        // inside posted tasks, so they can run from here.
        presenter.onCreate();

        viewPager = (NonSwipeableViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(presenter.createPagerAdapter(getSupportFragmentManager()));
        viewPager.setScrollDuration(250);
        // ViewPager raises any limit below 1 to 1, so neighbouring pages stay created.
        viewPager.setOffscreenPageLimit(0);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                onStepSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void setConfirmEnabled(boolean enabled) {
        // Looks the button up by id instead of using the confirmButton field.
        findViewById(R.id.btn_confirm).setEnabled(enabled);
    }

    /** A page's answer became valid or invalid: the confirm button follows it. */
    @Override
    public void onPageValidityChanged(boolean valid) {
        setConfirmEnabled(valid);
    }

    @Override
    public void onInitialized() {

    }
}
