/*
 * Shows a list of candidate addresses that cannot be cancelled and passes the user's pick to a
 * host listener. onCreate reads the title, button text, origin screen and address list from the
 * arguments. onAttach takes the host activity as a listener when it implements either interface.
 * onActivityCreated records the shown event and builds the views. The adapter reports picks to
 * this fragment, which forwards them to addressListener, while the optional continue button
 * reports to listener.
 */
package com.veldevia.android.legacy.fragments.popup;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veldevia.android.R;
import com.veldevia.android.legacy.controls.DividerItemDecoratorkt;
import com.veldevia.android.legacy.model.Geocode;

import java.util.ArrayList;

import unnamed.AnalyticsTracker;
import unnamed.DidYouMeanListener;

public class DidYouMeanFragmentDialog extends DialogFragment implements
        AddressListAdapter.OnAddressSelectedListener {
    public String title;
    public String negativeText;
    public DidYouMeanListener listener;
    /**
     * Receives every pick the adapter reports through this fragment; while null, picks are
     * dropped.
     */
    public AddressListAdapter.OnAddressSelectedListener addressListener;
    public ArrayList<Geocode> addresses;
    public AddressListAdapter adapter;
    /**
     * Passed to analytics as it stands, so it stays null when the argument is absent.
     */
    public String originScreen = null;


    public static DidYouMeanFragmentDialog newInstance() {
        return new DidYouMeanFragmentDialog();
    }

    /**
     * Hide Keyboard
     */
    public void hideKeyboard() {
        View view = getActivity().getCurrentFocus();
        if (view != null && getActivity() != null) {
            InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputManager != null) {
                inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    @Override
    public void onCurrentLocationSelected() {
        // Only forwards the event; this method does not dismiss the dialog, so closing after a
        // pick is up to the receiving listener.
        if (addressListener != null) {
            addressListener.onCurrentLocationSelected();
        }
    }

    public void setListener(DidYouMeanListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAddressSelected(Geocode address) {
        if (addressListener != null) {
            addressListener.onAddressSelected(address);
        }
    }

    public final void initRecyclerView() {
        RecyclerView addressesList = (RecyclerView) getView().findViewById(R.id.recyclerView);
        // The fragment, not the host, is the adapter's listener. The forwarding methods read
        // addressListener at click time, so a listener swapped in later through setAddressListener
        // gets clicks without rebuilding the adapter.
        adapter = new AddressListAdapter(getContext(), addresses, this);

        adapter.setHasStableIds(false);
        // Fixed size tells RecyclerView that adapter changes never resize the list view itself, so
        // it can skip a relayout on each change.
        addressesList.setHasFixedSize(true);
        addressesList.setLayoutManager(new LinearLayoutManager(getContext()));
        addressesList.setItemAnimator(new DefaultItemAnimator());
        addressesList.addItemDecoration(new DividerItemDecoratorkt(ContextCompat.getDrawable(getContext(), R.drawable.recyclerview_line_divider)));

        addressesList.setClickable(true);
        addressesList.setAdapter(adapter);
    }

    public final void initViews() {

        // An empty or null title hides the message label rather than leaving a blank line.
        if (!TextUtils.isEmpty(title)) {
            ((TextView) getView().findViewById(R.id.lbl_massage)).setText(title);
        } else {
            getView().findViewById(R.id.lbl_massage).setVisibility(View.GONE);
        }
        // Without negative text the button and its divider are hidden. That button's handler holds
        // the only dismiss call in this class, and the dialog is not cancelable, so closing is
        // then left to whoever handles a pick.
        if (!TextUtils.isEmpty(negativeText)) {
            ((TextView) getView().findViewById(R.id.btn_continue)).setText(negativeText);
            ((TextView) getView().findViewById(R.id.btn_continue)).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The listener hears about the dismissal, with this fragment as argument,
                    // before dismiss runs.
                    if (listener != null) {
                        listener.onDidYouMeanDismissed(DidYouMeanFragmentDialog.this);
                    }
                    dismiss();
                }
            });
        } else {
            getView().findViewById(R.id.btn_continue).setVisibility(View.GONE);
            getView().findViewById(R.id.divider_line_1).setVisibility(View.GONE);
        }
        initRecyclerView();
        hideKeyboard();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setShowsDialog(true);
        // Back presses and touches outside the dialog do not close it.
        setCancelable(false);
        AnalyticsTracker.getInstance().trackDidYouMeanShown(originScreen);
        // Views are bound here, after onCreateView has inflated the layout, because initViews
        // reaches them through getView.
        initViews();
    }


    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // A setter call made before show is replaced here when the host activity implements the
        // same interface, because onAttach runs when the fragment is added.
        if (activity instanceof DidYouMeanListener) {
            listener = (DidYouMeanListener) activity;
        }
        if (activity instanceof AddressListAdapter.OnAddressSelectedListener) {
            addressListener = (AddressListAdapter.OnAddressSelectedListener) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.PopupGeneralTheme);
        if (getArguments() != null) {
            title = getArguments().getString("title");
            negativeText = getArguments().getString("negative");
            originScreen = getArguments().getString("param_origion_screen");
            // Missing keys leave these fields null. A null title or button text hides those views,
            // and a null list is handed to the adapter as it stands.
            addresses = (ArrayList<Geocode>) getArguments().getSerializable("list");
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.did_you_mean_popup_fragment_dialog_recycle, container,
                false);
        // Returning true consumes every touch that reaches the root view and that no child
        // handled, so it goes no further.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(this, tag);
        // commitAllowingStateLoss lets show run even after the host has saved its state, where a
        // plain commit would throw. The added fragment may then not survive a restore.
        transaction.commitAllowingStateLoss();
    }

    public void setAddressListener(AddressListAdapter.OnAddressSelectedListener adapterToActivityListener) {
        addressListener = adapterToActivityListener;
    }

    /** The same, for a host that implements the listener under its other name (AddressActionListener). */
    public void setAddressListener(final AddressListAdapter.AddressActionListener listener) {
        // A null listener, or one that already implements the adapter interface, is stored
        // directly; null clears the forwarding.
        if (listener == null || listener instanceof AddressListAdapter.OnAddressSelectedListener) {
            setAddressListener((AddressListAdapter.OnAddressSelectedListener) listener);
            return;
        }
        // Any other listener is wrapped in an adapter object that forwards both callbacks to it.
        setAddressListener(new AddressListAdapter.OnAddressSelectedListener() {
            @Override
            public void onAddressSelected(Geocode geocode) {
                listener.onAddressSelected(geocode);
            }

            @Override
            public void onCurrentLocationSelected() {
                listener.onCurrentLocationSelected();
            }
        });
    }

}
