/*
 * Shows a driver's details by inflating a legacy view binding inside Compose and filling its views
 * from the driver, the ride and the user settings. DriverInfoActivity hosts DriverInfo inside
 * ComposeActivity and lays a full-screen round photo over it. DriverInfo keeps the inflated
 * binding in state and reruns onDriverChange when the binding or the driver data changes. Tapping
 * the photo sets showFullImage, a LaunchedEffect turns that into driverImage, driverImage shows
 * FullScreenDriverImage, and tapping that image clears showFullImage again.
 */
package com.veldevia.android.redesign.ui.driverdetails

import android.text.TextUtils
import android.view.View
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidViewBinding
import coil.compose.AsyncImage
import com.veldevia.android.R
import com.veldevia.android.databinding.DriverInfoBinding
import com.veldevia.android.legacy.model.Driver
import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.extentions.setOnSingleClickListener
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.composeables.ComposeActivity
import com.veldevia.android.redesign.ui.composeables.GettAnimatedVisibility
import com.veldevia.android.redesign.ui.composeables.gettClick
import com.veldevia.android.redesign.ui.driverinfo.DriverInfoActivityViewModel
import com.squareup.picasso.Picasso
import java.util.Locale
import unnamed.CallHelper
import unnamed.DateFormatter
import unnamed.DriverDetailsState
import unnamed.AppTheme
import unnamed.PicassoCircleTransform
import unnamed.RatingRules

@Composable
fun DriverInfo(
    activity: BaseActivity<*>,
    state: DriverDetailsState
) {
    // Holds the inflated binding so the effect below can key on it; it is null on the first
    // composition, so the effect first does nothing and runs again once the binding is stored.
    val binding = remember { mutableStateOf<DriverInfoBinding?>(null) }

    // The update block runs on every recomposition, so the rating view gets the current rating
    // state each time, and the binding is stored again.
    AndroidViewBinding(DriverInfoBinding::inflate) {
        driverRating.setState(state.ratingState)
        binding.value = this
    }

    // Reruns when the binding first appears or when driverData is replaced; while driverData is
    // null no view is filled.
    LaunchedEffect(binding.value, state.driverData.value) {
        binding.value?.let {
            val driverData = state.driverData.value ?: return@let
            onDriverChange(
                activity,
                it,
                state,
                state.showFullImage,
                driverData.driver,
                driverData.userSettings,
                driverData.ride,
                driverData.isHideDriverRating,
                driverData.isFromHistory
            )
        }
    }
}

@Composable
fun DriverInfoActivity(
    activity: BaseActivity<*>,
    viewModel: DriverInfoActivityViewModel
) {
    ComposeActivity(viewModel.uiState()) { _, _, _ ->
        DriverInfo(activity, viewModel.uiState())
    }
    // Visibility follows driverImage, not showFullImage, so the overlay appears only after the
    // effect below has copied the picture URL; the empty-string fallback keeps the argument
    // non-null when driverImage is null.
    GettAnimatedVisibility(viewModel.uiState().driverImage.value != null) {
        FullScreenDriverImage(viewModel.uiState().driverImage.value ?: "") { viewModel.uiState().showFullImage.value = false }
    }
    // One key is only whether data has loaded, so a photo requested before the data arrives is
    // still picked up: showFullImage true with no data gives null, and once the data arrives the
    // key flips and driverImage becomes the driver's picture.
    LaunchedEffect(viewModel.uiState().showFullImage.value, viewModel.uiState().driverData.value != null) {
        viewModel.uiState().driverImage.value = if (viewModel.uiState().showFullImage.value) viewModel.uiState().driverData.value?.driver?.picture else null
    }
}

@Composable
fun FullScreenDriverImage(image: String, clickCallback: () -> Unit) {
    // The whole screen is clickable with no ripple, so a tap anywhere runs the callback, which
    // closes the overlay.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(AppTheme.colors.background)
            .gettClick(withRipple = false) { clickCallback() },
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // A square aspect ratio plus the circle clip gives a round, cropped photo.
        AsyncImage(
            model = image,
            contentScale = ContentScale.Crop,
            contentDescription = "",
            modifier = Modifier
                .padding(24.dp)
                .fillMaxWidth()
                .aspectRatio(1f)
                .clip(CircleShape)
        )
    }
}

/**
 * Returns an empty string when there is no driver or no memberSince; the !! throws if
 * DateFormatter returns null.
 */
private fun getDriverMemberSinceText(driver: Driver?): String {
    val memberSince = driver?.memberSince ?: return ""
    return DateFormatter.format(memberSince)!!
}

/**
 * Writes text, visibility and listeners straight into the bound views and updates the rating state
 * that the rating view reads.
 */
private fun onDriverChange(
    activity: BaseActivity<*>,
    binding: DriverInfoBinding,
    state: DriverDetailsState,
    showFullImage: MutableState<Boolean>,
    driver: Driver,
    userSettings: UserSettings,
    ride: Ride,
    isHideDriverRating: Boolean,
    isFromHistory: Boolean
) {
    // The driver's photo is shown round.
    val photoTransformation = PicassoCircleTransform()

    // The ride class's title replaces the screen title only when it is non-empty; otherwise the
    // current title is kept.
    val title = if (ride.rideCarClass?.messages?.driverDetailsScreenTitle.orEmpty().isNotEmpty()) {
        ride.rideCarClass?.messages?.driverDetailsScreenTitle.orEmpty()
    } else {
        ""
    }
    if (!TextUtils.isEmpty(title)) {
        state.screenState.value.titleText.value = NativeText.Simple(ride.rideCarClass?.messages?.driverDetailsScreenTitle.orEmpty())
    }

    // Uses the ride class's rating label when it has one, otherwise the default string resource.
    binding.driverRatingLabel.text =
        if (TextUtils.isEmpty(ride.rideCarClass?.messages?.driverRatingText.orEmpty())) {
            activity.resources.getString(R.string.ListItem_RideRating)
        } else {
            ride.rideCarClass?.messages?.driverRatingText.orEmpty()
        }

    with(binding.btnCall) {
        setBackgroundResource(R.drawable.redesign_main_button)
        when {
            // Hides the call button once the current time passes the scheduled time plus
            // callWindowSeconds; with a window of 600 the button goes at scheduleAt + 600000 ms.
            // With no scheduleAtDate the check gives null, not true, so the button stays.
            ride.scheduleAtDate?.time?.let { System.currentTimeMillis() > it + userSettings.callWindowSeconds * 1000 } == true -> {
                visibility = View.GONE
            }
            else -> {
                // Custom call text also clears the button's compound drawables; without it the
                // text is blanked and the drawables stay.
                if (ride.rideCarClass?.messages?.callToDriverText.orEmpty().isNotEmpty()) {
                    text = ride.rideCarClass?.messages?.callToDriverText ?: ""
                    setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                } else {
                    text = ""
                }
                // If the driver has no phone, the click does nothing.
                setOnClickListener { driver.phone?.let { d -> CallHelper.call(activity, d) } }
            }
        }
    }

    with(binding.infoPicture) {
        when {
            // An empty picture shows the default contact image; otherwise Picasso loads it with
            // that image as placeholder and the round transform.
            TextUtils.isEmpty(driver.picture) -> {
                setImageResource(R.drawable.contact_default)
            }
            else -> {
                Picasso.get()
                    .load(driver.picture)
                    .placeholder(R.drawable.contact_default)
                    .transform(photoTransformation)
                    .into(this)
            }
        }
        // The full-screen photo opens only when there is a picture to show.
        setOnSingleClickListener {
            if (!TextUtils.isEmpty(driver.picture)) {
                showFullImage.value = true
            }
        }
    }

    // Falls back to the default driver's name, which may itself be null.
    binding.driverName.text = if (!TextUtils.isEmpty(driver.name)) { driver.name } else {
        userSettings.driverDefaults.defaultDriver?.name
    }

    // Business rides hide both the member-since title and its value.
    if (ride.isBusiness)
    {
        binding.driverSince.visibility = View.GONE
        binding.driverSinceTitle.visibility = View.GONE
    } else {
        binding.driverSinceTitle.visibility = View.VISIBLE
        binding.driverSince.visibility = View.VISIBLE
        binding.driverSince.text = getDriverMemberSinceText(driver)
    }

    with(binding.driverRatings) {
        text = driver.ratingText
    }

    // The licence divider is shown here, but the rating check below hides it again when there is
    // no rating text, so the order of these blocks matters.
    if (!TextUtils.isEmpty(driver.licenseNumber)) {
        binding.dividerDriverLicense.visibility = View.VISIBLE
        binding.driverLicense.text = driver.licenseNumber
    }

    if (TextUtils.isEmpty(driver.ratingText)) {
        with(binding.driverRatings) { visibility = View.GONE }
        binding.driverRatingImg.visibility = View.GONE
        binding.dividerDriverLicense.visibility = View.GONE
    }

    // Rank shows as the plain number and a formatted total; when ranking is off, both the rank
    // title and the rank numbers are hidden.
    if (userSettings.isShowDriverRanking) {
        binding.driverRank.text = "" + driver.rank
        binding.driverRankTotal.text = activity.getString(R.string.Current_DriverRank_Totals, driver.totalRanks.toString())
    } else {
        binding.driverRankTitle.visibility = View.GONE
        binding.driverRankNumbers.visibility = View.GONE
    }

    // Capitalizes the first letter; an empty model leaves the text empty
    var strCarModel = userSettings.driverDefaults.defaultDriver?.carModel ?: ""
    // The driver's own model wins over the default one; "civic" becomes "Civic". substring fails
    // on an empty string, and the catch turns that into empty text.
    binding.carInfo.carModel.text = try {
        if (!TextUtils.isEmpty(driver.carModel)) { strCarModel = driver.carModel ?: ""}
        strCarModel.substring(0, 1).uppercase(Locale.getDefault()) + strCarModel.substring(1)
    } catch (e: Exception) {
        ""
    }

    // The base info block is always hidden.
    binding.baseInfo.root.visibility = View.GONE
    // The plate falls back to the default driver's car number.
    binding.carInfo.carPlate.text = if (!TextUtils.isEmpty(driver.carNumber)) {
        driver.carNumber
    } else {
        userSettings.driverDefaults.defaultDriver?.carNumber
    }

    // Without a colour, the colour title is hidden.
    if (!TextUtils.isEmpty(driver.carColor)) {
        binding.carInfo.carColor.text = driver.carColor
    } else {
        binding.carInfo.carColorTitle.visibility = View.GONE
    }

    // The partner and TIN rows appear only when the driver has a value, and show it next to the
    // default from the settings.
    if (!TextUtils.isEmpty(driver.partner)) {
        binding.baseInfoPartner.root.visibility = View.VISIBLE
        binding.baseInfoPartner.partnerValue.text = driver.partner
        binding.baseInfoPartner.partnerDefault.text = userSettings.driverDefaults.partnerName
    } else {
        binding.baseInfoPartner.root.visibility = View.GONE
    }

    if (!TextUtils.isEmpty(driver.tin)) {
        binding.baseInfoTin.root.visibility = View.VISIBLE
        binding.baseInfoTin.tinValue.text = driver.tin
        binding.baseInfoTin.tinDefault.text = userSettings.driverDefaults.tin
    } else {
        binding.baseInfoTin.root.visibility = View.GONE
    }

    // The rating is hidden entirely when asked. For rides from history it is offered only when the
    // ride is unrated (rating 0). Otherwise RatingRules decides from the ride status.
    if (isHideDriverRating) {
        binding.rateDriverContainer.visibility = View.GONE
        binding.baseInfoDivider.visibility = View.GONE
    } else if (isFromHistory) {
        state.ratingState.ratingVisible.value = ride.rating == 0f

    } else {
        state.ratingState.ratingVisible.value = RatingRules.getInstance().isRatingAllowed(ride.rideStatus)
    }
    // The ride's rating is pushed in every case, even when the rating section is hidden.
    state.ratingState.rideRating.value = ride.rating
}
