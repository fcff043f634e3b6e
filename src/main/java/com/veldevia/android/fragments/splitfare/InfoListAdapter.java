/*
 * Lists the participants of a split fare in a RecyclerView and, when the adapter's owner flag is
 * set, adds one extra row at the end for adding an invitee. setData picks the list from a
 * SplitFareParticipantsHolder and refreshes the whole view. getItemCount and getItemViewType then
 * give view type -1 to the one position past the data, and onCreateViewHolder inflates that as the
 * add row. onBindViewHolder fills participant rows with a name, a circle-cropped Picasso avatar,
 * status text and colour from setStatusText, and a status icon from setStatusImage. Taps go back
 * through ItemListener: the X icon reports its participant for cancelling, and the add row reports
 * a request to add someone.
 */
package com.veldevia.android.fragments.splitfare;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldevia.android.R;
import com.veldevia.android.enums.Enums;
import unnamed.PicassoCircleTransform;
import com.veldevia.android.model.splitfare.SplitFareParticipant;
import com.veldevia.android.model.splitfare.SplitFareParticipantsHolder;
import com.veldevia.android.settings.Settings;
import com.squareup.picasso.Picasso;

import java.util.List;

public class InfoListAdapter extends RecyclerView.Adapter<InfoListAdapter.ViewHolder> {
    private Context mContext;
    private final LayoutInflater mInflater;
    private List<SplitFareParticipant> mData;
    private ItemListener mListener;
    private Picasso mPicasso;
    private PicassoCircleTransform mCircleTransform;
    /**
     * Set once in the constructor; it decides whether the add row exists, which participants
     * setData keeps and when the X icon is shown.
     */
    private boolean isOwner;
    /**
     * Compared case-insensitively with the transportation service type to choose the owner's
     * status wording.
     */
    private String mCategory;

    /**
     * One animation object shared by every pending status icon this adapter binds.
     */
    private RotateAnimation mRotateAnimation;

    /**
     * Implemented by whoever owns the list; both calls come from click listeners set in
     * onBindViewHolder.
     */
    public interface ItemListener {
        void onItemCancelClick(SplitFareParticipant participant);

        void onItemAddInviteeClick();
    }

    public InfoListAdapter(Context context, ItemListener listener, boolean isOwner, String category) {
        this.mContext = context;
        this.mCategory = category;
        this.mPicasso = Picasso.get();
        this.mCircleTransform = new PicassoCircleTransform();
        this.mListener = listener;
        this.mInflater = LayoutInflater.from(context);
        this.isOwner = isOwner;

        // Rotates a full turn about the view's centre (0.5 of its own width and height) at
        // constant speed, repeating forever, 700 ms per turn.
        mRotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mRotateAnimation.setInterpolator(new LinearInterpolator());
        mRotateAnimation.setRepeatCount(Animation.INFINITE);
        mRotateAnimation.setDuration(700);
    }

    /**
     * Holds the views of one row; add rows are bound through itemView only, so these lookups are
     * read only for participant rows.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView username;
        TextView status;
        ImageView imageUser;
        ImageView imageStatus;
        ImageView imageX;

        public ViewHolder(View itemView) {
            super(itemView);

            username = (TextView) itemView.findViewById(R.id.lbl_username);
            status = (TextView) itemView.findViewById(R.id.lbl_status);
            imageUser = (ImageView) itemView.findViewById(R.id.image_user);
            imageStatus = (ImageView) itemView.findViewById(R.id.image_status);
            imageX = (ImageView) itemView.findViewById(R.id.image_x);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // -1 is the type getItemViewType gives the trailing add row; every other type is inflated
        // as a participant row.
        if (viewType == -1) {
            return new ViewHolder(mInflater.inflate(R.layout.split_fare_add_item, viewGroup, false));
        }
        return new ViewHolder(mInflater.inflate(R.layout.split_fare_invitee_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {

        if (viewHolder.getItemViewType() != -1) {

            // Positions that reach this branch are below getRealItemCount, so they index mData
            // directly.
            final SplitFareParticipant contact = mData.get(position);

            viewHolder.username.setText(contact.getDisplayName());

            // A remote URL wins over a local URI; with neither, the default contact image is
            // shown.
            if (contact.getImageUrl() != null) {
                mPicasso
                        .load(contact.getImageUrl())
                        .placeholder(R.drawable.contact_default)
                        .transform(mCircleTransform)
                        .into(viewHolder.imageUser);
            } else if (contact.getImageUri() != null) {
                mPicasso
                        .load(contact.getImageUri())
                        .placeholder(R.drawable.contact_default)
                        .transform(mCircleTransform)
                        .into(viewHolder.imageUser);
            } else {
                // Cancels any load still pending from an earlier binding of this recycled view, so
                // it cannot later replace the default image.
                mPicasso.cancelRequest(viewHolder.imageUser);
                viewHolder.imageUser.setImageResource(R.drawable.contact_default);
            }

            // A new listener on each bind captures the current participant, so a recycled row
            // never reports the one it showed before.
            viewHolder.imageX.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    mListener.onItemCancelClick(contact);
                }
            });

            viewHolder.status.setText(contact.getInvitationStatus());

            setStatusText(viewHolder, contact);
            setStatusImage(viewHolder, contact);

            // Rows are recycled, so the X is made visible first and then hidden only where the
            // rules below apply.
            viewHolder.imageX.setVisibility(View.VISIBLE);

            // An owner can cancel any listed participant except one whose status is Closed or
            // Invalid; a non-owner sees the X only on the row whose phone matches the stored user
            // phone, and that row's name becomes the "me" string.
            if (isOwner) {
                if ("Closed".equalsIgnoreCase(contact.getInvitationStatus()) || "Invalid".equalsIgnoreCase(contact.getInvitationStatus())) {
                    viewHolder.imageX.setVisibility(View.GONE);
                }
            } else {
                if (!Settings.getInstance().getUserPhone().equalsIgnoreCase(contact.getPhone())) {
                    viewHolder.imageX.setVisibility(View.GONE);
                } else {
                    viewHolder.username.setText(R.string.split_fare_info_me);
                }
            }
        } else {
            // The add row reacts to a tap anywhere on it and carries no participant data.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    mListener.onItemAddInviteeClick();
                }
            });
        }
    }

    /**
     * Maps the status, compared case-insensitively: Invalid and Closed get their own texts in c18,
     * and Created, Pending and Wait For Approval show the pending text in c9. Any other status, a
     * null one included, counts as accepted: the owner gets the owner text (with a transportation
     * variant) in c8, and others get the accepted text in c29.
     */
    private void setStatusText(ViewHolder viewHolder, SplitFareParticipant contact) {
        String status = contact.getInvitationStatus();

        if ("Invalid".equalsIgnoreCase(status)) {
            viewHolder.status.setText(R.string.split_fare_info_status_invalid);
            viewHolder.status.setTextColor(mContext.getResources().getColor(R.color.guid_c18));
        } else if ("Closed".equalsIgnoreCase(status)) {
            viewHolder.status.setText(R.string.split_fare_info_status_decline);
            viewHolder.status.setTextColor(mContext.getResources().getColor(R.color.guid_c18));
        } else if ("Created".equalsIgnoreCase(status) || "Pending".equalsIgnoreCase(status) || "Wait For Approval".equalsIgnoreCase(status)) {
            viewHolder.status.setText(R.string.split_fare_info_status_pending);
            viewHolder.status.setTextColor(mContext.getResources().getColor(R.color.guid_c9));
        } else {
            if (contact.isOwner()) {
                if (unnamed.ServiceTypes.TRANSPORTATION.equalsIgnoreCase(mCategory)) {
                    viewHolder.status.setText(R.string.split_fare_info_owner_transportation);
                } else {
                    viewHolder.status.setText(R.string.split_fare_info_owner);
                }
                viewHolder.status.setTextColor(mContext.getResources().getColor(R.color.guid_c8));
            } else {
                viewHolder.status.setText(R.string.split_fare_info_status_accept);
                viewHolder.status.setTextColor(mContext.getResources().getColor(R.color.guid_c29));
            }
        }
    }

    /**
     * Closed or Invalid shows the failed icon, the three pending statuses show the spinning
     * pending icon, and any other status shows the on icon for a non-owner and no icon for the
     * owner.
     */
    private void setStatusImage(ViewHolder viewHolder, SplitFareParticipant contact) {
        String status = contact.getInvitationStatus();

        // Visible by default, because a recycled holder may have been hidden for an owner row
        // before.
        viewHolder.imageStatus.setVisibility(View.VISIBLE);

        if ("Closed".equalsIgnoreCase(status) || "Invalid".equalsIgnoreCase(status)) {
            viewHolder.imageStatus.clearAnimation();
            viewHolder.imageStatus.setImageResource(R.drawable.ic_split_circle_failed);
        } else if ("Created".equalsIgnoreCase(status) || "Pending".equalsIgnoreCase(status) || "Wait For Approval".equalsIgnoreCase(status)) {
            // A holder that is already spinning is left alone, so rebinding it does not restart
            // the turn.
            if (viewHolder.imageStatus.getAnimation() == null) {
                viewHolder.imageStatus.setImageResource(R.drawable.split_fare_pending);
                viewHolder.imageStatus.startAnimation(mRotateAnimation);
            }
        } else {
            // Stops any spin left over from a pending status this recycled view may have shown.
            viewHolder.imageStatus.clearAnimation();
            if (contact.isOwner()) {
                viewHolder.imageStatus.setVisibility(View.GONE);
            } else {
                viewHolder.imageStatus.setImageResource(R.drawable.ic_split_circle_on);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Example: three participants with the owner flag give 4 rows, the fourth being the add
        // row; without the flag, 3.
        int itemCount = getRealItemCount();

        return itemCount + (isShowAddParticipants() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 participants, position 3 is greater than 2 and becomes -1; positions 0 to 2 keep
        // the default type.
        return position > (getRealItemCount() - 1) ? -1 : super.getItemViewType(position);
    }

    public int getRealItemCount() {
        // Zero until setData is first called, while mData is still null.
        return mData != null ? mData.size() : 0;
    }

    public void setData(SplitFareParticipantsHolder mData) {
        // An owner sees only the non-owner participants and everyone else sees the full list; the
        // whole list is rebound on every call.
        this.mData = isOwner ? mData.getNonOwnerParticipants() : mData.getParticipants();
        notifyDataSetChanged();
    }

    public boolean isShowAddParticipants() {
        // Follows the owner flag, so only an owner gets the add row.
        return isOwner ? true : false;
    }
}
