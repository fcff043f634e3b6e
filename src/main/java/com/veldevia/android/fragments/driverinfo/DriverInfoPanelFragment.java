/*
 * Renders the assigned driver's photo, name, rating, fleet and car details, plus a car image over
 * a radar animation, in a panel whose collapsed and expanded heights the host activity reads. The
 * host must implement IDriverInfoPanel, and taps are forwarded to it only once a driver has been
 * applied. applyNewDriver stores the driver and draws it at once if the view exists; otherwise the
 * view is filled in onActivityCreated or onStart. The arrived-car URL works the same way: it is
 * kept in a field and applied whenever the car view exists. Both the car image and radar live in
 * views found in onActivityCreated, so their methods assume that step has run.
 */
package com.veldevia.android.fragments.driverinfo;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldevia.android.R;
import com.veldevia.android.controls.RadarView;
import com.veldevia.android.legacy.fragments.BaseFragment;
import unnamed.PicassoCircleTransform;
import com.veldevia.android.model.Driver;
import com.veldevia.android.settings.Settings;
import com.veldevia.android.utils.DeviceUtils;
import unnamed.Logger;
import com.squareup.picasso.Picasso;

import java.util.Locale;

public class DriverInfoPanelFragment extends BaseFragment {

    private Driver currentDriver;
    /**
     * Set when a driver arrives while there is no view, so onStart knows to render it.
     */
    private boolean dataNeedToBeUpdated;
    private PicassoCircleTransform circleTransform;
    /**
     * Non-zero shows the free Wi-Fi row and zero hides it; read only inside updateDriverInfo.
     */
    private int wifiState;
    private RadarView radarAnimationView;
    /**
     * Heights in pixels: collapsed is 120dp, expanded adds the radar viewport dimension, and
     * paddingExtra (20dp) is added by the padding getters.
     */
    private int defaultViewHeight;
    private int expandedViewHeight;
    private int paddingExtra;

    private View carImageView;
    private IDriverInfoPanel callback;
    /**
     * Kept so onActivityCreated can load an image that setCarImage received before the car view
     * existed.
     */
    private String mArrivedImageUrl;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails fast at attach time, so the click handlers can call callback without a null check.
        if (activity instanceof IDriverInfoPanel) {
            callback = (IDriverInfoPanel) activity;
        } else {
            throw new IllegalStateException("Parent activity must implement IDriverInfoPanel interface");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        radarAnimationView.stopRadar();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // For example at density 2.0, 120dp is 240px, so expandedViewHeight is 240 plus the
        // viewport size in pixels.
        defaultViewHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120, getResources().getDisplayMetrics());
        expandedViewHeight = defaultViewHeight + getResources().getDimensionPixelSize(R.dimen.driver_info_panel_radar_viewport);
        paddingExtra = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
        // A retained instance keeps currentDriver, wifiState and mArrivedImageUrl across activity
        // recreation, and onActivityCreated redraws them into the new view.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.driver_info_panel_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Redraws a driver kept from before the view was (re)created.
        if (currentDriver != null) {
            updateDriverInfo(currentDriver);
        }

        getView().findViewById(R.id.layout_driver_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before any driver is applied are ignored.
                if (currentDriver != null) {
                    callback.onDriverPanelClicked();
                }
            }
        });

        getView().findViewById(R.id.img_call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentDriver != null) {
                    callback.onCallDriverClicked();
                }
            }
        });

        carImageView = getView().findViewById(R.id.img_car);

        // The country default car doubles as the placeholder while a remote image loads.
        int defaultImageResourceId = getCountryDefaultCar();
        if(!TextUtils.isEmpty(mArrivedImageUrl)) {
            Picasso.get().load(mArrivedImageUrl).placeholder(defaultImageResourceId).into((ImageView) carImageView);
        }else{
            ((ImageView) carImageView).setImageResource(defaultImageResourceId);
        }

        radarAnimationView = (RadarView) getView().findViewById(R.id.radar_view);

        // 72dp margin used to size and offset the radar
        float margins = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120 - 48, getResources().getDisplayMetrics());
        int screenWidth = DeviceUtils.getScreenWidth(getActivity());
        //correct radar width based on this value
        float correctionToRadar = screenWidth * 0.12f;
        // Example: a 1080px screen at density 3 gives margins 216px and correction 129.6, so the
        // radar is (int)(1080 - 86.4) = 993px square.
        int sizeOfRadar = (int) (screenWidth - (margins - correctionToRadar));

        radarAnimationView.getLayoutParams().height = sizeOfRadar;
        radarAnimationView.getLayoutParams().width = sizeOfRadar;
        radarAnimationView.setupRadar(sizeOfRadar,false);

        // shift the radar up by the margin
        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) getView().findViewById(R.id.radar_parent).getLayoutParams();
        // At density 3 this is -216px, pulling radar_parent up over the panel above it.
        p.topMargin = -(int) margins;
    }

    public void startRadarAnimation() {
        // The radar view exists only after onActivityCreated; earlier calls do nothing.
        if (radarAnimationView != null) {
            radarAnimationView.startRadar();
        }
    }

    public void stopRadarAnimation() {
        if (radarAnimationView != null) {
            radarAnimationView.stopRadar();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Applies a driver that was deferred because applyNewDriver ran with no view.
        if (currentDriver != null && dataNeedToBeUpdated) {
            updateDriverInfo(currentDriver);
        }
    }

    public void applyNewDriver(Driver newDriver, int wifiState) {
        // Stored even when newDriver is null, so the next render uses this value.
        this.wifiState = wifiState;
        if (newDriver != null) {
            // getView is null before onCreateView and after the view is destroyed; in that case
            // rendering is deferred.
            if (getView() != null) {
                updateDriverInfo(newDriver);
            } else {
                dataNeedToBeUpdated = true;
            }
            // Stored in both branches so click handlers and later redraws see the newest driver.
            currentDriver = newDriver;
        }else{
            // A null driver is only logged; the previously applied driver stays on screen.
            Logger.e("GT/DriverInforFragment", "Error, try to apply null driver");
        }
    }

    /**
     * Requires a live view; every call site checks getView or runs where the view exists.
     */
    private void updateDriverInfo(Driver driver) {
        circleTransform = new PicassoCircleTransform();
        ImageView driverImageView = ((ImageView) getView().findViewById(R.id.img_driver));
        // The image view's tag holds the URL last requested, so redrawing the same driver does not
        // restart the load.
        if (!TextUtils.isEmpty(driver.getPicture()) && !driver.getPicture().equals(driverImageView.getTag())) {
            driverImageView.setTag(driver.getPicture());
            Picasso.get().load(driver.getPicture()).placeholder(R.drawable.contact_default).fit().centerCrop().transform(circleTransform).into(driverImageView);
        } else if (TextUtils.isEmpty(driver.getPicture())) {
            // Cancelling stops an earlier pending load from replacing the default, and clearing
            // the tag lets a later URL load again.
            Picasso.get().cancelRequest(driverImageView);
            driverImageView.setTag(null);
            driverImageView.setImageResource(R.drawable.contact_default);
        }
        ((TextView) getView().findViewById(R.id.lbl_name)).setText(driver.getName());
        ((RatingBar) getView().findViewById(R.id.raiting_indicator)).setRating(driver.getRating());
        ((TextView) getView().findViewById(R.id.driver_ratings)).setText("(" + driver.getRatingsCount() + ")");
        if (wifiState != 0) {
            getView().findViewById(R.id.wifi_divider).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.img_wifi).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.lbl_free_wifi).setVisibility(View.VISIBLE);
        } else {
            getView().findViewById(R.id.wifi_divider).setVisibility(View.GONE);
            getView().findViewById(R.id.img_wifi).setVisibility(View.GONE);
            getView().findViewById(R.id.lbl_free_wifi).setVisibility(View.GONE);
        }


        // United States shows two car cells plus the fleet label; Russia fills all three cells;
        // other countries show two cells with the model and plate.
        if (Settings.getInstance().isUnitedStates()) {
            getView().findViewById(R.id.car_info_cell3_group).setVisibility(View.GONE);
            getView().findViewById(R.id.car_info_divider2).setVisibility(View.GONE);
            getView().findViewById(R.id.your_driver_title).setVisibility(View.GONE);
            getView().findViewById(R.id.lbl_base).setVisibility(View.VISIBLE);

            // Shows the fleet name alone, the number alone, or both as in "Metro (#12)"; with
            // neither, lbl_base keeps its earlier text.
            if (!TextUtils.isEmpty(driver.getFleetName()) && TextUtils.isEmpty(driver.getFleetNumber())) {
                ((TextView) getView().findViewById(R.id.lbl_base)).setText(driver.getFleetName());
            } else if (TextUtils.isEmpty(driver.getFleetName()) && !TextUtils.isEmpty(driver.getFleetNumber())) {
                ((TextView) getView().findViewById(R.id.lbl_base)).setText(driver.getFleetNumber());
            } else if (!TextUtils.isEmpty(driver.getFleetName()) && !TextUtils.isEmpty(driver.getFleetNumber())) {
                ((TextView) getView().findViewById(R.id.lbl_base)).setText(String.format("%s (#%s)", driver.getFleetName(), driver.getFleetNumber()));
            }


            ((TextView) getView().findViewById(R.id.car_info_cell1_title)).setText(R.string.ListItem_CarModel);
            ((TextView) getView().findViewById(R.id.car_info_cell1_value)).setText(driver.getCarModel());

            ((TextView) getView().findViewById(R.id.car_info_cell2_title)).setText(R.string.ListItem_CarNumber);
            ((TextView) getView().findViewById(R.id.car_info_cell2_value)).setText(driver.getLicenseNumber());

        } else if (Settings.getInstance().isRussia()) {
            ((TextView) getView().findViewById(R.id.car_info_cell1_title)).setText(R.string.ListItem_CarModel);
            ((TextView) getView().findViewById(R.id.car_info_cell1_value)).setText(driver.getCarModel());

            ((TextView) getView().findViewById(R.id.car_info_cell2_title)).setText(R.string.ListItem_CarColor);
            ((TextView) getView().findViewById(R.id.car_info_cell2_value)).setText(driver.getCarColor());

            ((TextView) getView().findViewById(R.id.car_info_cell3_title)).setText(R.string.ListItem_CarNumber);
            ((TextView) getView().findViewById(R.id.car_info_cell3_value)).setText(driver.getLicenseNumber());

        } else {
            // Only the language code is tested, so any code containing "en" picks the
            // Israel-specific model title.
            if (Settings.getInstance().isIsrael() && Locale.getDefault().getLanguage().toLowerCase().contains("en")) {
                ((TextView) getView().findViewById(R.id.car_info_cell1_title)).setText(R.string.ListItem_CarModel_IL);
            } else {
                ((TextView) getView().findViewById(R.id.car_info_cell1_title)).setText(R.string.ListItem_CarModel);
            }

            ((TextView) getView().findViewById(R.id.car_info_cell1_value)).setText(driver.getCarModel());

            // Only model and plate are shown here, so the third cell and its divider are hidden.
            getView().findViewById(R.id.car_info_cell3_group).setVisibility(View.GONE);
            getView().findViewById(R.id.car_info_divider2).setVisibility(View.GONE);

            ((TextView) getView().findViewById(R.id.car_info_cell2_title)).setText(R.string.ListItem_CarNumber);
            ((TextView) getView().findViewById(R.id.car_info_cell2_value)).setText(driver.getLicenseNumber());
        }
    }

    public int getDefaultHeight() {
        return defaultViewHeight;
    }

    /**
     * At density 2.0 this is 240 + 40 = 280px.
     */
    public int getDefaultPaddingHeight() {
        return defaultViewHeight + paddingExtra;
    }

    public int getExpandedHeight() {
        return expandedViewHeight;
    }

    public int getExpandedPaddingHeight() {
        return expandedViewHeight + paddingExtra;
    }

    /**
     * INVISIBLE keeps the views' layout space, so the panel height does not change when they
     * reappear.
     */
    public void hideCarImage() {
        carImageView.setVisibility(View.INVISIBLE);
        radarAnimationView.setVisibility(View.INVISIBLE);
    }

    public void showCarImage() {
        carImageView.setVisibility(View.VISIBLE);
        radarAnimationView.setVisibility(View.VISIBLE);
    }

    public void animateCarEntrance(){
        // Slides the car in from one full width left of its resting spot; the view must be
        // measured, or the start offset is 0.
        ObjectAnimator carAnimation = ObjectAnimator.ofFloat(carImageView, "translationX", -carImageView.getMeasuredWidth(), 0);
        carAnimation.setDuration(850);
        carAnimation.setInterpolator(new OvershootInterpolator(0.4f));
        // The car may have been hidden by hideCarImage, so it is made visible as the slide begins;
        // the radar is shown in the same call before its fade starts.
        carAnimation.addListener(new AnimatorListenerAdapter(){
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                showCarImage();
            }
        });

        carAnimation.start();

        // Fades the radar in over the same 850ms as the car slide, starting alongside it.
        ObjectAnimator radarAnimator = ObjectAnimator.ofFloat(radarAnimationView, "alpha", 0, 1);
        radarAnimator.setDuration(850);
        radarAnimator.setInterpolator(new LinearInterpolator());
        radarAnimator.start();

    }

    public void setCarImage(String arrivedCarUrl){
        mArrivedImageUrl = arrivedCarUrl;

        // Before onActivityCreated only the field is set, and the image is loaded there instead.
        if(carImageView != null) {
            int defaultImageResourceId = getCountryDefaultCar();
            if (!TextUtils.isEmpty(arrivedCarUrl)) {
                Picasso.get().load(arrivedCarUrl).placeholder(defaultImageResourceId).into((ImageView) carImageView);
            }else{
                ((ImageView) carImageView).setImageResource(defaultImageResourceId);
            }
        }
    }

    private int getCountryDefaultCar() {
        // Checks run in order: United States, United Kingdom, Russia, and any other country gets
        // the Israel default.
        return Settings.getInstance().isUnitedStates() ?
                R.drawable.us_arrived_default :
                Settings.getInstance().isUnitedKingdom() ?
                    R.drawable.uk_arrived_default :
                        Settings.getInstance().isRussia() ?
                            R.drawable.ru_arrived_default :
                            R.drawable.il_arrived_default;
    }
}
