/*
 * Builds a screen with a destination address row, a popup list of FixPriceEntity choices and a
 * fixed-price label. The starting Geocode ("PARAM_GEOCODE") and entity list ("data") come from the
 * fragment arguments. applyLocation and setAirportsList change them later, and each change runs
 * rebuildFields, which redraws the three sections in order. The host activity must implement
 * IUkFixPrice, checked in onAttach, and destination taps are forwarded to it. The chosen entry is
 * saved by title in AppProfile and picked again by findLastAirport the next time a list is loaded.
 */
package com.veldevia.android.fragments.fixprice;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldevia.android.R;
import androidx.appcompat.widget.ListPopupWindow;
import com.veldevia.android.controls.map.MapImageFactory;
import com.veldevia.android.legacy.fragments.BaseFragment;
import com.veldevia.android.helpers.AirportsSpinnerAdapter;
import com.veldevia.android.model.FixPriceEntity;
import com.veldevia.android.model.Geocode;
import com.veldevia.android.settings.AppProfile;
import com.veldevia.android.settings.Settings;
import com.veldevia.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class UkFixpriceFromAirportFragment extends BaseFragment {
    private Geocode location;
    private IUkFixPrice callback;
    private List<FixPriceEntity> airports;
    private FixPriceEntity selectedFixprice;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails at attach time, before any tap can reach a missing callback.
        if (!(activity instanceof IUkFixPrice)) {
            throw new RuntimeException("Parent activity must implement IUkFixPrice interface");
        }
        callback = (IUkFixPrice) activity;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.uk_fixprice_from_airport_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Both arguments are optional: without a geocode the destination row shows its
        // placeholder, and a null list leaves the airport section hidden.
        if (getArguments() != null) {
            if(getArguments().getSerializable("PARAM_GEOCODE") != null)
                location = ((Geocode) getArguments().getSerializable("PARAM_GEOCODE")).copy();
            updateAirportList((List<FixPriceEntity>) getArguments().getSerializable("data"));
        }
        // Runs here rather than in onCreate because every builder reads views through getView().
        rebuildFields();
    }

    /**
     * buildDestAddress reads selectedFixprice to draw its connecting lines, so updateAirportList
     * must set the selection before this runs.
     */
    private void rebuildFields() {
        buildDestAddress();
        buildAirports();
        buildFixPrice();
    }

    public void applyLocation(Geocode loc) {
        // Rebuilds only when there is no location yet or the address differs, so repeating the
        // same address costs no UI work.
        if (location == null || !location.isSameAddress(loc)) {
            location = loc;
            rebuildFields();
        }
    }

    /**
     * The list object is reused and cleared each time; a null input empties it but keeps the
     * previous selectedFixprice.
     */
    private void updateAirportList(List<FixPriceEntity> fromAirorts) {
        if (airports == null)
            airports = new ArrayList<FixPriceEntity>();
        airports.clear();
        if (fromAirorts != null) {
            airports.addAll(fromAirorts);
            // Picks the saved entry, or the first entry, or null for an empty list.
            selectedFixprice = findLastAirport(airports);
        }
    }

    /**
     * Rebuilds the views at once, so it needs the fragment's view to exist.
     */
    public void setAirportsList(List<FixPriceEntity> toAirorts) {
        updateAirportList(toAirorts);
        rebuildFields();
    }


    private void buildDestAddress() {
        TextView row1 = ((TextView) getView().findViewById(R.id.lbl_dest_row1));
        TextView row2 = ((TextView) getView().findViewById(R.id.lbl_dest_row2));
        ImageView dest_marker = ((ImageView) getView().findViewById(R.id.img_dest_marker));

        if (hasDestinationAddress()) {
            row1.setText(location.getFirstRow());
            if (TextUtils.isEmpty(location.getSecondRow())) {
                row2.setVisibility(View.GONE);
            } else {
                row2.setVisibility(View.VISIBLE);
                row2.setText(location.getSecondRow());
            }
            dest_marker.setBackgroundResource(0);
            dest_marker.setImageResource(MapImageFactory.getIconById(location.getIconId(), false));
            dest_marker.setPadding(0, 0, 0, 0);
        } else {
            // Placeholder state: empty text with a hint, a plus icon on a gray circle and 5 px
            // padding, which the filled branch resets to 0.
            row1.setText("");
            row1.setHint(R.string.confirmation_screen_add_destination);
            row2.setVisibility(View.GONE);
            dest_marker.setBackgroundResource(R.drawable.circle_gray_white);
            dest_marker.setImageResource(R.drawable.ic_plus_payment);
            dest_marker.clearColorFilter();
            dest_marker.setPadding(5, 5, 5, 5);
        }

        final View topLine = getView().findViewById(R.id.line_dest_top);
        final View bottomLine = getView().findViewById(R.id.line_dest_bottom);

        // The top line shows whenever airports exist; the bottom line also needs an address and a
        // selection, matching when the price row is visible.
        if (hasAirports()) {
            topLine.setBackgroundColor(getResources().getColor(R.color.yellow));
            topLine.setVisibility(View.VISIBLE);

            if (hasDestinationAddress() && selectedFixprice != null) {
                bottomLine.setBackgroundColor(getResources().getColor(R.color.yellow));
                bottomLine.setVisibility(View.VISIBLE);
            } else {
                bottomLine.setVisibility(View.INVISIBLE);
            }
        } else {
            topLine.setVisibility(View.INVISIBLE);
            bottomLine.setVisibility(View.INVISIBLE);
        }

        final View clickableArea = getView().findViewById(R.id.dest_group);
        clickableArea.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                callback.onDestinationClicked();
            }
        });
    }


    private void buildAirports() {
        final View pickupGroup = getView().findViewById(R.id.pickup_group);

        if (hasAirports()) {
            pickupGroup.setVisibility(View.VISIBLE);
            final View bottomLine = getView().findViewById(R.id.line_pickup_bottom);
            bottomLine.setBackgroundColor(getResources().getColor(R.color.yellow));

            final TextView destLable = (TextView) getView().findViewById(R.id.spn_airports);
            destLable.setText(selectedFixprice != null ? selectedFixprice.getTitle() : "");

            // The adapter and popup are made again on every rebuild, so each popup reflects the
            // current list and selection.
            final AirportsSpinnerAdapter adapter = new AirportsSpinnerAdapter(getActivity(), airports, selectedFixprice);
            final ListPopupWindow mPopupMenu = new ListPopupWindow(getActivity());

            mPopupMenu.setBackgroundDrawable(getResources().getDrawable(R.drawable.popup_special_bg));
            mPopupMenu.setAdapter(adapter);
            mPopupMenu.setModal(true);
            mPopupMenu.setListSelector(getResources().getDrawable(R.drawable.list_selector_blue));
            mPopupMenu.setContentWidth(getResources().getDimensionPixelSize(R.dimen.popup_width));

            mPopupMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // A pick saves the title, updates the adapter's highlight and the label, then
                    // redraws only the price section.
                    selectedFixprice = airports.get(position);
                    AppProfile.getInstance().saveFixePriceAirport(selectedFixprice.getTitle());
                    adapter.setSelectedFixPrice(selectedFixprice);
                    destLable.setText(selectedFixprice != null ? selectedFixprice.getTitle() : "");
                    mPopupMenu.dismiss();
                    buildFixPrice();
                }
            });

            pickupGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The anchor is set at show time, from the view as it is at that moment.
                    mPopupMenu.setAnchorView(getView().findViewById(R.id.spn_airports));
                    mPopupMenu.show();
                }
            });
        } else {
            pickupGroup.setVisibility(View.GONE);
        }
    }


    private void buildFixPrice() {
        final View fixpriceGroup = getView().findViewById(R.id.fixprice_group);

        // The price shows only when all three are present; otherwise the whole group is hidden.
        if (hasAirports() && selectedFixprice != null && hasDestinationAddress()) {
            fixpriceGroup.setVisibility(View.VISIBLE);

            String fixPriceText;
            Spannable sizedAndColoredtext;

            // An empty charge gives the no-price text with the meter phrase colored. Otherwise the
            // charge is colored, and the currency symbol gets a light weight and its own size.
            if (TextUtils.isEmpty(selectedFixprice.getCharge())) {
                String meter = getString(R.string.fixprice_uk_by_taxi_meter);
                fixPriceText = getString(R.string.fixprice_uk_fixprice_noprice, meter);
                sizedAndColoredtext = StringUtils.applyTextColorStyle(getActivity(), fixPriceText, meter,
                        R.color.guid_c9);
            } else {
                fixPriceText = getString(R.string.fixprice_uk_fixprice, selectedFixprice.getCharge());
                Spannable coloredText = StringUtils.applyTextColorStyle(getActivity(), fixPriceText,
                        selectedFixprice.getCharge(), R.color.guid_c9);
                Spannable coloredWeightText = StringUtils.applyTextWeight(coloredText, Settings.getInstance().getCurrency(), "sans-serif-light", Typeface.NORMAL);
                sizedAndColoredtext = StringUtils.applyTextSizeStyle(getActivity(), coloredWeightText,
                        Settings.getInstance().getCurrency(), R.dimen.guid_dim_18);
            }
            ((TextView) getView().findViewById(R.id.lbl_fixprice)).setText(sizedAndColoredtext);
            ((TextView) getView().findViewById(R.id.lbl_fixprice)).setContentDescription(fixPriceText);
        } else {
            fixpriceGroup.setVisibility(View.GONE);
        }
    }

    private FixPriceEntity findLastAirport(List<FixPriceEntity> prices) {
        // determine last selected airport
        FixPriceEntity result = null;
        final String toAirport = AppProfile.getInstance().getFixPriceAirport();

        // One particular saved title is looked up under a different entry title; any other
        // non-empty title is matched as stored.
        if ("Heathrow Airport T1-4".equalsIgnoreCase(toAirport)) {
            result = findPriceByName(prices, "Heathrow Airport T1");
        } else if (!TextUtils.isEmpty(toAirport)) {
            result = findPriceByName(prices, toAirport);
        }

        // If the saved title matches nothing, it falls back to the first entry; an empty list
        // leaves the result null.
        if (result == null && prices.size() > 0)
            result = prices.get(0);

        return result;
    }

    private FixPriceEntity findPriceByName(List<FixPriceEntity> prices, String name) {
        for (FixPriceEntity price : prices) {
            // Case-insensitive match; the first entry with that title wins.
            if (price.getTitle().equalsIgnoreCase(name)) {
                return price;
            }
        }
        return null;
    }

    private boolean hasAirports() {
        return airports != null && airports.size() > 0;
    }

    private boolean hasDestinationAddress() {
        // A location with an empty first row counts as no destination.
        return location != null && !TextUtils.isEmpty(location.getFirstRow());
    }

    public FixPriceEntity getSelectedFixPrice() {
        return selectedFixprice;
    }

}
