/*
 * Shows geocode search results in a RecyclerView, with an optional loading row after them.
 * updateResults and setResults replace the list and clear the loading flag. setLoading adds or
 * removes the extra row between results. The loading row has view type -1: getItemViewType returns
 * it for any position past the data, and onCreateViewHolder uses it to pick the loading layout.
 * Row taps and copy taps are passed to the ItemActionListener with the bound Geocode.
 */
package com.veldevia.android.legacy.helpers;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.veldevia.android.R;
import com.veldevia.android.legacy.model.Geocode;

import java.util.ArrayList;
import java.util.List;

import unnamed.GeoUtils;

public class FreeTextSearchAdapter extends RecyclerView.Adapter<FreeTextSearchAdapter.ViewHolder> {

    public interface ItemActionListener {
        void onItemClick(Geocode item);

        void onCopyClick(Geocode item);
    }

    public LayoutInflater inflater;
    public List<Geocode> items;
    public ItemActionListener listener;
    public boolean showCopyButton;
    /**
     * Holds the query last passed to updateResults. It is used to bold the matching text in names
     * that are not recent searches.
     */
    public String searchQuery;
    public boolean isLoading;

    public FreeTextSearchAdapter(Context context, boolean showCopyButton, ItemActionListener listener) {
        super();
        inflater = LayoutInflater.from(context);
        this.showCopyButton = showCopyButton;
        this.listener = listener;
        items = new ArrayList<>();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if(holder.getItemViewType() == -1) {
            // The loading row has nothing to bind
        } else {
            final Geocode geocode = items.get(position);
            // Recent searches use their own name as the pattern, so the whole name is bolded.
            // Other results bold only the part matching the query.
            if(geocode.isRecentSearch()) {
                holder.nameView.setText(highlightText(geocode.getName(), geocode.getName()));
                holder.iconView.setImageResource(R.drawable.ic_recent_searches);
            } else {
                holder.nameView.setText(highlightText(geocode.getName(), searchQuery));
                holder.iconView.setImageResource(R.drawable.ic_poi_generic);
            }

            if (TextUtils.isEmpty(geocode.getAddress())) {
                holder.addressView.setVisibility(View.GONE);
            } else {
                holder.addressView.setVisibility(View.VISIBLE);
                holder.addressView.setText(geocode.getAddress());
            }

            // Handlers are set again on every bind because holders are recycled and must point at
            // the geocode now shown.
            holder.setSelectableClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(geocode);
                }
            });

            if (showCopyButton) {
                holder.copyButton.setVisibility(View.VISIBLE);
                holder.copyButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onCopyClick(geocode);
                    }
                });
            } else {
                holder.copyButton.setVisibility(View.GONE);
            }
        }
    }

    public final int getDataSize() {
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemCount() {
        // Adds one row for the loading indicator, so 5 results while loading give 6 rows.
        return getDataSize() + (isLoading ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Any position past the last data index gets type -1, and only the loading row can be
        // there. With 5 results, position 5 gets -1.
        if (position > getDataSize() - 1)
            return -1;
        else
            return super.getItemViewType(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == -1) {
            View view = inflater.inflate(R.layout.loading_list_item, parent, false);
            return new ViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.search_list_item_free, parent, false);
            return new ViewHolder(view);
        }
    }

    public void updateResults(List<Geocode> results, String query) {
        this.searchQuery = query;

        items.clear();
        if (results != null) {
            items.addAll(results);
        }
        isLoading = false;
        notifyDataSetChanged();
    }

    /** The same as {@link #updateResults(List, String)}, under the name the free text search calls. */
    public void setResults(List<Geocode> results, String query) {
        updateResults(results, query);
    }

    public synchronized void setLoading(boolean loading) {
        // The XOR makes the call do nothing when the flag already matches, so notifications fire
        // only on a real change.
        if(isLoading ^ loading) {
            isLoading = loading;
            if(isLoading) {
                // The loading row sits right after the data, so its index equals the data size.
                notifyItemInserted(getDataSize());
            } else {
                // This runs after the flag is cleared, so getItemCount now equals the data size,
                // which is the index the loading row had.
                notifyItemRemoved(this.getItemCount());
            }
        }
    }


    public final Spannable highlightText(String original, String pattern) {
        // When the pattern or the name is empty, no highlighting is done and the text is wrapped
        // as is.
        if (TextUtils.isEmpty(pattern) || TextUtils.isEmpty(original))
            return new SpannableString(original);

        return GeoUtils.highlight(original, pattern, "sans-serif", Typeface.BOLD);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView addressView;
        public ImageView iconView;
        public ImageView copyButton;
        public View selectableView;

        public ViewHolder(View itemView) {
            super(itemView);
            // Looks up the row views once per holder, so binding does not repeat findViewById. The
            // loading row's holder is built the same way but is never bound.
            selectableView = itemView.findViewById(R.id.selectable);
            nameView = (TextView) itemView.findViewById(R.id.lblName);
            addressView = (TextView) itemView.findViewById(R.id.lblAddress);
            iconView = itemView.findViewById(R.id.imgIcon);
            copyButton = itemView.findViewById(R.id.img_copy);
        }

        public void setSelectableClickListener(View.OnClickListener clickListener) {
            selectableView.setOnClickListener(clickListener);
        }
    }
}
