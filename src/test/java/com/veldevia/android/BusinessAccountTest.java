package com.veldevia.android;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.veldevia.android.redesign.ui.companydetailed.CompanyDetailedActivity;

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
}
