/*
 * Presents up to five Geocode candidates from the "list" argument, each with two text rows and an
 * icon, along with an optional title and optional positive and negative buttons. The user's pick
 * is reported to an IListPopup callback. A row tap sends that row's Geocode, the positive button
 * sends the first candidate, and the negative button sends none. All three dismiss afterwards,
 * whether or not a callback is set. The callback comes from the host activity in onAttach or from
 * setListPopupCallback, the later of the two winning.
 */
package com.veldevia.android.fragments.popup;

import android.app.Activity;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.veldevia.android.R;
import com.veldevia.android.controls.CustomAdapter;
import com.veldevia.android.controls.ICellRenderer;
import com.veldevia.android.model.Geocode;
import com.veldevia.android.utils.StringUtils;

import java.util.ArrayList;

public class DidYouMeanFragmentDialog extends DialogFragment {

    /**
     * Title to be presented
     */
    private String mTitle;
    /**
     * Positive button text
     */
    private String mPositiveButton;
    /**
     * Negative button text
     */
    private String mNegativeButton;

    /**
     * Read in initUI by its size, so it must be present in the arguments before the UI is built.
     */
    private ArrayList<Geocode> mGeocodes;
    /**
     * the list view showing the geocodes
     */
    private ListView _list;
    /**
     * the adapter of the dialog list
     */
    private CustomAdapter<Geocode> _adapter;

    /**
     * The callback for positive/negative actions
     */
    private IListPopup activityCallback;


    /**
     * Commits with commitAllowingStateLoss, so showing after the host saved its state does not
     * throw, at the risk of losing the added fragment.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Use the host activity as callback if it implements the callback interface
        if (activity instanceof IListPopup)
            activityCallback = (IListPopup) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Creates a new instance of this dialog.
     *
     * @return A new instance of fragment DidYouMeanFragmentDialog.
     */
    public static DidYouMeanFragmentDialog newInstance() {

        return new DidYouMeanFragmentDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No-title style with a theme given as a raw resource id.
        setStyle(STYLE_NO_TITLE, 2131689595);
        if (getArguments() != null) {
            mTitle = getArguments().getString("title");
            mPositiveButton = getArguments().getString("positive");
            mNegativeButton = getArguments().getString("negative");
            // Unchecked cast; the "list" argument must hold an ArrayList of Geocode.
            mGeocodes = (ArrayList<Geocode>) getArguments().getSerializable("list");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(2130903111, container, false);
        // Returning true makes the root view swallow every touch it receives.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // consume all touch events
                return true;
            }
        });

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // No saved-state check here, so a recreated fragment rebuilds its UI from the same
        // arguments.
        setShowsDialog(true);
        initUI();
    }


    /**
     * Builds the UI from the fields set in onCreate. The adapter gets at most five geocodes as a
     * subList view of mGeocodes: with eight candidates, rows 0 to 4 show and three are dropped;
     * with three candidates, all three show.
     */
    private void initUI() {
        //title
        if (!TextUtils.isEmpty(mTitle)) {
            ((TextView) getView().findViewById(R.id.titleText)).setText(StringUtils.capitalizeFirstLetters(mTitle));
        } else {
            getView().findViewById(R.id.titleText).setVisibility(View.GONE);
        }

        // ok button
        if (!TextUtils.isEmpty(mPositiveButton)) {
            ((TextView) getView().findViewById(R.id.okText)).setText(mPositiveButton);
            ((TextView) getView().findViewById(R.id.okText)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (activityCallback != null) {
                        // send the first item
                        activityCallback.onPopupPositiveClickListener(DidYouMeanFragmentDialog.this, _adapter.getTypedItem(0));
                    }
                    dismiss();
                }
            });
        } else {
            // Without a positive label, both the OK view and the "or" view are hidden; the same
            // happens for the negative label below.
            getView().findViewById(R.id.okText).setVisibility(View.GONE);
            getView().findViewById(R.id.or).setVisibility(View.GONE);
        }

        // cancel button
        if (!TextUtils.isEmpty(mNegativeButton)) {
            ((TextView) getView().findViewById(R.id.cancelText)).setText(mNegativeButton);
            ((TextView) getView().findViewById(R.id.cancelText)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (activityCallback != null) {
                        // The negative path passes only the dialog, with no Geocode.
                        activityCallback.onPopupNegativeClickListener(DidYouMeanFragmentDialog.this);
                    }
                    dismiss();
                }
            });
        } else {
            getView().findViewById(R.id.cancelText).setVisibility(View.GONE);
            getView().findViewById(R.id.or).setVisibility(View.GONE);
        }

        // The row renderer fills the address and city text views from the geocode's first and
        // second rows.
        _adapter = new CustomAdapter<Geocode>(getActivity(), 2130903072, new ICellRenderer<Geocode>() {
            @Override
            public void render(Geocode geocode, int position, View convertView) {
                // find and set data
                TextView textViewName = (TextView) convertView.findViewById(R.id.addressText);
                TextView textViewAddress = (TextView) convertView.findViewById(R.id.cityText);
                textViewName.setText(geocode.getFirstRow());
                textViewAddress.setText(geocode.getSecondRow());

                // The icon view is looked up by a raw numeric id rather than through R.id.
                ImageView img = (ImageView) convertView.findViewById(2131492982);
                // An icon id of -1 means the geocode has none, and a default drawable resource is
                // used in its place.
                img.setImageResource(geocode.getIconId() != -1 ? geocode.getIconId() : 2130837904);

            }
        });
        _list = (ListView) getView().findViewById(R.id.listView);
        _list.setAdapter(_adapter);
        _list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                if (activityCallback != null) {

                    // The position indexes the adapter's truncated list, so it is always between 0
                    // and 4 and matches the row the user saw.
                    activityCallback.onListItemClickListener(DidYouMeanFragmentDialog.this, _adapter.getTypedItem(position));
                }
                dismiss();
            }
        });

        // set items to list, at most 5
        _adapter.setData(mGeocodes.size() > 5 ?
                mGeocodes.subList(0, 5) : mGeocodes);

        // bind to data
        _adapter.notifyDataSetChanged();
    }

    /**
     * Set the candidate popup callbacks functions to call
     *
     * @param callback the callbacks
     */
    public void setListPopupCallback(IListPopup callback) {
        // Replaces any callback, including one from the host activity; if this is called before
        // attach, an IListPopup activity overwrites it.
        activityCallback = callback;
    }
}
