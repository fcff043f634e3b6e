/*
 * Non-cancelable dialog that lists strings from its arguments and marks the one at the preset
 * position. Tapping a row or the single button reports a position to the listener and dismisses.
 * onCreate reads the arguments, and onActivityCreated builds the views through setupViews only on
 * a fresh creation; a restored instance dismisses itself instead. The chosen string is saved
 * through AddressPreferences: with false when the preset row is first bound, with true when a row
 * is tapped. The listener comes from the host activity in onAttach or from setListener.
 */
package com.veldevia.android.legacy.fragments.popup;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.veldevia.android.R;

import java.util.ArrayList;

import unnamed.AddressPreferences;
import unnamed.AddressSelectionListener2;
import unnamed.AnalyticsTracker;
import unnamed.GeoUtils;
import unnamed.GeocodeListAdapter;
import unnamed.ItemBinder;

public class AddressInFragmentDialog extends DialogFragment {

    public static final String TAG = AddressInFragmentDialog.class.getName();

    public AddressSelectionListener2 listener;

    public String title;
    public ArrayList<String> items;
    public ListView listView;
    public GeocodeListAdapter<String> adapter;
    public int position;
    public String buttonText;
    public boolean selectionSaved;

    public static AddressInFragmentDialog newInstance() {
        return new AddressInFragmentDialog();
    }

    /**
     * Needs getView() and the fields filled in onCreate. It binds the title and button first, then
     * attaches the adapter and loads the items last.
     */
    public final void setupViews() {
        // Title
        final TextView textView = (TextView) getView().findViewById(R.id.txt_title);
        if (!TextUtils.isEmpty(title)) {
            textView.setText(GeoUtils.formatTitle(title));
        } else {
            textView.setVisibility(View.GONE);
        }

        ((TextView) getView().findViewById(R.id.btn_no)).setText(buttonText);
        getView().findViewById(R.id.btn_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button reports the preset position, not a tapped row, and tracks the item
                // stored at that position.
                AnalyticsTracker.getInstance().trackAddressInSelected((adapter != null) ? (String) adapter.getItem(position) : null);
                if (listener != null) {
                    listener.onAddressInSelected(AddressInFragmentDialog.this, position);
                }
                dismiss();
            }
        });

        // ListView
        adapter = new GeocodeListAdapter<String>(getActivity(), R.layout.address_in_popup_item, new ItemBinder<String>() {
            @Override
            public void bind(String item, int position, View parent) {
                ((TextView) parent.findViewById(R.id.lbl_item)).setText(item);
                ImageView imgSelected = (ImageView) parent.findViewById(R.id.img_selected);
                imgSelected.setVisibility(View.INVISIBLE);
                // Only the preset row shows the check mark. The first time that row binds, its
                // item is saved with false, and selectionSaved stops rebinding on scroll from
                // saving it again.
                if (AddressInFragmentDialog.this.position == position) {
                    imgSelected.setVisibility(View.VISIBLE);
                    if (!selectionSaved) {
                        AddressPreferences.saveAddressIn(getContext().getApplicationContext(), item, false);
                        selectionSaved = true;
                    }
                }
                parent.findViewById(R.id.img_country).setVisibility(View.GONE);
            }
        });


        listView = (ListView) getView().findViewById(R.id.list_view);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // A tapped row reports its own position and saves its item with true, unlike the
                // false used for the preset row.
                if (listener != null) {
                    listener.onAddressInSelected(AddressInFragmentDialog.this, position);
                }
                AddressPreferences.saveAddressIn(getContext().getApplicationContext(), (AddressInFragmentDialog.this.adapter != null) ?
                        AddressInFragmentDialog.this.adapter.getItem(position) : null, true);
                dismiss();
            }
        });
        // Scrolls the list so the preset position is in view.
        listView.setSelection(position);
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // When restored from saved state, the dialog dismisses rather than rebuilding its views.
        if (savedInstanceState == null) {
            setShowsDialog(true);
            // Back and outside touches cannot close the dialog, so only the button or a row tap
            // ends it.
            setCancelable(false);
            setupViews();
        } else {
            dismiss();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof AddressSelectionListener2) {
            listener = (AddressSelectionListener2) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.PopupGeneralTheme);

        if (getArguments() != null) {
            title = getArguments().getString("title");
            items = (ArrayList<String>) getArguments().getSerializable("list");
            // A missing "position" argument becomes 0, which marks the first row.
            position = getArguments().getInt("position");
            buttonText = getArguments().getString("button");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.setting_popup_fragment_dialog, container, false);
        // avoid touch events affecting other fragments
        v.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // consume this event
                return true;
            }
        });
        return v;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Committing with state loss lets the dialog be shown after the host has saved its state,
        // where a plain commit would throw.
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    public void setListener(AddressSelectionListener2 listener) {
        this.listener = listener;
    }
}
