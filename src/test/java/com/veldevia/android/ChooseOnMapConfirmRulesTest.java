/*
 * Builds the address search screen after sign-in, then creates a choose-on-map drawer view on it
 * by hand and opens it. It posts a row state whose address text is Loading and checks that the
 * confirm button is neither enabled nor clickable.
 */
package com.veldevia.android;

import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;

import com.veldevia.android.redesign.ui.base.darwerviews.BaseChooseOnMapDrawerViewModel;
import com.veldevia.android.redesign.ui.searchaddress.SearchAddressActivity;
import com.veldevia.android.redesign.ui.searchaddress.fragments.setonmap.setlocationviews.drawer.SearchAddressChooseOnMapDrawerView;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The choose-on-map sheet's confirm button: it takes no press while the first address is still being looked up. */
public class ChooseOnMapConfirmRulesTest extends StartDevice {

    @Test
    public void theConfirmButtonIsOffWhileTheFirstAddressLoads() throws Exception {
        Activity map = signIn();
        Activity search = Robolectric.buildActivity(SearchAddressActivity.class, new Intent(map, SearchAddressActivity.class)).setup().get();
        // Five 100 ms steps let the search screen finish starting before the drawer is built on
        // it.
        ComposeScreen.settle(500);
        SearchAddressChooseOnMapDrawerView drawer = new SearchAddressChooseOnMapDrawerView(search);
        drawer.onOpenDrawer();
        drawer.getViewModel().getAddressRowLiveData().postValue(
            new BaseChooseOnMapDrawerViewModel.ChooseOnMapBtnsVisibility(true, true, true, true, "Loading"));
        // postValue delivers through the main looper, so the button reflects the state only after
        // this settle.
        ComposeScreen.settle(100);

        Button confirm = drawer.findViewById(R.id.button_confirm);
        assertFalse(confirm.isEnabled());
        assertFalse(confirm.isClickable());
    }
}
