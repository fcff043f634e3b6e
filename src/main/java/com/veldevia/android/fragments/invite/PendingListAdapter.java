/*
 * Binds pending contacts to rows showing the name, a circular Picasso image or a default picture,
 * and a progress indicator while the contact is marked opened. The same adapter serves a
 * RecyclerView, where a row click marks the contact opened and reports it through the IPendingList
 * callback, and a sticky-header ListView through the StickyListHeadersAdapter methods. Letter
 * headers come from a PendingListHeaderAdapter that is given each new data set before the rows.
 */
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

import java.util.HashMap;
import java.util.List;

import android.database.DataSetObservable;
import android.database.DataSetObserver;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class PendingListAdapter extends RecyclerView.Adapter<PendingListAdapter.ViewHolder> implements StickyListHeadersAdapter {

    /**
     * One listener shared by all rows; it finds the contact through the position stored in the
     * row's tag.
     */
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
                int position = (Integer) v.getTag();
                GTContact contact = mData.get(position);
                // Marking opened and rebinding the row shows its progress;
                // PendingListFragment.notifyResendComplete clears it when the resend finishes.
                contact.setOpened(true);
                notifyItemChanged(position);
                // In the list form mCallback is null, but getView removes this listener from every
                // row, so this call is not reached there.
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

        if (contact.getImageUri() != null) {
            // Picasso shows the default picture until the circular contact image loads; contacts
            // without a uri get the default directly, which also replaces an image left in a
            // recycled row.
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
        // Returns the contact's external id; with stable ids enabled in PendingListFragment these
        // must be unique within the list.
        return mData.get(position).getExternalId();
    }

    //give the item count
    @Override
    public int getItemCount() {
        // Zero before setData, so nothing is drawn until data arrives.
        return mData != null ? mData.size() : 0;
    }

    //get the header adapter
    public PendingListHeaderAdapter getHeaderAdapter() {
        return mHeaderAdapter;
    }

    //set new dataset
    public void setData(List<GTContact> data) {
        // The header adapter gets the list first so header ids match the rows when the change is
        // announced.
        mHeaderAdapter.setData(data);
        mData = data;
        notifyDataSetChanged();
    }

    // The list form (PendingList, on a StickyListHeadersListView): the same rows and letter headers
    // through the ListAdapter calls; the list's own item click takes the place of the rows' listener.

    private final DataSetObservable mListObservers = new DataSetObservable();

    /** The list form; the rows load each contact's own image uri, so the image cache is not read. */
    public PendingListAdapter(Context context, HashMap<String, String> contactsImageCache) {
        this(context, (IPendingList) null);
        // RecyclerView's change notice reaches only RecyclerView observers; this forwards full
        // data-set changes to the ListView observers, while item-level notices such as
        // notifyItemChanged are not forwarded.
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                mListObservers.notifyChanged();
            }
        });
    }

    public List<GTContact> getData() {
        return mData;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is wrapped in a new holder rather than a stored one; the single view type
        // keeps the cast in ViewHolder valid.
        ViewHolder holder = convertView != null ? new ViewHolder(convertView) : onCreateViewHolder(parent, 0);
        onBindViewHolder(holder, position);
        // onBindViewHolder attached the shared click listener and made the row clickable; a
        // clickable row takes the touch itself, so both are undone to let the list's item click
        // fire.
        holder.itemView.setOnClickListener(null);
        holder.itemView.setClickable(false);
        return holder.itemView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        PendingListHeaderAdapter.HeaderViewHolder holder = convertView != null
                ? new PendingListHeaderAdapter.HeaderViewHolder(convertView) : mHeaderAdapter.onCreateViewHolder(parent);
        mHeaderAdapter.onBindViewHolder(holder, position);
        return holder.itemView;
    }

    @Override
    public long getHeaderId(int position) {
        return mHeaderAdapter.getHeaderId(position);
    }

    @Override
    public int getCount() {
        return getItemCount();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public int getViewTypeCount() {
        // All rows are PendingContactItem views, so any convertView can be reused at any position.
        return 1;
    }

    @Override
    public boolean isEmpty() {
        return getItemCount() == 0;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        mListObservers.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        mListObservers.unregisterObserver(observer);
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
            // The tag holds the adapter position at bind time; the shared listener reads it back
            // as an Integer.
            itemView.setTag(getPosition());
        }
    }
}
