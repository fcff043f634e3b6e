/*
 * Runs the registration flow, or the change-phone-number flow, as pages of a ViewPager and carries
 * out the page, icon, dialog and exit requests that a presenter makes through the view and
 * navigator interfaces. onCreateActivity picks ChangePhoneNumberPresenter or RegistrationPresenter
 * from the mode flag, restores its state, sends page selections back to it and then starts it. The
 * mode and the presenter state go into the saved bundle, so a recreated activity rebuilds the same
 * flow. The pages reach their step presenters through this activity, and the older phone-number
 * and confirmation-code page callbacks are passed on to the first and second step presenters.
 */
package com.veldevia.android.activities.registration;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.veldevia.android.R;
import com.veldevia.android.activities.login.CountrySelectorActivity;
import com.veldevia.android.activities.login.LoadingActivity;
import com.veldevia.android.fragments.registration.IConfirmationCodeFragment;
import com.veldevia.android.fragments.registration.IPhoneNumberFragment;
import com.veldevia.android.fragments.registration.PhoneNumberFragment;
import com.veldevia.android.persistent.CountryInfo;
import com.veldevia.android.utils.DeviceUtils;
import com.veldevia.android.model.TourSettings;
import com.squareup.picasso.Picasso;

import java.util.List;

import unnamed.AppState;
import unnamed.BaseActivity;
import unnamed.ChangePhoneNumberPresenter;
import unnamed.DeepLinkHandler;
import unnamed.DialogFactory;
import unnamed.EventTracker;
import unnamed.LoaderResult;
import unnamed.MockLocationStore;
import unnamed.NetworkUtils;
import unnamed.RegistrationContract;
import unnamed.RegistrationNavigator;
import unnamed.RegistrationPagerAdapter;
import unnamed.RegistrationPresenter;
import unnamed.SessionManager;
import unnamed.TourSettingsTask;

/**
 * Hosts the registration pages in a ViewPager.
 */
public class RegistrationActivity extends BaseActivity implements RegistrationContract.RegistrationView, RegistrationNavigator,
        IPhoneNumberFragment, IConfirmationCodeFragment {

   /**
    * The navigation methods use these pager positions: 0 is the first page, 1 the second, 2 the
    * connect step and 3 the credit card step.
    */
   private ViewPager mPager;

   /**
    * True when the activity was opened to change an existing phone number; it chooses the
    * presenter and is passed to it on each back press.
    */
   private boolean changePhoneNumberMode;

   /**
    * Set once in onCreateActivity; page selections, back presses and every step-presenter lookup
    * go through it.
    */
   private RegistrationContract.Presenter presenter;

   @Override
   protected void onCreateActivity(Bundle savedInstanceState) {

      setContentView(R.layout.registration_activity);
      
      // Registered with the session bus here and removed only when the presenter calls
      // unregisterFromBus.
      SessionManager.getInstance().register(this);
      // A fresh start reads the mode from the launching intent and a recreation reads it from the
      // saved bundle, so a rotation does not switch the presenter.
      if (savedInstanceState == null) {
         changePhoneNumberMode = getIntent().getBooleanExtra("PARAM_CHANGE_PHONE_NUMBER", false);
      } else {
         changePhoneNumberMode = savedInstanceState.getBoolean("changePhoneNumberMode");
      }

      if (changePhoneNumberMode) {
         presenter=new ChangePhoneNumberPresenter(this, getDependencies());
      } else {
         presenter=new RegistrationPresenter(this, getDependencies());
      }
      // Restored before the pager and its adapter exist and before start, so the presenter already
      // holds its saved state when the pages are built.
      presenter.restoreState(savedInstanceState);

      // Instantiate a ViewPager and a PagerAdapter.
      mPager = (ViewPager) findViewById(R.id.view_pager);
      mPager.setAdapter(new RegistrationPagerAdapter(getSupportFragmentManager(), getApplicationContext()));
      // ViewPager raises any limit below 1 to its default of 1, so the pages next to the current
      // one are still kept.
      mPager.setOffscreenPageLimit(0);
      mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
         @Override
         public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
         }

         @Override
         public void onPageSelected(int pageNumber) {
            // User swipes end here as well as the navigation methods' page changes, so the
            // presenter learns of every page change.
            presenter.onPageSelected(pageNumber);
         }

         @Override
         public void onPageScrollStateChanged(int state) {
         }
      });

      // The flag tells the presenter whether this is a first launch (true) or a recreation
      // (false).
      presenter.start(savedInstanceState==null);
      MockLocationStore
              .Companion
              .getInstance()
              .getObservable()
              .observe(RegistrationActivity.this,new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean data) {
                   if (data){
                   }
                }
              });
   }

   @Override
   public void onBackPressed() {
      // The presenter gets the current page and the mode and decides what back means; it calls
      // goBackDefault when the normal behaviour should run.
      presenter.onBackPressed(mPager.getCurrentItem(), changePhoneNumberMode);
   }

   @Override
   protected void onSaveInstanceState(Bundle outState) {
      // Written into the same bundle that restoreState reads in onCreateActivity, before super
      // saves the rest.
      presenter.saveState(outState);
      outState.putBoolean("changePhoneNumberMode", changePhoneNumberMode);

      super.onSaveInstanceState(outState);
   }

   /**
    * Fetches tour settings in the background. On success the returned list is read as primary at
    * index 0 and secondary at index 1 and stored in AppState; on a null result or an error nothing
    * is stored.
    */
   private void loadTourSettings() {

      NetworkUtils.executeTask(new TourSettingsTask()  {

         @Override
         protected void onPostExecute(Object data) {
            handleResult((LoaderResult)data);
         }

         protected void handleResult(LoaderResult result) {
            super.onPostExecute(result);

            if ((result != null) && (result.getError() == null)) {

               List<TourSettings> tourSettings = (List<TourSettings>) result.getData();
               AppState.getInstance().setPrimaryTourSettings(tourSettings.get(0));
               AppState.getInstance().setSecondaryTourSettings(tourSettings.get(1));
            }
         }
      });
   }

    @Override
    public void showFirstPage() {
        // Both header icons are hidden so the first page shows without either of them.
        findViewById(R.id.onBoardingDudeIcon_container).setVisibility(View.GONE);
        findViewById(R.id.registrationConnectIcon).setVisibility(View.GONE);
        mPager.setCurrentItem(0, true);
    }

    @Override
    public void showDudeIcon(String s, boolean shouldSwipteToDude){
        // The image at the given address loads with a colour placeholder; the pager only moves
        // back to page 0 when the flag is set.
        findViewById(R.id.onBoardingDudeIcon_container).setVisibility(View.VISIBLE);
        Picasso.get()
                .load(s)
                .placeholder(R.color.guid_c9)
                .into((ImageView) findViewById(R.id.onBoardingDudeIcon));
        findViewById(R.id.registrationConnectIcon).setVisibility(View.GONE);
        if (shouldSwipteToDude) {
            mPager.setCurrentItem(0, true);
        }
    }

    @Override
    public void goToFirstPage(){
        mPager.setCurrentItem(0, true);
    }

    @Override
    public void hideDudeIcon(){
        findViewById(R.id.onBoardingDudeIcon_container).setVisibility(View.GONE);
    }

    @Override
    public void goToSecondPage(){
        // The move to page 1 runs 200 ms later on this thread's looper, not at once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mPager.setCurrentItem(1, true);
            }
        }, 200);
    }

    @Override
    public void showConnectIcon(){
        hideKeyboard();
        findViewById(R.id.onBoardingDudeIcon_container).setVisibility(View.GONE);
        // The connect and credit card steps share this image view and only swap its drawable
        // before their page is shown.
        ImageView connectIcon = (ImageView)findViewById(R.id.registrationConnectIcon);
        connectIcon.setImageResource(R.drawable.ic_connect);
        connectIcon.setVisibility(View.VISIBLE);
        mPager.setCurrentItem(2, true);
    }

    @Override
    public void showCreditCardIcon(){
        findViewById(R.id.onBoardingDudeIcon_container).setVisibility(View.GONE);
        ImageView connectIcon = (ImageView)findViewById(R.id.registrationConnectIcon);
        connectIcon.setImageResource(R.drawable.credit_card);
        connectIcon.setVisibility(View.VISIBLE);
        mPager.setCurrentItem(3, true);
    }

    @Override
    public void onRegistrationComplete() {
        // The tour settings load is only started, not awaited, before the activity leaves for the
        // loading screen.
        EventTracker.getInstance().trackEvent("REGISTRATION_COMPLETE");
        loadTourSettings();
        if (isDialogShowing) dialogHelper.dismiss();
        finishToLoading();
    }

    @Override
    public void exitFlow() {
        exitCurrentFlow();
    }

    @Override
    public void showDialog(String title, String message, String buttonText) {
        DialogFactory.showDialog(getSupportFragmentManager(), new Handler(), title, message, buttonText);
    }

    @Override
    public void goBackDefault() {
        super.onBackPressed();
    }

    @Override
    public void finishToLoading() {
        // The result is set before finish so the caller receives RESULT_OK.
        setResult(RESULT_OK);
        finish();
        if (isDialogShowing) dialogHelper.dismiss();
        Intent intent=new Intent(this, LoadingActivity.class);
        // CLEAR_TOP with SINGLE_TOP brings a LoadingActivity already in the task to the front and
        // removes the activities above it, instead of adding a second instance.
        intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP |  Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);

    }

    @Override
    public void restartApp() {
        // Logs out first, then starts this package's launch intent with CLEAR_TOP and SINGLE_TOP,
        // so a launch activity already in the task is reused and everything above it is cleared.
        if (isDialogShowing) dialogHelper.dismiss();

        // log out and relaunch the app
        SessionManager.getInstance().logout();

        Intent mStartActivity = getBaseContext().getPackageManager().getLaunchIntentForPackage(
                getBaseContext().getPackageName());

        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(mStartActivity);
    }

    @Override
    public void finishAndExit() {
        exitApp();
    }

    @Override
    public void handleDeepLink(Uri checkoutUri) {
        // The activity's own intent is turned into a VIEW intent carrying the checkout address and
        // handed to DeepLinkHandler, so later getIntent calls also see this action and data.
        Intent intent = getIntent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(checkoutUri);
        DeepLinkHandler handler = new DeepLinkHandler();
        handler.handle(this, intent);
    }

    @Override
    public void unregisterFromBus() {
        // Pairs with the register call in onCreateActivity.
        SessionManager.getInstance().unregister(this);
    }

    @Override
    public RegistrationContract.FirstStepPresenter getFirstStepPresenter() {
        // Each step getter asks whichever presenter the mode chose, so the pages get the step
        // presenters of that flow.
        return presenter.getFirstStepPresenter();
    }

    @Override
    public RegistrationContract.SecondStepPresenter getSecondStepPresenter() {
        return presenter.getSecondStepPresenter();
    }

    @Override
    public RegistrationContract.ThirdStepPresenter getThirdStepPresenter() {
        return presenter.getThirdStepPresenter();
    }

    @Override
    public RegistrationContract.FourthStepPresenter getFourthStepPresenter() {
        return presenter.getFourthStepPresenter();
    }

    // ---- Host of the old phone number and confirmation code pages: what they ask goes to the step presenters.

    private static final int SELECT_COUNTRY_REQUEST_CODE = 1;

    /**
     * The country shown beside the number: the device's, until the user picks another.
     */
    private CountryInfo countryInfo;

    @Override
    public boolean isChangePhoneNumberMode() {
        return changePhoneNumberMode;
    }

    @Override
    public void onLoginClicked(String phoneNumber) {
        // The typed number is put into international form before the first step presenter sees it.
        getFirstStepPresenter().onPhoneNumberEntered(internationalNumber(phoneNumber));
    }

    /**
     * The typed number with the shown country's code, as the old registration forms it: a local prefix or the
     * country's code typed with the number is taken off first.
     */
    private String internationalNumber(String phone) {
        CountryInfo country = getSuggestedCountryInfo();
        if (phone.startsWith("+") || country == null) {
            return phone;
        }
        String globalCode = String.valueOf(country.getGlobCode());
        String localCode = String.valueOf(country.getLocCode());
        // Example with global code 33, local code 0 and length 11: "0612345678" has 2 + 10 = 11 +
        // 1, so the 0 is dropped and "33612345678" results. "33612345678" is 11 long and starts
        // with 33, so 33 is dropped and the same number results. "612345678" gets 33 in front. A
        // length of 0 skips both trims.
        if (country.getLength() > 0 && phone.startsWith(localCode)
                && globalCode.length() + phone.length() == country.getLength() + localCode.length()) {
            phone = phone.substring(localCode.length());
        } else if (country.getLength() > 0 && phone.length() == country.getLength() && phone.startsWith(globalCode)) {
            phone = phone.substring(globalCode.length());
        }
        return globalCode + phone;
    }

    @Override
    public void onCountrySelectClicked() {
        // The chosen country comes back through onActivityResult under this request code.
        startActivityForResult(new Intent(this, CountrySelectorActivity.class), SELECT_COUNTRY_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel, another request code or a missing COUNTRY extra leaves the current country
        // unchanged.
        if (resultCode == RESULT_OK && requestCode == SELECT_COUNTRY_REQUEST_CODE && data.getSerializableExtra("COUNTRY") != null) {
            countryInfo = (CountryInfo) data.getSerializableExtra("COUNTRY");
            // Looks up the page at position 0 by the tag form FragmentPagerAdapter gives its
            // pages; when no fragment has that tag, only the stored country changes.
            PhoneNumberFragment page = (PhoneNumberFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + mPager.getId() + ":0");
            if (page != null) {
                page.applyCountryInfo(countryInfo);
            }
        }
    }

    @Override
    public CountryInfo getSuggestedCountryInfo() {
        // The device is asked only while no country is held, so a user's pick is never replaced; a
        // null answer is asked for again on the next call.
        if (countryInfo == null) {
            countryInfo = DeviceUtils.findSuggestedCountryInfo(getApplicationContext());
        }
        return countryInfo;
    }

    @Override
    public String getPhoneNumber() {
        // The number is held by the first step presenter, not by this activity.
        return getFirstStepPresenter().getPhoneNumber();
    }

    @Override
    public void onResendSMSClicked() {
        // Resend and call-me both end in the same onResendCodeClicked.
        getSecondStepPresenter().onResendCodeClicked();
    }

    /**
     * The step presenters send the code by SMS only; a call is asked for as a resend.
     */
    @Override
    public void onCallMeClicked() {
        getSecondStepPresenter().onResendCodeClicked();
    }

    @Override
    public void onConfirmCode(String code) {
        // The typed code goes straight to the second step presenter.
        getSecondStepPresenter().onCodeEntered(code);
    }
}
