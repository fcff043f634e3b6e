package com.veldevia.android.legacy.controls;

import android.app.Activity;
import android.view.View;

import androidx.annotation.StringRes;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;

/**
 * This version of the {@link ActionBarDrawerToggle} will delay any actions on drawer's slide until
 * it is completely closed.
 */

public class SmoothActionBarDrawerToggle extends ActionBarDrawerToggle {

    /**
     * Run once on the next onDrawerClosed, then cleared.
     */
    public Runnable pendingAction;

    public SmoothActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout,
            @StringRes int openDrawerContentDescRes,
            @StringRes int closeDrawerContentDescRes) {
        super(activity, drawerLayout, openDrawerContentDescRes, closeDrawerContentDescRes);
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        // Reports offset 0 to the base toggle instead of calling its onDrawerOpened, so the
        // indicator keeps its closed position.
        super.onDrawerSlide(drawerView, 0);
    }

    /**
     * Left empty so sliding does not move the indicator.
     */
    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {

    }

    @Override
    public void onDrawerClosed(View drawerView) {
        super.onDrawerClosed(drawerView);
        // run pending actions if any
        if (pendingAction != null) {
            pendingAction.run();
            pendingAction = null;
        }
    }
}
