/*
 * Builds the ride details screen as a scrolling list of optional sections with a sticky footer,
 * plus shared sample states used by two previews. RideDetailsScreen hands the state to
 * ComposeActivity, which then draws RideDetailsScreenContent. The content function adds a
 * LazyColumn item only for each state holder whose value is non-null and, for lists, non-empty.
 * The footer shows either the future order policy or the bottom buttons and is pinned to the
 * bottom of a Box. Its measured height is written to stickyHeight and read back as a trailing
 * spacer, and a LaunchedEffect keyed on the same two states sets state.statusBarColor.
 */
package com.veldevia.android.redesign.ui.ridedetails.composables

import android.annotation.SuppressLint
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.ui.composeables.BusinessPromoBanner
import com.veldevia.android.redesign.ui.composeables.ComposeActivity
import com.veldevia.android.redesign.ui.composeables.CtaButtonType
import com.veldevia.android.redesign.ui.composeables.DriverInfoRow
import com.veldevia.android.redesign.ui.composeables.HtmlTextColorState
import com.veldevia.android.redesign.ui.composeables.CtaButtonState
import com.veldevia.android.redesign.ui.composeables.CardState.Data as LoadedCardState
import com.veldevia.android.redesign.ui.composeables.RatingState
import com.veldevia.android.redesign.ui.composeables.Rating
import com.veldevia.android.redesign.ui.composeables.StatusBarColorType
import com.veldevia.android.redesign.ui.composeables.isRTL
import com.veldevia.android.redesign.ui.composeables.shadow
import com.veldevia.android.redesign.ui.composeables.toNativeText
import com.veldevia.android.redesign.ui.route.compose.RouteView
import com.veldevia.android.redesign.ui.route.compose.RouteStepState
import com.veldevia.android.redesign.ui.route.compose.StepType
import com.veldevia.gettdesign.R
import com.veldevia.gettdesign.theme.GettThemePreview
import com.veldevia.gettdesign.util.GettColorAsState
import unnamed.CallButtonState
import unnamed.FutureOrderDateState
import unnamed.FutureOrderListItemState
import unnamed.FutureOrderPolicyState
import unnamed.HtmlTextState
import unnamed.ImageParams
import unnamed.RideDetailsButtonsState
import unnamed.RideDetailsListItemState
import unnamed.RideDetailsState
import unnamed.RideRouteState
import unnamed.RideStatusComponentState
import unnamed.DriverRatingBoxState
import unnamed.ColoredText
import unnamed.AppTheme

/**
 * Sample status title, used as the initial value of rideStatusComponentState's title.
 */
val statusTitleState = ColoredText(
  text = NativeText.Simple("Ride complete"),
  color = GettColorAsState.TextPositive,
)

/**
 * Both previews share this top-level object and overwrite its title and background before use, so
 * neither preview depends on what the other left in it.
 */
val rideStatusComponentState = RideStatusComponentState(
  titleState = mutableStateOf(statusTitleState),
  orderIdLabel = mutableStateOf(NativeText.Simple("Order ID")),
  orderId = mutableLongStateOf(3494954949L),
  backgroundColor = mutableStateOf(GettColorAsState.BackgroundPositive),
)

val futureOrderDateComponentState = FutureOrderDateState(
  date = mutableStateOf(NativeText.Simple("Wed, Jun 10, 15:30")),
  timeOffset = mutableStateOf(NativeText.Simple("30 min after landing")),
  timeZone = mutableStateOf(NativeText.Simple("London, UK time zone")),
)

/**
 * The second item sets no flightStatus, unlike the first.
 */
val futureOrderListState = listOf(
  FutureOrderListItemState(
    title = mutableStateOf(NativeText.Simple("Live flight tracking")),
    content = mutableStateOf(NativeText.Simple("BA164")),
    flightStatus = mutableStateOf(NativeText.Simple("Landed")),
    icon = mutableIntStateOf(R.drawable.ic_object_airplane),
  ),
  FutureOrderListItemState(
    title = mutableStateOf(NativeText.Simple("Meet and greet")),
    content = mutableStateOf(NativeText.Simple("The driver will meet you at arrivals hall")),
    icon = mutableIntStateOf(R.drawable.ic_human_person_sign),
  )
)

val pickupState = RouteStepState(
  type = StepType.PickupStep(),
  title = "Museum of the jewish".toNativeText(),
  subTitle = "Klaunser street, Tel Aviv-Yafo".toNativeText(),
)

/**
 * The destination step has a null subTitle.
 */
val destinationState = RouteStepState(
  type = StepType.DestinationStep(),
  title = "27 Maple Ave.".toNativeText(),
  subTitle = null,
)

/**
 * The route has no intermediate stops.
 */
val routeState = RideRouteState(
  pickupState = pickupState,
  destinationState = destinationState,
  stops = emptyList(),
)

/**
 * The middle entry sets only isDivider, with no title or content.
 */
val mainRideDetailsListState = listOf(
  RideDetailsListItemState(
    title = mutableStateOf(NativeText.Simple("Note to driver")),
    content = mutableStateOf(NativeText.Simple("I'm wearing a red jacket")),
    icon = mutableIntStateOf(R.drawable.ic_object_airplane),
  ),
  RideDetailsListItemState(
    isDivider = mutableStateOf(true),
  ),
  RideDetailsListItemState(
    title = mutableStateOf(NativeText.Simple("Number of passengers")),
    content = mutableStateOf(NativeText.Simple("2")),
  ),
)

val secondaryRideDetailsListState = listOf(
  RideDetailsListItemState(
    title = mutableStateOf(NativeText.Simple("Car class")),
    content = mutableStateOf(NativeText.Simple("Confort+")),
  ),
)


/**
 * The content function draws the driver row only for this loaded CardState variant.
 */
val driverState = LoadedCardState(
  name = mutableStateOf("Daniel Morgan".toNativeText()),
  rating = DriverRatingBoxState(rating = mutableStateOf("4.87")),
  bottomRow = mutableStateOf("Kia Optima, 76-004-26".toNativeText()),
  callButton = CallButtonState(
    isVisible = mutableStateOf(true),
    ctaButtonState = CtaButtonState(
      mutableStateOf(CtaButtonType.SecondaryOutline),
      text = mutableStateOf("".toNativeText()),
      imageRes = mutableStateOf(
        ImageParams(
          imageRes = R.drawable.ic_object_telephone
        )
      ),
      callback = mutableStateOf({})
    )
  ),
)

/**
 * selectedIndex 0 points at the first textList entry, the "Rate your ride" prompt; entries 1 to 5
 * follow it.
 */
val ratingState = RatingState(
  selectedIndex = mutableIntStateOf(0),
  textList = mutableStateOf(
    listOf(
      NativeText.Simple("Rate your ride"),
      NativeText.Simple("1"),
      NativeText.Simple("2"),
      NativeText.Simple("3"),
      NativeText.Simple("4"),
      NativeText.Simple("5"),
    )
  ),
)

/**
 * A non-null policy takes the sticky footer and suppresses the bottom buttons.
 */
val futureOrderPolicyState = FutureOrderPolicyState(
  htmlText = mutableStateOf(HtmlTextState("If you cancel the ride 30 minutes " +
    "before the scheduled time or less, a fee may apply cancellation policy",
    textColor = HtmlTextColorState.TextSecondary, textStyle = R.style.captionSecondary)),
)

/**
 * Both button callbacks are empty lambdas, so tapping them in a preview does nothing.
 */
val bottomButtonsState = RideDetailsButtonsState(
  primaryButton = mutableStateOf(
    CtaButtonState(
      mutableStateOf(CtaButtonType.SecondaryOutline),
      text = mutableStateOf("Order again".toNativeText()),
      imageRes = mutableStateOf(
        ImageParams(
          imageRes = R.drawable.ic_operation_refresh
        )
      ),
      callback = mutableStateOf({ })
    )
  ),
  secondaryButton = mutableStateOf(
    CtaButtonState(
      mutableStateOf(CtaButtonType.SecondaryOutline),
      text = mutableStateOf("Return ride".toNativeText()),
      imageRes = mutableStateOf(
        ImageParams(
          imageRes = R.drawable.ic_navigation_route
        )
      ),
      callback = mutableStateOf({ })
    )
  )
)

/**
 * Future ride preview: it sets date, flight list and policy but no driver, rating or buttons, so
 * the footer shows the policy and the status bar effect stores null.
 */
@SuppressLint("UnrememberedMutableState")
@Preview
@Composable
fun FutureRideDetailsScreenPreview() {
  // This writes into the shared state object, replacing whatever the other preview set.
  rideStatusComponentState.titleState.value = ColoredText(
    text = NativeText.Simple("Order received!"),
    color = GettColorAsState.TextInformation,
  )
  rideStatusComponentState.backgroundColor.value = GettColorAsState.BackgroundInteractive


  val state = RideDetailsState(
    rideStatusComponent = mutableStateOf(rideStatusComponentState),
    futureOrderDate = mutableStateOf(futureOrderDateComponentState),
    futureOrderList = mutableStateOf(futureOrderListState),
    route = mutableStateOf(routeState),
    mainList = mutableStateOf(mainRideDetailsListState),
    secondaryList = mutableStateOf(secondaryRideDetailsListState),
    futureOrderPolicy = mutableStateOf(futureOrderPolicyState),
  )

  GettThemePreview {
    RideDetailsScreen(state = state)
  }
}

/**
 * Past ride preview: it sets driver, rating and buttons but no policy, so the footer shows the
 * buttons and the status bar becomes WhiteElevationColor.
 */
@SuppressLint("UnrememberedMutableState")
@Preview
@Composable
fun PastRideDetailsScreenPreview() {
  rideStatusComponentState.titleState.value = ColoredText(
    text = NativeText.Simple("Ride complete"),
    color = GettColorAsState.TextPositive,
  )
  rideStatusComponentState.backgroundColor.value = GettColorAsState.BackgroundPositive

  val state = RideDetailsState(
    rideStatusComponent = mutableStateOf(rideStatusComponentState),
    route = mutableStateOf(routeState),
    mainList = mutableStateOf(mainRideDetailsListState),
    secondaryList = mutableStateOf(secondaryRideDetailsListState),
    driverState = mutableStateOf(driverState),
    bottomButtonsState = mutableStateOf(bottomButtonsState),
    ratingState = mutableStateOf(ratingState),
  )

  GettThemePreview {
    RideDetailsScreen(state = state)
  }
}

@Composable
fun RideDetailsScreen(state: RideDetailsState) {
  // The three lambda parameters from ComposeActivity are ignored; the content reads everything
  // from state.
  ComposeActivity(state) { _, _, _ ->
    RideDetailsScreenContent(state = state)
  }
}

@Composable
private fun RideDetailsScreenContent(
  state: RideDetailsState
) {

  val context = LocalContext.current

  // The direction chosen here is provided to every child below, so the whole screen mirrors when
  // isRTL() is true.
  val currentLayoutDirection = when (isRTL()) {
    true -> LayoutDirection.Rtl
    false -> LayoutDirection.Ltr
  }

  val density = LocalDensity.current
  // Starts at 0.dp, so no bottom spacer is added until the footer has been measured; remember
  // keeps the measured value across recompositions.
  var stickyHeight by remember { mutableStateOf(0.dp) }

  // Observe state changes to determine the status bar color
  val bottomButtonsState = state.bottomButtonsState.value
  val futureOrderPolicy = state.futureOrderPolicy.value

  // Update the status bar color based on the content
  LaunchedEffect(bottomButtonsState, futureOrderPolicy) {
    // The effect restarts whenever either key changes. With buttons present and no policy it
    // stores WhiteElevationColor; with both present it stores null, because the policy then takes
    // the footer instead of the buttons.
    state.statusBarColor = if (state.bottomButtonsState.value != null &&
      state.futureOrderPolicy.value == null
    ) {
      // Force elevation color when bottom buttons will be shown
      StatusBarColorType.WhiteElevationColor
    } else {
      // Use the default logic
      null
    }
  }

  CompositionLocalProvider(LocalLayoutDirection provides currentLayoutDirection) {

    Box(
      modifier = Modifier.fillMaxSize(),
      contentAlignment = Alignment.TopStart
    ) {
      // Each section is a separately keyed item, so items keep their identity when optional
      // sections appear or disappear.
      LazyColumn(
        modifier = Modifier
          .background(AppTheme.colors.background)
          .fillMaxSize()
      ) {
        state.rideStatusComponent.value?.let { rideStatusState ->
          item(key = "status") {
            RideStatusComponent(
              state = rideStatusState,
              modifier = Modifier
                .padding(16.dp)
            )
          }
        }

        state.futureOrderDate.value?.let { futureOrderDateState ->
          item(key = "date") {
            FutureOrderDateComponent(
              state = futureOrderDateState,
              modifier = Modifier.padding(
                start = 24.dp,
                top = 8.dp,
                end = 24.dp,
                bottom = 24.dp
              )
            )
          }
        }

        // The whole future order list is drawn inside one item with a trailing 16dp spacer; an
        // empty list adds no item.
        state.futureOrderList.value?.let { futureOrderListItems ->
          if (futureOrderListItems.isNotEmpty()) {
            item(key = "futureOrderList") {
              futureOrderListItems.forEach { futureOrderListItem ->
                FutureOrderListItem(
                  state = futureOrderListItem
                )
              }

              Spacer(
                modifier = Modifier.height(16.dp)
              )
            }
          }
        }

        state.route.value?.let { rideRouteState ->
          item(key = "route") {
            RouteView(
              state = rideRouteState,
              context = context
            )
          }
        }

        val driverCardState = state.driverState.value

        // Any CardState that is not the Data variant produces no driver item.
        driverCardState?.let { cardState ->
          if(cardState is LoadedCardState) {
            item(
              key = "driver",
            ) {
              Spacer(modifier = Modifier.height(16.dp))
              DriverInfoRow(
                state = cardState,
                modifier = Modifier
                  .background(AppTheme.colors.background)
                  .fillMaxWidth()
                  .wrapContentHeight()
                  .padding(horizontal = 16.dp, vertical = 8.dp)
              )
            }
          }
        }


        val ratingState = state.ratingState.value
        ratingState?.let {
          item(
            key = "rating",
          ) {
            Rating(state = it)
          }
        }

        val mainList = state.mainList.value
        if (!mainList.isNullOrEmpty()) {
          // Without a rating item, an empty keyed item is inserted before the main list; it draws
          // nothing.
          if(ratingState == null) {
            item(key = "mainListSpacer") {}
          }
          item(
            key = "mainList",
          ) {
            mainList.forEach { listItem ->
              RideDetailsListItem(listItem)
            }
          }
          // The promo banner and the trailing divider are added only inside this branch, so both
          // disappear when the main list is null or empty.
          val businessPromoBanner = state.businessPromoBanner.value
          businessPromoBanner?.let {
            item(key = "promoBanner") {
              BusinessPromoBanner(
                it,
                modifier = Modifier
                  .fillMaxWidth()
                  .padding(horizontal = 16.dp, vertical = 8.dp)
              )
            }
          }
          item(key = "divider") {
            RideDetailsDividerItem()
          }
        }

        val secondaryList = state.secondaryList.value
        if (!secondaryList.isNullOrEmpty()) {
          item(
            key = "secondaryList",
          ) {
            secondaryList.forEach { listItem ->
              RideDetailsListItem(listItem)
            }
            Spacer(modifier = Modifier.height(10.dp))
          }
        }

        // Leave room at the bottom for the sticky section
        if (stickyHeight > 0.dp && (futureOrderPolicy != null || bottomButtonsState != null)) {
          // The spacer needs both a measured height and a footer to show. For example, a 120dp
          // footer adds a 120dp spacer, so the last rows can scroll clear of the overlaid footer.
          item(key = "stickySpacer") {
            Spacer(modifier = Modifier.height(stickyHeight))
          }
        }
      }

      // These read the same holders again, shadowing the earlier values for the footer choice
      // below.
      val futureOrderPolicy = state.futureOrderPolicy.value
      val bottomButtonsState = state.bottomButtonsState.value

      // The footer is aligned to the bottom of the Box and drawn over the LazyColumn rather than
      // below it.
      val stickySection = Modifier
        .align(Alignment.BottomCenter)
        .shadow(RectangleShape, context, true)
        .fillMaxWidth()
        .background(AppTheme.colors.background)

      // onGloballyPositioned runs after layout and converts the pixel height to dp; for example,
      // 300px at density 2.5 gives 120dp. Writing stickyHeight triggers a recomposition that adds
      // the bottom spacer.
      val modifier = stickySection
        .onGloballyPositioned { coordinates ->
          // Get the height of the sticky element in density units
          stickyHeight = with(density) { coordinates.size.height.toDp() }
        }

      when {
        // The policy is checked first, so it wins when both are set. When both are null no footer
        // is drawn, and stickyHeight keeps its old value, but the spacer condition then excludes
        // it.
        futureOrderPolicy != null -> FutureOrderPolicy(
          state = futureOrderPolicy,
          modifier = modifier
        )

        bottomButtonsState != null -> RideDetailsBottomButtons(
          state = bottomButtonsState,
          modifier = modifier
        )
      }
    }
  }
}
