/*
 * Presents the found-taxi notice as a dialog that cannot be cancelled. The root view swallows
 * every touch. onActivityCreated reads the title text and division id from the arguments, then
 * setupViews fills the title, wires the yes button to dismiss, loads the division's car image and
 * starts the radar at once. show is overridden to commit with state loss allowed, so showing after
 * state is saved does not throw.
 */
package com.veldevia.android.legacy.fragments.current;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.veldevia.android.R;
import com.veldevia.android.controls.RadarView;

import com.veldevia.android.controls.map.ImageCacheHelper;

public class FoundATaxiFragmentDialog extends DialogFragment {
    public ImageView carImage;
    public RadarView radarView;
    public int divisionsId;
    public String text;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.found_a_taxi_fragment_dialog, container, false);
        // Returning true consumes every touch on the root view, so touches do not reach anything
        // behind the dialog.
        v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setShowsDialog(true);

        // Without arguments, text stays null and divisionsId stays 0, and setupViews still runs
        // with those values.
        if (getArguments() != null) {
            text = getArguments().getString("PARAM_TEXT");
            divisionsId = getArguments().getInt("PARAM_DIVISIONS_ID");
        }
        setupViews();
    }

    public final void setupViews() {
        ((TextView) getView().findViewById(R.id.lbl_title)).setText(text);
        getView().findViewById(R.id.btn_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the state-loss variant so the dialog can be dismissed even after the host
                // has saved its state.
                dismissAllowingStateLoss();
            }
        });
        carImage = getView().findViewById(R.id.img_car);
        BitmapDrawable bitmapDrawable = ImageCacheHelper.getInstance().getOnTheWayImage(divisionsId);
        bitmapDrawable.setTargetDensity(getResources().getDisplayMetrics());
        carImage.setImageDrawable(bitmapDrawable);
        radarView = getView().findViewById(R.id.radar_view);
        // Radar size is 1.4 times the car image's layout height, the same rule as the full-screen
        // fragment.
        radarView.setupRadar((int) (carImage.getLayoutParams().height * 1.4), false);
        radarView.startRadar();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.PopupGeneralTheme);
        // Back press and outside taps do not close the dialog; the yes button is the way to
        // dismiss it.
        setCancelable(false);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // An IllegalStateException from the transaction is swallowed, and the dialog then simply
        // does not appear.
        try {
            FragmentTransaction fragmentTransaction = manager.beginTransaction();
            fragmentTransaction.add(this, tag);
            fragmentTransaction.commitAllowingStateLoss();
        } catch (IllegalStateException ignored) {
        }
    }
}
