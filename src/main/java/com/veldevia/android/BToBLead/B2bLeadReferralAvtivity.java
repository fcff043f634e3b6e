/*
 * Runs a referral flow in which the user picks one phone contact and SMS invites go out.
 * onCreateActivity builds a presenter from the global settings' company media and the properties
 * parcelable in the launch intent, wires toolbar back navigation, then starts the presenter. The
 * presenter drives the screen through the ReferralView callbacks: it sets the title, shows the
 * contact picker fragment and finally asks for the SMS send. Contacts picked in the fragment come
 * back through ContactsSelectedListener and are forwarded to the presenter, so userActions must be
 * set in onCreateActivity before any of these callbacks run.
 */
package com.veldevia.android.BToBLead;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;

import com.veldevia.android.R;
import com.veldevia.android.legacy.model.GTContact;
import com.veldevia.android.settings.Settings;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import unnamed.AnalyticsTracker;
import unnamed.B2bLeadCompanyMedia;
import unnamed.B2bLeadReferralContract;
import unnamed.B2bLeadReferralPresenter;
import unnamed.BaseActivity;
import com.veldevia.android.legacy.fragments.invite.ContactListFragment;
import unnamed.ContactsSelectedListener;
import unnamed.NetworkUtils;
import unnamed.SchedulerProvider;

public final class B2bLeadReferralAvtivity extends BaseActivity implements B2bLeadReferralContract.ReferralView, ContactsSelectedListener {
    private B2bLeadReferralContract.UserActions userActions;
    private Toolbar toolbar;


    protected void onCreateActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_b2b_lead_referral_avtivity);

        B2bLeadReferralContract.ReferralView view = this;
        SchedulerProvider schedulerProvider = getSchedulerProvider();

        Settings settings = Settings.getInstance();
        Intrinsics.checkNotNull((Object) settings, "Settings.getInstance()");
        B2bLeadCompanyMedia b2bLeadCompanyMedia = settings.getB2bLeadCompanyMedia();
        Intrinsics.checkNotNull((Object) b2bLeadCompanyMedia, "Settings.getInstance().b2bLeadCompanyMedia");

        // The launch intent must carry this properties extra; if it is absent, checkNotNull throws
        // and the activity fails during creation.
        Parcelable parcelableExtra = this.getIntent().getParcelableExtra("PARAM_B2B_LEAD_PROPERTIES");
        Intrinsics.checkNotNull((Object) parcelableExtra, "intent.getParcelableExtr\u2026ARAM_B2B_LEAD_PROPERTIES)");
        B2bLeadProperties properties = (B2bLeadProperties) parcelableExtra;

        this.userActions = (B2bLeadReferralContract.UserActions) (new B2bLeadReferralPresenter(view, schedulerProvider, b2bLeadCompanyMedia, properties));

        // The toolbar is assigned before actions.start() below, because the presenter may call
        // showTitle, which writes to this field, as soon as it starts.
        View toolbarView = this.findViewById(R.id.toolbar);
        Intrinsics.checkNotNull(toolbarView, "findViewById(R.id.toolbar)");
        this.toolbar = (Toolbar) toolbarView;
        toolbar.setNavigationIcon(ActivityCompat.getDrawable((Context) this, R.drawable.abc_ic_ab_back_material_private));
        // The toolbar arrow calls beforeNavigateBack and then onBackPressed, so it also records
        // the analytics back event logged there.
        toolbar.setNavigationOnClickListener((View.OnClickListener) (new View.OnClickListener() {
            public final void onClick(View it) {
                B2bLeadReferralAvtivity.this.beforeNavigateBack();
                B2bLeadReferralAvtivity.this.onBackPressed();
            }
        }));

        B2bLeadReferralContract.UserActions actions = this.userActions;
        // This guard throws instead of calling a presenter that was never created.
        if (actions == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mUserActions");
        }

        actions.start();

    }

    protected void initViews() {
    }

    /**
     * The bundle configures ContactListFragment for phone-only, single-choice, single-contact
     * picking and passes the presenter's button title. replace() swaps out whatever is in
     * fragment_layout, and the transaction is not added to the back stack, so back leaves the
     * activity rather than removing the picker.
     */
    public void showContactPicker(String buttonTitle) {
        Intrinsics.checkNotNullParameter(buttonTitle, "buttonTitle");
        Bundle pickBundle = new Bundle();
        pickBundle.putBoolean("PARAM_PHONE_ONLY_MODE", true);
        pickBundle.putBoolean("PARAM_SINGLE_CHOICE_MODE", true);
        pickBundle.putBoolean("PARAM_SINGLE_CONTACT_MODE", true);
        pickBundle.putString("PARAM_ORIGIN_SOURCE", "invite_friends");
        pickBundle.putString("PARAM_B2B_BUTTON", buttonTitle);

        pickBundle.putBoolean("PARAM_B2B", true);
        pickBundle.putBoolean("PARAM_RESTRICT_EXISTING_CONTACT", true);

        ContactListFragment contactListFragment = new ContactListFragment();
        contactListFragment.setArguments(pickBundle);
        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_layout, contactListFragment, "GT/ContactListFragment");
        transaction.commit();
    }

    public void showTitle(String title) {
        Intrinsics.checkNotNullParameter(title, "title");
        toolbar.setTitle((CharSequence) title);
    }

    /**
     * The fragment's picked contacts are handed unchanged to the presenter, which decides what to
     * do with them.
     */
    public void onContactsSelected(List<? extends GTContact> contactList) {
        B2bLeadReferralContract.UserActions actions = this.userActions;
        if (actions == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mUserActions");
        }

        actions.handleSelectedContacts(contactList);
    }


    /**
     * The SMS texts go out first; then result code 7002 is set for the caller, and the activity
     * closes.
     */
    public void sendInvites(ArrayList<String> phonesToSend, String smsText) {
        Intrinsics.checkNotNullParameter(phonesToSend, "phonesToSend");
        Intrinsics.checkNotNullParameter(smsText, "smsText");
        NetworkUtils.sendSms((List) phonesToSend, smsText, (Context) this);
        setResult(7002);
        finish();
    }

    /**
     * Both hardware back and the toolbar arrow pass through here, so every exit by back is tracked
     * before the default handling runs.
     */
    public void onBackPressed() {
        AnalyticsTracker.getInstance().onB2bLeadReferralBack();
        super.onBackPressed();
    }

}
