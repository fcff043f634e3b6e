package com.veldevia.android.fragments.invite;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.veldevia.android.R;
import com.veldevia.android.controls.PendingContactItem;
import unnamed.PicassoCircleTransform;
import com.veldevia.android.legacy.model.GTContact;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Pending invitees list. A single shared click listener finds its contact through the position
 * stored in the view tag.
 */
public class PendingListAdapter extends RecyclerView.Adapter<PendingListAdapter.ViewHolder> {

    private final View.OnClickListener mClickListener;
    private Picasso mPicasso;
    private PicassoCircleTransform mCircleTransform;
    private List<GTContact> mData;
    private PendingListHeaderAdapter mHeaderAdapter;
    private IPendingList mCallback;

    public PendingListAdapter(Context context, IPendingList callback) {

        mPicasso = Picasso.get();
        
        //create the transform to display the contact image as a circle
        mCircleTransform = new PicassoCircleTransform();

        mHeaderAdapter = new PendingListHeaderAdapter(context);
        
        mCallback = callback;

        //create click listener to forward clicks
        mClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag holds the position from the last bind. The contact is marked opened so
                // its progress shows, then it is rebound and forwarded.
                int position = (Integer) v.getTag();
                GTContact contact = mData.get(position);
                contact.setOpened(true);
                notifyItemChanged(position);
                mCallback.onPendingContactClicked(contact);
            }
        };
    }

    //create new item and return it's viewholder
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        PendingContactItem item = new PendingContactItem(viewGroup.getContext());
        item.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        return new ViewHolder(item);
    }

    //bind the current contact info to the view holder
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {

        GTContact contact = mData.get(position);
        viewHolder.setLabel(contact.getName());

        // Contacts without an image get the default drawable. This also clears a photo left on a
        // recycled view.
        if (contact.getImageUri() != null) {
            mPicasso.load(contact.getImageUri()).placeholder(R.drawable.contact_default).transform(mCircleTransform).into(viewHolder.getImageView());
        } else {
            viewHolder.getImageView().setImageResource(R.drawable.contact_default);
        }

        viewHolder.showProgress(contact.isOpened());
        viewHolder.setOnClickListener(mClickListener);
    }

    //returns the item id
    @Override
    public long getItemId(int position) {
        // Used as the stable id, which PendingListFragment turns on. External ids must be unique
        // within the list.
        return mData.get(position).getExternalId();
    }

    //give the item count
    @Override
    public int getItemCount() {
        // Before setData the list counts as empty.
        return mData != null ? mData.size() : 0;
    }

    //get the header adapter
    public PendingListHeaderAdapter getHeaderAdapter() {
        return mHeaderAdapter;
    }

    //set new dataset
    public void setData(List<GTContact> data) {
        // The header adapter gets the same list, so headers and rows stay in step.
        mHeaderAdapter.setData(data);
        mData = data;
        notifyDataSetChanged();
    }

    /**
     * The ViewHolder
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private PendingContactItem item;

        public ViewHolder(View itemView) {
            super(itemView);
            item = (PendingContactItem) itemView;
        }

        public void setLabel(String label) {
            item.setLabel(label);
        }
        
        public ImageView getImageView() {
            return item.getImageView();
        }
        
        public void showProgress(boolean show) {
            item.showProgress(show);
        }

        public void setOnClickListener(View.OnClickListener clickListener) {
            itemView.setOnClickListener(clickListener);
            // The tag is refreshed on every bind, because this is called from onBindViewHolder.
            itemView.setTag(getPosition());
        }
    }
}
