/*
 * Shows the learn-more page of the invite-friends campaign: it fills a title and a scrollable HTML
 * body from the invite info in Settings and records the view with analytics. The layout is
 * inflated in onCreateView and filled in onActivityCreated once it exists, and the instance is
 * retained when the activity is recreated.
 */
package com.veldevia.android.legacy.fragments.invite;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.veldevia.android.R;
import com.veldevia.android.legacy.fragments.BaseFragment;
import com.veldevia.android.legacy.model.InviteFriendsInfo;
import com.veldevia.android.legacy.settings.Settings;

import unnamed.AnalyticsTracker;

public class InviteFriendsLearnMoreFragment extends BaseFragment {
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        setRetainInstance(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The invite info may be null; campaign id and variant are then tracked as 0, and the
        // title and body are left blank.
        InviteFriendsInfo inviteFriendsInfo = Settings.getInstance().getInviteFriendsInfo();
        // After tracking, it sets the action bar title, then the page title and body; the body is
        // parsed as HTML and given a scrolling movement method so long text scrolls inside its own
        // TextView.
        AnalyticsTracker.getInstance().trackLearnMoreViewed(inviteFriendsInfo != null ? inviteFriendsInfo.getCampaignId() : 0, inviteFriendsInfo != null ? inviteFriendsInfo.getCampaignVariant() : 0);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.InviteFriends_learnMore_Title));
        ((TextView) getView().findViewById(R.id.lbl_title)).setText(inviteFriendsInfo != null && inviteFriendsInfo.getLearnMoreTitle() != null ? inviteFriendsInfo.getLearnMoreTitle() : "");
        ((TextView) getView().findViewById(R.id.txt_body)).setText(inviteFriendsInfo != null && inviteFriendsInfo.getLearnMoreBody() != null ? Html.fromHtml(inviteFriendsInfo.getLearnMoreBody()) : "");
        ((TextView) getView().findViewById(R.id.txt_body)).setMovementMethod(new ScrollingMovementMethod());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.invite_friends_learn_more_fragment, container, false);
    }
}
