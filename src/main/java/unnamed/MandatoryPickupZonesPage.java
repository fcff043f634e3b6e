/*
 * Builds a vertical layout entirely in code: a title, a RecyclerView of zones and a next button
 * stacked in that order, with the button's clicks going to callbacks.onNextClicked. setZones puts
 * a fresh zones adapter in the list and hands it the same callbacks object as its listener, and
 * setSelectedZone moves that adapter's selection. showZones and selectZone, the ZonesPageView
 * calls, just forward to these two.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veldevia.android.legacy.activities.mandatorypickup.MandatoryPickupViewZonesAdapter;
import com.veldevia.android.legacy.model.pickuparea.MandatoryPickupList;

/** The zones page of the mandatory pickup screen: a title, the zones to choose from and a next button. */
public class MandatoryPickupZonesPage extends LinearLayout implements ZonesPageView {

    private final MandatoryPickupCallbacks callbacks;
    private final TextView title;
    private final RecyclerView zones;
    private final Button nextButton;
    /**
     * Null until the first setZones; replaced on each later call.
     */
    private MandatoryPickupViewZonesAdapter adapter;

    public MandatoryPickupZonesPage(Context context, final MandatoryPickupCallbacks callbacks) {
        super(context);
        this.callbacks = callbacks;
        setOrientation(VERTICAL);
        title = new TextView(context);
        zones = new RecyclerView(context);
        // LinearLayoutManager lays rows out vertically by default.
        zones.setLayoutManager(new LinearLayoutManager(context));
        nextButton = new Button(context);
        addView(title);
        addView(zones);
        addView(nextButton);
        nextButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                callbacks.onNextClicked();
            }
        });
    }

    public void setZonePageTitle(String text) {
        title.setText(text);
    }

    public void setZonePageNextButtonText(String text) {
        nextButton.setText(text);
    }

    public void setZones(MandatoryPickupList zones, int selectedPosition) {
        adapter = new MandatoryPickupViewZonesAdapter(zones, selectedPosition);
        adapter.setListener(callbacks);
        this.zones.setAdapter(adapter);
    }

    public void setSelectedZone(int position) {
        // Before any setZones there is no adapter, so the selection is dropped rather than kept
        // for later.
        if (adapter != null) {
            adapter.setSelectedPosition(position);
            // notifyDataSetChanged rebinds every visible row rather than only the newly selected
            // one.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showZones(MandatoryPickupList zones, int selectedPosition) {
        setZones(zones, selectedPosition);
    }

    @Override
    public void selectZone(int selectedPosition) {
        setSelectedZone(selectedPosition);
    }
}
