/*
 * Hosts no layout of its own beyond an inflated empty binding; it turns four activity-scoped view
 * models into on-screen dialogs, popups, sounds and screen launches. Callers push work in through
 * methods such as dispatchIntent, triggerRoaming and sendUserPhoneTrigger, and results come back
 * as LiveData events that initialize wires to handlers bound to the activity's lifecycle. Rating
 * callbacks from the rating dialogs and reasons sheet flow back the other way, as triggers on the
 * ride manager model. The hosting context is assumed to be a BaseActivity for view model lookup
 * and a LifecycleOwner for observation.
 */
package com.veldevia.android.redesign.ui.gett.dataviews

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.LifecycleOwner
import com.veldevia.android.R
import com.veldevia.android.databinding.EmptyDataViewLayoutBinding
import com.veldevia.android.legacy.activities.current.RideSummaryActivity
import com.veldevia.android.legacy.activities.order.CancellationPolicyActivityLegacy
import com.veldevia.android.legacy.activities.profile.FriendAcceptedOverlayActivity
import com.veldevia.android.legacy.activities.rideflowgetttogether.RideFlowActivityGettTogether
import com.veldevia.android.enums.Enums
import com.veldevia.android.legacy.fragments.order.Rating.RatingFlowHelper
import com.veldevia.android.legacy.fragments.order.Rating.RatingReasonsBottomSheetFragment
import com.veldevia.android.legacy.fragments.popup.RatingFragmentDialog
import com.veldevia.android.legacy.fragments.popup.RedesignDialogFragmentDrawerSheetHandle
import com.veldevia.android.legacy.model.CarDivision
import com.veldevia.android.legacy.model.RemoteByTypeNotification
import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.legacy.settings.ApplicationSettings
import com.veldevia.android.legacy.activities.emailregistration.EmailRegistrationActivity
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.base.BaseDataView
import com.veldevia.android.redesign.ui.gett.GettActivity
import gett.drawer_sheet.PopUpData
import org.koin.androidx.viewmodel.ext.android.viewModelForClass
import unnamed.RatingFeedback
import unnamed.AnalyticsTracker
import unnamed.SoundPlayer
import unnamed.DivisionTypes
import unnamed.RoamingIntent
import unnamed.RatingPopUpListener
import unnamed.SettingsRepository
import unnamed.RatingFlowListener
import unnamed.SoundPlayerListener
import unnamed.DialogUtils
import unnamed.GettTogetherCancelHelper
import unnamed.DialogButtonsListener
import unnamed.Logger

class GettDataView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) :
    BaseDataView(context, attrs, defStyleAttr),
    SoundPlayerListener,
    RatingFlowListener,
    RatingReasonsBottomSheetFragment.RatingReasonsCallback {
    /**
     * Inflated with attachToRoot true, so the layout is added as a child of this view during
     * construction.
     */
    private val binding: EmptyDataViewLayoutBinding = EmptyDataViewLayoutBinding.inflate(
        LayoutInflater.from(context), this, true
    )

    /**
     * Stays null until initialize runs, so sound playback and playback-error forwarding do nothing
     * before then.
     */
    private var presenter: SoundPlayer? = null

    /**
     * Each delegate resolves a view model scoped to the hosting activity, so other views of the
     * same activity share these instances; the cast throws if the context is not a BaseActivity.
     */
    private val apiTriggerDataModel by (context as BaseActivity<*>).viewModelForClass(GettApiTriggerDataModel::class)
    private val navigatorHandlerDataModel by (context as BaseActivity<*>).viewModelForClass(GettNavigatorHandlerDataModel::class)
    private val roamingDataModel by (context as BaseActivity<*>).viewModelForClass(GettRoamingDataModel::class)
    val rideManagerDataModel by (context as BaseActivity<*>).viewModelForClass(GettRideManagerDataModel::class)

    /**
     * Reading the delegates here resolves all four view models at construction time rather than on
     * first use.
     */
    init {
        setViewModels(
            listOf(
                apiTriggerDataModel,
                navigatorHandlerDataModel,
                roamingDataModel,
                rideManagerDataModel
            )
        )
    }

    /**
     * Only forwards the intent; any outcome arrives later through the roaming LiveData observed in
     * observeRoamingData.
     */
    fun dispatchIntent(intent: RoamingIntent) {
        roamingDataModel.getRoamingIntentTrigger().trigger(intent)
    }

    /**
     * The payload is a fresh Any because the trigger carries no data, only the request to start
     * roaming.
     */
    fun triggerRoaming() {
        roamingDataModel.getStartRoamingTrigger().trigger(Any())
    }

    /**
     * Maps each roaming outcome to UI: server errors show their own message, ride-service errors
     * show a fixed active-ride text, and completion is handed to the activity.
     */
    private fun handleRoamingResult(roamingResult: GettRoamingDataModel.RoamingResult) {
        Logger.info("onRoamingResult $roamingResult")
        when (roamingResult) {
            is GettRoamingDataModel.RoamingResult.ErrorServerApi -> {
                // The server error dialog is shown only while the activity is visible, so an error
                // arriving in the background shows no dialog.
                val baseActivity = context as? BaseActivity<*>
                baseActivity?.takeIf { it.isActivityVisible() }?.let {
                    DialogUtils.fragmentDialogNoCancelable(
                        it.supportFragmentManager,
                        Handler(Looper.getMainLooper()),
                        it.getString(R.string.general_pop_up_dialog_title_notice),
                        roamingResult.message,
                        it.getString(R.string.general_pop_up_dialog_btn_ok),
                        it
                    )
                }
            }

            is GettRoamingDataModel.RoamingResult.ErrorRideService -> {
                // Unlike the server error case, this dialog has no visibility check and is shown
                // whenever the context is a BaseActivity.
                val baseActivity = context as? BaseActivity<*>
                baseActivity?.let {
                    DialogUtils.fragmentDialogNoCancelable(
                        it.supportFragmentManager,
                        Handler(Looper.getMainLooper()),
                        it.getString(R.string.general_pop_up_dialog_title_notice),
                        it.getString(R.string.Profile_ActiveRideChangeCountry),
                        it.getString(R.string.general_pop_up_dialog_btn_ok),
                        it
                    )
                }
            }

            is GettRoamingDataModel.RoamingResult.RoamingCompletedState -> {
                val baseActivity = context as? BaseActivity<*>
                baseActivity?.onRoamingCompleted()
            }
        }
    }

    fun sendUserPhoneTrigger(userPhone: String, closePolygonId: Long, focusStateFlag: Int) {
        apiTriggerDataModel.triggerUserPhone(userPhone, closePolygonId, focusStateFlag)
    }

    /**
     * Shows nothing when the ride's cancellation message is null or empty, because
     * TextUtils.isEmpty treats both as empty.
     */
    private fun showCancellationFeeDialog(ride: Ride, cancellationFeePolicyUrl: String) {
        val activity = context as? BaseActivity<*>
        activity?.takeIf { !TextUtils.isEmpty(ride.getCancellationMessage()) }?.let { baseActivity ->
            val popUpData = PopUpData().apply {
                setTitleRes(R.string.cancellation_reason_title_no_fee)
                setMessage(ride.getCancellationMessage())
                setLinkVisible(true)
                // The link label is picked by market: the Israel market gets its own policy text
                // resource.
                setLinkTextRes(
                    if (ApplicationSettings.getInstance().isIsraelMarket()) R.string.cancel_ride_popup_policy_IL
                    else R.string.cancel_ride_popup_policy
                )
                setButtonTextRes(R.string.general_pop_up_dialog_btn_ok)
                setLinkClickListener { view -> openCancellationPolicy(baseActivity, cancellationFeePolicyUrl, view) }
                // The OK button only acts for Gett Together rides; for other rides the click
                // handler does nothing.
                setButtonClickListener { view -> onGettTogetherCancelClick(ride, baseActivity, view) }
            }
            baseActivity.showPopUp(popUpData)
        }
    }

    override fun onRatingFlowFinished() {
        (context as? BaseActivity<*>)?.closeRatingFlow()
    }

    /**
     * Shows the star rating dialog only when the rating popup setting is enabled, and wires its
     * callbacks to the reasons sheet.
     */
    private fun showRatingDialog(ride: Ride) {
        val activity = context as? BaseActivity<*>
        activity?.takeIf { SettingsRepository.getInstance().isRatingPopupEnabled() }?.let {
            val ratingDialog = RatingFragmentDialog(it)
            val bundle = Bundle().apply {
                putString("source", "SOURCE_ORDER_FLOW")
                putInt("rating", 0)
                // Falls back to an empty title when the ride has no car division or the division
                // has no messages.
                putString("title", ride.getCarDivision()?.getMessages()?.getRatingTitle() ?: "")
                // Compares the division type with DELIVERY ignoring case; a null type yields
                // false.
                putBoolean("is_delivery", DivisionTypes.DELIVERY.equals(ride.getCarDivision()?.getType(), true))
            }
            ratingDialog.arguments = bundle
            ratingDialog.show(it.supportFragmentManager, "FRAGMENT_TAG")
            // The listener is attached after show is called, and it captures the ride and activity
            // so each callback opens reasons for this same ride.
            val onRatingPopUpListener = object : RatingPopUpListener {
                // A submitted rating always opens the reasons sheet at once, passing this view
                // both as rating listener and reasons callback and tagging the source as
                // cash_popup.
                override fun onRatingSubmitted(dialog: RatingFragmentDialog, value: Int) {
                    dialog.dismissAllowingStateLoss()
                    RatingFlowHelper.openRatingReasons(
                        value,
                        ride,
                        it.supportFragmentManager,
                        this@GettDataView,
                        R.id.root_layout,
                        this@GettDataView,
                        R.id.root_layout,
                        "cash_popup"
                    )
                }

                // A changed rating opens reasons only when shouldShowReasons accepts the value
                // against the division's threshold and cached reasons; otherwise the dialog stays
                // open.
                override fun onRatingChanged(dialog: RatingFragmentDialog, value: Int) {
                    val availableReasons = SettingsRepository.getInstance().getReasonsRatingThreshold(ride.getDivisionId())
                    val ratingStars = SettingsRepository.getInstance().getCachedReasons(ride.getDivisionId())

                    if (RatingFlowHelper.shouldShowReasons(value, availableReasons, ratingStars)) {
                        dialog.dismissAllowingStateLoss()
                        val handler = Handler(Looper.getMainLooper())
                        // Opens the reasons sheet once the rating dialog has finished its closing animation
                        handler.postDelayed(
                            {
                                RatingFlowHelper.openRatingReasons(
                                    value,
                                    ride,
                                    it.supportFragmentManager,
                                    this@GettDataView,
                                    R.id.root_layout,
                                    this@GettDataView,
                                    R.id.root_layout,
                                    "cash_popup"
                                )
                            },
                            resources.getInteger(R.integer.gett_generic_bottom_sheet_animation_duration)
                                .toLong()
                        )
                    }
                }

                override fun onDismissed(dialog: RatingFragmentDialog) {
                    dialog.dismissAllowingStateLoss()
                }
            }
            ratingDialog.setRatingPopUpListener(onRatingPopUpListener)
        }
    }

    /**
     * Any popup already shown is dismissed first, so the division message replaces it instead of
     * stacking.
     */
    private fun showDivisionMessagePopup(carDivision: CarDivision) {
        val divisionMessage = carDivision.getMessages()
        val dialogData = PopUpData().apply {
            setTitle(divisionMessage.getTitle())
            setMessage(divisionMessage.getMessage())
            setButtonText(divisionMessage.getButtonText())
        }
        (context as? BaseActivity<*>)?.apply {
            if (isPopUpShown()) {
                dismissPopUp()
            }
            showPopUp(dialogData)
        }
    }

    /**
     * Both buttons only dismiss, so the dialog has no further effect.
     */
    private fun showThanksDialog() {
        (context as? BaseActivity<*>)?.let {
            val pop = DialogUtils.fragmentDialogNoCancelable(
                it.supportFragmentManager,
                Handler(Looper.getMainLooper()),
                null,
                context.getString(R.string.Dialog_ThanksMessage),
                context.getString(R.string.general_pop_up_dialog_btn_ok),
                it
            )
            pop.setButtonsListener(object : DialogButtonsListener {
                override fun onPositiveClick(dialog: RedesignDialogFragmentDrawerSheetHandle) {
                    dialog.dismiss()
                }

                override fun onNegativeClick(dialog: RedesignDialogFragmentDrawerSheetHandle) {
                    dialog.dismiss()
                }
            })
        }
    }

    /**
     * Forwarded to the sound player; ignored if initialize has not created it.
     */
    override fun onPlaybackError(errorCode: Int) {
        presenter?.onPlaybackError(errorCode)
    }

    /**
     * The rating callbacks only emit triggers on the ride manager model; the model decides what
     * follows.
     */
    override fun onRatingCancelled() {
        rideManagerDataModel.getRatingCancelledTrigger().trigger(Unit)
    }

    override fun onRatingSelected(ratingIndex: Int, isPositive: Boolean) {
        rideManagerDataModel.getRatingSelectedTrigger().trigger(Pair(ratingIndex, isPositive))
    }

    /**
     * Clears both dialogs and bottom sheets from the activity's fragment manager.
     */
    private fun dismissFragmentDialogs() {
        (context as? BaseActivity<*>)?.let {
            DialogUtils.dismissDialogs(it.supportFragmentManager, true)
            DialogUtils.dismissBottomSheets(it.supportFragmentManager)
        }
    }

    /**
     * Observers are bound to the activity as LifecycleOwner, so they receive events only while it
     * is started and are removed when it is destroyed.
     */
    private fun observeNavigationEvents() {
        navigatorHandlerDataModel.getConsentLiveData().observe(context as LifecycleOwner) {
            Logger.debug("open3DSConsentFlow")
            (context as? GettActivity)?.open3DSConsentFlow(it)
        }

        navigatorHandlerDataModel.getExitLiveData().observe(context as LifecycleOwner) {
            val baseActivity = context as? BaseActivity<*>
            // Exits only when isExitInProgress is false; a null activity compares as not false, so
            // nothing happens, and a repeated exit event while one is running is ignored.
            if (baseActivity?.isExitInProgress() == false) {
                baseActivity.exit()
            }
        }
    }

    private fun observeRideManagerData() {
        // Sounds play only through the presenter created in initialize.
        rideManagerDataModel.getSoundLiveData().observe(context as LifecycleOwner) {
            presenter?.play(it)
        }

        rideManagerDataModel.getRideAlertLiveData().observe(context as LifecycleOwner) {
            val baseActivity = context as? BaseActivity<*>
            baseActivity?.showRideAlert(it.title, it.message)
        }

        rideManagerDataModel.getRideSummaryLiveData().observe(context as LifecycleOwner) { ride ->
            val baseActivity = context as? BaseActivity<*>
            baseActivity?.let { RideSummaryActivity.start(it, ride) }
        }

        rideManagerDataModel.getDivisionMessageLiveData().observe(context as LifecycleOwner) {
            showDivisionMessagePopup(it.carDivision)
        }

        // The event's first component is the ride and the second the policy URL.
        rideManagerDataModel.getCancellationFeeLiveData().observe(context as LifecycleOwner) {
            showCancellationFeeDialog(it.component1(), it.component2())
        }

        rideManagerDataModel.getUserSettingsLiveData().observe(context as LifecycleOwner) {
            (context as? BaseActivity<*>)?.updateUserSettings(it)
        }

        rideManagerDataModel.getRatingPopupLiveData().observe(context as LifecycleOwner) {
            showRatingPopup(it.rating, it.ride)
        }

        // Every ride-state event first clears open dialogs and bottom sheets, so an old dialog
        // never stays under a new one; states other than RatingNeeded and Thanks only clear.
        rideManagerDataModel.getRideStateLiveData().observe(context as LifecycleOwner) {
            dismissFragmentDialogs()

            when (it) {
                is GettRideManagerDataModel.RideStateEvent.RatingNeeded -> showRatingDialog(
                    it.ride
                )
                is GettRideManagerDataModel.RideStateEvent.Thanks -> showThanksDialog()
            }
        }

        rideManagerDataModel.getRemoteNotificationLiveData().observe(context as LifecycleOwner) {
            (context as? BaseActivity<*>)?.apply {
                DialogUtils.fragmentDialog(
                    supportFragmentManager,
                    Handler(Looper.getMainLooper()),
                    context.getString(R.string.general_pop_up_dialog_title_notice_positive),
                    (it as RemoteByTypeNotification).getMessage(),
                    context.getString(R.string.general_pop_up_dialog_btn_ok),
                    null,
                    this
                )
            }
        }

        // IdleRideEvent is matched explicitly and deliberately shows nothing.
        rideManagerDataModel.getRideEventLiveData().observe(context as LifecycleOwner) {
            when (it) {
                is GettRideManagerDataModel.RideEvent.AddCreditCard -> showAddCreditCardDialog()
                is GettRideManagerDataModel.RideEvent.EmailRegistration -> {
                    showEmailRegistrationDialog()
                }
                is GettRideManagerDataModel.RideEvent.FriendAccepted -> FriendAcceptedOverlayActivity.start(
                    context, false
                )
                is GettRideManagerDataModel.RideEvent.IdleRideEvent -> { }
            }
        }
    }

    /**
     * Receives the results of dispatchIntent and triggerRoaming and passes them to the activity or
     * to handleRoamingResult.
     */
    private fun observeRoamingData() {
        roamingDataModel.getRoamingFinishedEvent().observe(context as LifecycleOwner) {
            Logger.debug("onRoamingFinished")
            (context as? BaseActivity<*>)?.onRoamingFinished()
        }

        roamingDataModel.getRoamingResult().observe(context as LifecycleOwner) {
            Logger.debug("onRoamingResult")
            handleRoamingResult(it)
        }

        roamingDataModel.getUpdatedRide().observe(context as LifecycleOwner) {
            Logger.info("updateRide $it")
            (context as? BaseActivity<*>)?.updateRide(it)
        }

        // A session request from roaming is handed to the activity, which performs the session
        // creation.
        roamingDataModel.getSessionRequest().observe(context as LifecycleOwner) {
            Logger.debug("requestCreateSession Request polygonRoamingStarted")
            (context as? BaseActivity<*>)?.requestCreateSession()
        }
    }

    fun showAddCreditCardDialog() {
        (context as? BaseActivity<*>)?.showCreditCardDialog(
            context.getString(R.string.AddCrediCard_Dialog_Message),
            "Onboard Credit Dialog",
            false
        )
    }

    /**
     * Must run once before events are handled, since it creates the sound player and registers all
     * observers; each extra call registers another observer on every LiveData and makes each event
     * handled again.
     */
    fun initialize() {
        this.presenter = SoundPlayer(context, this)
        observeNavigationEvents()
        observeRoamingData()
        observeRideManagerData()
    }

    /**
     * Packs the sheet's answers into a RatingFeedback, with the ride id turned into a string, and
     * lets the activity submit it.
     */
    override fun onFeedbackSubmitted(
        ride: Ride,
        ratingFrom: Int,
        selectedCategoriesIds: List<Int>,
        universalFeedbackText: String,
        tipAmount: Long,
        currencyCode: String
    ) {
        (context as? BaseActivity<*>)?.submitRatingFeedback(
            RatingFeedback(
                ride,
                ride.getRideId().toString(),
                ratingFrom,
                currencyCode,
                selectedCategoriesIds,
                universalFeedbackText,
                tipAmount
            )
        )
    }

    private fun showEmailRegistrationDialog() {
        (context as? BaseActivity<*>)?.let {
            // The registration place is set to ON_BOARD_MSG_BOX when the prompt appears and
            // changed to ON_BOARD only if the user accepts.
            SettingsRepository.getInstance().setEmailRegistrationPlace(Enums.EmailRegistrationPlace.ON_BOARD_MSG_BOX)
            val view = DialogUtils.fragmentDialogNoCancelable(
                it.supportFragmentManager,
                Handler(Looper.getMainLooper()),
                null,
                context.getString(R.string.email_registration_screen_dialog_message),
                context.getString(R.string.general_pop_up_dialog_btn_yes),
                context.getString(R.string.general_pop_up_dialog_btn_no),
                it
            )
            view.setButtonsListener(object : DialogButtonsListener {
                override fun onPositiveClick(dialog: RedesignDialogFragmentDrawerSheetHandle) {
                    dialog.dismissAllowingStateLoss()
                    SettingsRepository.getInstance().setEmailRegistrationPlace(Enums.EmailRegistrationPlace.ON_BOARD)
                    val intent = Intent(it, EmailRegistrationActivity::class.java)
                    // The extra marks the registration as started on board.
                    intent.putExtra("PARAM_EVENT_TRIGGER", "On Board")
                    EmailRegistrationActivity.start(it, intent)
                }

                override fun onNegativeClick(dialog: RedesignDialogFragmentDrawerSheetHandle) {
                    dialog.dismissAllowingStateLoss()
                }
            })
        }
    }

    override fun onSoundLoadFailed(soundId: Int) {
        Logger.error("Load of sound id $soundId fail")
    }

    /**
     * Tracks the rating in analytics before opening the reasons sheet, tagged as during_the_ride,
     * for ratings given while the ride is in progress.
     */
    private fun showRatingPopup(ratingIndex: Int, ride: Ride) {
        (context as? BaseActivity<*>)?.let {
            AnalyticsTracker.getInstance().trackRideRated(ride, ratingIndex)
            RatingFlowHelper.openRatingReasons(
                ratingIndex,
                ride,
                it.supportFragmentManager,
                this,
                R.id.root_layout,
                this,
                R.id.root_layout,
                "during_the_ride"
            )
        }
    }

    companion object {
        /**
         * Records the click in analytics, then opens the policy screen with the URL passed as
         * PARAM_URL.
         */
        private fun openCancellationPolicy(
            activity: BaseActivity<*>,
            cancellationFeePolicyUrl: String,
            view: View
        ) {
            AnalyticsTracker.getInstance().trackCancellationPolicyClicked()
            val cancellationPolicyIntent =
                Intent(activity, CancellationPolicyActivityLegacy::class.java)
            cancellationPolicyIntent.putExtra("PARAM_URL", cancellationFeePolicyUrl)
            activity.startActivity(cancellationPolicyIntent)
        }

        private fun onGettTogetherCancelClick(
            ride: Ride,
            activity: BaseActivity<*>,
            view: View
        ) {
            // Non-Gett-Together rides are ignored here; for Gett Together rides the helper is told
            // whether the current activity is the Gett Together ride flow screen.
            if (ride.isGettTogether()) {
                val isCancelDialogOpenInRideFlowActivityFromService =
                    activity is RideFlowActivityGettTogether
                GettTogetherCancelHelper.getInstance().showCancelDialog(isCancelDialogOpenInRideFlowActivityFromService, activity)
            }
        }
    }
}
