package com.veldevia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.veldevia.android.redesign.ui.businessaccount.BusinessAccountActivity;
import com.veldevia.android.redesign.ui.companydetailed.CompanyDetailedActivity;
import com.veldevia.android.redesign.ui.composeables.BusinessAccountState;
import com.veldevia.android.redesign.ui.composeables.ScreenState;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A rider whom a company's business account has taken on opens it from the home screen's menu and sees the company, his department and its contact. */
public class BusinessAccountTest extends StartDevice {

    @Test
    public void anEmployeeSeesHisCompany() throws Exception {
        server.employ(PHONE, "Acme Ltd", "Sales", "Grace Hopper", "447700900999");
        Activity map = signIn();
        ComposeScreen.waitFor(map, map.getString(R.string.BusinessPromo_DrawerTitle), 10000);
        ComposeScreen.click(map, map.getString(R.string.BusinessPromo_DrawerTitle));
        Activity company = Robolectric.buildActivity(CompanyDetailedActivity.class, started(map, CompanyDetailedActivity.class)).setup().get();

        String shown = ComposeScreen.waitFor(company, "Grace Hopper", 10000);
        assertTrue(shown, shown.contains("Acme Ltd") && shown.contains("Sales") && shown.contains("Grace Hopper"));
    }

    @Test
    public void theAccountScreenShowsItsRowsOnceAsItsStateChanges() throws Exception {
        server.employ(PHONE, "Acme Ltd", "Sales", "Grace Hopper", "447700900999");
        Activity map = signIn();
        ComposeScreen.waitFor(map, map.getString(R.string.BusinessPromo_DrawerTitle), 10000);
        BusinessAccountActivity account = Robolectric.buildActivity(BusinessAccountActivity.class,
            new Intent(map, BusinessAccountActivity.class)).setup().get();
        ComposeScreen.settle(1000);
        // the screen's state is given anew (with the same parts), which the screen's frame reads again
        BusinessAccountState state = account.currentViewModel().getComposeState();
        ScreenState shown = state.getScreenState().getValue();
        state.getScreenState().setValue(new ScreenState(shown.getTitle(), shown.getHeaderStyle(), shown.getBackClick(), shown.getContent()));
        ComposeScreen.settle(1000);

        ViewGroup root = account.findViewById(R.id.activity_root_view);
        int scrollViews = 0;
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof ScrollView) {
                scrollViews++;
            }
        }
        assertEquals(1, scrollViews);
    }
}
