/*
 * Hosts the invite-friends flow: the activity swaps fragments inside fragment_layout (the main
 * invite screen, a contact picker and a learn-more page) and acts as their share and
 * contact-selection listener. Each share method logs the channel with the invite campaign id and
 * variant, launches an external share intent, then records the share for the current user and
 * account. Selected contacts become a JSON payload sent through loader 2, and any phone numbers
 * also go to an SMS invite. onLoadFinished then shows an error dialog or pops back to the root
 * fragment. All share methods but shareViaTwitter go through a 300 ms lock against repeated taps.
 */
package com.veldevia.android.legacy.activities.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.loader.content.Loader;

import com.veldevia.android.R;
import com.veldevia.android.legacy.activities.LegacyBaseMapActivity;
import com.veldevia.android.legacy.fragments.invite.ContactListFragment;
import com.veldevia.android.legacy.fragments.invite.InviteFriendsFragment;
import com.veldevia.android.legacy.fragments.invite.InviteFriendsLearnMoreFragment;
import com.veldevia.android.legacy.loaders.InviteContactsLoader;
import com.veldevia.android.legacy.loaders.ResendContactLoader;
import com.veldevia.android.legacy.model.GTContact;
import com.veldevia.android.legacy.model.SelectableItem;
import com.veldevia.android.legacy.settings.Settings;
import com.veldevia.android.legacy.social.FacebookProvider;
import com.veldevia.android.legacy.social.VkProvider;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ActivityNavigator;
import unnamed.AddressPreferences;
import unnamed.AnalyticsTracker;
import unnamed.AppConfig;
import unnamed.AppProfile;
import unnamed.ContactsSelectedListener;
import unnamed.DialogHelper;
import unnamed.InviteShareListener;
import unnamed.LoaderResult;
import unnamed.Logger;
import unnamed.ShareTracker;

public class InviteFriendsActivity extends LegacyBaseMapActivity implements InviteShareListener, ContactsSelectedListener
        {

    /**
     * Set by acquireShareLock and cleared 300 ms later by a posted runnable; while true, share
     * requests return without doing anything.
     */
    public boolean shareLocked;
    /**
     * Assigned in onCreateContent; it is null before that, which is why setToolbarTitle checks it.
     */
    public Toolbar mToolbar;

    /**
     * Starts this screen from another legacy map activity with source "push"; unlike
     * startWithSource it sets no intent flags.
     */
    public static void launchFromPush(LegacyBaseMapActivity source)
    {
        Intent openActivity = new Intent();
        openActivity.setClass(source, InviteFriendsActivity.class);
        openActivity.putExtra("PARAM_SOURCE", "push");
        source.startActivity(openActivity);
    }

    /**
     * Dialog dismissal needs no handling on this screen.
     */
    @Override
    public void onDismissed()
    {

    }

    public void setToolbarTitle(String title)
    {
        if (mToolbar  != null)
        {
            mToolbar.setTitle(title);
        }
    }

    /**
     * Opens the VkProvider activity for a share post and waits for its answer on request code 33,
     * which onActivityResult turns into a toast.
     */
    @Override
    public void shareViaVk()
    {
        // Only the first tap inside the 300 ms lock window proceeds; later taps neither track nor
        // launch anything.
        if (acquireShareLock())
        {
            AnalyticsTracker.getInstance().trackInviteChannel("vk", Settings.getInstance().getInviteConfig().getCampaignId(), Settings.getInstance().getInviteConfig().getCampaignVariant());
            Intent openActivity = new Intent(this, VkProvider.class);
            openActivity.putExtra("PARAM_TYPE", "ACTION_SHARE_POST");
            startActivityForResult(openActivity, 33);

            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    shareLocked = false;
                }
            }, 300);

            // The share is recorded when the provider is launched, not when it reports success.
            ShareTracker.getInstance().trackShare(Settings.getInstance().getUserId(), AppProfile.getInstance().getAccountItemId());
        }
    }

    /**
     * Same flow as shareViaVk, but the share text and link come from the invite config and are
     * passed to FacebookProvider as extras.
     */
    @Override
    public void shareViaFacebook()
    {
        if (acquireShareLock())
        {
            AnalyticsTracker.getInstance().trackInviteChannel("facebook", Settings.getInstance().getInviteConfig().getCampaignId(), Settings.getInstance().getInviteConfig().getCampaignVariant());
            Intent openActivity = new Intent(this, FacebookProvider.class);
            openActivity.putExtra("PARAM_TYPE", "ACTION_SHARE_POST");
            openActivity.putExtra("PARAM_SHARE_TEXT", Settings.getInstance().getInviteConfig().getFacebookShareText());
            openActivity.putExtra("PARAM_SHARE_LINK", Settings.getInstance().getInviteConfig().getShareLink());
            // Uses the same request code 33 as shareViaVk, so both providers share the success and
            // error toasts.
            startActivityForResult(openActivity, 33);

            ShareTracker.getInstance().trackShare(Settings.getInstance().getUserId(), AppProfile.getInstance().getAccountItemId());
        }
    }

    /**
     * Sends plain text straight to a single app package with startActivity, so no result comes
     * back and no toast follows.
     */
    @Override
    public void shareViaWhatsApp()
    {
        if (acquireShareLock())
        {
            AnalyticsTracker.getInstance().trackInviteChannel("whatsapp",  Settings.getInstance().getInviteConfig().getCampaignId(), Settings.getInstance().getInviteConfig().getCampaignVariant());
            Intent openActivity = new Intent(android.content.Intent.ACTION_SEND);
            openActivity.setType("text/plain");
            openActivity.setPackage("com.whatsapp");
            openActivity.putExtra(Intent.EXTRA_TEXT, Settings.getInstance().getInviteConfig().getWhatsAppText());
            startActivity(openActivity);

            ShareTracker.getInstance().trackShare(Settings.getInstance().getUserId(), AppProfile.getInstance().getAccountItemId());
        }
    }

    /**
     * Wraps the send intent in a system chooser so the user picks the target app; the chooser
     * title is a fixed English string.
     */
    @Override
    public void shareViaNative()
    {
        if (acquireShareLock())
        {
            AnalyticsTracker.getInstance().trackInviteChannel("native_share", Settings.getInstance().getInviteConfig().getCampaignId(), Settings.getInstance().getInviteConfig().getCampaignVariant());
            Intent openActivity = new Intent(Intent.ACTION_SEND);
            openActivity.setType("text/plain");
            openActivity.putExtra(Intent.EXTRA_TEXT, Settings.getInstance().getInviteConfig().getNativeShareText());
            startActivity(Intent.createChooser(openActivity, "Choose your way"));

            ShareTracker.getInstance().trackShare(Settings.getInstance().getUserId(), AppProfile.getInstance().getAccountItemId());
        }
    }

    /**
     * Unlike the other share methods, this one does not call acquireShareLock, so each tap
     * launches the intent and records a share.
     */
    @Override
    public void shareViaTwitter()
    {
        AnalyticsTracker.getInstance().trackInviteChannel("twitter", Settings.getInstance().getInviteConfig().getCampaignId(), Settings.getInstance().getInviteConfig().getCampaignVariant());
        Intent openActivity = new Intent(android.content.Intent.ACTION_SEND);
        openActivity.setType("text/plain");
        openActivity.setPackage("com.twitter.android");
        openActivity.putExtra(Intent.EXTRA_TEXT, Settings.getInstance().getInviteConfig().getTwitterText());
        startActivity(openActivity);

        ShareTracker.getInstance().trackShare(Settings.getInstance().getUserId(), AppProfile.getInstance().getAccountItemId());
    }

    /**
     * Sets up the toolbar as the action bar with a back icon that routes to onBackPressed, then
     * shows the root invite fragment.
     */
    @Override
    public void onCreateContent(Bundle savedInstanceState)
    {
        setContentView(R.layout.invite_friends_activity);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setNavigationIcon(ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_material_private));

        mToolbar.setTitle(R.string.InviteFriends_Title);
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                onBackPressed();
            }
        });

        mToolbar.bringToFront();

        // On recreation the fragment manager restores its own fragments, so the root invite
        // fragment is added only on first creation to avoid a second copy.
        if (savedInstanceState == null)
        {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_layout, new InviteFriendsFragment(), "GT/InviteFriends").commit();
        }

        // Pushes the current invite config into AddressPreferences and flags in AppConfig that the
        // invite screen was opened; both run on every creation, recreation included.
        AddressPreferences.update(Settings.getInstance().getInviteConfig());

        AppConfig.getInstance().setInviteFriendsOpened(true);
    }

    /**
     * Handles only request code 33 from the VK and Facebook providers: RESULT_OK shows the success
     * toast, result code 22 the general error toast, and any other code, such as a cancel, shows
     * nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 33)
        {
            if (resultCode == RESULT_OK)
            {
                DialogHelper.showToast(this, getString(R.string.InviteFriends_GeneralSuccess_Post));
            }
            else if (resultCode == 22)
            {
                DialogHelper.showToast(this, getString(R.string.InviteFriends_GeneralError));
            }
        }
    }

    /**
     * Loader 2 sends the invite payload built in onContactsSelected; any id above 200 builds a
     * resend loader that also needs a "contact_id" long in args. Both read the JSON string under
     * "users" and use the stored user token, and every other id falls through to the base
     * activity.
     */
    @Override
    public Loader<LoaderResult> onCreateLoader(int id, Bundle args)
    {
        if(id == 2)
        {
            return new InviteContactsLoader(
                    getApplicationContext(),
                    args.getString("users"),
                    Settings.getInstance().getUserToken());
        }
        else if(id > 200)
        {
            return new ResendContactLoader(
                    getApplicationContext(),
                    args.getString("users"),
                    args.getLong("contact_id"),
                    Settings.getInstance().getUserToken());
        }

        return super.onCreateLoader(id, args);
    }

    /**
     * Toolbar home is ignored while navigation is locked. Otherwise it pops one fragment, for
     * example from the contact list back to the invite screen, and hides the keyboard, or finishes
     * when the back stack is empty.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == android.R.id.home)
        {
            if (isNavigationLocked())
            {
                return false;
            }
            if (getSupportFragmentManager().getBackStackEntryCount() > 0)
            {
                getSupportFragmentManager().popBackStackImmediate();
                hideKeyboard();
            }
            else
            {
                finish();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        // Adds nothing beyond the base implementation.
        super.onSaveInstanceState(outState);
    }

    /**
     * The base class sees every result first.
     */
    @Override
    public void onLoadFinished(Loader<LoaderResult> loader, LoaderResult result)
    {
        super.onLoadFinished(loader, result);

        // check if we have error from loader and report this error
        if(result == null || result.getError() != null)
        {
            // A null result or one carrying an error ends handling here. The dialog is skipped for
            // null and for silent errors, and the progress dialog opened by onContactsSelected is
            // closed only for loader 2.
            if(result != null && !result.isSilent())
            {
                DialogHelper.showDialog(getSupportFragmentManager(), new Handler(),
                        getString(R.string.general_pop_up_dialog_title_notice),
                        result.getError().getLocalizedMessage(),
                        getString(R.string.general_pop_up_dialog_btn_ok),
                        this);

            }

            if(loader.getId() == 2)
            {
                hideProgressDialog();
            }
            return;
        }

        // On success of loader 2, progress closes and the sent invites are recorded; successful
        // results from other loaders, such as resend, need nothing more here.
        if(loader.getId() == 2)
        {
            if(loader.getId() == 2)
            {
                hideProgressDialog();
                ShareTracker.getInstance().trackInvitesSent(Settings.getInstance().getUserId(), AppProfile.getInstance().getAccountItemId());
                // Posting runs the back-stack pop after the current callback returns. The
                // isActivityActive check and the IllegalStateException catch cover the case where
                // the fragment manager refuses the pop because the activity has since stopped.
                new Handler().post(new Runnable()
                {
                    @Override
                    public void run() {
                        if(isActivityActive())
                        {
                            try
                            {
                                ActivityNavigator.popBackStackToRoot(getSupportFragmentManager());
                                supportInvalidateOptionsMenu();
                            }
                            catch(IllegalStateException e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Opens the contact picker in place of the invite screen and adds it to the back stack, so
     * back returns to the invite screen; the picker later reports through onContactsSelected.
     */
    @Override
    public void openContactList()
    {
        AnalyticsTracker.getInstance().trackInviteChannel("contacts", Settings.getInstance().getInviteConfig().getCampaignId(), Settings.getInstance().getInviteConfig().getCampaignVariant());

        Bundle bundle = new Bundle();
        // Pick only contact's phones
        bundle.putBoolean("PARAM_PHONE_ONLY_MODE", true);
        // These flags are read by ContactListFragment: several contacts may be chosen, the origin
        // is tagged "invite_friends", and PARAM_RESTRICT_EXISTING_CONTACT is set.
        bundle.putBoolean("PARAM_SINGLE_CHOICE_MODE", false);
        bundle.putString("PARAM_ORIGIN_SOURCE", "invite_friends");
        bundle.putBoolean("PARAM_RESTRICT_EXISTING_CONTACT", true);


        // open the contacts list
        Fragment f = new ContactListFragment();
        f.setArguments(bundle);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_layout, f, "GT/ContactListFragment")
                .addToBackStack("GT/ContactListFragment")
                .commit();
    }

    @Override
    public void openLearnMore()
    {
        // Logs the learn-more view with the campaign id and variant, then shows the page on the
        // back stack so back returns to the invite screen.
        AnalyticsTracker.getInstance().trackLearnMoreViewed(Settings.getInstance().getInviteConfig().getCampaignId(), Settings.getInstance().getInviteConfig().getCampaignVariant());

        InviteFriendsLearnMoreFragment myInviteFriendFragment = new InviteFriendsLearnMoreFragment();


        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_layout, myInviteFriendFragment, "GT/InviteFriendsLearnMore")
                .addToBackStack("GT/InviteFriendsLearnMore")
                .commit();
    }

    @Override
    public void onContactsSelected(List<? extends GTContact> contacts)
    {
        // Builds a JSON array of {full_name, contacts: [{email} or {phone}]} from the selection
        // and starts loader 2 with it; the progress dialog opened here is closed by onLoadFinished
        // or the JSON catch below.
        showProgressDialog("onContactSelectionComplete");
        JSONArray users = new JSONArray();
        List<String> phones = new ArrayList<String>();
        try
        {
            for (GTContact contact : contacts)
            {
                JSONObject user = new JSONObject();
                user.put("full_name", contact.getName());
                user.put("contacts", new JSONArray());
                // Only selected entries are copied, and each goes under one key: a value
                // containing "@" counts as an email, anything else as a phone.
                for (SelectableItem selectable : contact.getContacts())
                {
                    if (selectable.isSelected())
                    {
                        JSONObject addr = new JSONObject();
                        if (selectable.getValue().contains("@"))
                        {
                            addr.put("email", selectable.getValue());
                        }
                        else
                        {
                            addr.put("phone", selectable.getValue());
                            // Phone numbers are also collected for the SMS invite that is sent
                            // alongside the server call.
                            phones.add(selectable.getValue());
                        }

                        user.getJSONArray("contacts").put(addr);
                    }
                }
                // Contacts with no selected entry are dropped. Example: A with one selected phone
                // and B with nothing selected give a one-element array and one phone.
                if (user.getJSONArray("contacts").length() > 0)
                {
                    users.put(user);
                }
            }

            Bundle args = new Bundle();
            // Stored as a String, so onCreateLoader can read it back with getString.
            args.putSerializable("users", users.toString());
            // restartLoader, rather than initLoader, makes a second selection start a fresh
            // request instead of reusing the earlier result.
            getSupportLoaderManager().restartLoader(2, args, this);
            // The SMS invite is started only when at least one phone was selected; email-only
            // selections rely on the loader alone.
            if (phones.size() > 0)
            {
                ActivityNavigator.sendSmsInvite(phones,  Settings.getInstance().getInviteConfig().getSmsText(), this);
                return;
            }
        }
        catch (JSONException e)
        {
            // On a JSON failure no loader was started, so the progress dialog must be closed here
            // or it would stay on screen.
            e.printStackTrace();
            hideProgressDialog();
        }
    }

    public static void startWithSource(Context ctx, String source)
    {
        final Intent intent = new Intent(ctx, InviteFriendsActivity.class);
        // REORDER_TO_FRONT brings an instance already in the task to the top instead of creating
        // another one.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("PARAM_SOURCE", source);
        ctx.startActivity(intent);
    }

    /**
     * Returns true and sets the lock when it is free, and posts a runnable on this thread's looper
     * that clears it 300 ms later. Calls in between get false and only a debug log.
     */
    public final boolean acquireShareLock()
    {
        //We need this hack in order not to share multiple times
        if (shareLocked == false)
        {
            shareLocked = true;
            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    shareLocked = false;
                }
            }, 300);
            return true;
        }
        else
        {
            Logger.debug("GT/InviteFriends", "share button locked");
            return false;
        }
    }

}
