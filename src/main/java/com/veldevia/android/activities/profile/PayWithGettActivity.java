/*
 * Hosts the pay-the-driver street-hail flow. A PayWithGettPresenter holds the flow state, and this
 * activity swaps the driver selector, driver connection and driver id fragments in
 * fragment_container. Fragment callbacks such as onDriverSelected, onCouldNotFindDriverClicked,
 * onInviteClicked, onBackPressHandled and onStreetHailCanceled forward to the presenter, while
 * onDriverConnect, onDriverSelectorRequested and onDriverIdRequested swap fragments. The presenter
 * is created in onCreateActivity and must exist before save, back and menu calls reach it.
 */
package com.veldevia.android.activities.profile;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.MenuItem;
import android.view.View;

import com.veldevia.android.R;
import com.veldevia.android.model.Driver;

import unnamed.BaseActivity;
import unnamed.HailContract;
import com.veldevia.android.fragments.streethail.DriverConnectionFragment;
import com.veldevia.android.fragments.streethail.DriverIdFragment;
import com.veldevia.android.fragments.streethail.DriverSelectorFragment;
import com.veldevia.android.fragments.streethail.IDriverSelector;
import com.veldevia.android.fragments.streethail.IDriverConnection;
import com.veldevia.android.fragments.streethail.IDriverId;
import unnamed.ViewTransitions;

/**
 * PayWithGett screen
 */
public class PayWithGettActivity extends BaseActivity implements HailContract.ScreenView, IDriverSelector, IDriverConnection, IDriverId {

	private HailContract.Presenter presenter;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The presenter writes its flow state into the bundle; initState reads it back from
		// savedInstanceState when the activity is recreated.
		presenter.saveState(outState);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onBackPressed() {
		// Back goes only to the presenter; the default back handling is never called here.
		presenter.handleClose(this);
	}

	public void onActivityReady() {

	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onCreateActivity(Bundle savedInstanceState) {

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		final String tile = getString(R.string.PayWithGett_DriverSelector_title);
		setTitle(tile);

		setContentView(R.layout.street_hail_activity);

		presenter = new PayWithGettPresenter(this);

		presenter.initState(savedInstanceState, this, getIntent());
	}

	@Override
	public void onDriverConnect(Driver selectedDriver, String hailId, View sharedView) {
		showDriverConnection(selectedDriver, hailId, sharedView);
	}

	@Override
	public void onDriverSelectorRequested() {
		showDriverSelector();
	}

	@Override
	public void onDriverIdRequested(boolean reported) {
		showDriverIdScreen(reported);
	}

	/**
	 * The connection fragment is removed before the selector replaces the container. An existing
	 * selector is reused by tag instead of being rebuilt.
	 */
	private void showDriverSelector() {
		setToolbarTitle(getString(R.string.PayWithGett_DriverSelector_title));

		removeDriverConnection();

		String DRIVER_SELECTOR_FRAGMENT_TAG = "DriverSelectorFragment";
		Fragment newFragment = getSupportFragmentManager().findFragmentByTag(DRIVER_SELECTOR_FRAGMENT_TAG);
		if (newFragment == null) {
			newFragment = Fragment.instantiate(this, DriverSelectorFragment.class.getName());
		}

		getSupportFragmentManager() //
				.beginTransaction() //
				.replace(R.id.fragment_container, newFragment, DRIVER_SELECTOR_FRAGMENT_TAG) //
				.commitAllowingStateLoss();
	}

	/**
	 * screen_origin is 0 when reported and 1 otherwise. It is set only when the fragment is newly
	 * created, so a fragment reused by tag keeps the origin it was first given.
	 */
	private void showDriverIdScreen(boolean reported) {

		String mainFragmentTag = "DriverIdFragment";
		Fragment newFragment = getSupportFragmentManager().findFragmentByTag(mainFragmentTag);
		if (newFragment == null) {
			Bundle arguments = new Bundle();
			arguments.putInt("screen_origin", reported ? 0 : 1);

			newFragment = Fragment.instantiate(this, DriverIdFragment.class.getName());
			newFragment.setArguments(arguments);
		}

		String title = getString(R.string.PayWithGett_menu_title);
		setToolbarTitle(title);

		getSupportFragmentManager() //
				.beginTransaction() //
				.replace(R.id.fragment_container, newFragment, mainFragmentTag) //
				.commitAllowingStateLoss();
	}

	private void showDriverConnection(Driver selectedDriver, String hailId, View sharedView) {
		String title = getString(R.string.PayWithGett_menu_title);
		setToolbarTitle(title);

		String mainFragmentTag = "DriverConnectionFragment";
		Fragment newFragment = getSupportFragmentManager().findFragmentByTag(mainFragmentTag);
		// A new connection fragment is also built when one exists under the tag but is not added,
		// so its arguments carry the current driver and hail id.
		if ((newFragment == null) || (!newFragment.isAdded())) {
			Bundle arguments = new Bundle();
			arguments.putString("hail_id", hailId);
			arguments.putSerializable("driver_object", selectedDriver);

			newFragment = Fragment.instantiate(this, DriverConnectionFragment.class.getName());
			newFragment.setArguments(arguments);
		}

		// The shared-element transition is used only when a transition name is found. That branch
		// commits with commit(), which throws if state was already saved, unlike
		// commitAllowingStateLoss in the other branch.
		String sharedViewTransitionName = ViewTransitions.getSharedElementName(this, newFragment, sharedView);
		if (sharedViewTransitionName != null) {
			getSupportFragmentManager() //
					.beginTransaction() //
					.replace(R.id.fragment_container, newFragment, mainFragmentTag) //
					.addSharedElement(sharedView, sharedViewTransitionName) //
					.commit();
		} else {
			getSupportFragmentManager() //
					.beginTransaction() //
					.replace(R.id.fragment_container, newFragment, mainFragmentTag) //
					.commitAllowingStateLoss();
		}

	}

	private void removeDriverConnection() {
		String mainFragmentTag = "DriverConnectionFragment";
		Fragment fragment = getSupportFragmentManager().findFragmentByTag(mainFragmentTag);
		if ((fragment != null) && (fragment.isAdded())) {
			getSupportFragmentManager() //
					.beginTransaction() //
					.remove(fragment) //
					.commit();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Home is handed to the presenter's close handling, and the superclass result is still
		// returned.
		case android.R.id.home:
			presenter.handleClose(this);
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onDriverSelected(Driver selectedDriver, String hailId) {
		presenter.showDriverConnection(selectedDriver, hailId);
	}

	@Override
	public void onCouldNotFindDriverClicked(boolean reported) {
		presenter.showInviteDriver(reported);
	}

	@Override
	public void onInviteClicked(Driver selectedDriver, String hailId) {
		presenter.showDriverConnectionInView(selectedDriver, hailId, null);
	}

	private void setToolbarTitle(String title) {
		getSupportActionBar().setTitle(title);
	}

	@Override
	public void onOrderIdReceived(int paymentAlternative) {
		// Passes the chosen payment alternative, code 7 and the flow's current state to
		// flowManager, then finishes this screen.
		flowManager.handleResult(paymentAlternative, 7, flowManager.getCurrentState());
		finish();
	}

	@Override
	public void onBackPressHandled() {
		presenter.goBack();
	}

	@Override
	public void onStreetHailCanceled() {
		presenter.returnToPreviousMode();
	}
}
