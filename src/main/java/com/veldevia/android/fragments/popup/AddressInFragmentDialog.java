/*
 * Shows a modal single-choice list of strings, taken from the fragment arguments, and reports the
 * chosen index to an ISetting callback. The entry at the given position is marked with a visible
 * image. The callback comes from the host activity in onAttach or from setAnonymousCallback, and
 * the later of the two wins. Arguments are read in onCreate, the layout is inflated in
 * onCreateView, and views are wired in initUI from onActivityCreated, so the arguments must be set
 * before the fragment is created. Tapping a row reports that row's index, the button reports the
 * preselected position, and both then dismiss.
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
import com.veldevia.android.utils.StringUtils;

import java.util.ArrayList;

public class AddressInFragmentDialog extends DialogFragment {

    /**
     * May stay null; every click handler checks it and dismisses the dialog either way.
     */
    private ISetting activityCallback;

    /**
     * Title to be presented
     */
    private String mTitle;
    /**
     * list to show in dialog
     */
    private ArrayList<String> mArrayList;
    /**
     * position to mark as clicked
     */
    private int mPosition;

    /**
     * the text of the button
     */
    private String mButton;
    /**
     * the list view showing the items
     */
    private ListView _list;
    /**
     * the adapter of the dialog list
     */
    private CustomAdapter<String> _adapter;


    /**
     * Commits its own transaction with commitAllowingStateLoss, so showing after the host has
     * saved its state does not throw, but the added fragment can be lost if state is restored.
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
        if (activity instanceof ISetting) {
            activityCallback = (ISetting) activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Creates a new instance of this dialog.
     *
     * @return A new instance of fragment AddressInFragmentDialog.
     */
    public static AddressInFragmentDialog newInstance() {
        return new AddressInFragmentDialog();
    }

    /**
     * Replaces whatever callback is held. Called after attach it overrides the activity; called
     * before attach it is overwritten if the activity implements ISetting.
     */
    public void setAnonymousCallback(ISetting callback) {
        activityCallback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No-title style with a theme given as a raw resource id.
        setStyle(STYLE_NO_TITLE, 2131689595);
        if (getArguments() != null) {
            mTitle = getArguments().getString("title");
            // Unchecked cast, so the "list" argument must hold an ArrayList<String> or a
            // ClassCastException follows.
            mArrayList = (ArrayList<String>) getArguments().getSerializable("list");
            // getInt yields 0 when "position" is absent, so the first row is marked by default.
            mPosition = getArguments().getInt("position");
            mButton = getArguments().getString("button");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(2130903231, container, false);

        // Returning true makes the root view swallow every touch, so touches on empty parts of the
        // layout go no further.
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
        // A fragment recreated from saved state dismisses itself without building the UI or
        // calling the callback, so a restored copy never appears.
        if (savedInstanceState != null) {
            // a dialog restored from saved state is dismissed
            dismiss();
        }else{
            setShowsDialog(true);
            // Back presses and outside touches do not close it; only the button or a row does.
            setCancelable(false);
            initUI();
        }
    }

    private void initUI() {

        // A null or empty title hides the title view; otherwise StringUtils capitalizes the first
        // letters.
        if (!TextUtils.isEmpty(mTitle)) {
            ((TextView) getView().findViewById(R.id.titleText)).setText(StringUtils.capitalizeFirstLetters(mTitle));
        } else {
            getView().findViewById(R.id.titleText).setVisibility(View.GONE);
        }

        // button
        ((TextView) getView().findViewById(R.id.cancelText)).setText(mButton);
        // The button reports mPosition, the index preselected by the caller, rather than any row
        // the user looked at, so the caller gets back its starting choice.
        getView().findViewById(R.id.cancelText).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (activityCallback != null) {
                    activityCallback.onListItemClickListener(AddressInFragmentDialog.this, mPosition);
                }
                dismiss();
            }
        });

        // build custom dialog items adapter
        _adapter = new CustomAdapter<String>(getActivity(), 2130903071, new ICellRenderer<String>() {
            @Override
            public void render(String str, int position, View convertView) {
                TextView name = (TextView) convertView.findViewById(R.id.text);
                name.setText(str);

                ImageView img_selected = (ImageView) convertView.findViewById(R.id.selected);
                // Hidden first and then shown only for the matching position, so a row view that
                // is reused never keeps the mark from an earlier position.
                img_selected.setVisibility(View.INVISIBLE);
                // With mPosition 2, only the third row shows the selected image; every other row
                // keeps it invisible.
                if (mPosition == position)
                    img_selected.setVisibility(View.VISIBLE);


                ((ImageView) convertView.findViewById(R.id.icon)).setVisibility(View.GONE);

            }
        });
        _list = (ListView) getView().findViewById(R.id.listView);
        _list.setAdapter(_adapter);
        _list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                if (activityCallback != null) {
                    activityCallback.onListItemClickListener(AddressInFragmentDialog.this, position);
                }
                dismiss();
            }
        });
        // Scrolls the list to the preselected row before the data is bound below.
        _list.setSelection(mPosition);

        // set items to list
        _adapter.setData(mArrayList);

        // bind to data
        _adapter.notifyDataSetChanged();

    }
}
