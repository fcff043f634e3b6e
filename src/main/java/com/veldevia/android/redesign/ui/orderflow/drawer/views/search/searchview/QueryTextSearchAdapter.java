/*
 * Backs a RecyclerView of address search results. setItems stores the Geocode list and the typed
 * query. Each bound row picks its look from the item's kind (favorite, recent search, current
 * location at the top, or plain location), then highlights the query in its name and builds
 * accessibility text and a click action. When more than two items are set, one extra footer row is
 * appended and bound as an empty, unclickable row. A tap on a row goes to the
 * SearchAddressListener as either a current-location click or an address click. savedPlaces
 * supplies the home, work and current-location texts, while focusType and favorite choose the
 * spoken action label.
 */
package com.veldevia.android.redesign.ui.orderflow.drawer.views.search.searchview;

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

import com.veldevia.android.R;
import com.veldevia.android.legacy.model.Geocode;
import com.veldevia.android.redesign.model.rolloutservice.FeatureFlags;
import com.veldevia.android.redesign.ui.orderflow.enums.OrderEnums;

import java.util.ArrayList;
import java.util.List;

import unnamed.Analytics;
import unnamed.BookingState;
import unnamed.DialogHelper;
import unnamed.AirportUtils;
import unnamed.OnClickBase;
import unnamed.SearchAddressListener;
import unnamed.TextFormatUtils;

public class QueryTextSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Stays null until setSavedPlaces is called; HOME and WORK rows show an empty name while it is
     * null.
     */
    public BookingState savedPlaces = null;
    public LayoutInflater inflater;
    public SearchAddressListener listener;
    public List<Geocode> items;
    public String query;
    public Boolean showFooter = false;
    public OrderEnums.SearchFocusTypes focusType = OrderEnums.SearchFocusTypes.PICKUP;
    public Boolean favorite = false;
    public Context context;

    public QueryTextSearchAdapter(Context context, SearchAddressListener listener) {
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
        this.items = new ArrayList<>();
        this.context = context;
    }

    /**
     * Handle highlighting of query string inside <code>textView</code> using
     * a color chosen by the typed address color feature flag
     *
     * @param context  context used to resolve colors
     * @param textView text view containing string with highlight
     * @param query    string to be highlighted
     */
    public final void highlightQuery(Context context, TextView textView, String query) {
        // When either the query or the label text is empty there is nothing to mark, so the text
        // is left unchanged.
        if (TextUtils.isEmpty(query) || TextUtils.isEmpty(textView.getText().toString()))
            return;

        // The feature flag only chooses the highlight color, blue20 when on and gray40 when off.
        if (FeatureFlags.INSTANCE.isTypedAddressColorEnabled())
            textView.setText(TextFormatUtils.highlightText(context, textView.getText().toString(), query, R.color.blue20));
        else
            textView.setText(TextFormatUtils.highlightText(context, textView.getText().toString(), query, R.color.gray40));
    }

    public final void selectGeocode(Geocode geocode, int index, String type) {
        // With no listener set, taps do nothing, and no analytics event is sent either.
        if (listener == null) return;

        // A current-location item is logged to analytics and reported without its Geocode; any
        // other item is passed in full.
        if (geocode.isCurrentLocationShown()) {
            Analytics.getInstance()
                    .trackCurrentLocationSelected();

            listener.onCurrentLocationClick(index, type);
        } else {
            listener.onAddressClick(geocode, index, type);
        }
    }

    public final void bindItem(final ViewHolder holder, final int adapterPosition) {
        final Geocode item = items.get(adapterPosition);
        holder.itemView.setClickable(true);
        // The Geocode is captured when the row is bound, but the index is read from the holder
        // when the tap happens.
        holder.itemView.setOnClickListener(new OnClickBase() {
            @Override
            public void onViewClicked(View v) {
                QueryTextSearchAdapter.this.selectGeocode(item, holder.getLayoutPosition(), "autocomplete");
            }
        });
        // Resets the row height to the value from the inflated layout, undoing the 56dp that
        // bindLocateMe may have set on this recycled holder.
        ViewGroup.LayoutParams selectableParams = ViewHolder.getSelectableView(holder).getLayoutParams();
        selectableParams.height = holder.selectableHeight;
        ViewHolder.getSelectableView(holder).setLayoutParams(selectableParams);
        // Order decides the kind. A favorite wins over a recent search. A current-location item
        // becomes the locate-me row only at position 0; at any other position it is bound as a
        // plain location.
        if (item.isFavorite())
            bindSavedOrRecent(holder, item);
        else if (item.isRecentSearch())
            bindRecentPlace(holder, item);
        else if (item.isCurrentLocationShown() && adapterPosition == 0) bindLocateMe(holder, item);
        else bindLocation(holder, item);

        // Rows whose address is empty, such as the locate-me row, collapse the address line so
        // only the name shows.
        if (TextUtils.isEmpty(holder.addressLabel.getText().toString())) {
            holder.addressLabel.setVisibility(View.GONE);
        } else {
            holder.addressLabel.setVisibility(View.VISIBLE);
        }

        // Runs after the bind methods have set the name, so the highlight applies to the final
        // text.
        highlightQuery(holder.itemView.getContext(), holder.nameLabel, this.query);
        holder.nameLabel.setMaxLines(2);

        holder.itemView.setAccessibilityDelegate(new View.AccessibilityDelegate () {
            @Override
            public void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfo accessibilityNodeInfo) {
                super.onInitializeAccessibilityNodeInfo(view, accessibilityNodeInfo);

                if (accessibilityNodeInfo != null) {
                    // Spoken text is the name, a space, the address, then the button string.
                    accessibilityNodeInfo.setText(holder.nameLabel.getText() + " " + holder.addressLabel.getText() +
                    context.getString(R.string.redesign_accessibility_button));

                    // The click action's label comes from getAccessibilityLabel each time node
                    // info is built, so later setFavorite or setFocusType calls change what is
                    // announced.
                    AccessibilityNodeInfo.AccessibilityAction action = new AccessibilityNodeInfo.AccessibilityAction
                            (AccessibilityNodeInfo.ACTION_CLICK, getAccessibilityLabel());
                    accessibilityNodeInfo.addAction(action);
                }
            }
        });
    }

    /**
     * Footer row: the views are made INVISIBLE rather than GONE, so the row keeps its space but
     * shows nothing and ignores taps.
     */
    public final void bindHiddenItem(ViewHolder holder, int adapterPosition) {
        holder.itemView.setOnClickListener(null);
        holder.itemView.setClickable(false);
        hideViews(holder);
    }

    public final void bindLocateMe(ViewHolder holder, Geocode item) {
        ViewGroup.LayoutParams params = ViewHolder.getSelectableView(holder).getLayoutParams();
        // The locate-me row uses a fixed 56dp height instead of the layout's own height.
        params.height = DialogHelper.dpToPx(56);
        ViewHolder.getSelectableView(holder).setLayoutParams(params);
        holder.nameLabel.setText(savedPlaces.getLocations().getCurrentLocation());
        holder.icon.setImageResource(R.drawable.ic_search_locate_me_shape);
        holder.addressLabel.setText("");
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final int type = getItemViewType(position);
        // view type 2 is the hidden footer row
        if (type == 2)
            bindHiddenItem((ViewHolder) holder, position);
        else bindItem((ViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Both view types inflate the same layout; the footer differs only in how it is bound.
        return new ViewHolder(inflater.inflate(R.layout.search_query_list_item_free, parent, false));
    }

    public void setItems(List<Geocode> items, String query) {
        this.query = query;
        // clear() empties whichever list the adapter held before, including a list a caller passed
        // earlier, and then the reference is replaced by the new list.
        this.items.clear();
        this.items = items;
        // Example: 3 items gives showFooter true, a count of 4, and position 3 as the footer; 2
        // items gives 2 rows and no footer.
        showFooter = items.size() > 2;
        notifyDataSetChanged();
    }

    public final void hideViews(ViewHolder holder) {

        holder.nameLabel.setVisibility(View.INVISIBLE);
        holder.addressLabel.setVisibility(View.INVISIBLE);
        holder.icon.setVisibility(View.INVISIBLE);
    }

    public final void bindSavedOrRecent(ViewHolder holder, Geocode item) {

        holder.addressLabel.setText(item.getName());
        // HOME and WORK show the saved label as the name and the Geocode's name underneath; any
        // other type shows its own name and address with the recent icon.
        switch (item.getFavoriteAddressType()) {
            case HOME:
                holder.nameLabel.setText(savedPlaces != null ? savedPlaces.getFavorites().getHome() : "");
                holder.icon.setImageResource(R.drawable.ic_search_home_new);
                break;
            case WORK:
                holder.nameLabel.setText(savedPlaces != null ? savedPlaces.getFavorites().getWork() : "");
                holder.icon.setImageResource(R.drawable.ic_search_work_new);
                break;
            default:
                holder.nameLabel.setText(item.getName());
                holder.addressLabel.setText(item.getAddress());
                holder.icon.setImageResource(R.drawable.ic_search_recent_new);
                break;
        }
    }

    public final void bindRecentPlace(ViewHolder holder, Geocode item) {

        holder.nameLabel.setText(item.getName());
        holder.addressLabel.setText(item.getAddress());
        // Airport geocodes get the airport icon instead of the recent-search icon.
        boolean isAirport = AirportUtils.isAirportGeocode(item);
        holder.icon.setImageResource(isAirport ?
                R.drawable.icons_24_px_airport : R.drawable.ic_search_recent_new);
    }

    public void setSavedPlaces(BookingState savedPlaces) {
        this.savedPlaces = savedPlaces;
        // Rebinds every row so the home, work and current-location texts pick up the new state.
        notifyDataSetChanged();
    }

    public final void bindLocation(ViewHolder holder, Geocode item) {

        holder.nameLabel.setText(item.getName());
        holder.addressLabel.setText(item.getAddress());
        // Same as bindRecentPlace except that a non-airport row gets the location pin icon.
        boolean isAirport = AirportUtils.isAirportGeocode(item);
        holder.icon.setImageResource(isAirport ?
                R.drawable.icons_24_px_airport : R.drawable.ic_location);
    }

    public final String getAccessibilityLabel() {
        String focusLabel;
        // favorite takes precedence over focusType, and any focus type other than PICKUP gets the
        // destination wording.
        if (favorite) {
            focusLabel = context.getString(R.string.redesign_accessibility_set) + " "
                    + context.getString(R.string.redesign_accessibility_favorite);
        } else {
            if (focusType == OrderEnums.SearchFocusTypes.PICKUP) {
                focusLabel = context.getString(R.string.redesign_accessibility_set_as) + " "
                        + context.getString(R.string.redesign_accessibility_pickup);
            } else {
                focusLabel = context.getString(R.string.redesign_accessibility_set_as) + " "
                        + context.getString(R.string.redesign_accessibility_destination);
            }
        }
        return focusLabel;
    }

    @Override
    public int getItemCount() {
        // A null list gives no rows; otherwise the footer adds one row after the items.
        return items != null ? (showFooter ? items.size() + 1 : items.size()) : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // the last row is a hidden footer when the footer is shown
        return showFooter && position == getItemCount() - 1 ?
                2 : 1;
    }

    public void setFavorite(Boolean favorite) {
        this.favorite = favorite;
    }

    public void setFocusType(OrderEnums.SearchFocusTypes focusType) {
        this.focusType = focusType;
    }

    /** Whether the list scrolls (the mock address search sets false); no view here reads it yet. */
    public Boolean scrollable = true;

    public void setScrollable(Boolean scrollable) {
        this.scrollable = scrollable;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View selectable;
        public TextView nameLabel;
        public TextView addressLabel;
        public ImageView icon;
        /**
         * Read once from the inflated layout, before any binding changes it, so bindItem can
         * restore the original height.
         */
        final int selectableHeight;

        public ViewHolder(View pItemView) {
            super(pItemView);
            selectable = pItemView.findViewById(R.id.selectable);
            selectableHeight = selectable.getLayoutParams().height;
            nameLabel = pItemView.findViewById(R.id.lblName);
            addressLabel = pItemView.findViewById(R.id.lblAddress);
            icon = pItemView.findViewById(R.id.img);
        }

        public static View getSelectableView(ViewHolder holder) {
            return holder.selectable;
        }
    }
}
