/*
 * Runs a four-step business lead form inside a pager that the user cannot swipe, with a presenter
 * deciding which step comes next. The presenter calls updateHeader, which moves the pager to a
 * step, restarts the step timer and sets the toolbar and button texts. A page change then tells
 * that step's fragment it was selected and enables the confirm button from the fragment's input.
 * Confirm, sub-button and back presses go to the presenter with the current page index and the
 * whole seconds spent on that step. The referral screen is opened for a result, and result code
 * 7002 finishes this screen too.
 */
package com.veldevia.android.BToBLead;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.veldevia.android.R;
import com.veldevia.android.legacy.controls.NonSwipeableViewPager;
import com.veldevia.android.model.MoreInfoBottomSheetEntity;
import com.veldevia.android.settings.Settings;

import unnamed.B2bLeadContract;
import unnamed.B2bLeadPresenter;
import unnamed.FragmentTags;
import unnamed.SecondStepFragment;
import unnamed.ThirdStepFragment;
import unnamed.StepFragment;
import unnamed.BaseActivity;
import unnamed.SessionManager;
import unnamed.AnalyticsTracker;
import unnamed.SessionListener;
import unnamed.B2bLeadCallbacks;
import unnamed.DialogFactory;

public class B2bLeadActivity extends BaseActivity implements B2bLeadContract.View, SessionListener, B2bLeadCallbacks {

    @Override
    public void registerSession() {
        SessionManager.getInstance().unregister(this);
    }

    /**
     * Request code for the referral screen started in openReferral; onActivityResult matches the
     * result against it.
     */
    private final int requestCode;
    private B2bLeadContract.Presenter presenter;
    private NonSwipeableViewPager viewPager;
    private TextView subButtonView;
    private Toolbar toolbar;
    private Button confirmButton;
    /**
     * Reset by updateHeader each time a step is shown, so the confirm and back handlers measure
     * time on the current step only.
     */
    private long startTime;

    public B2bLeadActivity() {
        super();
        this.requestCode = 7001;
    }

    @Override
    protected void setupView(Bundle savedInstanceState) {
        setContentView(R.layout.b2b_lead_activity);
        // The presenter is built first because every listener below and the adapter at the end
        // forward to it.
        this.presenter = new B2bLeadPresenter(this, this.getDataSource(), Settings.getInstance().getB2bLeadConfig());
        Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);

        this.toolbar = toolbar;
        toolbar.setNavigationIcon(ActivityCompat.getDrawable(this, R.drawable.abc_ic_ab_back_material_private));
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View it) {
                B2bLeadActivity.this.onBackPressed();
            }
        });
        // The location comes from the launching intent and is null when that extra is absent.
        this.presenter.setLocation(this.getIntent().getStringExtra("PARAM_BUSINESS_PROMO_LOCATION"));
        Button button = (Button) this.findViewById(R.id.btn_confirm);

        this.confirmButton = button;
        this.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View it) {
                // Whole seconds since the current step started. For example, 125 s elapsed gives
                // 125.
                int seconds = (int) ((System.currentTimeMillis() - B2bLeadActivity.this.startTime) / 1000L);

                B2bLeadActivity.this.presenter.onConfirmClicked(B2bLeadActivity.this.viewPager.getCurrentItem(), seconds);
            }
        });
        TextView textView = (TextView) this.findViewById(R.id.textview_sub_button);

        this.subButtonView = textView;
        this.subButtonView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Returning false leaves the event
                // unconsumed, so the click listener still fires.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    B2bLeadActivity.this.subButtonView.setBackgroundResource(R.drawable.b2b_hover);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    B2bLeadActivity.this.subButtonView.setBackgroundColor(ContextCompat.getColor(B2bLeadActivity.this.getBaseContext(), R.color.white));
                }

                return false;
            }
        });
        this.subButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View it) {
                B2bLeadActivity.this.presenter.onSubButtonClicked(B2bLeadActivity.this.viewPager.getCurrentItem());
            }
        });
        // The step-showing methods post their pager moves to this thread's queue, so if start()
        // shows a step, the pager is read only after it has been assigned below.
        this.presenter.start();
        SessionManager.getInstance().register(this);
        NonSwipeableViewPager pager = (NonSwipeableViewPager) this.findViewById(R.id.view_pager);

        this.viewPager = pager;
        this.viewPager.setAdapter(this.presenter.createAdapter(this.getSupportFragmentManager()));
        this.viewPager.setScrollDuration(250);
        // The stock ViewPager raises a limit below 1 to 1, so neighbouring step fragments can
        // still be created ahead of time.
        this.viewPager.setOffscreenPageLimit(0);
        this.viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                B2bLeadActivity.this.handlePageSelected(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Finds the selected step's fragment by its pager tag and updates the confirm button for it.
     * Page 0 is always confirmable, and pages 1 and 2 ask their fragment whether its input is
     * valid. Page 3 removes the toolbar arrow, but the system back key still reaches
     * onBackPressed.
     */
    private void handlePageSelected(int position) {

        StepFragment fragment;
        switch (position) {
            case 0:
                fragment = (StepFragment) this.getSupportFragmentManager().findFragmentByTag(FragmentTags.getPagerTag(this.viewPager.getId(), 0));
                fragment.onSelected();
                this.setConfirmEnabled(true);
                break;
            case 1:
                (new Handler()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        StepFragment stepFragment = (StepFragment) B2bLeadActivity.this.getSupportFragmentManager().findFragmentByTag(FragmentTags.getPagerTag(B2bLeadActivity.this.viewPager.getId(), 1));
                        stepFragment.onSelectedDelayed();
                        B2bLeadActivity.this.setConfirmEnabled(((SecondStepFragment) stepFragment).isInputValid());
                    }
                }, 200L);
                break;
            case 2:
                fragment = (StepFragment) this.getSupportFragmentManager().findFragmentByTag(FragmentTags.getPagerTag(this.viewPager.getId(), 2));
                fragment.onSelected();
                this.setConfirmEnabled(((ThirdStepFragment) fragment).isInputValid());
                break;
            case 3:
                this.toolbar.setNavigationIcon(null);
                break;
            default:
                break;
        }
    }

    /**
     * Does not call super, so back never closes the screen directly. The presenter gets the page
     * and the seconds spent on it, and it leaves through superBackPressed when it chooses to.
     */
    @Override
    public void onBackPressed() {
        int seconds = (int) ((System.currentTimeMillis() - this.startTime) / 1000L);
        this.presenter.onBackClicked(this.viewPager.getCurrentItem(), seconds);
    }

    @Override
    public void setConfirmEnabled(boolean enabled) {
        // Called on page selection here and by the presenter as input changes.
        this.findViewById(R.id.btn_confirm).setEnabled(enabled);
    }

    /**
     * The step index chooses which page to show, and other values only update the texts and the
     * timer. Button texts are set 200 ms later when animate is true; otherwise they are posted
     * with no delay, so they still apply after the current message. For example, updateHeader(2,
     * t, b, s, true) stores the step-2 input, moves to page 2 and relabels both buttons 200 ms
     * later.
     */
    @Override
    public void updateHeader(int step, String title, String buttonText, String subButtonText, boolean animate) {

        switch (step) {
            case 0:
                this.showFirstStep();
                break;
            case 1:
                this.showSecondStep();
                break;
            case 2:
                this.showThirdStep();
                break;
            case 3:
                this.showFourthStep();
                break;
            default:
                break;
        }

        // The timer restarts here, so a confirm press 125 s after this line reports 125.
        this.startTime = System.currentTimeMillis();
        this.toolbar.setTitle(title);
        (new Handler()).postDelayed(new Runnable() {
            @Override
            public void run() {
                B2bLeadActivity.this.subButtonView.setText(subButtonText);
                B2bLeadActivity.this.confirmButton.setText(buttonText);
            }
        }, animate ? 200L : 0L);
    }

    @Override
    public void superBackPressed() {
        super.onBackPressed();
    }

    /**
     * Hides the keyboard right away, then moves to page 0 on a later message. It reports the
     * opening with its source and whether the profile has first and last names, and shows the
     * sub-button 300 ms after that.
     */
    private void showFirstStep() {
        hideKeyboard();
        (new Handler()).post(new Runnable() {
            @Override
            public void run() {
                B2bLeadActivity.this.viewPager.setCurrentItem(0, true);
                String source = B2bLeadActivity.this.getIntent().getStringExtra("PARAM_BUSINESS_PROMO_SOURCE");
                String firstName = Settings.getInstance().getUserProfile().getFirstName();
                String lastName = Settings.getInstance().getUserProfile().getLastName();
                AnalyticsTracker.getInstance().trackB2bLeadOpened(source, !TextUtils.isEmpty(firstName), !TextUtils.isEmpty(lastName));
                (new Handler()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        B2bLeadActivity.this.subButtonView.setVisibility(View.VISIBLE);
                    }
                }, 300L);
            }
        });
    }

    private void showSecondStep() {
        (new Handler()).post(new Runnable() {
            @Override
            public void run() {
                B2bLeadActivity.this.viewPager.setCurrentItem(1, true);
                AnalyticsTracker.getInstance().trackB2bSecondStep();
                B2bLeadActivity.this.subButtonView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Copies the step-2 fragment's input into the presenter before leaving it, so the presenter
     * already holds it when page 2 appears.
     */
    private void showThirdStep() {
        SecondStepFragment secondFragment = (SecondStepFragment) this.getSupportFragmentManager().findFragmentByTag(FragmentTags.getPagerTag(this.viewPager.getId(), 1));
        this.presenter.setSecondStepData(secondFragment.getInput());
        (new Handler()).post(new Runnable() {
            @Override
            public void run() {
                B2bLeadActivity.this.viewPager.setCurrentItem(2, true);
                AnalyticsTracker.getInstance().trackB2bThirdStep();
            }
        });
        // Hidden at once rather than in the posted task, so it is gone before the page move runs.
        this.subButtonView.setVisibility(View.GONE);
    }

    /**
     * Copies the step-3 input into the presenter before moving to the last page, where the
     * sub-button is shown again.
     */
    private void showFourthStep() {
        ThirdStepFragment thirdFragment = (ThirdStepFragment) this.getSupportFragmentManager().findFragmentByTag(FragmentTags.getPagerTag(this.viewPager.getId(), 2));
        this.presenter.setThirdStepData(thirdFragment.getInput());
        (new Handler()).post(new Runnable() {
            @Override
            public void run() {
                B2bLeadActivity.this.viewPager.setCurrentItem(3, true);
                AnalyticsTracker.getInstance().trackB2bFourthStep();
            }
        });
        this.subButtonView.setVisibility(View.VISIBLE);
    }

    @Override
    public void openReferral(String title, B2bLeadProperties b2bProperties) {
        Intent intent = new Intent(this, B2bLeadReferralAvtivity.class);

        // The lead data travels as a Parcelable extra, rebuilt on the other side through
        // B2bLeadProperties.CREATOR.
        intent.putExtra("PARAM_B2B_LEAD_PROPERTIES", b2bProperties);
        this.startActivityForResult(intent, this.requestCode);
    }

    @Override
    public void showMoreInfo(MoreInfoBottomSheetEntity entity) {
        DialogFactory.showMoreInfo(this, this.getSupportFragmentManager(), entity, R.id.full_container);
        AnalyticsTracker.getInstance().trackB2bMoreInfo();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 7002 from the referral screen closes this form as well; any other result
        // leaves it open.
        if (requestCode == this.requestCode && resultCode == 7002) {
            this.finish();
        }

    }

    /**
     * When the session ends, the more-info sheet opened by showMoreInfo is dismissed so it does
     * not stay over the form.
     */
    @Override
    public void onSessionEnd() {
        AnalyticsTracker.getInstance().trackB2bSessionEnd();
        DialogFactory.dismissMoreInfo(this.getSupportFragmentManager());
    }
}
