/*
 * Click listener for the people tab; each click calls onPeopleTabClicked on the presenter of the
 * updater's fragment.
 */
package com.veldevia.android.legacy.fragments.pickup;

import android.view.View;

public class PeopleTabClickListener implements View.OnClickListener {
    private final TabsUpdater updater;

    public PeopleTabClickListener(TabsUpdater updater) {
        this.updater = updater;
    }

    @Override
    public void onClick(View v) {
        updater.mapFragment.presenter.onPeopleTabClicked();
    }
}
