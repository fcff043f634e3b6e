/*
 * Checks the company account screens in three ways. The first signs in against the fake server's
 * employment record and follows the menu. The second builds BusinessAccountActivity directly and
 * replaces its Compose screen state, then counts the scroll views under the root. The third starts
 * the activity with one Company extra and then delivers a new intent for another.
 */
package com.veldevia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.veldevia.android.legacy.model.Company;
import com.veldevia.android.redesign.ui.businessaccount.BusinessAccountActivity;
import com.veldevia.android.redesign.ui.companydetailed.CompanyDetailedActivity;
import com.veldevia.android.redesign.ui.composeables.BusinessAccountState;
import com.veldevia.android.redesign.ui.composeables.ScreenState;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** A rider whom a company's business account has taken on opens it from the home screen's menu and sees the company, his department and its contact. */
public class BusinessAccountTest extends StartDevice {

    @Test
    public void anEmployeeSeesHisCompany() throws Exception {
        server.employ(PHONE, "Acme Ltd", "Sales", "Grace Hopper", "447700900999");
        Activity map = signIn();
        // The drawer entry is waited for before it is clicked, so the click does not run before
        // the entry is on screen.
        ComposeScreen.waitFor(map, map.getString(R.string.BusinessPromo_DrawerTitle), 10000);
        ComposeScreen.click(map, map.getString(R.string.BusinessPromo_DrawerTitle));
        Activity company = Robolectric.buildActivity(CompanyDetailedActivity.class, started(map, CompanyDetailedActivity.class)).setup().get();

        // waitFor returns the screen's text once Grace Hopper appears, and that same text is
        // checked for the company and the department.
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
        // Settling first lets the screen build its content before the view model's state is read
        // and replaced.
        ComposeScreen.settle(1000);
        // the screen's state is given anew (with the same parts), which the screen's frame reads again
        BusinessAccountState state = account.currentViewModel().getComposeState();
        ScreenState shown = state.getScreenState().getValue();
        state.getScreenState().setValue(new ScreenState(shown.getTitle(), shown.getHeaderStyle(), shown.getBackClick(), shown.getContent()));
        ComposeScreen.settle(1000);

        // Only direct children of activity_root_view are counted.
        ViewGroup root = account.findViewById(R.id.activity_root_view);
        int scrollViews = 0;
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof ScrollView) {
                scrollViews++;
            }
        }
        // Exactly one is required, so a second ScrollView added beside the first after the state
        // change fails the test.
        assertEquals(1, scrollViews);
    }

    @Test
    public void theScreenBroughtForwardForAnotherCompanyShowsThatCompany() {
        // The Company objects are built here and passed as the KEY_COMPANY extra, so this case
        // neither signs in nor touches the fake server.
        Company acme = new Company();
        acme.setName("Acme Ltd");
        Company globex = new Company();
        globex.setName("Globex");
        ActivityController<BusinessAccountActivity> account = Robolectric.buildActivity(BusinessAccountActivity.class,
            new Intent(RuntimeEnvironment.getApplication(), BusinessAccountActivity.class).putExtra("KEY_COMPANY", acme)).setup();
        ComposeScreen.settle(1000);
        assertNotNull(viewShowing(account.get().getWindow().getDecorView(), "Acme Ltd"));

        // start() for the other company reorders the screen to the front, which the system hands the new intent
        BusinessAccountActivity.Companion.start(account.get(), globex);
        // Robolectric records the intent start() issued instead of delivering it; newIntent on the
        // controller hands it to the running activity, as the system does for an activity brought
        // to the front.
        account.newIntent(shadowOf(account.get()).getNextStartedActivity());
        ComposeScreen.settle(1000);
        assertNotNull(viewShowing(account.get().getWindow().getDecorView(), "Globex"));
        // Null for Acme Ltd shows that the new company replaced the old one rather than being
        // shown beside it.
        assertNull(viewShowing(account.get().getWindow().getDecorView(), "Acme Ltd"));
    }
}
