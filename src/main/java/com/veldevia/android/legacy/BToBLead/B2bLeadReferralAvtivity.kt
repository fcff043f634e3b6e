/*
 * Runs a business lead referral screen whose logic lives in a B2bLeadReferralPresenter built from
 * the lead properties in the launching Intent. The activity serves as the presenter's view: the
 * presenter calls back to set the title, dismiss the keyboard, open the contact picker or send
 * SMS. The activity forwards creation and picked contacts to the presenter.
 */
package com.veldevia.android.legacy.BToBLead

import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.veldevia.android.R
import com.veldevia.android.legacy.activities.LegacyBaseMapActivity
import com.veldevia.android.legacy.fragments.invite.ContactListFragment
import com.veldevia.android.legacy.model.GTContact
import com.veldevia.android.legacy.settings.Settings
import unnamed.Analytics
import unnamed.B2bLeadReferralPresenter
import unnamed.LeadScreen
import unnamed.NetworkUtils
import unnamed.ReferralView
import unnamed.UserActions
import unnamed.UserApiService

class B2bLeadReferralAvtivity : LegacyBaseMapActivity(), ReferralView, LeadScreen {



    override fun onCreateActivity(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_b2b_lead_referral_avtivity);
        val extra : B2bLeadProperties = intent.getParcelableExtra<Parcelable>("PARAM_B2B_LEAD_PROPERTIES") as B2bLeadProperties
        // The presenter receives this activity as its view, the company media from the user
        // settings and the lead taken from the extra.
        this!!.mUserActions = B2bLeadReferralPresenter(this, UserApiService(), Settings.getUserSettings().b2bLeadCompanyMedia,extra)

        mToolbar = findViewById<Toolbar>(R.id.toolbar)!!
        mToolbar.setNavigationIcon(ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_material_private))
        mToolbar.setNavigationOnClickListener { view -> onNavigationClick(view) }

        // Called last so that mToolbar is already assigned if the presenter sets the title during
        // creation.
        mUserActions.onCreate()
    }

    lateinit var mToolbar : Toolbar
    lateinit var mUserActions : UserActions
    fun onNavigationClick(view : View){
        hideKeyboard()
        onBackPressed()
    }

    override fun setToolbarTitle(title: String)
    {
        mToolbar.setTitle(title)
    }

    override fun onInitialized() {
    }

    override fun onContactsPicked(list : List<GTContact>)
    {
        mUserActions.handleSelectedContacts(list)
    }

    /**
     * Shows the contact list limited to a single phone contact, with existing contacts excluded
     * and the given button title, replacing whatever fragment_layout holds.
     */
    override fun openContactPicker(buttonTitle : String) {
        val bundle = Bundle();
        bundle.putBoolean("PARAM_PHONE_ONLY_MODE", true)
        bundle.putBoolean("PARAM_SINGLE_CHOICE_MODE", true)
        bundle.putBoolean("PARAM_SINGLE_CONTACT_MODE", true)
        bundle.putString("PARAM_ORIGIN_SOURCE", "invite_friends")
        bundle.putString("PARAM_B2B_BUTTON", buttonTitle)
        bundle.putBoolean("PARAM_B2B", true)
        bundle.putBoolean("PARAM_RESTRICT_EXISTING_CONTACT",true)

        val fragment : Fragment = ContactListFragment()
        fragment.setArguments(bundle);
        supportFragmentManager.beginTransaction().replace(R.id.fragment_layout, fragment, "GT/ContactListFragment").commit()

    }
    override fun dismissKeyboard()
    {
        hideKeyboard()
    }

    override fun sendInvitesBySms(phonesToSend: java.util.ArrayList<String>, smsText: String) {
        NetworkUtils.sendSms(phonesToSend, smsText, this)
        // Reports result code 7002 to the caller, then closes the screen.
        setResult(7002)
        finish()
    }

    override fun onBackPressed() {
        // Logs before the default back handling, so both toolbar navigation, which calls
        // onBackPressed, and the system back button are tracked.
        Analytics.getInstance().trackB2bLeadBack()
        super.onBackPressed()

    }

}
