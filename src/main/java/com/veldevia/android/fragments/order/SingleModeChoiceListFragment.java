/*
 * Shows the choices of a single-choice order field as a list that slides up from the bottom over a
 * fading overlay, marks the selected key with a check image, and reports a pick or a dismissal to
 * the host activity. The host must implement ISingleModeChoiceList: onAttach disables its options
 * menu and onDestroyView re-enables it. onCreate reads the field and the current key from the
 * arguments. onActivityCreated sets the title, then calls initUI, then initAnimation; that order
 * matters because the animation moves mListView, which initUI assigns. Rows show the map's values,
 * and a tapped value is mapped back to its key by a linear search.
 */
package com.veldevia.android.fragments.order;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import androidx.appcompat.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.veldevia.android.R;
import com.veldevia.android.controls.CustomAdapter;
import com.veldevia.android.controls.ICellRenderer;
import com.veldevia.android.legacy.fragments.BaseFragment;
import com.veldevia.android.model.order_fields.SingleChoiceListOrderField;
import com.veldevia.android.utils.DeviceUtils;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Displays a dropdown with the choices of a {@link SingleChoiceListOrderField}
 */
public class SingleModeChoiceListFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private static final String PARAM_EXTRA_FIELD = "PARAM_EXTRA_FIELD";
    private static final String PARAM_FIELD_VALUE = "PARAM_FIELD_VALUE";

    private SingleChoiceListOrderField mGenericOrderField;
    private ISingleModeChoiceList callback;

    private ListView mListView;

    private List<String> mChoicesList;

    private CustomAdapter<String> mAdapter;
    /**
     * Selected id. It stays null if no arguments were given; with arguments, a 0 is replaced by
     * the field's default id in onCreate.
     */
    private Integer key;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (activity instanceof ISingleModeChoiceList) {
            callback = (ISingleModeChoiceList) activity;
            callback.invalidateOptionMenu(false);

        } else {
            throw new IllegalStateException("Parent activity must implement ISingleModeChoice interface");
        }
    }

    @Override
    public void onDestroyView() {
        // Undoes the invalidateOptionMenu(false) made in onAttach, so the host's menu returns when
        // this view goes away.
        callback.invalidateOptionMenu(true);
        super.onDestroyView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        if (getArguments() != null) {

            mGenericOrderField = (SingleChoiceListOrderField) getArguments().getSerializable(
                    PARAM_EXTRA_FIELD);

            // Bundle.getInt returns 0 when the entry is absent, so a missing value and an explicit
            // 0 both fall back to the default id below.
            key = getArguments().getInt(PARAM_FIELD_VALUE);

            if (key == 0) {
                key = mGenericOrderField.getDefaultValueId();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.single_choice_list_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(
                mGenericOrderField.getTitle());
        initUI();
        initAnimation();
    }

    private void initAnimation() {
        // Parks the list a full screen height down, so it is off-screen during the 50 ms before
        // the slide-in starts.
        mListView.setY(DeviceUtils.getScreenHeight(getActivity()));
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                View viewOverlay = getView().findViewById(R.id.container_overlay);
                viewOverlay.setVisibility(View.VISIBLE);
                viewOverlay.setAlpha(0);
                // The overlay fades from 0 to 1 alpha while the list's translationY runs from
                // screen height to 0; the AnimatorSet gives both the same 200 ms duration.
                ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(viewOverlay, "alpha", 0, 1);
                alphaAnimator.setInterpolator(new LinearInterpolator());

                ObjectAnimator translationYAnimator = ObjectAnimator.ofFloat(mListView, "translationY",
                        DeviceUtils.getScreenHeight(getActivity()), 0);

                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.setDuration(200);
                animatorSet.playTogether(alphaAnimator, translationYAnimator);
                animatorSet.start();
            }
        }, 50);
    }

    private void initUI() {

        // Copies the map's values in HashMap iteration order, not in any sorted order. Adapter
        // positions index this same list, which onItemClick relies on.
        mChoicesList = new ArrayList<String>(mGenericOrderField.getValuesHashMap().values());

        mAdapter = new CustomAdapter<String>(getActivity(), R.layout.suggestions_list_item,
                new ICellRenderer<String>() {
                    @Override
                    public void render(String str, int i, View view) {
                        ((TextView) view.findViewById(R.id.txt_note))
                                .setText(str);

                        // Each row maps its text back to a key and shows the check only when that
                        // key equals key. If two keys share a text, whichever key the map iterates
                        // first wins.
                        view.findViewById(R.id.img_selected)
                                .setVisibility(key != null && key.equals(getKeyFromValue(
                                        mGenericOrderField.getValuesHashMap(), str
                                ))
                                        ? View.VISIBLE
                                        : View.INVISIBLE);
                    }
                }
        );

        mListView = (ListView) getView().findViewById(R.id.list);
        mAdapter.setData(mChoicesList);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);

        // A tap on the overlay outside the list closes the chooser through the callback.
        getView().findViewById(R.id.container_overlay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onSingleChoiceDismiss();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
        // pos indexes mChoicesList, the list given to the adapter, and its text is turned back
        // into the field's key.
        callback.onSingleChoiceChanged(
                mGenericOrderField, getKeyFromValue(mGenericOrderField.getValuesHashMap(), mChoicesList.get(pos)));
    }

    /**
     * Linear scan over all keys, returning the first whose value equals the given text, or null if
     * none matches. For example, {1: "Cash", 2: "Card"} with "Card" returns 2.
     */
    private Integer getKeyFromValue(HashMap<Integer, String> hm, String value) {
        Iterator it = hm.keySet().iterator();
        Integer key;

        while (it.hasNext()) {
            key = (Integer) it.next();

            if (hm.get(key).equals(value)) {
                return key;
            }
        }
        return null;
    }
}
