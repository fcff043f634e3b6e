/*
 * Supplies address suggestions for a dropdown by sending the typed text and a search center point
 * to the server's Google autocomplete search. Each returned Geocode is shown as a two-line row
 * with a location pin. The constructor picks the search configuration once. The Filter then
 * fetches results off the UI thread through findAddresses and swaps them into resultList, which
 * getCount, getItem and getView read.
 */
package com.veldevia.android.helpers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldevia.android.R;
import com.veldevia.android.api.BaseResponse;
import com.veldevia.android.api.IServerApi;
import com.veldevia.android.api.ServerApi;
import com.veldevia.android.model.Geocode;
import com.veldevia.android.model.SearchConfiguration;
import com.veldevia.android.settings.Settings;

import java.util.ArrayList;
import java.util.List;

public class AddressAutoCompleteAdapter extends BaseAdapter implements Filterable {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Starts empty, so getCount returns 0 before the first filter result arrives; publishResults
     * replaces the whole list rather than editing it in place.
     */
    private List<Geocode> resultList = new ArrayList<>();
    private IServerApi mServerApi;
    private double centerLat;
    private double centerLon;
    private SearchConfiguration mSearchConfiguration;

    public AddressAutoCompleteAdapter(Context context, double centerLat, double centerLon) {
        this.mContext = context;
        this.centerLat = centerLat;
        this.centerLon = centerLon;
        this.mInflater = LayoutInflater.from(mContext);
        mServerApi = new ServerApi();
        // Takes the first configuration flagged for Google autocomplete; if none is flagged,
        // mSearchConfiguration stays null and is passed as null to every search.
        for (SearchConfiguration config : Settings.getInstance().getSearchConfiguration()) {
            if (config.isGoogleAutocomplete()) {
                mSearchConfiguration = config;
                break;
            }
        }
    }

    @Override
    public int getCount() {
        return resultList.size();
    }

    @Override
    public Geocode getItem(int index) {
        return resultList.get(index);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is offered; every field is re-bound on each call, so no
        // view holder is kept.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.destination_item, parent, false);
        }

        ((TextView) convertView.findViewById(R.id.first_row)).setText(getItem(position).getFirstRow());
        ((TextView) convertView.findViewById(R.id.second_row)).setText(getItem(position).getSecondRow());
        ((ImageView) convertView.findViewById(R.id.marker_image)).setImageResource(R.drawable.pin_ic_location);
        return convertView;
    }

    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                // A null constraint skips the network call and yields a result with no values and
                // count 0.
                if (constraint != null) {
                    // Retrieve the autocomplete results.
                    List<Geocode> places = findAddresses(mContext, constraint.toString());

                    // Assign the data to the FilterResults
                    filterResults.values = places;
                    filterResults.count = places != null ? places.size() : 0;
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // With no results the previous suggestions stay in resultList, but the attached
                // view is told the data is no longer valid instead of being refreshed.
                if (results != null && results.count > 0) {
                    resultList = (List<Geocode>) results.values;
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        };
        return filter;

    }

    /**
     * Runs as a blocking server call from performFiltering on the filter's worker thread; a non-OK
     * HTTP response becomes an empty list, so the filter reports count 0.
     */
    private List<Geocode> findAddresses(Context context, String constraint) {
        BaseResponse<ArrayList<Geocode>> data = mServerApi.searchGoogleAutocompleteSearch(constraint, mSearchConfiguration, centerLat, centerLon);
        return data.isHttpOk() ? data.getBody() : new ArrayList<Geocode>();
    }

}
