/*
 * Shows the found-taxi screen. It inflates the layout, loads the division's car image from
 * ImageCacheHelper using the "PARAM_DIVISIONS_ID" argument and sets the title from "PARAM_TEXT",
 * so both arguments must be supplied, as LookingForTaxiFragment.showFoundTaxi does. The radar is
 * sized from the car image. The car is parked below the screen, and after a short delay it slides
 * up while the radar starts. The options menu is enabled and then cleared, so no menu items show
 * while this screen is up.
 */
package com.veldevia.android.legacy.fragments.current;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldevia.android.R;
import com.veldevia.android.controls.RadarView;
import com.veldevia.android.legacy.fragments.NoneClickableFragment;

import unnamed.AppHelper;
import com.veldevia.android.controls.map.ImageCacheHelper;

public class FoundATaxiFragment extends NoneClickableFragment {
    /**
     * Wall-clock time in milliseconds, recorded in onAttach.
     */
    public long attachTimeMillis;
    public boolean stopped;
    public ImageView carImage;
    public RadarView radarView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.found_a_taxi_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        carImage = getView().findViewById(R.id.img_car);
        BitmapDrawable bitmapDrawable =
                ImageCacheHelper.getInstance().getOnTheWayImage(getArguments().getInt("PARAM_DIVISIONS_ID"));
        bitmapDrawable.setTargetDensity(getResources().getDisplayMetrics());
        carImage.setImageDrawable(bitmapDrawable);
        ((TextView) getView().findViewById(R.id.txt_title)).setText(
                getArguments().getString("PARAM_TEXT"));
        radarView = getView().findViewById(R.id.radar_view);
        // Radar size is 1.4 times the car image's layout height, so a 100 px tall image gives a
        // 140 px radar.
        radarView.setupRadar((int) (carImage.getLayoutParams().height * 1.4), false);
        // Places the car at the bottom edge of the screen, out of view, so the upward animation
        // starts from off-screen.
        carImage.setY(AppHelper.getScreenHeight(getHostActivity()));
        // Waits 200 ms before animating; the Handler is created here, so the Runnable runs on the
        // same thread as onActivityCreated.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                animateCar();
                radarView.startRadar();
            }
        }, 200);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        attachTimeMillis = System.currentTimeMillis();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing the menu removes items added by other fragments or the activity while this
        // screen is shown.
        menu.clear();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (!stopped) {
            stopped = true;
        }
    }

    public final void animateCar() {
        int screenHeight = AppHelper.getScreenHeight(getHostActivity());
        // Animates from the screen height up to screenHeight/2 - h/2 - h/4, using integer
        // division; with a 1920 px screen and a 200 px car that ends at 960 - 100 - 50 = 810, over
        // 1500 ms.
        ObjectAnimator.ofFloat(carImage, "translationY",
                screenHeight, screenHeight / 2 - carImage.getHeight() / 2 - carImage.getHeight() / 4).
                setDuration(1500).start();
    }
}
