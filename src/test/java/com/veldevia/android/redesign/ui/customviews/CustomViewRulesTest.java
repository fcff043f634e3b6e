/*
 * Covers several standalone views and mappers, each built directly from the application context or
 * a Robolectric activity. Each test drives one public method and checks the text, object or pixel
 * it produces: middleEllipsize, RideStateMapper.apply, setIconWithTint, measureViewHeight,
 * SideDrawerUserInfoMapper.apply and setupPopupData. Two tests run under native graphics so that
 * drawing and text layout give real pixels and line breaks. The phone test changes the
 * ApplicationSettings singleton and restores it in a finally block, so the value is put back even
 * when the assertion fails.
 */
package com.veldevia.android.redesign.ui.customviews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.veldevia.android.R;
import com.veldevia.android.legacy.model.Driver;
import com.veldevia.android.legacy.model.Ride;
import com.veldevia.android.legacy.model.User;
import com.veldevia.android.legacy.settings.ApplicationSettings;
import com.veldevia.android.legacy.settings.UserSettings;
import com.veldevia.android.redesign.ui.base.BaseCustomViewModel;
import com.veldevia.android.redesign.ui.customviews.customButtons.MainButtonView;
import com.veldevia.android.redesign.ui.customviews.drawer.GettDrawer;
import com.veldevia.android.redesign.ui.customviews.sidedrawer.SideDrawerUserInfoMapper;
import com.veldevia.android.redesign.ui.gett.composeables.RideMarketingVisibility;
import com.veldevia.network.responseexception.ResponseException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import kotlin.Triple;

import gett.drawer_sheet.PopUpData;
import unnamed.ApiError;
import unnamed.PopupDetailsResponse;
import unnamed.PopupDetailsResult;

/**
 * Rules of the redesign's own views: an address cut in its middle, the ride's marketing banner, a popup's link, a
 * button icon's theme colour, a drawer view's peek height, the side drawer's profile texts.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomViewRulesTest {

    @Test
    public void aLongAddressLosesItsMiddle() {
        // With a limit of 8, four characters stay at the start and four at the end around " ... ".
        // With 1, only the first character and "..." remain.
        MiddleEllipsizeMultilineTextView view = new MiddleEllipsizeMultilineTextView(RuntimeEnvironment.getApplication(), null);
        // both ends are kept, the cut is in the middle
        assertEquals("Hell ... orld", view.middleEllipsize("Hello World", 8));
        assertEquals("H...", view.middleEllipsize("Hello World", 1));
        // what fits stays whole
        assertEquals("Hello", view.middleEllipsize("Hello", 5));
        // A null text returns null instead of throwing.
        assertNull(view.middleEllipsize(null, 3));
    }

    /**
     * The ride carries only the VIP flag and, optionally, a bare driver. A completed-ride count of
     * 0 is what the Vip banner reports as a first ride.
     */
    private static RideMarketingVisibility banner(boolean withDriver, boolean vip, PopupDetailsResult result) {
        Ride ride = new Ride();
        ride.setIsVip(vip);
        if (withDriver) {
            ride.setDriver(new Driver());
        }
        UserSettings settings = new UserSettings();
        settings.setNumberOfCompletedRides(0);
        return new RideStateMapper(ride, settings).apply(result);
    }

    @Test
    public void theBannerIsVipOnlyForAVipRideWithItsDriver() {
        // The JSON's type becomes the popup id, and its times value becomes the data the TopDriver
        // banner carries.
        PopupDetailsResult details = new PopupDetailsResult.Success(
                new Gson().fromJson("{\"type\": \"top_driver\", \"times\": 3}", PopupDetailsResponse.class));
        RideMarketingVisibility vip = banner(true, true, details);
        assertTrue(vip.toString(), vip instanceof RideMarketingVisibility.Vip);
        // True because banner set the completed-ride count to 0.
        assertTrue(((RideMarketingVisibility.Vip) vip).isFirstRide());
        // no driver yet: the server's popup is shown
        RideMarketingVisibility top = banner(false, true, details);
        assertEquals("top_driver", ((RideMarketingVisibility.TopDriver) top).getPopupDetails().getPopupId());
        assertEquals(3, ((RideMarketingVisibility.TopDriver) top).getPopupDetails().getData());
        // A driver without the VIP flag also gets the server's popup.
        assertTrue(banner(true, false, details) instanceof RideMarketingVisibility.TopDriver);
        // the server failed: no banner
        assertSame(RideMarketingVisibility.Hidden.INSTANCE,
                banner(true, true, new PopupDetailsResult.Error(new ResponseException(new ApiError()))));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aButtonIconTakesTheColourOfTheThemeAttribute() {
        // The theme wrapper lets the alwaysWhite attribute resolve to a colour when the icon is
        // tinted.
        MainButtonView button = new MainButtonView(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_NoActionBar), null);
        button.setIconWithTint(com.veldevia.gettdesign.R.drawable.ic_operation_open_in, com.veldevia.gettdesign.R.attr.alwaysWhite);
        // The icon sits in slot 0, the start slot, of the relative compound drawables on the
        // button's text view.
        Drawable icon = ((TextView) button.findViewById(R.id.primary_button_text)).getCompoundDrawablesRelative()[0];
        Bitmap drawn = Bitmap.createBitmap(24, 24, Bitmap.Config.ARGB_8888);
        // The icon is drawn into a 24 × 24 bitmap and sampled at its centre, 12,12.
        icon.setBounds(0, 0, 24, 24);
        icon.draw(new Canvas(drawn));
        // the theme's alwaysWhite
        assertEquals(Integer.toHexString(Color.WHITE), Integer.toHexString(drawn.getPixel(12, 12)));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aDrawerViewOfLongTextPeeksAtItsWrappedHeight() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The anonymous subclass supplies only getViewModel, and measureViewHeight is then called
        // on its own.
        GettDrawer drawer = new GettDrawer(activity, null) {
            @Override
            public BaseCustomViewModel getViewModel() {
                return null;
            }
        };
        // A 480 × 800 screen fixes the width at which the text has to wrap.
        DisplayMetrics screen = new DisplayMetrics();
        screen.widthPixels = 480;
        screen.heightPixels = 800;
        TextView oneLine = new TextView(activity);
        oneLine.setText("Meet your driver");
        TextView wrapping = new TextView(activity);
        // Eight copies of the sentence make the text long enough to need more than three one-line
        // heights.
        wrapping.setText("Meet your driver at the north entrance, next to the taxi rank and the bus stop. ".repeat(8));
        // the long text wraps at the screen's width into many lines
        assertTrue(drawer.measureViewHeight(wrapping, screen) > 3 * drawer.measureViewHeight(oneLine, screen));
    }

    @Test
    public void theSideDrawerProfileCarriesTheRidersPhone() {
        User user = new User();
        user.setFirstName("Ann");
        user.setLastName("Lee");
        user.setEmail("ann@example.com");
        UserSettings settings = new UserSettings();
        settings.setUser(user);
        ApplicationSettings application = ApplicationSettings.getInstance();
        // The raw stored phone is read first so that the finally block can put it back.
        String phone = application.getRawUserPhone();
        application.setUserPhone("+447700900123");
        try {
            // The mapper returns first name, last name and phone as a Triple, and the email set on
            // the user plays no part in it.
            assertEquals(new Triple<>("Ann", "Lee", "+447700900123"), SideDrawerUserInfoMapper.INSTANCE.apply(settings));
        } finally {
            application.setUserPhone(phone);
        }
    }

    @Test
    public void aPopupsLinkTextGetsItsUrl() {
        ComponentActivity activity = Robolectric.buildActivity(ComponentActivity.class).setup().get();
        // The sheet is built from code with null and 0 arguments, and only setupPopupData is
        // exercised.
        GenericDrawerSheet sheet = new GenericDrawerSheet(activity, null, 0, null);
        PopUpData data = new PopUpData();
        data.setTitle("Terms");
        // The link text is a format string, and its %s is filled with the link URL.
        data.setLinkText("Read them at %s");
        data.setLinkUrl("https://example.com/terms");
        sheet.setupPopupData(data);
        TextView link = sheet.findViewById(com.veldevia.android.R.id.link_text);
        assertEquals("Read them at https://example.com/terms", link.getText().toString());
    }
}
