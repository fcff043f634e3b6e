/*
 * Shows the details of a current ride: route, comment, order id, ride type, payment, order time,
 * business references, division, car, driver and a fixed-price row. Each onStart picks a ride and
 * calls bindRide, which fills the layout and calls bindRoute and, when the ride has a driver,
 * bindDriverInfo. The fixed-price row opens either a web breakdown page or a price popup. The
 * popup and a more-info sheet hand over to each other through 200 ms delayed posts, and both read
 * the shared fixPrice field. A rating returned from the driver screen is passed on as this
 * activity's result.
 */
package com.veldevia.android.legacy.activities.current;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import com.veldevia.android.R;
import com.veldevia.android.legacy.activities.LegacyBaseMapActivity;
import com.veldevia.android.enums.Enums;
import com.veldevia.android.enums.Enums.PricePopupOpenSource;
import com.veldevia.android.legacy.model.Driver;
import com.veldevia.android.legacy.model.FixPriceEntity;
import com.veldevia.android.legacy.model.MoreInfoBottomSheetEntity;
import com.veldevia.android.legacy.model.Reference;
import com.veldevia.android.legacy.model.Ride;
import com.veldevia.android.legacy.settings.Settings;
import com.veldevia.android.redesign.ui.route.RouteComponentView;
import com.veldevia.android.redesign.extentions.NativeText;
import com.veldevia.android.redesign.ui.webview.SimpleWebViewActivity;
import com.veldevia.android.redesign.ui.composeables.CtaButtonType;
import com.squareup.picasso.Picasso;

import java.text.MessageFormat;

import unnamed.BetaUtils;
import unnamed.AppHolder;
import unnamed.BusinessAccountMedia;
import unnamed.DateFormatUtils;
import unnamed.DialogFactory;
import unnamed.AutoFillFeature;
import unnamed.DrawableResolver;
import unnamed.FixPriceListener;
import unnamed.OnClickBase;
import unnamed.PricePopupListener;
import unnamed.PicassoCircleTransform;
import unnamed.RideTextUtils;
import unnamed.RequestInfo;

/**
 * Implements FixPriceListener so the more-info flow can call back into onFixPriceDismissed.
 */
public class RideInfoActivity extends LegacyBaseMapActivity implements FixPriceListener {

    /**
     * Set by bindRide, then read by bindDriverInfo with no null check, so bindDriverInfo runs only
     * after bindRide has found a non-null driver.
     */
    public Driver driver;
    /**
     * Set only when the non-estimation price row is tapped. showFixPricePopup and
     * showMoreInfoSheet read it afterwards.
     */
    public FixPriceEntity fixPrice;
    public Toolbar toolbar;
    /**
     * Created once in initContent and reused for every driver photo load, so initContent must run
     * before bindDriverInfo.
     */
    public PicassoCircleTransform circleTransform;

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.ride_info);
        toolbar = findViewById(R.id.toolbar);

        toolbar.setNavigationIcon(DrawableResolver.getDrawable(this, com.veldevia.gettdesign.R.drawable.ic_operation_arrow_back));
        toolbar.setTitle(R.string.Current_CurrentRideDetails);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Raises the toolbar above sibling views that overlap it in the layout, so it stays
        // visible and clickable.
        toolbar.bringToFront();

        circleTransform = new PicassoCircleTransform();

        ImageView infoFixPriceImgV = findViewById(R.id.info_fix_price);
        infoFixPriceImgV.setImageResource(R.drawable.ic_ride_more_info_px);
    }

    @Override
    public void cleanUp() {

    }

    @Override
    public boolean shouldShowBackButton() {
        return true;
    }

    /**
     * True when the ride has no driver info settings, or has them enabled. It is false only when
     * settings exist and are disabled. bindDriverInfo uses it for both the panel background and
     * the panel click.
     */
    public final boolean isRideEligibleForFixPrice(Ride ride) {
        return (ride != null && ride.getDriverInfoSettings() == null)
                || (ride.getDriverInfoSettings() != null && ride.getDriverInfoSettings().isEnabled());
    }

    public final void bindRide(final Ride ride) {
        driver = ride.getDriver();
        bindRoute(ride);

        // A null or empty comment hides the whole comment group instead of showing a blank label.
        if (TextUtils.isEmpty(ride.getComment()))
            findViewById(R.id.comment_group).setVisibility(View.GONE);
        else
            ((TextView) findViewById(R.id.lbl_comment)).setText(ride.getComment());

        ((TextView) findViewById(R.id.lbl_order_id)).setText(String.valueOf(ride.getOrderId()));

        ((TextView) findViewById(R.id.lbl_ride_type)).setText(RideTextUtils.getRideTypeText(ride, this));

        ((TextView) findViewById(R.id.lbl_payment_type)).setText(RideTextUtils.getPaymentTypeText(ride, this));

        // Formats the time in the ride's own time zone, not the device's.
        if (ride.getOrderTime() != null) {
            ((TextView) findViewById(R.id.lbl_ordered)).setText(DateFormatUtils.formatShortDateTime(ride.getOrderTime(), ride.getTimeZoneId()));
        } else {
            findViewById(R.id.ordered_group).setVisibility(View.GONE);
        }

        if (ride.isBusinessRide()) {
            LinearLayout referenceGroup = (LinearLayout) findViewById(R.id.reference_group);
            // Clears earlier rows because bindRide runs on every onStart; without this each return
            // to the screen would append the references again.
            referenceGroup.removeAllViews();

            for (Reference reference : ride.getReferences()) {
                // A reference is shown only if both its title and its value are non-empty.
                if (!TextUtils.isEmpty(reference.getTitle()) && !TextUtils.isEmpty(reference.getValue())) {
                    LinearLayout view = (LinearLayout) getLayoutInflater().
                            inflate(R.layout.reference_item, referenceGroup, false);
                    ((TextView) view.findViewById(R.id.title_reference)).setText(reference.getTitle());
                    ((TextView) view.findViewById(R.id.lbl_reference)).setText(reference.getValue());
                    referenceGroup.addView(view);
                }
            }
            // The company group appears only for business rides with a company name. Its title
            // comes from getCompanyName.
            if (!TextUtils.isEmpty(ride.getCompanyName())) {
                findViewById(R.id.company_name_group).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.lbl_company_name)).setText((ride.getCompanyName()));
                ((TextView) findViewById(R.id.company_name_title)).setText(getCompanyName());
            }
        }

        ((TextView) findViewById(R.id.lbl_division)).setText(ride.getDivision().getName());
        // The division name above is read without a null check; onStart only binds rides whose
        // division is non-null.
        findViewById(R.id.division_group).setVisibility(View.VISIBLE);

        if (driver != null) {
            View carInfo = findViewById(R.id.car_info);

            String carMake = Settings.getInstance().getDriverInfoSettings().getDefaults().getCarModel();
            // The driver's own car model wins when non-empty; otherwise the default from driver
            // info settings is used. The car number below follows the same rule.
            carMake = (TextUtils.isEmpty(driver.getCarModel())) ? carMake : driver.getCarModel();

            // Upper-cases only the first character, for example "sedan" becomes "Sedan". The
            // string needs at least one character.
            carMake = carMake.substring(0, 1).toUpperCase() + carMake.substring(1);
            ((TextView) carInfo.findViewById(R.id.lbl_car_make)).setText(carMake);

            String carNumber = Settings.getInstance().getDriverInfoSettings().getDefaults().getCarNumber();
            carNumber = (TextUtils.isEmpty(driver.getCarNumber())) ? carNumber : driver.getCarNumber();
            ((TextView) carInfo.findViewById(R.id.lbl_car_number)).setText(carNumber);

            // With no car colour the whole colour group is hidden.
            if (!TextUtils.isEmpty(driver.getCarColor())) {
                ((TextView) carInfo.findViewById(R.id.lbl_car_color)).setText(driver.getCarColor());
            } else {
                carInfo.findViewById(R.id.car_color_group).setVisibility(View.GONE);
            }

            // An estimation id plus a fix price opens the web breakdown. Otherwise a non-business
            // ride with a non-empty, visible price opens the popup. Any other case hides the price
            // row.
            if (!TextUtils.isEmpty(ride.getEstimationId()) && ride.getFixPrice() != null) {
                findViewById(R.id.layout_fix_price).setVisibility(View.VISIBLE);
                Spannable fixPrice = RideTextUtils.formatPrice(this, ride.getFixPrice().getPrice(), Settings.getUserSettings().getCurrency(), R.dimen.guid_dim_11);
                ((TextView) findViewById(R.id.lbl_fix_price)).setText(fixPrice);

                findViewById(R.id.layout_fix_price).setOnClickListener(new OnClickBase() {
                    @Override
                    public void onClicked(View view) {
                        String TAG_RPP_URL = "rpp/estimation/{0}/breakdown?hide_title={1}";

                        // MessageFormat fills the placeholders. An estimation id "abc" gives
                        // "rpp/estimation/abc/breakdown?hide_title=true".
                        String url = MessageFormat.format(TAG_RPP_URL, ride.getEstimationId(), true);
                        // Only the URL of this RequestInfo is used; it is passed to the web view
                        // with an empty title.
                        RequestInfo webPageRequest = new RequestInfo(url, 1, null);
                        SimpleWebViewActivity.Companion.start(RideInfoActivity.this, "", webPageRequest.getUrl(), true, true, false, null, CtaButtonType.Primary);
                    }
                });

            } else if (!ride.isBusinessRide() && ride.getFixPrice() != null && !RideTextUtils.isEmptyPrice(ride.getFixPrice().getPrice()) &&
                    !ride.getFixPrice().isPriceHidden()) {
                findViewById(R.id.layout_fix_price).setVisibility(View.VISIBLE);
                Spannable fixPrice = RideTextUtils.formatPrice(this, ride.getFixPrice().getPrice(), Settings.getUserSettings().getCurrency(), R.dimen.guid_dim_11);
                ((TextView) findViewById(R.id.lbl_fix_price)).setText(fixPrice);

                findViewById(R.id.layout_fix_price).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Stores the ride's price in the field before opening the popup, because
                        // the popup and the more-info sheet read it from there.
                        RideInfoActivity.this.fixPrice = ride.getFixPrice();
                        showFixPricePopup();
                    }
                });
            } else {
                findViewById(R.id.layout_fix_price).setVisibility(View.GONE);
            }

            bindDriverInfo(ride);
        }
    }

    /**
     * Starts from the string resource label and replaces it with the business account's company
     * name label when that is present and non-empty.
     */
    public final String getCompanyName() {
        String companyName = getResources().getString(R.string.BusinessAccount_CompanyName);
        BusinessAccountMedia companyProfile = Settings.getUserSettings().getBusinessAccountMedia();
        if (companyProfile != null && !TextUtils.isEmpty(companyProfile.getCompanyNameLabel()))
            companyName = companyProfile.getCompanyNameLabel();
        return companyName;
    }

    /**
     * Needs fixPrice to be non-null. It builds the sheet from the price's more-info title and
     * description with a fixed button text, and shows it in full_container.
     */
    public final void showMoreInfoSheet() {
        MoreInfoBottomSheetEntity bottomSheetEntity = new MoreInfoBottomSheetEntity(fixPrice.getMoreInfoTitle(),
                fixPrice.getMoreInfoDescription(), null, getString(R.string.Surge_moreInfo_buttonText), true, 0);
        DialogFactory.showMoreInfo(this, getSupportFragmentManager(), bottomSheetEntity, R.id.full_container);
    }

    /**
     * Called when the more-info sheet is closed. The sheet is dismissed first, then the popup is
     * opened again on a 200 ms delayed post rather than in the same call.
     */
    @Override
    public void onFixPriceDismissed() {
        DialogFactory.dismissMoreInfo(getSupportFragmentManager());
        // Reopen the price popup once the sheet is gone
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showFixPricePopup();
            }
        }, 200);
    }

    public final void showFixPricePopup() {
        // Opens the popup with RIDE_INFO as its source and this activity as the FixPriceListener,
        // then attaches a listener for the popup's three buttons.
        AutoFillFeature.fragmentFixedPriceDialog(getSupportFragmentManager(), new Handler(), fixPrice, Enums.PricePopupOpenSource.RIDE_INFO, this).setListener(new PricePopupListener() {
            @Override
            public void onMoreInfoClick(DialogFragment dialogFragment) {
                // Closes the popup before the sheet is shown. The sheet opens 200 ms later, and
                // only when fixPrice is set. With onFixPriceDismissed this makes the popup and
                // sheet take turns.
                dialogFragment.dismissAllowingStateLoss();
                if (fixPrice != null) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showMoreInfoSheet();
                        }
                    }, 200);
                }
            }

            @Override
            public void onConfirmClick(DialogFragment dialogFragment) {
                // Confirm and cancel both just close the popup; neither changes any state here.
                dialogFragment.dismissAllowingStateLoss();
            }

            @Override
            public void onCancelClick(DialogFragment dialogFragment) {
                dialogFragment.dismissAllowingStateLoss();
            }
        });
    }

    public final void bindRoute(Ride ride) {
        final RouteComponentView routeView = findViewById(R.id.routeView);

        routeView.getPickup().setTitle(new NativeText.Simple(ride.getPickupLocation().getTitle()));
        // Prefers the ride's pickup address text. It falls back to the location's address only
        // when that text is null, so an empty string is kept.
        String asapString = ride.getPickupAddressText();
        if (asapString == null) {
            asapString = ride.getPickupLocation().getAddress();
        }
        routeView.getPickup().setSubTitle(new NativeText.Simple(asapString));
        // A ride with no destination location hides the destination row instead of leaving it
        // blank.
        if (ride.getDestinationLocation() == null) {
            routeView.getDestination().setVisible(false);
        } else {
            routeView.getDestination().setTitle(new NativeText.Simple(ride.getDestinationString()));
            routeView.getDestination().setSubTitle(new NativeText.Simple(ride.getDestinationLocation().getAddress()));
        }
    }

    public final void bindDriverInfo(final Ride ride) {
        View driverInfo = findViewById(R.id.driver_info);

        String defaultName = Settings.getInstance().getDriverInfoSettings().getDefaults().getDriverName();
        // Uses the driver's name when non-empty, otherwise the default name from settings.
        defaultName = (TextUtils.isEmpty(driver.getName())) ? defaultName : driver.getName();

        ((TextView) driverInfo.findViewById(R.id.lbl_name)).setText(defaultName);
        ((TextView) driverInfo.findViewById(R.id.lbl_license)).setText(driver.getCarNumber());
        // The license divider is shown only with a license number. It is hidden again below when
        // the rating text is empty.
        if (!TextUtils.isEmpty(driver.getLicenseNumber())) {
            driverInfo.findViewById(R.id.divider_driver_license).setVisibility(View.VISIBLE);
            ((TextView) driverInfo.findViewById(R.id.driver_license)).setText(driver.getLicenseNumber());
        }
        // The free wifi row and its divider are always hidden on this screen.
        driverInfo.findViewById(R.id.lbl_free_wifi).setVisibility(View.GONE);
        driverInfo.findViewById(R.id.divider_free_wifi).setVisibility(View.GONE);

        ((TextView) driverInfo.findViewById(R.id.driver_ratings)).setText(driver.getRatingText());
        // Empty rating text hides the rating text, its icon and the license divider together.
        if (TextUtils.isEmpty(driver.getRatingText())) {
            driverInfo.findViewById(R.id.driver_ratings).setVisibility(View.GONE);
            driverInfo.findViewById(R.id.driver_rating_img).setVisibility(View.GONE);
            driverInfo.findViewById(R.id.divider_driver_license).setVisibility(View.GONE);
        }

        ImageView driverImg = (ImageView) driverInfo.findViewById(R.id.img_driver);
        // With no picture URL no load is made, and the ImageView keeps its layout image. Otherwise
        // the placeholder shows until Picasso loads and crops the photo.
        if (!TextUtils.isEmpty(driver.getPicture())) {
            Picasso.get().load(driver.getPicture()).placeholder(R.drawable.contact_default).transform(circleTransform).into(driverImg);
        }

        // A ride that is not eligible gets the base background colour, and taps on the panel then
        // do nothing.
        if (!isRideEligibleForFixPrice(ride)) {
            findViewById(R.id.driver_panel).setBackgroundColor(DrawableResolver.getColorFromAttr(this, com.veldevia.gettdesign.R.attr.backgroundBase));
        }
        findViewById(R.id.driver_panel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isRideEligibleForFixPrice(ride)) {
                    Intent intent = new Intent(RideInfoActivity.this, DriverInfoActivity.class);
                    intent.putExtra("PARAM_ORDER", ride);
                    // Forwards this screen's hide-rating flag, defaulting to false, so the driver
                    // screen follows the same setting.
                    intent.putExtra("PARAM_IS_HIDE_DRIVER_RATING", getIntent().getBooleanExtra("PARAM_IS_HIDE_DRIVER_RATING", false));
                    // Request code 6. onActivityResult does not check the code, so any returned
                    // intent carrying a rating is used.
                    startActivityForResult(intent, 6);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            // Treats -1 as "no rating". Any other value, for example 4.0, becomes this activity's
            // RESULT_OK result, so the caller receives it when this screen finishes.
            float selectedRating = data.getFloatExtra("PARAM_ORDER_RATING", -1);
            if (selectedRating != -1) {
                setResult(RESULT_OK, new Intent().putExtra("PARAM_ORDER_RATING", selectedRating));
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // The Home button finishes the activity; super is still called afterwards with the
                // same item.
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Takes the ride from getCurrentRide first and falls back to the app's active ride. A ride
        // counts only with a non-null division, because bindRide reads the division name. With
        // neither, the screen closes.
        Ride ride = getCurrentRide();
        if (ride != null && ride.getDivision() != null) {
            bindRide(ride);
        } else {
            ride = AppHolder.getInstance().getActiveRide();
            if (ride != null && ride.getDivision() != null) {
                bindRide(ride);
            } else {
                finish();
            }
        }
    }
}
