package com.veldevia.android.legacy.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.veldevia.android.R;
import com.veldevia.android.legacy.activities.order.OldActivityDefaultViewModel;
import com.veldevia.android.legacy.controls.SmoothActionBarDrawerToggle;
import com.veldevia.android.legacy.model.Ride;
import com.veldevia.android.legacy.model.UserLocation;
import com.veldevia.android.legacy.useCases.BoundUseCaseRunner;
import com.veldevia.android.redesign.ui.base.BaseActivity;
import com.veldevia.android.redesign.ui.customviews.sidedrawer.SideDrawerView;
import com.google.android.gms.maps.GoogleMap;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.JvmClassMappingKt;
import kotlin.reflect.KClass;

import unnamed.ActivityLifecycleHandler;
import unnamed.AnalyticsTracker;
import unnamed.AppHolder;
import com.veldevia.android.legacy.GettApplication;
import unnamed.ServiceLocator;
import unnamed.DrawableResolver;
import unnamed.LoaderResult;
import unnamed.MapSettings;
import unnamed.PhoneDialer;
import unnamed.RideState;
import unnamed.ToolbarConfig;
import unnamed.ToolbarIcons;
import unnamed.ToolbarStyles;
import unnamed.UseCaseExecutor;
import unnamed.UserSessionManager;
import unnamed.RideStateManager;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;
import com.veldevia.android.legacy.settings.Settings;
import com.veldevia.android.legacy.settings.UserSettings;
import java.util.ArrayList;
import unnamed.AppProfile;
import unnamed.LanguageUtils;
import unnamed.RatingEvent;
import unnamed.RatingFeedback;
import unnamed.RideRatingRequest;

/**
 * Base for legacy screens. Wires the registered lifecycle handler, the side drawer, view-model
 * observers and the current ride.
 */
public abstract class LegacyBaseMapActivity extends BaseActivity<OldActivityDefaultViewModel> implements LoaderManager.LoaderCallbacks<LoaderResult> {

	public SmoothActionBarDrawerToggle drawerToggle;

	/**
	 * cleanUp runs on destroy only after enableCleanup has been called.
	 */
	public boolean cleanupNeeded;

	public Ride currentRide;

	/** Whether a screen hands the ride it changed back to the app's held ride (the credit approval's reject). */
	public boolean notifyRideServiceEnabled = true;

	public ActivityLifecycleHandler lifecycleHelper;

	/**
	 * Sets up the views, etc of the inheriting activity. If savedInstanceState is not null (could be empty),
	 * the activity is being re-initialized after previously being shut down.
	 */
	@Deprecated
	public void initContent(Bundle savedInstanceState) {
		// Screens of the later version set up in onCreateActivity or setupContent instead; the legacy
		// screens that name this step initActivity set up there.
		initActivity(savedInstanceState);
	}

	/** Shows the screen's progress dialog (BaseActivity's), naming the caller in the log. */
	public void showProgress(String caller) {
		showProgressDialog(String.valueOf(caller), null);
	}

	/** Hides the screen's progress dialog. */
	public void hideProgress() {
		hideProgressDialog();
	}

	/** The screen's own set-up under the name the legacy lead and share screens give it; nothing in the base. */
	public void initActivity(Bundle savedInstanceState) {
	}

	/**
	 * Do necessary clean up such as removing listeners, etc.
	 */
	@Deprecated
	public void cleanUp() {
		// Screens of the later version have nothing to clean up here.
	}

	/** Sets up the screen's map; the base has none, and screens without a map leave it empty. */
	public void initMap() {
	}

	/**
	 * Called once the screen's map is ready; the screens that override it have nothing to do then.
	 * Nothing in this tree calls it yet.
	 */
	public void onMapReady() {
	}

	/**
	 * While a screen's navigation is locked, its Up and back presses are left unhandled. Nothing in
	 * this tree locks it yet, so it is false.
	 */
	public boolean isNavigationLocked() {
		return false;
	}

	/** The screen as a context. */
	public android.content.Context getScreenContext() {
		return this;
	}

	/** The legacy screens' event bus. */
	public unnamed.EventBus getEventBus() {
		return unnamed.EventBus.getInstance();
	}

	/** Opens the outstanding balance screen for result 1 (it pays the user's debts). */
	public void openOutstandingBalance() {
		startActivityForResult(new Intent(this, com.veldevia.android.legacy.activities.profile.OutstandingBalanceActivityOld.class), 1);
	}

	/** Called once the screen is set up; nothing in this tree calls it yet. */
	public void onSetupComplete() {
	}

	/** Whether the screen is started (not stopped or destroyed). */
	public boolean isActivityActive() {
		return getLifecycle().getCurrentState().isAtLeast(androidx.lifecycle.Lifecycle.State.STARTED);
	}

	/** Whether the screen is resumed (in front of the user); the legacy pickup screen's isBlocking. */
	public boolean isInForeground() {
		return getLifecycle().getCurrentState().isAtLeast(androidx.lifecycle.Lifecycle.State.RESUMED);
	}

	/** Earning credit is inviting friends: opens the invite-friends screen, telling it where it was opened from. */
	public void openEarnCredit(String fromScreen) {
		Intent intent = new Intent(this, com.veldevia.android.redesign.ui.inviteFriends.InviteFriendsActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.putExtra("PARAM_SOURCE", fromScreen);
		startActivity(intent);
	}

	/** The screen's location permission was granted; nothing in this tree calls it yet. */
	public void onPermissionsGranted() {
	}

	/** The ride's card was refused (the later ride service's error); nothing more in the base. */
	public void onCreditCardError() {
	}

	/** A ride request failed for another reason (the later ride service's error); nothing more in the base. */
	public void onGeneralError() {
	}

	/** The card's check failed; nothing more in the base. */
	public void onCreditCardFailed() {
	}

	/** The answer of a request the screen sent through the session; nothing in this tree reports one yet. */
	public void onRequestResult(@NonNull unnamed.ServiceResponse<?> result) {
	}

	/** The screen's content was created; nothing more in the base. */
	public void onContentCreated() {
	}

	/** The screen's action was cancelled; nothing more in the base. */
	public void onCancel() {
	}

	/**
	 * Hands a ride's return or repeat deep link to the session's deep-link handling and closes the
	 * screen, as the rides history does.
	 */
	public void openDeepLink(com.veldevia.android.legacy.model.deeplink.DeepLinkData data) {
		getRepository().onDeepLinkManagerInput(new unnamed.DeepLinkManager.ReceivedEvent.ReceivedOrder(data));
		finish();
	}

	/** Opens the payment settings for a result (request 1116; they finish with RESULT_OK once a payment is picked). */
	public void openPaymentSettings() {
		startActivityForResult(new Intent(this, com.veldevia.android.redesign.ui.paymentSettings.PaymentSettingsActivity.class), 1116);
	}

	@NonNull
	@Override
	public Loader<LoaderResult> onCreateLoader(int loaderId, @Nullable Bundle args) {
		return null;
	}

	@Override
	public void onLoadFinished(@NonNull Loader<LoaderResult> loader, LoaderResult result) {
		// Each loader is destroyed after its first result, so a later load needs a new initLoader
		// call.
		getSupportLoaderManager().destroyLoader(loader.getId());
	}

	@Override
	public void onLoaderReset(@NonNull Loader<LoaderResult> loader) {
	}

	public boolean enableCleanup() {
		cleanupNeeded = true;
		return true;
	}

	public void setDrawerIndicatorVisible(boolean visible) {
		// Requires setupDrawer to have run first.
		drawerToggle.setDrawerIndicatorEnabled(visible);
	}

	public void setupDrawer() {
		final DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerToggle = new SmoothActionBarDrawerToggle(this, drawerLayout, R.string.open_menu, R.string.close_menu) {

			/** Called when a drawer has settled in a completely open state. */
			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
			}
		};

		// The arrow color comes from the theme's textPrimary attribute, so it follows the active
		// theme.
		drawerToggle.getDrawerArrowDrawable().setColor(DrawableResolver.resolveColor(this, com.veldevia.gettdesign.R.attr.textPrimary));

		drawerLayout.addDrawerListener(drawerToggle);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setHomeButtonEnabled(true);
		}

	}

	/**
	 * Controls whether the side menu is displayed.
	 */
	public final void onDrawerMenuSelected(MenuItem item) {
		// Only opens when the drawer is closed. Analytics and onShown fire only if the toggle
		// actually handled the item.
		if (drawerToggle != null && !isSideDrawerOpen()) {
			if (drawerToggle.onOptionsItemSelected(item)) {
				AnalyticsTracker.getInstance().trackMenuOpened();
				AnalyticsTracker.getInstance().trackSideDrawerShown();
				SideDrawerView sideDrawerView = (SideDrawerView) findViewById(R.id.side_drawer_view);

				if (sideDrawerView != null) {
					sideDrawerView.onShown();
				}
			}
		}
	}

	@Override
	public void onConfigurationChanged(@NonNull Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (drawerToggle != null) {
			drawerToggle.onConfigurationChanged(newConfig);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without a handler, or when the handler declines the activity, initContent never runs.
		// The later lifecycle callbacks call the handler without a null check, so it must be
		// registered.
		lifecycleHelper = GettApplication.getInstance().getServiceRegistry().getService(ActivityLifecycleHandler.class);

		if (lifecycleHelper != null) {
			if (lifecycleHelper.onActivityCreated(this)) {
				initContent(savedInstanceState);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		onDestroyContent();
		// Runs after super.onDestroy.
		if (cleanupNeeded) {
			cleanUp();
		}
	}

	/**
	 * The counterpart of initContent: the screen's content goes away with the activity; the base
	 * hands over to onDestroyActivity.
	 */
	public void onDestroyContent() {
		onDestroyActivity();
	}

	/** The screen's own tear-down under the name the legacy share screens give it; nothing in the base. */
	public void onDestroyActivity() {
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// The drawer toggle sees the home item first; the superclass always decides the return
			// value.
			onDrawerMenuSelected(item);
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		super.onPause();
		lifecycleHelper.onActivityPaused(this);
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		if (drawerToggle != null) {
			// Synced after restore so the indicator matches the drawer's restored state.
			drawerToggle.syncState();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		lifecycleHelper.onActivityResumed(this);
		if (blockingOverlayPending) {
			blockingOverlayPending = false;
			blockingOverlayShown = true;
			showProgress("GT/LegacyBaseMapActivity blocking overlay");
		}
		onBecameVisible();
	}

	@Override
	public void onRestart() {
		super.onRestart();
		onScreenRestarted();
	}

	@Override
	public void onStart() {
		super.onStart();
		lifecycleHelper.onActivityStarted(this);
		rideStatusDisposable = getRepository().rideEventStream()
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(this::onRideStatusChanged);
		onScreenStarted();
	}

	@Override
	public void onStop() {
		super.onStop();
		lifecycleHelper.onActivityStopped(this);
		if (rideStatusDisposable != null) {
			rideStatusDisposable.dispose();
			rideStatusDisposable = null;
		}
	}

	/** The active ride's status stream while the screen is started (see onRideStatusChanged). */
	private Disposable rideStatusDisposable;

	/** The active ride's status each time it changes, while the screen is started (nothing in the base). */
	public void onRideStatusChanged(@NonNull RideStateManager.RideStatus rideStatus) {
	}

	@Override
	public void setupViews(Bundle bundle) {
	}

	@NotNull
	@Override
	public KClass<OldActivityDefaultViewModel> getViewModelClass() {
		return JvmClassMappingKt.getKotlinClass(OldActivityDefaultViewModel.class);
	}

	@Override
	public void observeViewModel() {
		super.observeViewModel();
		getViewModel().getUserLocationLiveData().observe(this, this::onUserLocation);
		getViewModel().getParamsLiveData().observe(this, this::onStateChanged);
	}

	public void onUserLocation(UserLocation userLocation) {

	}

	public void onScreenShown() {

	}

	public void onScreenHidden() {

	}

	public void onContentAttached() {

	}

	public void onContentDetached() {

	}

	public void onStateChanged(RideState rideState) {

	}

	@NonNull
	@Override
	public ToolbarConfig createToolbarConfig() {
		return new ToolbarConfig.Styled(ToolbarStyles.Companion.withIcon(ToolbarIcons.Companion.getBack()));
	}

	/**
	 * Applies the map settings.
	 *
	 * @param map GoogleMap instance on which the settings will be applied.
	 * @param center Indicates whether the center of the map will be determined by this method.
	 */
	public void applyMapSettings(GoogleMap map, boolean center) {
		MapSettings.apply(map, center, this);
	}

	public UserSessionManager getLocationService() {
		return ServiceLocator.get(UserSessionManager.class);
	}

	/** The user-session manager under the name the later screens use (the same as getLocationService). */
	public UserSessionManager getRepository() {
		return getLocationService();
	}

	/** The ride the screen is about, when a screen is opened for one ride (set by that screen). */
	public Ride mRide;

	/** The active ride: the same field as currentRide, under the name the later screens read. */
	public Ride getMActiveRide() {
		return currentRide;
	}

	public void setMActiveRide(Ride ride) {
		currentRide = ride;
	}

	/** Tells the session which screen is shown; the screens that report one override it (nothing in the base). */
	public void dispatchScreenEvent() {
	}

	/** Sets up the screen's map from its saved state; the screens with a map override it (nothing in the base). */
	public void setupMap(android.os.Bundle savedInstanceState) {
	}

	/**
	 * Falls back from the field to the saved ride to an empty ride, so it never returns null.
	 */
	public Ride getCurrentRide() {
		Ride ride = currentRide;
		if (ride == null) {
			ride = AppHolder.getInstance().getSavedRide();
		}
		return ride == null ? Ride.create(this) : ride;
	}

	public void onRideUpdated(@NotNull Ride ride) {
		currentRide = ride;
	}

	public void setCurrentRide(Ride currentRide) {
		this.currentRide = currentRide;
	}

	/**
	 * The screen's data was refreshed; legacy screens that show server data react here (nothing to
	 * do in the base).
	 */
	public void onDataRefresh() {
	}

	/**
	 * The session's settings changed on the server; by default they are applied.
	 */
	public void onUserSettingsChanged(@NonNull UserSettings settings, long timeShift) {
		applyUserSettings(settings, timeShift);
	}

	/**
	 * Keeps the server's clock shift on the settings and hands them to the session manager as the
	 * current ones.
	 */
	public void applyUserSettings(@NonNull UserSettings settings, long timeShift) {
		settings.setServerTimestampDelta(timeShift);
		ServiceLocator.get(UserSessionManager.class).onDeprecatedSettings(settings);
	}

	/**
	 * Sends a rating through the screen's view model (its rate-driver requests send it to the
	 * server and update the ride when it is accepted).
	 */
	public void sendRatingRequest(RideRatingRequest request) {
		Ride ride = request.getRide();
		if (ride == null) {
			return;
		}
		RatingFeedback feedback = new RatingFeedback(request.getOrderId(), request.getRating(),
				LanguageUtils.getPreferredLanguage(), request.getReasons(), request.getMessage() != null ? request.getMessage() : "");
		getViewModel().getRateDriverRequests().onNext(new RatingEvent(ride, 0, feedback));
	}

	/**
	 * The current ride was rated here: the rating is kept on the ride, in the settings and as the
	 * last ride's rating; with send it is also sent to the server (without reasons or message).
	 */
	public void onRideRated(int rating, boolean send) {
		Ride ride = getCurrentRide();
		ride.setRating(rating);
		UserSettings settings = Settings.getUserSettings();
		settings.setRideRating(ride.getId(), rating);
		ServiceLocator.get(UserSessionManager.class).onDeprecatedSettings(settings);
		AppProfile.getInstance().setRatingLastRide(rating);
		if (send) {
			sendRatingRequest(new RideRatingRequest(ride, String.valueOf(ride.getId()), rating, "", new ArrayList<Integer>(), "", 0));
		}
	}

	/**
	 * Removes only when waitForCommit is true and the fragment is added; otherwise it does
	 * nothing. It always returns true. commitAllowingStateLoss lets this run after state has been
	 * saved.
	 */
	public boolean removeFragment(String tag, boolean waitForCommit) {
		Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
		if (fragment != null && fragment.isAdded() && waitForCommit) {
			getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
			PhoneDialer.flushTransactions(getSupportFragmentManager());
		}
		return true;
	}

	public boolean isFragmentVisible(String tag) {
		Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
		return fragment != null && fragment.isVisible();
	}

	public boolean isSideDrawerOpen() {
		SideDrawerView sideDrawerView = (SideDrawerView) findViewById(R.id.side_drawer_view);
		return (sideDrawerView != null && sideDrawerView.isDrawerOpen());
	}

	/** Closes the side drawer when it is open; true when it was. */
	public boolean closeDrawerIfOpen() {
		if (!isSideDrawerOpen()) {
			return false;
		}
		((SideDrawerView) findViewById(R.id.side_drawer_view)).closeDrawer();
		return true;
	}

	/**
	 * The runner is bound to this activity and its loader manager.
	 */
	public UseCaseExecutor createUseCaseRunner() {
		return new BoundUseCaseRunner(this, getSupportLoaderManager());
	}

	/**
	 * A push about the ride that arrives while the screen is shown; the screens that react to one
	 * override it.
	 */
	public void onRemoteNotification(com.veldevia.android.legacy.model.RemoteNotification notification, Ride ride) {
	}

	/** Redraws the screen's content from the current ride and settings; the screens that have such content override it. */
	public void refreshContent() {
	}

	/** The same as handleHardwareBackPress: true when the screen has handled the back press itself. */
	public boolean handleBackPress() {
		return handleHardwareBackPress();
	}

	/** Dials customer care's phone (the country's primary one) about the ride. */
	public void dialCustomerCare(UserSettings settings, long rideId) {
		dialCustomerCare(Settings.getInstance(), rideId);
	}

	public void dialCustomerCare(Settings settings, long rideId) {
		PhoneDialer.dial(this, settings.getSupportPhone());
	}

	// The hooks of the legacy ride screen (RideFlowActivity); nothing in this tree calls the first
	// three yet (the session reports rides through onRideStatusChanged).

	/** The screen came back from the background. */
	public void onReturnFromBackground() {
	}

	/** A ride for the screen arrived: it becomes the screen's ride. */
	public void onRideReceived(Ride ride) {
		onRideUpdated(ride);
	}

	/** The session's news about the ride (rejected, cancelled, changed, searching). */
	public void onRepositoryEvent(UserSessionManager.Event event) {
	}

	/**
	 * Asks the rider to add a credit card (as the home screen's missing-card dialog): OK opens the
	 * add-card screen with the source for analytics, as a business card when asked; Cancel closes.
	 */
	public void showAddCreditCardDialog(String message, final String source, final boolean isBusinessCard) {
		unnamed.AppUtils.showConfirmDialog(getSupportFragmentManager(), new android.os.Handler(android.os.Looper.getMainLooper()), null,
				message, getString(R.string.general_pop_up_dialog_btn_ok), getString(R.string.general_pop_up_dialog_btn_cancel), this)
				.setCallback(new unnamed.DrawerSheetHandleListener() {
					@Override
					public void onNegativeClick(com.veldevia.android.legacy.fragments.popup.RedesignDialogFragmentDrawerSheetHandle dialog) {
						dialog.dismissAllowingStateLoss();
					}

					@Override
					public void onDrawerSheetHandle(com.veldevia.android.legacy.fragments.popup.RedesignDialogFragmentDrawerSheetHandle dialog) {
						dialog.dismissAllowingStateLoss();
						Bundle data = new Bundle();
						data.putBoolean(com.veldevia.android.redesign.ui.creditcard.AddCreditCardActivity.EXTRA_IS_BUSINESS, isBusinessCard);
						com.veldevia.android.redesign.ui.creditcard.AddCreditCardActivity.Launcher.launch(LegacyBaseMapActivity.this, source, data);
					}
				});
	}

	/** Shows the coupon the rider got over the screen (the coupon overlay). */
	public void showCouponOverlay(com.veldevia.android.legacy.model.Coupon coupon) {
		com.veldevia.android.legacy.fragments.order.CouponOverlayFragment overlay = new com.veldevia.android.legacy.fragments.order.CouponOverlayFragment();
		overlay.coupon = coupon;
		getSupportFragmentManager().beginTransaction().add(android.R.id.content, overlay).addToBackStack(null).commitAllowingStateLoss();
	}

	/** This tree's drawer sheet has no collapsed state: a touch outside leaves it open. */
	public void collapseDrawerSheet() {
	}

	// The hooks of the legacy pickup screen (those of the old screens' base, unnamed.BaseActivity):
	// the base runs the first three from onStart, onRestart and onResume and does nothing in them.

	/** Runs on every start, after the base's own start work. */
	public void onScreenStarted() {
	}

	/** Runs when a stopped screen starts again (before {@link #onScreenStarted}). */
	public void onScreenRestarted() {
	}

	/** Runs on every resume: the screen is in front of the user. */
	public void onBecameVisible() {
	}

	/** The ride's status changed; the base does nothing (nothing in this tree reports it yet). */
	public void onRideStatusChanged(int status) {
	}

	/** A request the screen made answered with its arguments; the base does nothing (nothing in this tree answers yet). */
	public void onRequestResult(int requestCode, Bundle args) {
	}

	/** The screen was reopened by a flow with this intent; the base does nothing (no flow in this tree reopens one yet). */
	public void onFlowIntent(Intent intent) {
	}

	/** What the screen's fragments report to (a screen's presenter); null for screens whose fragments report to nothing. */
	public unnamed.FavoriteListHost createFragmentHost() {
		return null;
	}

	/** Runs after the screen is built; the screens that look up their views there override it. */
	public void initViews() {
	}

	/** Set while the blocking overlay (the wait dialog) is shown, or waits for the screen to be resumed. */
	private boolean blockingOverlayShown;
	private boolean blockingOverlayPending;

	/** Blocks the screen with the wait dialog; a screen not in front shows it once resumed. */
	public void showBlockingOverlay() {
		if (!isInForeground()) {
			blockingOverlayPending = true;
			return;
		}
		blockingOverlayPending = false;
		blockingOverlayShown = true;
		showProgress("GT/LegacyBaseMapActivity blocking overlay");
	}

	/** Takes the blocking overlay away. */
	public void hideBlockingOverlay() {
		blockingOverlayShown = false;
		hideProgress();
	}

	/** Takes the blocking overlay away, with one still waiting to be shown. */
	public void clearBlockingOverlay() {
		blockingOverlayPending = false;
		hideBlockingOverlay();
	}

	public boolean isBlockingOverlayShown() {
		return blockingOverlayShown;
	}

	public boolean isBlockingOverlayPending() {
		return blockingOverlayPending;
	}

	/** @return where the screen is in its life, as the old screens name it */
	public com.veldevia.android.enums.Enums.LifeCycleState getLifeCycleState() {
		androidx.lifecycle.Lifecycle.State state = getLifecycle().getCurrentState();
		if (state == androidx.lifecycle.Lifecycle.State.DESTROYED) {
			return com.veldevia.android.enums.Enums.LifeCycleState.ON_DESTROY;
		} else if (state.isAtLeast(androidx.lifecycle.Lifecycle.State.RESUMED)) {
			return com.veldevia.android.enums.Enums.LifeCycleState.ON_RESUME;
		} else if (state.isAtLeast(androidx.lifecycle.Lifecycle.State.STARTED)) {
			return com.veldevia.android.enums.Enums.LifeCycleState.ON_PAUSE;
		} else if (state == androidx.lifecycle.Lifecycle.State.CREATED) {
			return com.veldevia.android.enums.Enums.LifeCycleState.ON_STOP;
		}
		return com.veldevia.android.enums.Enums.LifeCycleState.ON_CREATE;
	}

	/** The location provider is off: the rider is asked to turn it on in the system's location settings. */
	public void showLocationSettingsDialog() {
		unnamed.AppUtils.showConfirmDialog(getSupportFragmentManager(), new android.os.Handler(android.os.Looper.getMainLooper()),
				getString(R.string.location_settings_dialog_title), getString(R.string.location_settings_dialog_message),
				getString(R.string.lp_permission_dialog_settings_button), getString(R.string.general_pop_up_dialog_btn_cancel), this)
				.setCallback(new unnamed.DrawerSheetHandleListener() {
					@Override
					public void onNegativeClick(com.veldevia.android.legacy.fragments.popup.RedesignDialogFragmentDrawerSheetHandle dialog) {
						dialog.dismissAllowingStateLoss();
					}

					@Override
					public void onDrawerSheetHandle(com.veldevia.android.legacy.fragments.popup.RedesignDialogFragmentDrawerSheetHandle dialog) {
						dialog.dismissAllowingStateLoss();
						startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
					}
				});
	}
}
