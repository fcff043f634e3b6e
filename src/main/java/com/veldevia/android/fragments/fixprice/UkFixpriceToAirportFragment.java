/*
 * Shows a pickup address, a list of airports to pick from, and a fixed price for the chosen
 * airport. All three sections are redrawn from the shared fields location, airports and
 * selectedFixprice. The fragment arguments supply the first geocode and list, and applyLocation
 * and setAirportsList supply later ones; each of these paths ends in rebuildFields. A click on the
 * pickup area goes to the host activity through IUkFixPrice. Choosing an airport saves its title
 * in AppProfile, so findLastAirport can select it again later. The build methods call getView(),
 * so they only work once the view exists.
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

public class UkFixpriceToAirportFragment extends BaseFragment {

    /**
     * This one list object is cleared and refilled in place, and the popup adapter is built on it.
     */
    private List<FixPriceEntity> airports;
    /**
     * The airport whose price is shown; it is null when no list has been loaded or the list was
     * empty.
     */
    private FixPriceEntity selectedFixprice;
    /**
     * Set in onAttach, so a host activity that does not implement IUkFixPrice fails at attach time
     * rather than at the first pickup click.
     */
    private IUkFixPrice callback;
    /**
     * The pickup location; null until a geocode arrives from the arguments or from applyLocation.
     */
    private Geocode location;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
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

        return inflater.inflate(R.layout.uk_fixprice_to_airport_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The stored location is the result of copy(), not the argument object itself; when "data"
        // is missing, updateAirportList(null) leaves the airport list empty.
        if (getArguments() != null) {
            if(getArguments().getSerializable("PARAM_GEOCODE") != null)
                location = ((Geocode) getArguments().getSerializable("PARAM_GEOCODE")).copy();
            updateAirportList((List<FixPriceEntity>) getArguments().getSerializable("data"));
        }

        // Runs even with no arguments, so the screen starts with the pickup hint and with the
        // airport and price sections hidden.
        rebuildFields();
    }

    /**
     * Each builder reads only the shared fields, and buildFixPrice needs selectedFixprice, which
     * updateAirportList has already chosen.
     */
    private void rebuildFields() {
        buildPickupAddress();
        buildAirports();
        buildFixPrice();
    }

    public void applyLocation(Geocode loc) {
        // A rebuild is skipped when the new geocode has the same address; with no stored location
        // the argument is always taken.
        if (location == null || !location.isSameAddress(loc)) {
            this.location = loc;
            rebuildFields();
        }
    }

    private void updateAirportList(List<FixPriceEntity> toAirorts) {
        if (airports == null) { airports = new ArrayList<FixPriceEntity>(); }

        // With null input the list ends up empty and selectedFixprice keeps its old value, but
        // hasAirports() then hides both the airport and price sections.
        airports.clear();
        if (toAirorts != null) {
            airports.addAll(toAirorts);
            // For example, if the list is [Gatwick, Stansted] and nothing matching was saved,
            // Gatwick is selected.
            selectedFixprice = findLastAirport(airports);
        }
    }

    public void setAirportsList(List<FixPriceEntity> toAirorts) {
        updateAirportList(toAirorts);
        rebuildFields();
    }

    private void buildPickupAddress() {
        TextView row1 = (TextView) getView().findViewById(R.id.lbl_pickup_row1);
        TextView row2 = (TextView) getView().findViewById(R.id.lbl_pickup_row2);
        ImageView pickup_marker = (ImageView) getView().findViewById(R.id.img_pickup_marker);


        // An address counts only when its first row is non-empty; otherwise the first row shows
        // the add-pickup hint.
        if (hasPickupAddress()) {
            row1.setText(location.getFirstRow());
            if (TextUtils.isEmpty(location.getSecondRow())) {
                row2.setVisibility(View.GONE);
            } else {
                row2.setVisibility(View.VISIBLE);
                row2.setText(location.getSecondRow());
            }
        } else {
            row1.setText(null);
            row1.setHint(R.string.fixprice_uk_add_pickup);
            row2.setVisibility(View.GONE);
        }

        // The marker icon is set whenever a location exists, even one with an empty first row.
        if (location != null) {
            pickup_marker.setImageResource(MapImageFactory.getIconById(location.getIconId(), true));
        }

        View bottomLine = getView().findViewById(R.id.line_pickup_bottom);

        // Line colour: yellow with both address and airports, divider colour with airports only,
        // and invisible with no airports.
        if (hasPickupAddress() && hasAirports()) {
            bottomLine.setBackgroundColor(getResources().getColor(R.color.yellow));
            bottomLine.setVisibility(View.VISIBLE);
        } else if(hasAirports()) {
            bottomLine.setBackgroundColor(getResources().getColor(R.color.divider));
            bottomLine.setVisibility(View.VISIBLE);
        } else
            bottomLine.setVisibility(View.INVISIBLE);

        View clickableArea = getView().findViewById(R.id.pickup_group);
        // Set again on each rebuild, replacing the previous listener.
        clickableArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onPickupClicked();
            }
        });
    }

    private void buildAirports() {
        View destGroup = getView().findViewById(R.id.dest_group);

        if (hasAirports()) {
            destGroup.setVisibility(View.VISIBLE);
            getView().findViewById(R.id.line_dest_top).setBackgroundColor(getResources().getColor(hasPickupAddress() ? R.color.yellow : R.color.divider));

            View bottomLine = getView().findViewById(R.id.line_dest_bottom);
            if (hasPickupAddress() && selectedFixprice != null) {
                bottomLine.setVisibility(View.VISIBLE);
                bottomLine.setBackgroundColor(getResources().getColor(R.color.yellow));
            } else {
                bottomLine.setVisibility(View.INVISIBLE);
            }

            final TextView destLable = (TextView) getView().findViewById(R.id.spn_airports);
            destLable.setText(selectedFixprice != null ? selectedFixprice.getTitle() : "");


            // A new adapter and popup are made on every rebuild, and the listeners below close
            // over these instances.
            final AirportsSpinnerAdapter adapter = new AirportsSpinnerAdapter(getActivity(), airports, selectedFixprice);
            final ListPopupWindow mPopupMenu = new ListPopupWindow(getActivity());
            mPopupMenu.setBackgroundDrawable(getResources().getDrawable(R.drawable.popup_special_bg));
            mPopupMenu.setAdapter(adapter);
            mPopupMenu.setModal(true);
            mPopupMenu.setListSelector(getResources().getDrawable(R.drawable.list_selector_blue));
            mPopupMenu.setContentWidth(getResources().getDimensionPixelSize(R.dimen.popup_width));

            mPopupMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

                    // The position indexes airports, the same list the adapter shows.
                    selectedFixprice = airports.get(position);
                    // The title saved here is what findLastAirport looks up the next time a list
                    // is loaded.
                    AppProfile.getInstance().saveFixePriceAirport(selectedFixprice.getTitle());

                    adapter.setSelectedFixPrice(selectedFixprice);

                    destLable.setText(selectedFixprice != null ? selectedFixprice.getTitle() : "");

                    mPopupMenu.dismiss();

                    // Only the price section is redrawn; the pickup and airport line colours keep
                    // their current state.
                    buildFixPrice();
                }
            });

            destGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The anchor is set on each click, just before the popup is shown.
                    mPopupMenu.setAnchorView(getView().findViewById(R.id.spn_airports));
                    mPopupMenu.show();
                }
            });

        } else {
            destGroup.setVisibility(View.GONE);
        }

    }

    private void buildFixPrice() {
        View fixpriceGroup = getView().findViewById(R.id.fixprice_group);

        // The price appears only when there are airports, an airport is selected, and there is a
        // pickup address.
        if (hasAirports() && selectedFixprice != null && hasPickupAddress()) {
            fixpriceGroup.setVisibility(View.VISIBLE);

            Spannable sizedAndColoredtext;

            // With no charge, the text says the fare goes by the taxi meter, and the meter phrase
            // is coloured.
            if(TextUtils.isEmpty(selectedFixprice.getCharge())){
                String meter = getString(R.string.fixprice_uk_by_taxi_meter);
                String fixPriceText = getString(R.string.fixprice_uk_fixprice_noprice, meter);
                sizedAndColoredtext = StringUtils
                        .applyTextColorStyle(getActivity(), fixPriceText, meter, R.color.guid_c9);
            } else {
                // The charge is coloured, then the currency string from Settings, where it appears
                // in the text, is made light weight and resized.
                String fixPriceText = getString(R.string.fixprice_uk_fixprice, selectedFixprice.getCharge());
                Spannable  coloredText = StringUtils
                        .applyTextColorStyle(getActivity(), fixPriceText, selectedFixprice.getCharge(), R.color.guid_c9);
                Spannable coloredWeightText = StringUtils
                        .applyTextWeight(coloredText, Settings.getInstance().getCurrency(), "sans-serif-light", Typeface.NORMAL);
                sizedAndColoredtext = StringUtils
                        .applyTextSizeStyle(getActivity(), coloredWeightText, Settings.getInstance().getCurrency(), R.dimen.guid_dim_18);
            }

            final TextView textview = (TextView) getView().findViewById(R.id.lbl_fixprice);
            textview.setText(sizedAndColoredtext);
        } else {
            fixpriceGroup.setVisibility(View.GONE);
        }
    }

    /**
     * Example: a saved "London Heathrow Airport T2" ends with "Heathrow Airport T2", so the entry
     * "Heathrow Airport T1-4" is looked up. If no entry matches, the first airport is used, and an
     * empty list gives null.
     */
    private FixPriceEntity findLastAirport(List<FixPriceEntity> prices){

        FixPriceEntity result = null;
        String savedAirport = AppProfile.getInstance().getFixPriceAirport();

        if (!TextUtils.isEmpty(savedAirport)) {
            // A saved single Heathrow terminal maps to the combined T1-4 entry
            if (savedAirport.endsWith("Heathrow Airport T1") ||
                    savedAirport.endsWith("Heathrow Airport T2") ||
                    savedAirport.endsWith("Heathrow Airport T3") ||
                    savedAirport.endsWith("Heathrow Airport T4")) {
                result = findPriceByName(prices, "Heathrow Airport T1-4");
            } else {
                result = findPriceByName(prices, savedAirport);
            }
        }

        if (result == null && prices.size() > 0) {
            result = prices.get(0);
        }

        return result;
    }

    /**
     * Returns the first entry whose title equals the name, ignoring case, or null if none does.
     */
    private FixPriceEntity findPriceByName(List<FixPriceEntity> prices, String name) {
        for (FixPriceEntity p : prices) {
            if (p.getTitle().equalsIgnoreCase(name)) {
                return p;
            }
        }

        return null;
    }

    private boolean hasAirports() {
        return airports != null && airports.size() > 0;
    }

    private boolean hasPickupAddress() {
        return location != null && !TextUtils.isEmpty(location.getFirstRow());
    }

    /**
     * Null when no airport is selected; the host can read the current choice here.
     */
    public FixPriceEntity getSelectedFixPrice() {
        return selectedFixprice;
    }
}
