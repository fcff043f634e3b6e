package com.veldevia.android;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;

import com.veldevia.android.redesign.ui.base.darwerviews.BaseChooseOnMapDrawerViewModel;
import com.veldevia.android.redesign.ui.searchaddress.SearchAddressActivity;
import com.veldevia.android.redesign.ui.searchaddress.fragments.setonmap.setlocationviews.drawer.SearchAddressChooseOnMapDrawerView;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * On the home screen, part of an address typed into the where-to field lists the places the server finds for it; the
 * search's choose-on-map sheet takes no confirm while the first address is still being looked up.
 */
public class AddressSearchTest extends StartDevice {

    @Test
    public void typingPartOfAStreetListsItsPlaces() throws Exception {
        Activity map = signIn();
        // with the pickup found at the device's point, a tap on where-to puts the cursor in the destination field
        ComposeScreen.waitFor(map, "51.52260, -0.15710", 10000);
        ComposeScreen.click(map, "Where to?");
        ComposeScreen.type(map, 0, "baker");

        String shown = ComposeScreen.waitFor(map, "Baker Street 221, London", 10000);
        assertTrue(shown.contains("Baker Street 221, London"));
        assertFalse(shown.contains("Downing Street"));
    }

    @Test
    public void theChooseOnMapConfirmIsOffWhileTheFirstAddressLoads() throws Exception {
        Activity map = signIn();
        Activity search = Robolectric.buildActivity(SearchAddressActivity.class, new Intent(map, SearchAddressActivity.class)).setup().get();
        ComposeScreen.settle(500);
        SearchAddressChooseOnMapDrawerView drawer = new SearchAddressChooseOnMapDrawerView(search);
        drawer.onOpenDrawer();
        drawer.getViewModel().getAddressRowLiveData().postValue(
            new BaseChooseOnMapDrawerViewModel.ChooseOnMapBtnsVisibility(true, true, true, true, "Loading"));
        ComposeScreen.settle(100);

        Button confirm = drawer.findViewById(R.id.button_confirm);
        assertFalse(confirm.isEnabled());
        assertFalse(confirm.isClickable());
    }
}
