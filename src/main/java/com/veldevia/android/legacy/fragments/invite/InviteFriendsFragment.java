/*
 * Shows the invite-friends screen and passes its taps to the host activity. The fragment is the
 * view of an InviteFriendsPresenter, which holds it through a weak reference and fills the screen
 * through the setters and bind methods here. Taps go to the InviteFriendsHost the activity must
 * implement. The order of calls matters: onAttach stores the host, onCreate builds the presenter,
 * onCreateView inflates the layout, and onActivityCreated starts the presenter and sets the
 * listeners. Every setter looks its view up through getView, so each one needs the layout to
 * exist.
 */
package com.veldevia.android.legacy.fragments.invite;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldevia.android.R;
import com.veldevia.android.legacy.activities.profile.InviteFriendsActivity;
import com.veldevia.android.legacy.fragments.BaseFragment;
import com.veldevia.android.legacy.settings.Settings;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;

import unnamed.AnalyticsTracker;
import unnamed.DialogHelper;
import com.squareup.picasso.RequestCreator;
import unnamed.InviteFriendsHost;
import unnamed.InviteFriendsPresenter;
import unnamed.InviteFriendsPresenterImpl;
import unnamed.InviteFriendsView;

public class InviteFriendsFragment extends BaseFragment implements InviteFriendsView {

    private InviteFriendsPresenter presenter;
    private InviteFriendsHost host;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The hosting activity must implement the InviteFriendsHost interface
        if (activity instanceof InviteFriendsHost) {
            host = (InviteFriendsHost) activity;
        } else {
            // Once attach succeeds, host is set for the click listeners below.
            throw new RuntimeException("Parent activity must implement IInviteFriends interface");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Keeps this instance, and with it the presenter, when the activity is recreated; onCreate
        // does not run again then.
        setRetainInstance(true);
        // The weak reference lets the presenter reach the fragment without keeping it alive.
        presenter = new InviteFriendsPresenterImpl(new WeakReference<>(this));
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void showMessage(String message) {
        // Casts to InviteFriendsActivity, so this works only inside that activity; the message
        // becomes the toolbar title.
        InviteFriendsActivity activity = (InviteFriendsActivity) getActivity();
        activity.setToolbarTitle(message);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The presenter starts before the listeners are set, after the layout from onCreateView
        // exists.
        presenter.onActivityCreated(getContext());
        setupShareCodeCopy();

        getView().findViewById(R.id.btn_invite_sms).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                host.onInviteSmsClick();
            }
        });
        getView().findViewById(R.id.lbl_info_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                host.onInfoClick();
            }
        });
        ((TextView) getView().findViewById(R.id.btn_share_more)).setText(R.string.InviteFriends_More_Title);
        getView().findViewById(R.id.btn_share_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                host.onShareMoreClick();
            }
        });
    }

    private void setupShareCodeCopy() {
        // A long press on the share code copies the reward coupon code from Settings to the
        // clipboard, shows a toast and records the copy with the campaign id and variant.
        getView().findViewById(R.id.lbl_share_code).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Reward code clipboard", Settings.getInstance().getInviteFriendsInfo().getRewardCouponCode());
                clipboard.setPrimaryClip(clip);
                DialogHelper.showToast(getActivity(), getString(R.string.Invite_Friends_Copytoclipboard));
                AnalyticsTracker.getInstance().trackRewardCodeCopied(Settings.getInstance().getInviteFriendsInfo().getCampaignId(), Settings.getInstance().getInviteFriendsInfo().getCampaignVariant());
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.invite_friends_fragment, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Lets the presenter refresh the screen each time the fragment resumes.
        presenter.onResume(getContext());
    }

    @Override
    public void setTopImage(int imageId) {
        ImageView imageTop = (ImageView) getView().findViewById(R.id.img_invite_top);
        // Uses a drawable resource and replaces any image set earlier, including one from
        // loadTopImage.
        imageTop.setImageDrawable(getResources().getDrawable(imageId));
    }

    @Override
    public void setInviteText(String text) {
        TextView lblText = (TextView) getView().findViewById(R.id.lbl_invite_text);
        lblText.setText(text);
    }

    @Override
    public void setInviteSmsText(String text) {
        ((TextView) getView().findViewById(R.id.btn_invite_sms)).setText(text);
    }

    @Override
    public void loadTopImage(int imageLoadingRes, String imageUrl) {
        //maybe if there is nothing in the image url we should also hide the image view?
        RequestCreator request = Picasso.get().load(imageUrl);
        // The placeholder resource shows until Picasso has loaded the URL into the top image.
        request.placeholder(imageLoadingRes);
        request.into((ImageView) getView().findViewById(R.id.img_invite_top));
    }

    @Override
    public void setInfoText(String text) {
        TextView lblText = (TextView) getView().findViewById(R.id.lbl_info_text);
        lblText.setText(text);
    }

    @Override
    public void setShareCodeText(Spannable text) {
        TextView lblText = (TextView) getView().findViewById(R.id.lbl_share_code);
        lblText.setText(text);
    }

    @Override
    public void setShareButton(int drawableId, String text) {
        TextView txtButton = (TextView) getView().findViewById(R.id.btn_share_dynamic);

        // The drawable goes in the top slot above the text; 0 leaves the other sides empty.
        txtButton.setCompoundDrawablesWithIntrinsicBounds(0, drawableId, 0, 0);
        txtButton.setText(text);
    }

    @Override
    public void bindPrimaryShareClick() {
        // Each bind method sets the single listener of the dynamic share button, so the one called
        // last decides which host callback a tap reaches.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                host.onPrimaryShareClick();
            }
        };
        getView().findViewById(R.id.btn_share_dynamic).setOnClickListener(clickListener);
    }

    @Override
    public void bindSecondaryShareClick() {
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                host.onSecondaryShareClick();
            }
        };
        getView().findViewById(R.id.btn_share_dynamic).setOnClickListener(clickListener);
    }

    @Override
    public void bindTertiaryShareClick() {
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                host.onTertiaryShareClick();
            }
        };
        getView().findViewById(R.id.btn_share_dynamic).setOnClickListener(clickListener);
    }

    @Override
    public void bindQuaternaryShareClick() {
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                host.onQuaternaryShareClick();
            }
        };
        getView().findViewById(R.id.btn_share_dynamic).setOnClickListener(clickListener);
    }
}
