/*
 * Shows one ride's details in a view-binding layout hosted inside Compose: route, comment, order
 * id, ride and payment type, order time, business references, car class, car and driver info, and
 * the fixed price. The binding is inflated through AndroidViewBinding and bound on a later post.
 * It is bound again on every resume. bindCurrentRide binds the ride passed to setRide or the
 * repository's current ride, whichever has a car class; if neither has one, it finishes the screen
 * and passes on any rating received earlier in onActivityResult. Tapping the fixed price opens
 * either a web breakdown through PriceBreakdownClickListener or a price popup. That popup and a
 * more-info sheet can reopen each other, with a 200 ms main-looper delay between them.
 */
package com.veldevia.android.redesign.ui.rideinfo

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.compose.setContent
import androidx.compose.ui.viewinterop.AndroidViewBinding
import androidx.fragment.app.DialogFragment
import com.veldevia.android.R
import com.veldevia.android.databinding.RideInfoBinding
import com.veldevia.android.enums.Enums
import com.veldevia.android.legacy.model.Driver
import com.veldevia.android.legacy.model.FixPriceEntity
import com.veldevia.android.legacy.model.MoreInfoBottomSheetEntity
import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.legacy.settings.Settings
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.composeables.ComposeActivity
import com.veldevia.android.redesign.ui.composeables.DialogState
import com.veldevia.android.redesign.ui.composeables.DialogType
import com.veldevia.android.redesign.ui.composeables.toNativeText
import com.veldevia.android.redesign.ui.driverinfo.DriverInfoActivity
import com.veldevia.gettdesign.util.gettColor
import com.squareup.picasso.Picasso
import java.util.Locale
import unnamed.PicassoCircleTransform as AvatarTransformation
import unnamed.DateFormatUtils
import unnamed.AutoFillFeature
import unnamed.DialogLifecycleListener
import unnamed.RideRepository
import unnamed.RideTextUtils
import unnamed.FinishActivityParams as ScreenResult

class RideInfoActivity : BaseActivity<RideInfoActivityViewModel>() {
    /**
     * Stays null until initBinding runs from the posted callback, so an onResume that comes before
     * it skips binding.
     */
    private var binding: RideInfoBinding? = null
    /**
     * When set, this ride takes precedence over the repository's current ride in resolveRide.
     */
    private var ride: Ride? = null
    private var avatarTransform: AvatarTransformation? = null
    /**
     * Captured by bindRide and read later by bindDriverInfo.
     */
    private var driver: Driver? = null
    /**
     * Set only from onActivityResult, and forwarded when the screen finishes because no ride can
     * be bound.
     */
    private var orderRating: Float? = null
    /**
     * Assigned by the fixed-price click handler just before showPricePopup. showPricePopup returns
     * early while this is null.
     */
    private var fixPriceEntity: FixPriceEntity? = null

    private fun showPricePopup() {
        val fragmentManager = supportFragmentManager
        // The price popup reports its primary button as onDialogCancelled, the secondary one as
        // onDialogDismissed and a close as onDialogShown (BasePriceFragmentDialog.notifyYes/No/Dismiss).
        val dialogListener = object : DialogLifecycleListener {
            override fun onDialogCancelled(usedDialog: DialogFragment) {
                usedDialog.dismissAllowingStateLoss()
                // The 200 ms post opens the more-info sheet outside this callback, after the
                // dismiss call has been made. The sheet's button posts showPricePopup back the
                // same way, so the two dialogs can alternate.
                fixPriceEntity?.let {
                    Handler(Looper.getMainLooper()).postDelayed({ showMoreInfoSheet(it) }, 200)
                }
            }

            override fun onDialogDismissed(usedDialog: DialogFragment) {
                usedDialog.dismissAllowingStateLoss()
            }

            override fun onDialogShown(usedDialog: DialogFragment) {
                usedDialog.dismissAllowingStateLoss()
            }
        }
        // Arguments are evaluated in order, so a null fixPriceEntity returns before the dialog is
        // created and before any listener is attached.
        AutoFillFeature.fragmentFixedPriceDialog(
            fragmentManager,
            Handler(Looper.getMainLooper()),
            fixPriceEntity ?: return,
            Enums.PricePopupOpenSource.RIDE_INFO,
            this
        ).setListener(dialogListener)
    }

    override fun getViewModelClass() = RideInfoActivityViewModel::class

    fun setRide(ride: Ride) {
        this.ride = ride
    }

    /**
     * Only the data extra is checked; requestCode and resultCode are ignored. Null data leaves
     * orderRating unchanged, and a later result replaces an earlier one.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        data?.let {
            val intentRating = it.getFloatExtra("PARAM_ORDER_RATING", -1f)
            // -1f is the default for a missing extra. An incoming rating of exactly -1 is
            // therefore ignored as well.
            if (intentRating == -1f) {
                return
            }
            orderRating = intentRating
        }
    }

    /**
     * Rebinding here picks up any ride changes made while the screen was in the background.
     */
    override fun onResume() {
        super.onResume()
        binding?.let {
            bindCurrentRide(it)
        }
    }

    override fun onCreateActivity(savedInstanceState: Bundle?) {
        setContent {
            ComposeActivity(viewModel.screenController()) { _, _, _ ->
                AndroidViewBinding(
                    factory = { inflater, parent, attachToParent ->
                        RideInfoBinding.inflate(inflater, parent, attachToParent)
                    }
                ) {
                    // Posting to root defers binding until the layout has been handed over. The
                    // guard skips it once the activity is finishing or destroyed. Each run of this
                    // update block posts another full bind.
                    root.post {
                        if (!isFinishing && !isDestroyed) {
                            initBinding(this)
                        }
                    }
                }
            }
        }
    }

    /**
     * avatarTransform is created here, and bindDriverInfo loads the driver photo only when it is
     * non-null.
     */
    private fun initBinding(binding: RideInfoBinding) {
        this.binding = binding
        viewModel
            .screenController()
            .screenState().value.title().value =
            NativeText.Resource(R.string.Current_CurrentRideDetails)
        avatarTransform = AvatarTransformation()
        binding.fixPriceInfoImage.setImageResource(R.drawable.ic_ride_more_info_px)

        bindCurrentRide(binding)
    }

    /**
     * The sheet's button callback posts showPricePopup after 200 ms, so closing the sheet that way
     * leads back to the price popup.
     */
    private fun showMoreInfoSheet(fixPriceEntity: FixPriceEntity) {
        val moreInfoBottomSheetEntity = MoreInfoBottomSheetEntity(
            fixPriceEntity.getMoreInfoTitle(),
            fixPriceEntity.getMoreInfoDescription(),
            null,
            getString(R.string.Surge_moreInfo_buttonText),
            true,
            0,
            null
        )
        viewModel
            .screenController()
            .setDialog(
                DialogState.Dialog(
                    DialogType.MoreInfoDialog(
                        moreInfoBottomSheetEntity,
                        { Handler(Looper.getMainLooper()).postDelayed({ showPricePopup() }, 200) }
                    )
                )
            )
    }

    /**
     * The car class decides which ride is usable. For example, if a ride was set but has no car
     * class and the repository ride has one, the repository ride is bound. If neither has a car
     * class, the screen finishes: with RESULT_OK and PARAM_ORDER_RATING when orderRating is
     * non-null, otherwise with a default ScreenResult.
     */
    private fun bindCurrentRide(binding: RideInfoBinding) {
        val currentRide = resolveRide()
        if (currentRide.getCarClass() != null) {
            bindRide(binding, currentRide)
            return
        }

        val minimalRide = RideRepository.getInstance().getCurrentRide()
        if (minimalRide?.getCarClass() != null) {
            bindRide(binding, minimalRide)
            return
        }

        viewModel
            .screenController()
            .finishWithResult(
                orderRating?.let {
                    ScreenResult(
                        RESULT_OK,
                        Intent().putExtra("PARAM_ORDER_RATING", it)
                    )
                }
                    ?: ScreenResult()
            )
    }

    /**
     * Never returns null. It falls back from the set ride to the repository ride and then to
     * Ride.defaultRide.
     */
    private fun resolveRide(): Ride {
        return ride
            ?: RideRepository.getInstance().getCurrentRide()
            ?: Ride.defaultRide(this)
    }

    //region rideInfo
    @SuppressLint("SetTextI18n")
    private fun bindRide(binding: RideInfoBinding, ride: Ride) {
        // Stored in the field so that bindDriverInfo, called at the end of this method, reads the
        // same driver.
        driver = ride.getDriver()
        binding.let {
            bindPickupAndDestination(it, ride)

            if (TextUtils.isEmpty(ride.getComment())) {
                it.commentGroup.visibility = View.GONE
            } else {
                it.commentLabel.text = ride.getComment()
            }
            it.orderIdLabel.text = ride.getOrderId().toString()
            it.rideTypeLabel.text = RideTextUtils.getRideTypeText(ride, this)
            it.paymentTypeLabel.text = RideTextUtils.getPaymentTypeText(ride, this)
            if (ride.getOrderTime() != null) {
                it.orderedLabel.text =
                    DateFormatUtils.formatShortDateTime(ride.getOrderTime(), ride.getTimeZone()?.getTimeZoneId())
            } else {
                it.orderedGroup.visibility = View.GONE
            }

            if (ride.isBusinessRide()) {
                val referenceGroup = it.referenceGroup
                // Clearing first keeps repeated binds, such as the one on each resume, from adding
                // the reference rows twice.
                referenceGroup.removeAllViews()
                for (ref in ride.getReferences()) {
                    // A reference is shown only when both its title and its value are non-empty.
                    if (TextUtils.isEmpty(ref.getTitle()) || TextUtils.isEmpty(ref.getValue())) continue
                    val referenceLayout =
                        layoutInflater.inflate(R.layout.reference_item, referenceGroup, false)
                            as LinearLayout
                    referenceLayout
                        .findViewById<View?>(R.id.title_reference)
                        .let { (it as TextView).text = ref.getTitle() }
                    referenceLayout
                        .findViewById<View?>(R.id.lbl_reference)
                        .let { (it as TextView).text = ref.getValue() }
                    referenceGroup.addView(referenceLayout)
                }
                // The company name rows appear only for business rides whose business settings
                // enable them. The header text comes from getCompanyName.
                if (Settings.getInstance().getBusinessSettings().isCompanyNameEnabled(ride)) {
                    it.companyNameGroup.visibility = View.VISIBLE
                    it.companyNameLabel.text = ride.getCompanyName()
                    it.companyNameHeader.text = getCompanyName()
                }
            }
            it.divisionLabel.text = ride.getCarClass()?.getName()
            it.divisionGroup.visibility = View.VISIBLE
            // The car details, the fixed price and the driver panel below are bound only when the
            // ride has a driver.
            driver?.let { driver ->
                val carInfoView = binding.carInfoBinding
                val currentCompany =
                    Settings.getInstance().getDriverInfoSettings().getDefaults()
                // The driver's car color overrides the configured default. The first letter is
                // then uppercased in the default locale, so "silver" becomes "Silver"; an empty
                // color stays empty.
                var color = currentCompany?.getDefaultCarColor() ?: ""
                if (!TextUtils.isEmpty(driver.getCarColor())) {
                    color = driver.getCarColor() ?: ""
                }
                // Capitalize the first letter of the color
                if (color.isNotEmpty()) {
                    color =
                        color.substring(0, 1).uppercase(Locale.getDefault()) +
                                color.substring(1)
                }
                carInfoView.carColor.text = color
                // As with the color, a non-empty license plate from the driver replaces the
                // configured default plate.
                var vehicle: String? =
                    Settings.getInstance().getDriverInfoSettings().getDefaults()?.getDefaultLicensePlate()
                if (!TextUtils.isEmpty(driver.getLicensePlate())) {
                    vehicle = driver.getLicensePlate()
                }
                carInfoView.carPlate.text = vehicle

                if (!TextUtils.isEmpty(driver.getCarModel())) {
                    carInfoView.carModel.text = driver.getCarModel()
                } else {
                    carInfoView.carModel.visibility = View.GONE
                }

                // The first match wins. With an estimation id and a fixed price, the row opens the
                // web breakdown, even for business rides. Without an estimation id, the row is
                // shown only for a non-business ride whose price is non-empty and not hidden, and
                // it opens the popup. In every other case the row is hidden; for example, a
                // business ride with a fixed price but no estimation id hides it.
                if (!TextUtils.isEmpty(ride.getEstimationId()) && ride.getFixPrice() != null) {
                    it.fixPriceLayout.visibility = View.VISIBLE
                    val fixPriceText =
                        RideTextUtils.formatPrice(
                            this,
                            ride.getFixPrice()!!.getPrice(),
                            Settings.getInstance().getCurrency(),
                            R.dimen.guid_dim_11
                        )
                    it.fixPriceLabel.text = fixPriceText
                    it.fixPriceLayout.setOnClickListener(
                        PriceBreakdownClickListener(
                            ride,
                            this
                        )
                    )
                } else if (!ride.isBusinessRide() && ride.getFixPrice() != null && !RideTextUtils.isEmptyPrice(
                        ride.getFixPrice()!!.getPrice()
                    ) && !ride.getFixPrice()!!.isPriceHidden()
                ) {
                    it.fixPriceLayout.visibility = View.VISIBLE
                    val fixPriceText =
                        RideTextUtils.formatPrice(
                            this,
                            ride.getFixPrice()!!.getPrice(),
                            Settings.getInstance().getCurrency(),
                            R.dimen.guid_dim_11
                        )
                    it.fixPriceLabel.text = fixPriceText
                    it.fixPriceLayout.setOnClickListener { v: View? ->
                        this.fixPriceEntity = ride.getFixPrice()
                        showPricePopup()
                    }
                } else {
                    it.fixPriceLayout.visibility = View.GONE
                }

                bindDriverInfo(it, ride)
            }
        }
    }

    /**
     * The pickup subtitle prefers the ride's pickup description over the pickup's own subtitle. A
     * ride without a destination hides the destination row and returns before setting its text.
     */
    private fun bindPickupAndDestination(binding: RideInfoBinding, ride: Ride) {
        with(binding.routeView) {
            pickup.title = (ride.getPickup().getTitle() ?: "").toNativeText()

            pickup.subTitle = ((ride.getPickupDescription()) ?: ride.getPickup().getSubtitle() ?: "").toNativeText()

            if (ride.getDestination() == null) {
                destination.isVisible = false
                return
            }
            destination.title = ride.getDestinationString().toNativeText()
            destination.subTitle = ride.getDestination()?.getSubtitle()?.toNativeText() ?: NativeText.empty()

        }
    }

    /**
     * A null ride can never open driver info. A ride with no driver-info settings can, and
     * otherwise the settings' enabled flag decides.
     */
    private fun canOpenDriverInfo(ride: Ride?): Boolean =
        when {
            ride == null -> false
            ride.getDriverInfoSettings() == null -> true
            else -> ride.getDriverInfoSettings()?.isEnabled() == true
        }

    private fun bindDriverInfo(
        binding: RideInfoBinding,
        ride: Ride
    ) {
        val driverInfoView = binding.driverInfoPanel
        val driverPanel = binding.driverPanel

        val currentCompany = Settings.getInstance().getDriverInfoSettings().getDefaults()

        // The driver's name, when non-empty, replaces the configured default name.
        var driverName: String? = currentCompany?.getDefaultDriverName()
        if (!TextUtils.isEmpty(driver?.getName())) {
            driverName = driver?.getName()
        }
        driverInfoView.lblName.text = driverName
        driverInfoView.lblLicense.text = driver?.getLicensePlate()
        // The license divider is shown here when a license number exists. It is hidden again below
        // if the rating text is empty, so a driver with a license number but no rating shows no
        // divider.
        if (!TextUtils.isEmpty(driver?.getLicenseNumber())) {
            driverInfoView.dividerDriverLicense.visibility = View.VISIBLE
            driverInfoView.driverLicense.text = driver?.getLicenseNumber()
        }
        // The free-wifi label and its divider are hidden on every bind.
        driverInfoView.lblFreeWifi.visibility = View.GONE
        driverInfoView.dividerFreeWifi.visibility = View.GONE

        val driverRatings = driverInfoView.driverRatings
        driverRatings.text = driver?.getRatingText() ?: ""
        if (TextUtils.isEmpty(driver?.getRatingText())) {
            driverRatings.visibility = View.GONE
            driverInfoView.driverRatingView.visibility = View.GONE
            driverInfoView.dividerDriverLicense.visibility = View.GONE
        }

        val imgDriver = driverInfoView.imgDriver
        // The photo is loaded only when it has a URL and avatarTransform is set; a failed load
        // shows contact_default. Without a URL, the image view is left untouched.
        if (!TextUtils.isEmpty(driver?.getPhotoUrl()) && avatarTransform != null) {
            Picasso.get()
                .load(driver?.getPhotoUrl())
                .error(R.drawable.contact_default)
                .transform(avatarTransform!!)
                .into(imgDriver)
        }

        // A disabled panel gets the base background. The click listener is still attached, but it
        // checks canOpenDriverInfo again on every click.
        if (!canOpenDriverInfo(ride)) {
            driverPanel.setBackgroundColor(
                gettColor(com.veldevia.gettdesign.R.attr.backgroundBase)
            )
        }
        driverPanel.setOnClickListener { view: View? ->
            if (canOpenDriverInfo(ride)) {
                // Passes on the hide-driver-rating flag from this activity's own launch intent,
                // defaulting to false.
                DriverInfoActivity.start(
                    this,
                    ride,
                    intent.getBooleanExtra("PARAM_IS_HIDE_DRIVER_RATING", false),
                    false
                )
            }
        }
    }

    /**
     * Uses the business account's company-name title when it is non-empty, and the
     * BusinessAccount_CompanyName string otherwise.
     */
    private fun getCompanyName(): String {
        var companyName =
            resources.getString(R.string.BusinessAccount_CompanyName)
        val businessAccount = Settings.getUserSettings().getBusinessAccountMedia()
        if (businessAccount != null && !TextUtils.isEmpty(businessAccount.getCompanyNameTitle())) {
            companyName = businessAccount.getCompanyNameTitle()
        }
        return companyName
    }

    companion object
}
