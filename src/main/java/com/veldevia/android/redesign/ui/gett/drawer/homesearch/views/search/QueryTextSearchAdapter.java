/*
 * Feeds a RecyclerView with autocomplete geocode results for address search. updateGeocodes swaps
 * in a new list and query, and when more than two results arrive a footer row is appended after
 * them. Content rows go through bindGeocodeItem, which picks one of four binders, then highlights
 * the query and installs click and accessibility handlers, while footer rows are blanked. Clicks
 * reach the LocationsViewCallback through handleGeocodeClick, and favorite and current-location
 * labels come from addressTexts.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch.views.search;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.veldevia.android.legacy.model.Geocode;
import com.veldevia.android.redesign.ui.gett.enums.OrderEnums;
import com.veldevia.android.redesign.ui.searchaddress.SearchAddressTexts;
import com.veldevia.gettdesign.R;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import unnamed.AirportChecker;
import unnamed.AnalyticsTracker;
import unnamed.DisplayUtils;
import unnamed.DrawableResolver;
import unnamed.LocationsViewCallback;
import unnamed.OnClickBase;
import unnamed.SpannableHelper;

public class QueryTextSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {

    private static final int VIEW_TYPE_CONTENT = 1;

    private static final int VIEW_TYPE_FOOTER = 2;

    public LayoutInflater inflater;

    public LocationsViewCallback listener;

    /**
     * Stays null until setAddressTexts is called, and until then the binders show empty strings
     * for home, work and current-location names.
     */
    public SearchAddressTexts addressTexts = null;

    public String searchQuery;

    public List<Geocode> geocodes;

    public Context context;

    public OrderEnums.SearchFocusTypes focusType = OrderEnums.SearchFocusTypes.PICKUP;

    /**
     * When true, one extra footer row follows the geocodes; updateGeocodes sets it from the list
     * size.
     */
    public Boolean hasMoreItem;

    public Boolean favorite = false;


    public QueryTextSearchAdapter(Context context, LocationsViewCallback listener) {
        inflater = LayoutInflater.from(context);
        this.listener = listener;
        hasMoreItem = false;
        geocodes = new ArrayList<>();
        this.context = context;
    }

    @Override
    public int getItemCount() {
            return geocodes != null ? (hasMoreItem ? geocodes.size() + 1 : geocodes.size()) : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last row is the footer: with 3 geocodes the count is 4, so position 3 returns
        // VIEW_TYPE_FOOTER and positions 0 to 2 index the list.
        if (hasMoreItem) {
            if (position == getItemCount() - 1)
                return VIEW_TYPE_FOOTER;
        }
        return VIEW_TYPE_CONTENT;
    }

    /**
     * Reads the label's current text, so it must run after a binder has set it; it does nothing
     * when the match or the text is empty.
     */
    public final void highlightMatch(Context context, TextView label, String match) {
        if (!TextUtils.isEmpty(match) && !TextUtils.isEmpty(label.getText().toString()))
            label.setText(SpannableHelper.highlight(label.getText().toString(), match, R.attr.textInformation, context));
    }

    @NotNull
    public final String buildAccessibilityDescription() {
        if (favorite) {
            return context.getString(com.veldevia.android.R.string.redesign_accessibility_set)
                    + " " + context.getString(com.veldevia.android.R.string.redesign_accessibility_favorite);
        } else if (focusType == OrderEnums.SearchFocusTypes.PICKUP) {
            return context.getString(com.veldevia.android.R.string.redesign_accessibility_set_as)
                    + " " + context.getString(com.veldevia.android.R.string.redesign_accessibility_pickup);
        } else {
            return context.getString(com.veldevia.android.R.string.redesign_accessibility_set_as)
                    + " " + context.getString(com.veldevia.android.R.string.redesign_accessibility_destination);
        }
    }

    /**
     * Clears the previously held list in place, then keeps the caller's list by reference; the new
     * list must not be null because its size is read.
     */
    public void updateGeocodes(List<Geocode> geocodes, String query) {
        this.searchQuery = query;
        this.geocodes.clear();
        this.geocodes = geocodes;
        // More than two results adds the footer: 3 results give a footer, 2 do not.
        hasMoreItem = geocodes.size() > 2;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The casts hold because onCreateViewHolder always builds this adapter's ViewHolder.
        if (getItemViewType(position) == VIEW_TYPE_CONTENT) {
            bindGeocodeItem((ViewHolder) holder, position);
        } else {
            bindFooterItem((ViewHolder) holder, position);
        }
    }

    /**
     * A recycled holder may still carry a geocode click listener, so it is removed and clicks are
     * disabled before the contents are hidden.
     */
    public final void bindFooterItem(ViewHolder holder, int position) {
        holder.itemView.setOnClickListener(null);
        holder.itemView.setClickable(false);
        hideItemViews(holder);
    }

    /**
     * INVISIBLE rather than GONE, so the footer row keeps its height.
     */
    public final void hideItemViews(ViewHolder holder) {
        holder.nameLabel.setVisibility(View.INVISIBLE);
        holder.addressLabel.setVisibility(View.INVISIBLE);
        holder.icon.setVisibility(View.INVISIBLE);
    }

    public final void bindGeocodeItem(ViewHolder holder, int position) {
        Geocode geocode = geocodes.get(position);
        // Turned back on because this holder may have been bound as a footer earlier.
        holder.itemView.setClickable(true);
        holder.itemView.setOnClickListener(new OnClickBase() {
            @Override
            public void onViewClick(View v) {
                // Uses the holder's layout position at click time rather than the bound position,
                // and tags the click with the autocomplete origin.
                handleGeocodeClick(geocode, holder.getLayoutPosition(), "autocomplete");
            }
        });
        // Restores the height saved at inflation, since bindCurrentLocation raises it to 56dp and
        // the holder may be reused for another row.
        ViewGroup.LayoutParams selectableParams = holder.selectable.getLayoutParams();
        selectableParams.height = holder.selectableHeight;
        holder.selectable.setLayoutParams(selectableParams);
        // Order matters: favorites first, then address type Recent in any letter case, then the
        // current-location entry only at position 0, and everything else as a place.
        if (geocode.isFavorite())
            bindFavoritePlace(holder, geocode);
        else if ("Recent".equalsIgnoreCase(geocode.getAddressType()))
            bindAirportItem(holder, geocode);
        else if (geocode.isCurrentLocationShown() && position == 0)
            bindCurrentLocation(holder, geocode);
        else
            bindPlaceItem(holder, geocode);
        // Runs after the binder so it sees the final address text; the current-location row clears
        // it and so collapses its address line.
        if (TextUtils.isEmpty(holder.addressLabel.getText().toString()))
            holder.addressLabel.setVisibility(View.GONE);
        else
            holder.addressLabel.setVisibility(View.VISIBLE);

        highlightMatch(holder.itemView.getContext(), holder.nameLabel, searchQuery);
        holder.nameLabel.setMaxLines(2);
        holder.itemView.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                if (info != null) {
                    info.setText(holder.nameLabel.getText() + " " + holder.addressLabel.getText()
                            + QueryTextSearchAdapter.this.context.getString(com.veldevia.android.R.string.redesign_accessibility_button));
                    // Texts and the action label are rebuilt each time the node is initialized, so
                    // they follow the current binding and later favorite or focusType changes.
                    final AccessibilityNodeInfo.AccessibilityAction customAction = new AccessibilityNodeInfo.AccessibilityAction(
                            AccessibilityNodeInfo.ACTION_CLICK, buildAccessibilityDescription());
                    info.addAction(customAction);
                }
            }
        });
    }


    /**
     * Does nothing without a listener; the current-location entry also fires an analytics event.
     */
    public final void handleGeocodeClick(Geocode geocode, int adapterPosition, String placeOrigin) {
        if (listener == null)
            return;
        // Current location is reported through onCurrentLocationClicked with only its position, not
        // the geocode.
        if (geocode.isCurrentLocationShown()) {
            AnalyticsTracker.getInstance().trackEvent();
            listener.onCurrentLocationClicked(adapterPosition, placeOrigin);
        } else {
            listener.onGeocodeClicked(geocode, adapterPosition, placeOrigin);
        }
    }

    /**
     * Used for Recent rows: an airport gets the airplane icon, anything else the clock icon.
     */
    public final void bindAirportItem(ViewHolder holder, Geocode geocode) {
        holder.nameLabel.setText(geocode.getFirstRow());
        holder.addressLabel.setText(geocode.getSecondRow());
        holder.icon.setImageResource(AirportChecker.isAirport(geocode) ? R.drawable.ic_object_airplane : R.drawable.ic_schedule_clock);
        holder.icon.setColorFilter(DrawableResolver.resolveAttrColor(holder.itemView.getContext(), R.attr.iconInformative));
    }

    public final void bindPlaceItem(ViewHolder holder, Geocode geocode) {
        holder.nameLabel.setText(geocode.getFirstRow());
        holder.addressLabel.setText(geocode.getSecondRow());
        holder.icon.setImageResource(AirportChecker.isAirport(geocode) ? R.drawable.ic_object_airplane : R.drawable.ic_navigation_place);
        holder.icon.setColorFilter(DrawableResolver.resolveAttrColor(holder.itemView.getContext(), R.attr.iconInformative));
    }

    /**
     * Sizes the row to 56dp, tints with iconInteractive, and empties the address so
     * bindGeocodeItem hides it.
     */
    public final void bindCurrentLocation(ViewHolder holder, Geocode geocode) {
        ViewGroup.LayoutParams layoutParams = holder.selectable.getLayoutParams();
        layoutParams.height = DisplayUtils.dpToPx(56);
        holder.selectable.setLayoutParams(layoutParams);
        holder.nameLabel.setText(addressTexts != null ? addressTexts.getLocationsCurrentLocation() : "");
        holder.icon.setImageResource(R.drawable.ic_navigation_my_location);
        holder.icon.setColorFilter(DrawableResolver.resolveAttrColor(context, R.attr.iconInteractive));
        holder.addressLabel.setText("");
    }

    /**
     * Rebinds every row because favorite and current-location labels read these texts during
     * binding.
     */
    public void setAddressTexts(SearchAddressTexts addressTexts) {
        this.addressTexts = addressTexts;
        notifyDataSetChanged();
    }

    /**
     * Home and work show the fixed label as name and the first geocode row as address; other types
     * show both geocode rows with the clock icon.
     */
    public final void bindFavoritePlace(ViewHolder holder, Geocode geocode) {
        holder.addressLabel.setText(geocode.getFirstRow());
        switch (geocode.getFavoriteAddressType()) {
            case HOME:
                holder.nameLabel.setText(addressTexts != null ? addressTexts.getFavHome() : "");
                holder.icon.setImageResource(R.drawable.ic_object_home);
                holder.icon.setColorFilter(DrawableResolver.resolveAttrColor(context, R.attr.iconInformative));
                break;
            case WORK:
                holder.nameLabel.setText(addressTexts != null ? addressTexts.getFavWork() : "");
                holder.icon.setImageResource(R.drawable.ic_object_suitcase);
                holder.icon.setColorFilter(DrawableResolver.resolveAttrColor(context, R.attr.iconInformative));
                break;
            default:
                holder.nameLabel.setText(geocode.getFirstRow());
                holder.addressLabel.setText(geocode.getSecondRow());
                holder.icon.setImageResource(R.drawable.ic_schedule_clock);
                holder.icon.setColorFilter(DrawableResolver.resolveAttrColor(context, R.attr.iconInformative));
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(com.veldevia.android.R.layout.search_query_list_item_free, parent, false));
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView nameLabel;
        public TextView addressLabel;
        public ImageView icon;
        public View selectable;
        final int selectableHeight;

        public ViewHolder(View itemView) {
            super(itemView);
            selectable = itemView.findViewById(com.veldevia.android.R.id.selectable);
            // Read before any binding changes it, so bindGeocodeItem can restore the layout's own
            // height on recycled holders.
            selectableHeight = selectable.getLayoutParams().height;
            nameLabel = itemView.findViewById(com.veldevia.android.R.id.lblName);
            addressLabel = itemView.findViewById(com.veldevia.android.R.id.lblAddress);
            icon = itemView.findViewById(com.veldevia.android.R.id.img);
        }
    }

    /**
     * Does not notify the adapter; the value is used the next time a row's accessibility node is
     * initialized.
     */
    public void setFavorite(Boolean favorite) {
        this.favorite = favorite;
    }

}
