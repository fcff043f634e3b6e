/*
 * Full-screen driver profile with a parallax photo header that stays behind a vertically scrolling
 * column. The column starts with a spacer as tall as the header, so the rounded card below it
 * slides up over the photo. The card holds the name, rating, call button, an optional rating
 * widget and rows of ride details. A close button is drawn last, on top of everything.
 * DriverDetailsScreenWithViewModel resolves DriverDetailsViewModel from the hosting BaseActivity's
 * Koin scope, pushes the ride, loading and rating flags into its subjects, and renders the state
 * the view model exposes.
 */
package com.veldevia.android.redesign.ui.driverdetails

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.ui.composeables.toNativeText
import com.veldevia.android.redesign.ui.composeables.CtaButtonType
import com.veldevia.android.redesign.ui.composeables.CtaButtonState
import com.veldevia.android.R as AppR
import com.veldevia.gettdesign.R
import unnamed.ImageParams
import unnamed.DriverPhotoHeaderState
import unnamed.RideDetailsListItemState
import unnamed.MetaInfoSectionState
import unnamed.DriverDetailsScreenState
import unnamed.DetailsSectionState
import android.annotation.SuppressLint
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.redesign.extentions.toCharSequence
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.base.BaseCustomViewModel
import com.veldevia.android.redesign.ui.composeables.CircleActionButton
import com.veldevia.android.redesign.ui.composeables.CircleActionButtonHolder
import com.veldevia.android.redesign.ui.composeables.ConnectLifeCycle
import com.veldevia.android.redesign.ui.composeables.CtaBtn
import com.veldevia.android.redesign.ui.composeables.Rating
import com.veldevia.android.redesign.ui.composeables.RatingState
import com.veldevia.android.redesign.ui.composeables.getTopStatusBarHeight
import com.veldevia.android.redesign.ui.ridedetails.composables.RideDetailsListItem
import com.veldevia.gettdesign.theme.GettThemePreview
import org.koin.compose.viewmodel.koinViewModel
import unnamed.AppTheme
import unnamed.ActiveRideState

/**
 * Sample state for previews, exposed through the getter below; remember keeps the same no-op close
 * callback across recompositions.
 */
private val driverDetailsFullScreenPreview: @Composable () -> Unit = {
    val scope = DriverDetailsScreenState(
        photoHeaderState = DriverPhotoHeaderState(
            onCloseClick = mutableStateOf(remember<() -> Unit> { {} })
        ),
        detailsSectionState = DetailsSectionState(
            driverName = mutableStateOf("Alex Carter".toNativeText()),
            driverRating = mutableStateOf("4.75"),
            ctaButtonState = mutableStateOf(
                CtaButtonState(
                    mutableStateOf(CtaButtonType.SecondaryOutline),
                    imageRes = mutableStateOf(ImageParams(R.drawable.ic_object_telephone)),
                    text = mutableStateOf("Call Driver".toNativeText())
                )
            )
        ),
        metaInfoSectionState = MetaInfoSectionState(
            mutableStateOf(
                listOf(
                    RideDetailsListItemState(
                        mutableStateOf("Plate number".toNativeText()),
                        mutableStateOf(NativeText.Simple("KO67 BOU"))
                    ),
                    RideDetailsListItemState(
                        mutableStateOf("Car model".toNativeText()),
                        mutableStateOf(NativeText.Simple("Kia Optima"))
                    ),
                    RideDetailsListItemState(
                        mutableStateOf("Driver license".toNativeText()),
                        mutableStateOf(NativeText.Simple("PHL 56608"))
                    ),
                    RideDetailsListItemState(
                        mutableStateOf("Provided by".toNativeText()),
                        mutableStateOf(NativeText.Simple("Free Now"))
                    ),
                    RideDetailsListItemState(
                        mutableStateOf("Joined".toNativeText()),
                        mutableStateOf(NativeText.Simple("01/06/2016"))
                    )
                )
            )
        )
    )
    DriverDetailsScreen(state = scope)
}
val DriverDetailsFullScreenPreview get() = driverDetailsFullScreenPreview

@Composable
fun DriverDetailsScreen(
    state: DriverDetailsScreenState
) {
    // One scroll state drives both the column's scrolling and the header's parallax offset.
    val scrollState = rememberScrollState()
    val statusBarHeight = getTopStatusBarHeight()
    // The status bar height is added so the photo still shows 375dp below it; for example, a 24dp
    // status bar gives 399dp. The spacer uses the same value, so the card starts exactly where the
    // header ends.
    val avatarHeight = 375.dp + statusBarHeight

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(AppTheme.colors.surface),
        contentAlignment = Alignment.TopStart

    ) {
        // The header is emitted first, so it sits under the scrolling column. scrollState.value is
        // read during composition here, so each scroll change recomposes this screen with a new
        // offset.
        DriverPhotoHeader(
            state = state.photoHeaderState,
            height = avatarHeight,
            scrollValue = scrollState.value
        )

        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(scrollState)
        ) {

            // The empty spacer leaves the header visible; as the column scrolls, the card's opaque
            // background covers the photo.
            Spacer(modifier = Modifier.height(avatarHeight))

            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp))
                    .background(AppTheme.colors.surface)
            ) {

                DriverDetailsSectionContent(state = state.detailsSectionState)
                // When a rating state is present, the divider sits directly under the Rating
                // widget; otherwise it gets a 24dp gap below the name row.
                HorizontalDivider(
                    modifier = Modifier.padding(
                        start = 24.dp,
                        top = if (state.detailsSectionState.ratingState.value != null) 0.dp else 24.dp
                    ),
                    thickness = 1.dp,
                    color = AppTheme.colors.divider
                )
                MetaInfoSection(state = state.metaInfoSectionState)
            }
        }
        // Placed last in the Box so it is drawn above both the header and the card, and pushed
        // down by the status bar height. The close callback is read from state each time this
        // composes.
        CircleActionButton(
            state = CircleActionButtonHolder(
                mutableStateOf(CircleActionButton.Close(state.photoHeaderState.onCloseClick.value))
            ),
            modifier = Modifier.padding(start = 8.dp, top = 8.dp + statusBarHeight)
        )
    }
}

@SuppressLint("UnrememberedMutableState")
@Preview
@Composable
private fun DriverDetailsScreenPreview() {
    GettThemePreview {
        DriverDetailsScreen(
            state = DriverDetailsScreenState(
                photoHeaderState = DriverPhotoHeaderState(
                    photoUrl = mutableStateOf("https://picsum.photos/500"),
                ),
                detailsSectionState = DetailsSectionState(
                    driverName = mutableStateOf(NativeText.Simple("Driver")),
                    driverRating = mutableStateOf("4.9"),
                    ratingState = mutableStateOf(RatingState()),
                    ctaButtonState = mutableStateOf(CtaButtonState())
                ),
                metaInfoSectionState = MetaInfoSectionState(
                    items = mutableStateOf(listOf(
                        RideDetailsListItemState(
                            title = mutableStateOf("Title".toNativeText()),
                            content = mutableStateOf("Value".toNativeText()),
                            icon = mutableIntStateOf(AppR.drawable.ic_car_model_icon),
                        ), RideDetailsListItemState(
                            title = mutableStateOf("Title".toNativeText()),
                            content = mutableStateOf("Value".toNativeText()),
                            icon = mutableIntStateOf(AppR.drawable.ic_info),
                        ), RideDetailsListItemState(
                            title = mutableStateOf("Title".toNativeText()),
                            content = mutableStateOf("Value".toNativeText()),
                            icon = mutableIntStateOf(AppR.drawable.ic_locationpin),
                        ), RideDetailsListItemState(
                            title = mutableStateOf("Title".toNativeText()),
                            content = mutableStateOf("Value".toNativeText()),
                            icon = mutableIntStateOf(AppR.drawable.ic_address_departure_point),
                        ), RideDetailsListItemState(
                            title = mutableStateOf("Title".toNativeText()),
                            content = mutableStateOf("Value".toNativeText()),
                            icon = mutableIntStateOf(AppR.drawable.ic_address_destination_point),
                        )
                    ))
                )
            )
        )
    }
}

@Composable
fun DriverDetailsScreenWithViewModel(
    ride: Ride? = null,
    isLoading: Boolean,
    isRatingEnabled: Boolean
) {
    (LocalContext.current as? BaseActivity<*>)?.let { activity ->
        val viewModel =
            koinViewModel<DriverDetailsViewModel>(scope = activity.scope) as BaseCustomViewModel
        ConnectLifeCycle(viewModel)
        viewModel.composeState = activity.composeHost

        (viewModel as DriverDetailsViewModel).run {
            // These onNext calls run on every recomposition of this composable, so the subjects
            // can receive the same values repeatedly. A null ride emits nothing to
            // rideStateSubject.
            ride?.let { rideStateSubject.onNext(ActiveRideState.BranchKind(it)) }
            rideLoadingSubject.onNext(isLoading)
            ratingEnabledSubject.onNext(isRatingEnabled)
            DriverDetailsScreen(state = detailsState)
        }
    }
}

@Composable
private fun DriverDetailsSectionContent(
    state: DetailsSectionState
) {
    // The context is needed to turn the NativeText name into a CharSequence.
    val context = LocalContext.current
    val titleStyle = AppTheme.typography.titleStyle
    val subtitleStyle = AppTheme.typography.subtitleStyle

    Column {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 24.dp, top = 24.dp, end = 20.dp, bottom = 8.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) lets the name column take the width left after the call button; long
            // names are cut with an ellipsis after two lines.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(4.dp)
            ) {
                Text(
                    text = state.driverName.value.toCharSequence(context),
                    color = AppTheme.colors.textPrimary,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                    style = titleStyle
                )
                // An empty rating string hides the whole star-and-value row.
                if (state.driverRating.value.isNotEmpty()) {
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(4.dp)
                    ) {
                        Image(
                            painter = painterResource(R.drawable.ic_shape_star_full),
                            contentDescription = null,
                            modifier = Modifier.size(16.dp),
                            colorFilter = ColorFilter.tint(AppTheme.colors.starColor)
                        )
                        Text(
                            text = state.driverRating.value,
                            color = AppTheme.colors.textPrimary,
                            style = subtitleStyle
                        )
                    }
                }
            }
            // The call button is shown only when its state is not null, at a fixed 48dp size.
            state.ctaButtonState.value?.let {
                CtaBtn(
                    modifier = Modifier.Companion.size(48.dp), state = it
                )
            }
        }
        // When present, the rating widget is placed below the name row, inside the same column.
        state.ratingState.value?.let { Rating(state = it) }
    }
}

@Composable
private fun DriverPhotoHeader(
    state: DriverPhotoHeaderState,
    height: Dp,
    scrollValue: Int
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(height)
            .graphicsLayer {
                // The header moves up at half the scroll speed and fades as it does. For example,
                // with a 900px header and 300px of scroll, translation is -150px and alpha is 1 -
                // (300/900)/1.5 ≈ 0.78; alpha reaches 0 once the scroll equals 1.5 times the
                // height.
                translationY = -scrollValue / 2f
                alpha = 1f - (scrollValue / (height.toPx())) / 1.5f
            }
            .background(AppTheme.colors.headerBackground),
        contentAlignment = Alignment.Center
    ) {
        // With a URL, the remote photo is loaded by Coil and cropped to fill the header; otherwise
        // a 65dp tinted person icon is centered in its place.
        if (state.photoUrl.value != null) {
            AsyncImage(
                model = state.photoUrl.value,
                contentDescription = stringResource(id = com.veldevia.android.R.string.driver_picture),
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )
        } else {
            Image(
                painter = painterResource(R.drawable.ic_human_person),
                contentDescription = stringResource(id = com.veldevia.android.R.string.driver_picture),
                modifier = Modifier.Companion.size(65.dp),
                contentScale = ContentScale.Crop,
                colorFilter = ColorFilter.tint(AppTheme.colors.iconTint)
            )
        }
    }
}

@Composable
private fun MetaInfoSection(
    state: MetaInfoSectionState
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(vertical = 10.dp)
    ) {
        // Rows appear in list order; an empty list leaves only the 10dp top and bottom padding.
        state.items.value.forEach { item -> RideDetailsListItem(item) }
    }
}
