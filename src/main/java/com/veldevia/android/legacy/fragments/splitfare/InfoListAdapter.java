/*
 * Shows split-fare participants in a RecyclerView, optionally followed by one extra "add" row. The
 * owning screen calls updateParticipants with a participants holder, which picks all participants
 * or only non-owners and rebinds every row. Each participant row gets a name, a circular image
 * loaded through Picasso, a status text and icon derived from the invitation status string, and a
 * remove button whose visibility depends on the mode. Row actions are passed to the
 * ParticipantActionListener.
 */
package com.veldevia.android.legacy.fragments.splitfare;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.veldevia.android.R;
import com.veldevia.android.legacy.model.splitfare.SplitFareParticipant;
import com.veldevia.android.legacy.model.splitfare.SplitFareParticipantsHolder;
import com.veldevia.android.legacy.settings.ApplicationSettings;
import com.squareup.picasso.Picasso;

import java.util.List;

import unnamed.PicassoCircleTransform;
import unnamed.ServiceTypes;

public class InfoListAdapter extends RecyclerView.Adapter<InfoListAdapter.ViewHolder> {

    public Context context;
    public Picasso picasso;
    public PicassoCircleTransform imageTransform;
    public ParticipantActionListener listener;
    public List<SplitFareParticipant> participants;
    public final LayoutInflater inflater;
    /**
     * When true, an "add" row is appended, only non-owner participants are listed, and remove
     * buttons show for all participants except closed or invalid ones. When false, only the
     * current user's own row keeps its remove button.
     */
    public boolean showAddItem;
    /**
     * A single spin animation shared by every pending status icon in the list, repeating 360°
     * turns of 700 ms each around the icon's centre.
     */
    public RotateAnimation spinAnimation;
    /**
     * Compared with ServiceTypes.TRANSPORTATION to choose the owner's status wording.
     */
    public String userType;

    /**
     * Implemented by the hosting screen to handle row clicks.
     */
    public interface ParticipantActionListener {
        void onRemoveParticipant(SplitFareParticipant participant);
        void onAddParticipant();
    }

    public InfoListAdapter(Context context, ParticipantActionListener listener, boolean showAddItem, String userType) {
        super();
        this.context = context;
        this.userType = userType;
        picasso = Picasso.get();
        imageTransform = new PicassoCircleTransform();
        this.listener = listener;
        inflater = LayoutInflater.from(context);
        this.showAddItem = showAddItem;

        spinAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        spinAnimation.setInterpolator(new LinearInterpolator());
        spinAnimation.setRepeatCount(Animation.INFINITE);
        spinAnimation.setDuration(700);
    }

    @Override
    public int getItemViewType(int position){
        // Any position past the last participant is the "add" row. For example, with 3
        // participants and showAddItem set, there are 4 items and position 3 has type -1.
        if(position > getParticipantCount() - 1){
            // it's the add button
            return -1;
        }

        // Participant rows use the adapter's default view type, so onCreateViewHolder only has to
        // check for -1.
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero participants, so before the first update the list holds only
        // the "add" row, or nothing.
        return getParticipantCount() + (getShowAddItem()? 1 : 0);
    }

    public int getParticipantCount() {
        if (participants != null) {
            return participants.size();
        } else {
            return 0;
        }
    }

    public boolean getShowAddItem() { return showAddItem; }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == -1){
            return new ViewHolder(inflater.inflate(R.layout.split_fare_add_item, parent, false));
        }
        // Each view type has its own layout, and ViewHolder looks up the same view ids for both.
        // For the "add" layout, only itemView is used.
        return new ViewHolder(inflater.inflate(R.layout.split_fare_invitee_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder2, int position) {
        if (holder2.getItemViewType() != -1) {
            final SplitFareParticipant participant = participants.get(position);

            // Set the display text
            holder2.name.setText(participant.getDisplayName());

            // Prefers the image URL, then the image URI, and otherwise shows the default contact
            // image.
            if (participant.getImageUrl() != null) {
                // We have an existing user image
                picasso.load(participant.getImageUrl()).placeholder(R.drawable.contact_default).transform(imageTransform).into(holder2.userImage);
            } else if (participant.getImageUri() != null) {
                // Fall back to the participant's other image
                picasso.load(participant.getImageUri()).placeholder(R.drawable.contact_default).transform(imageTransform).into(holder2.userImage);
            } else {
                // We don't have a user image for this person
                picasso.cancelRequest(holder2.userImage);
                // Cancelling first stops a pending Picasso load for a recycled row from replacing
                // the default image afterwards.
                holder2.userImage.setImageResource(R.drawable.contact_default);
            }

            // A new listener is set on every bind so that it captures the participant of the
            // current position.
            holder2.closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onRemoveParticipant(participant);
                }
            });

            holder2.statusText.setText(participant.getInvitationStatus());

            updateStatusText(holder2, participant);
            updateStatusIcon(holder2, participant);

            // Reset to visible first because recycled views may have been hidden for an earlier
            // participant.
            holder2.closeButton.setVisibility(View.VISIBLE);

            if (showAddItem) {
                if ("Closed".equalsIgnoreCase(participant.getInvitationStatus())
                        || "Invalid".equalsIgnoreCase(participant.getInvitationStatus())) {
                    holder2.closeButton.setVisibility(View.GONE);
                }
            } else {
                // Compares the stored user phone with the participant's phone, ignoring case. The
                // matching row shows the "me" label in place of the display name.
                if (!ApplicationSettings.getInstance().getUserPhone().equalsIgnoreCase(participant.getPhone())) {
                    holder2.closeButton.setVisibility(View.GONE);
                } else {
                    holder2.name.setText(R.string.split_fare_info_me);
                }
            }
        } else {
            // Only the "add" row gets a click on its whole item view.
            holder2.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAddParticipant();
                }
            });
        }
    }

    /**
     * Status strings are compared ignoring case. Closed or Invalid shows the failed icon. Created,
     * Pending or Wait For Approval shows the spinning pending icon. Any other value, including
     * null, counts as success.
     */
    public final void updateStatusIcon(ViewHolder holder2, SplitFareParticipant participant) {
        String status = participant.getInvitationStatus();
        // Resets visibility because the success branch hides the icon for the owner, and recycled
        // views keep that state.
        holder2.statusIcon.setVisibility(View.VISIBLE);

        if ("Closed".equalsIgnoreCase(status)
                || "Invalid".equalsIgnoreCase(status)) {
            // Failed case
            holder2.statusIcon.clearAnimation();
            holder2.statusIcon.setImageResource(R.drawable.ic_split_circle_failed);
        } else if ("Created".equalsIgnoreCase(status)
                || "Pending".equalsIgnoreCase(status)
                || "Wait For Approval".equalsIgnoreCase(status)) {
            // Loading case
            if (holder2.statusIcon.getAnimation() == null) {
                // The image is set and the spin started only when no animation is attached yet, so
                // rebinding a pending row does not restart its rotation.
                holder2.statusIcon.setImageResource(R.drawable.split_fare_pending);
                holder2.statusIcon.startAnimation(spinAnimation);
            }
        } else {
            // Success case
            holder2.statusIcon.clearAnimation();
            // The owner gets no success icon at all.
            if (participant.isOwner()) {
                holder2.statusIcon.setVisibility(View.GONE);
            } else {
                holder2.statusIcon.setImageResource(R.drawable.ic_split_circle_on);
            }
        }
    }

    /**
     * Uses the same grouping of status values as updateStatusIcon, so the text and icon of a row
     * agree. Every branch sets both the text and the colour.
     */
    public final void updateStatusText(ViewHolder holder2, SplitFareParticipant participant) {
        String status = participant.getInvitationStatus();
        if ("Invalid".equalsIgnoreCase(status)) {
            holder2.statusText.setText(R.string.split_fare_info_status_invalid);
            holder2.statusText.setTextColor(context.getResources().getColor(R.color.guid_c18));
        } else if ("Closed".equalsIgnoreCase(status)) {
            holder2.statusText.setText(R.string.split_fare_info_status_decline);
            holder2.statusText.setTextColor(context.getResources().getColor(R.color.guid_c18));
        } else if ("Created".equalsIgnoreCase(status)
                || "Pending".equalsIgnoreCase(status)
                || "Wait For Approval".equalsIgnoreCase(status)) {
            holder2.statusText.setText(R.string.split_fare_info_status_pending);
            holder2.statusText.setTextColor(context.getResources().getColor(R.color.guid_c9));
        } else {
            // Success case
            if (participant.isOwner()) {
                if(ServiceTypes.TRANSPORTATION.equalsIgnoreCase(userType)){
                    holder2.statusText.setText(R.string.split_fare_info_owner_transportation);
                }else {
                    holder2.statusText.setText(R.string.split_fare_info_owner);
                }
                holder2.statusText.setTextColor(context.getResources().getColor(R.color.guid_c8));
            } else {
                holder2.statusText.setText(R.string.split_fare_info_status_accept);
                holder2.statusText.setTextColor(context.getResources().getColor(R.color.guid_c29));
            }
        }
    }

    public void updateParticipants(SplitFareParticipantsHolder participantsHolder) {
        // Replaces the list reference and rebinds every row. No per-item change is computed.
        this.participants = showAddItem ? participantsHolder.getNonOwnerParticipants() : participantsHolder.getParticipants();
        notifyDataSetChanged();
    }

    /**
     * Looks up all five participant views once per created row. In the "add" layout, views it does
     * not find stay null and are never read, because binding checks the view type first.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public TextView statusText;
        public ImageView closeButton;
        public ImageView userImage;
        public ImageView statusIcon;

        public ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.lbl_username);
            statusText = (TextView) itemView.findViewById(R.id.lbl_status);
            userImage = (ImageView) itemView.findViewById(R.id.image_user);
            statusIcon = (ImageView) itemView.findViewById(R.id.image_status);
            closeButton = (ImageView) itemView.findViewById(R.id.image_x);
        }
    }
}
