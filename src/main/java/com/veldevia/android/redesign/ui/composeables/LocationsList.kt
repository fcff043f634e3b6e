/*
 * Renders a list of location rows for a location search screen, with an optional header title, an
 * error page and a map call-to-action button. LocationsList is the entry point: it returns early
 * when the state is hidden, maps the state's entries to LocationItem rows, and shows either the
 * error page or LocationsListPage. LocationsListPage lays out the rows in a LazyColumn and places
 * the action button either inside the list or pinned to the bottom, and fades in a top shadow once
 * the list has scrolled. Row clicks are forwarded as LocationsEvent values to the nullable action
 * callback, and a non-null headerTitleAction scrolls the list back to the top. The create*
 * functions build LocationItem rows that differ in icon, tint, subtitle and the optional more
 * button.
 */
package com.veldevia.android.redesign.ui.composeables

import android.annotation.SuppressLint
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidViewBinding
import androidx.compose.ui.platform.testTag
import com.veldevia.android.R
import com.veldevia.android.databinding.LocationItemShimmerBinding
import com.veldevia.android.legacy.model.Geocode
import com.veldevia.gettdesign.theme.GettThemePreview
import kotlinx.coroutines.launch
import unnamed.AppTheme
import unnamed.HeaderTitleParams
import unnamed.LocationItem
import unnamed.LocationListState
import unnamed.LocationsErrorState
import unnamed.SelectTabParams
import com.veldevia.gettdesign.R as DesignR

/**
 * Each list source has a string name and an integer ID, numbered 0 to 3 in the order suggestions,
 * favorites, airports and autocomplete.
 */
const val LOCATIONS_SUGGESTIONS = "suggestion"
const val LOCATIONS_SUGGESTIONS_ID = 0
const val LOCATIONS_FAVORITES = "favorites"
const val LOCATIONS_FAVORITES_ID = 1
const val LOCATIONS_AIRPORTS = "airports"
const val LOCATIONS_AIRPORTS_ID = 2
const val LOCATIONS_AUTOCOMPLETE = "autocomplete"
const val LOCATIONS_AUTOCOMPLETE_ID = 3

@Composable
private fun HeaderTitle(
    headerTitleParams: HeaderTitleParams
) {
    // The resource height is fixed, so a title taller than it, after its 12dp top padding, is
    // clipped rather than growing the header.
    val heightTitle = dimensionResource(id = R.dimen.location_list_title_height)

    // Nothing is emitted when the params are hidden, so the caller's Spacer still appears if it
    // calls this with hidden params.
    if (headerTitleParams.isVisible) {
        Text(
            headerTitleParams.title,
            modifier = Modifier
                .wrapContentWidth(align = Alignment.Start)
                .height(heightTitle)
                .padding(start = 32.dp, end = 16.dp, top = 12.dp),
            style = AppTheme.typography.body,
            color = AppTheme.colors.textPrimary,
            maxLines = 1
        )
    }
}

/**
 * Top-level list composable. It reads its MutableState parameters and writes one back: it clears
 * headerTitleAction after using it. The scroll-enabled flag and the action callback are read on
 * each composition, so changing them from outside takes effect on the next recomposition.
 */
@Composable
fun LocationsList(
    locationListState: LocationListState,
    recyclerScrollingStateHolder: MutableState<Boolean> = mutableStateOf(true),
    locationsActionButtonEvents: MutableState<((LocationsEvent) -> Unit)?> = mutableStateOf(null),
    headerTitleAction: MutableState<SelectTabParams?> = mutableStateOf(null),
    searchScreenEvent: (() -> Unit)? = null
) {
    // This return comes before any remember call, so while the list is hidden its LazyListState
    // leaves composition, and the list starts from the top again when it is shown.
    if (!locationListState.isVisible.value) {
        return
    }
    // Rebuilt on every recomposition from the current entries and the list source; toLocationItem
    // decides the icon and the highlight text for each entry.
    val locationItems = locationListState.locationListTypes.value.map { it.toLocationItem(locationListState.locationListSource) }
    val listState = rememberLazyListState()
    val keyboardState = keyboardAsKeyboardState()
    val coroutineScope = rememberCoroutineScope()

    // Notify that list has been scrolled
    if (listState.isScrollInProgress) {
        // Reading isScrollInProgress subscribes this composable to it, so the callback may run on
        // several recompositions during a single scroll, not once per gesture.
        searchScreenEvent?.invoke()
    }

    // The error page's CTA event carries the index of the pending tab selection, or 0 when there
    // is none. The callback is also passed in so the page can report the click.
    if (locationListState.isOnError) {
        val selectTabParams = headerTitleAction.value
        LocationsErrorPage(
            state = LocationsErrorState(LocationsEvent.ErrorCtaClicked(selectTabParams?.index ?: 0), locationsActionButtonEvents.value),
            modifier = Modifier
        )
    } else {
        val headerTitleParam = locationListState.headerTitleParams.value
        // The header needs both a non-null params object and its visible flag. Otherwise the page
        // is shown without the title and the 12dp spacer.
        if (headerTitleParam != null && headerTitleParam.isVisible) {
            Column(
                modifier = Modifier,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                HeaderTitle(headerTitleParam)
                Spacer(Modifier.height(12.dp))
                LocationsListPage(
                    locationListState,
                    recyclerScrollingStateHolder,
                    locationsActionButtonEvents.value,
                    locationItems,
                    listState,
                    keyboardState
                )
            }
        } else {
            LocationsListPage(
                locationListState,
                recyclerScrollingStateHolder,
                locationsActionButtonEvents.value,
                locationItems,
                listState,
                keyboardState
            )
        }

        // Keyed on the pending tab selection. When it becomes non-null the list scrolls to the
        // first item and the value is reset, which restarts the effect with null and does nothing.
        LaunchedEffect(headerTitleAction.value) {
            if (headerTitleAction.value != null) {
                // The scroll is launched on the composable's own scope, not the effect's scope.
                // Resetting the key on the next line cancels the effect, but it does not cancel
                // this animation.
                coroutineScope.launch {
                    listState.animateScrollToItem(0)
                }
                // Clearing the value lets the same selection be posted again later and still
                // trigger a scroll.
                headerTitleAction.value = null
            }
        }

    }
}

/**
 * Draws one location row: a shimmer placeholder when the item is a shimmer, otherwise an optional
 * tinted icon, a title with case-insensitive highlighting of the searched text, an optional
 * subtitle and an optional trailing more button. A tap on the whole row sends the item's result
 * event, and a tap on the more button sends moreInfoButtonResult, both through the same action
 * callback.
 */
@Composable
private fun LocationsListItemRow(
    locationItem: LocationItem,
    action: ((LocationsEvent) -> Unit)? = null
) {
    val imageSize = 24.dp
    // A shimmer row gets an exact height so the placeholder matches one row. A real row only has a
    // minimum height, so a two-line title can make it taller.
    val modifier = if (locationItem.isShimmer) {
        Modifier.fillMaxWidth()
            .height(dimensionResource(id = R.dimen.location_item_height))
    } else {
        Modifier.fillMaxWidth()
            .padding(vertical = 2.dp)
            .defaultMinSize(minHeight = dimensionResource(id = R.dimen.location_item_height))
    }

    Row(
        modifier = modifier
            .testTag("Selectable Search row")
            .gettClick(withRipple = true) {
                // A tap does nothing when either the item has no result or no callback was
                // supplied.
                locationItem.result?.let { action?.invoke(it) }
            }
            .padding(start = if (locationItem.isShimmer) 0.dp else 31.dp)
            .offset(x = if (locationItem.isShimmer) (-4.dp) else 0.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        if (locationItem.isShimmer) {
            // Placeholder row is rendered from a view binding
            AndroidViewBinding(factory = { inflater, container, attachToParent ->
                LocationItemShimmerBinding.inflate(inflater, container, attachToParent)
            })
        } else {
            Row(
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The icon and text block is limited to 87.5% of the width, which leaves the rest
                // for the more button when there is one.
                Row(
                    modifier = Modifier.fillMaxWidth(fraction = 0.875f),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // With no icon, the text column's larger start padding below keeps the text
                    // aligned.
                    locationItem.imageRes?.let { icon ->

                        val imageTint = when (locationItem.imageTint) {
                            LocationItemImageTint.IconInteractive -> AppTheme.colors.iconInteractive
                            LocationItemImageTint.IconInformative -> AppTheme.colors.iconInformative
                        }

                        Image(painter = painterResource(id = icon), contentDescription = null, modifier = Modifier.size(imageSize), colorFilter = ColorFilter.tint(imageTint))
                    }
                    // 40dp equals the 24dp icon plus the 16dp gap, so a title without an icon
                    // starts at the same x as one with an icon.
                    Column(
                        if (locationItem.imageRes == null) {
                            Modifier
                                .padding(start = 40.dp)
                                .wrapContentHeight()
                        } else {
                            Modifier
                                .padding(start = 16.dp)
                                .wrapContentHeight()
                        },
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // An empty title emits no text at all, so a row can show only a subtitle.
                        if (locationItem.title.length > 0) {
                            // The check for non-empty text also matters for the loop below. An
                            // empty search string would match at every index without moving index
                            // forward.
                            if (locationItem.searchedText.isNotEmpty()) {
                                val text = locationItem.title
                                val strToStyle = locationItem.searchedText
                                val annotatedString = AnnotatedString.Builder(text)
                                // The whole title first gets the primary color, then the highlight
                                // spans are added over the matches.
                                annotatedString.addStyle(
                                    SpanStyle(
                                        color = AppTheme.colors.textPrimary,
                                        fontSize = AppTheme.typography.body.fontSize,
                                        fontFamily = AppTheme.typography.body.fontFamily
                                    ),
                                    0,
                                    text.length
                                )

                                // Finds every match, ignoring case and without overlap. For title
                                // "Main Street" and search "main", the span covers 0..4, then the
                                // search goes on from 4 and finds none. For "aaa" and "aa", only
                                // 0..2 is styled.
                                var index = 0
                                while (index < text.length) {
                                    val startIndex = text.indexOf(strToStyle, index, true)
                                    if (startIndex == -1) break
                                    val endIndex = startIndex + strToStyle.length
                                    annotatedString.addStyle(
                                        SpanStyle(
                                            color = AppTheme.colors.textHighlight,
                                            fontSize = AppTheme.typography.body.fontSize,
                                            fontFamily = AppTheme.typography.body.fontFamily
                                        ),
                                        startIndex,
                                        endIndex
                                    )
                                    // Starting the next search at the end of this match keeps
                                    // matches from overlapping and makes sure the loop moves
                                    // forward.
                                    index = endIndex
                                }

                                // The color and font come only from the spans here, and no
                                // overflow is set, unlike the plain-title branch.
                                Text(
                                    text = annotatedString.toAnnotatedString(),
                                    maxLines = 2
                                )
                            } else {
                                Text(
                                    text = locationItem.title,
                                    style = AppTheme.typography.body,
                                    color = AppTheme.colors.textPrimary,
                                    overflow = TextOverflow.Ellipsis,
                                    maxLines = 2
                                )
                            }
                        }

                        // The subtitle is a single line; longer text is cut off with an ellipsis.
                        if (locationItem.subTitle.isNotEmpty()) {
                            Text(
                                text = locationItem.subTitle,
                                style = AppTheme.typography.caption,
                                color = AppTheme.colors.textSecondary,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1,
                                modifier = Modifier.padding(top = 2.dp)
                            )
                        }
                    }
                }
                // Favorite settings in the right side.
                locationItem.moreInfoButtonResult?.let { nativeResult ->
                    Spacer(
                        Modifier
                            .weight(1f)
                            .fillMaxHeight()
                            .background(AppTheme.colors.surface)
                    )
                    // The more button is a separate click target inside the row. It sends
                    // moreInfoButtonResult, whether or not the row has a result.
                    Box(
                        modifier = Modifier
                            .padding(end = 8.dp)
                            .wrapContentSize(),
                        contentAlignment = Alignment.Center
                    ) {
                        Image(
                            painter = painterResource(id = DesignR.drawable.ic_operation_more),
                            contentDescription = null,
                            modifier = Modifier
                                .clip(RoundedCornerShape(40.dp))
                                .gettClick(withRipple = true) {
                                    // When no action callback was supplied, the button shows but
                                    // does nothing.
                                    action?.invoke(nativeResult)
                                }
                                .padding(8.dp)
                                .size(imageSize),
                            colorFilter = ColorFilter.tint(AppTheme.colors.iconSecondary)
                        )
                    }
                }
            }
        }
    }
}

/**
 * Blank 128dp surface that LocationsListPage always adds as the last item, after the rows and the
 * in-list button.
 */
@Composable
fun LocationsListLastDummyItem() {
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .height(128.dp),
        color = AppTheme.colors.surface,
    ) {}
}

/**
 * Lays out the rows in a LazyColumn over a Box, and shows the action button either as a list item
 * or pinned to the bottom, depending on its display mode. A top gradient shadow fades in once the
 * first item has scrolled out of view. The caller owns the LazyListState, so its scroll-to-top
 * effect works on this same list.
 */
@Composable
private fun LocationsListPage(
    locationListState: LocationListState,
    recyclerScrollingStateHolder: MutableState<Boolean>,
    action: ((LocationsEvent) -> Unit)? = null,
    locationItems: List<LocationItem>,
    rememberLazyListState: LazyListState,
    keyboardState: State<KeyboardState>
) {
    val ctx = LocalContext.current
    val shadowHeight = 8.dp
    // Resolving top shadow
    val isScrolledToTheTop by remember { derivedStateOf { rememberLazyListState.firstVisibleItemIndex > 0 } }
    // Animates between 0 and 1 over 500ms each time that boolean changes, and feeds the shadow's
    // alpha.
    val topShadowAlpha by animateFloatAsState(
        targetValue = if (isScrolledToTheTop) 1f else 0f,
        animationSpec = tween(500), // Adjust the duration as needed
        label = "Top shadow alpha"
    )

    val locationsActionButtonParams = locationListState.locationsButtonParams.value
    // InList makes the button a list item. Any other mode, or no params at all, leaves it out of
    // the list, and the pinned version below is shown only when params exist.
    val isCurrentLocationInList = locationsActionButtonParams?.displayMode == LocationsButtonDisplayMode.InList

    Box {
        LazyColumn(
            state = rememberLazyListState,
            modifier = Modifier
                .fillMaxSize()
                .background(AppTheme.colors.background),
            userScrollEnabled = recyclerScrollingStateHolder.value
        ) {
            // Each row is added as its own item without a key, so items are matched by position
            // between recompositions.
            locationItems.forEach { locationItem ->
                item {
                    LocationsListItemRow(
                        locationItem = locationItem,
                        action = action
                    )
                }
            }
            // The explicit null check lets the params be smart-cast inside the item lambda, even
            // though isCurrentLocationInList already implies they are non-null.
            if (isCurrentLocationInList && locationsActionButtonParams != null) {
                item {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = 2.dp)
                            .defaultMinSize(minHeight = dimensionResource(id = R.dimen.location_floating_button_height))
                            .gettClick(locationsActionButtonParams.result != null, withRipple = true) {
                                // A tap does nothing when the params carry no result; the result
                                // presence is also passed to gettClick.
                                locationsActionButtonParams.result?.let { action?.invoke(it) }
                            }
                            .padding(start = 31.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        MapCtaButtonContent(locationsActionButtonParams)
                    }
                }
            }

            item {
                LocationsListLastDummyItem()
            }
        }
        // The pinned button is placed after the LazyColumn inside the Box, so it is drawn over the
        // bottom of the list.
        if (!isCurrentLocationInList) {
            locationsActionButtonParams?.let {
                // The value passed to shadow is 10dp when the keyboard is visible or the list can
                // still scroll forward, and 0dp when the list is at its end with the keyboard
                // hidden.
                val paddingValues = if (keyboardState.value == KeyboardState.VisibleState) {
                    10.dp
                } else if (rememberLazyListState.canScrollForward) {
                    10.dp
                } else {
                    0.dp
                }
                // imePadding raises the pinned button above the on-screen keyboard when it is
                // open.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .align(Alignment.BottomCenter)
                        .background(AppTheme.colors.surface)
                        .imePadding(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .shadow(RectangleShape, LocalContext.current, true, paddingValues)
                            .height(dimensionResource(id = R.dimen.location_floating_button_height))
                            .background(AppTheme.colors.buttonBackground)
                            .gettClick(locationsActionButtonParams.result != null, withRipple = true) {
                                locationsActionButtonParams.result?.let { action?.invoke(it) }
                            },
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        MapCtaButtonContent(locationsActionButtonParams)
                    }
                }
            }
        }

        // "Overlay" shadow for the top
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(shadowHeight)
                .alpha(topShadowAlpha)
                .align(Alignment.TopCenter)
                .drawBehind {
                    // The gradient runs from the theme's shadow color at the top to transparent
                    // over the 8dp height. It is drawn behind the empty Box, so it sits over the
                    // list's top edge.
                    val gradient = Brush.verticalGradient(
                        colors = listOf(shadowColor(ctx, true), Color.Transparent)
                    )
                    drawRect(gradient)
                }
        )
    }

}

/**
 * Shared content for the in-list and pinned action button: an optional 24dp icon followed by one
 * line of text, colored by the params' text color state.
 */
@Composable
private fun MapCtaButtonContent(it: LocationsActionButtonParams) {
    it.imageRes?.let { icon ->
        Image(painter = painterResource(id = icon),
            contentDescription = null,
            modifier = Modifier
                .padding(end = 16.dp)
                .size(24.dp)
        )
    }
    // Each text color state maps to a theme color. The when has no else branch, so every state of
    // the type must have a branch.
    val color = when (it.textColor) {
        LocationsPagerTextColorState.ButtonLinkMain -> AppTheme.colors.buttonLinkMain
        LocationsPagerTextColorState.TextPrimary -> AppTheme.colors.textPrimary
    }
    Text(
        text = it.text,
        style = AppTheme.typography.body,
        color = color,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1
    )
}

/**
 * Design preview showing one entry of each kind, with a header title and an action button with no
 * display mode, so the button is pinned at the bottom.
 */
@SuppressLint("ResourceType")
@Preview
@Composable
private fun PreviewLocationList() {
    val list = listOf(
        LocationListEntry.Airports("Ben Gurion Airport", "", null),
        LocationListEntry.Favorites(FavouriteSearchEntry.AddHome("Add home", "", null)),
        LocationListEntry.Favorites(FavouriteSearchEntry.AddWork("Add work", "", null)),
        LocationListEntry.Favorites(
            FavouriteSearchEntry.Favorite(
                "Example Street 1",
                "Tel Aviv",
                "",
                LocationsEvent.Favourite(FavouriteAction.EditFavourite(null, Geocode(), 0, 1))
            )
        ),
        LocationListEntry.Favorites(FavouriteSearchEntry.Home("Sample Road 2", "Tel Aviv", "", null)),
        LocationListEntry.Favorites(FavouriteSearchEntry.Work("Demo Avenue 3", "Givatayim", "", null)),
        LocationListEntry.Suggestions("Demo Avenue 3", "Givatayim", "", null),
        LocationListEntry.CurrentLocation("Current Location", null),
        LocationListEntry.Favorites(FavouriteSearchEntry.AddMockFavorites("Add favourites", "", null))
    )

    // The preview wraps the list in the design theme, so that AppTheme colors and typography can
    // be resolved.
    GettThemePreview {
        LocationsList(
            locationListState = LocationListState(
                locationListTypes = remember { mutableStateOf(list) },
                locationsButtonParams = remember {
                    mutableStateOf(
                        LocationsActionButtonParams(
                            imageRes = DesignR.drawable.ic_map_markers_matka_pinned,
                            text = "Choose on map"
                        )
                    )
                },
                headerTitleParams = remember { mutableStateOf(HeaderTitleParams("Title", true)) })
        )
    }
}

/**
 * Current-location row with the location icon and interactive tint. It has no subtitle and passes
 * no searched text, so its title is never highlighted.
 */
fun createCurrentLocationItem(title: String, result: LocationsEvent? = null) =
    LocationItem(
        title = title,
        subTitle = "",
        imageRes = DesignR.drawable.ic_navigation_my_location,
        imageTint = LocationItemImageTint.IconInteractive,
        result = result,
    )

/**
 * Autocomplete row. A null searched text becomes empty, which turns off title highlighting.
 */
fun createAutoCompleteLocationItem(title: String, subTitle: String, searchedText: String? = "", result: LocationsEvent? = null) =
    LocationItem(
        title = title,
        subTitle = subTitle,
        imageRes = DesignR.drawable.ic_navigation_place,
        searchedText = searchedText.orEmpty(),
        result = result,
    )

/**
 * Suggestion row, built like the autocomplete row but with the clock icon.
 */
fun createSuggestedLocationItem(title: String, subTitle: String, searchedText: String? = "", result: LocationsEvent? = null) =
    LocationItem(
        title = title,
        subTitle = subTitle,
        imageRes = DesignR.drawable.ic_schedule_clock,
        searchedText = searchedText.orEmpty(),
        result = result,
    )

/**
 * Favourites row with a full star and interactive tint. It has no subtitle and no more button.
 */
fun createMockFavouritesLocationItem(title: String, searchedText: String? = "", result: LocationsEvent? = null) =
    LocationItem(
        title = title,
        subTitle = "",
        imageRes = DesignR.drawable.ic_shape_star_full,
        searchedText = searchedText.orEmpty(),
        imageTint = LocationItemImageTint.IconInteractive,
        result = result,
    )

/**
 * Saved home row. A non-null moreInfoButtonResult adds the trailing more button, whose taps send
 * that event.
 */
fun createFavouriteHomeLocationItem(title: String, subTitle: String, searchedText: String? = "", result: LocationsEvent? = null, moreInfoButtonResult: LocationsEvent? = null) =
    LocationItem(
        title = title,
        subTitle = subTitle,
        imageRes = DesignR.drawable.ic_object_home,
        searchedText = searchedText.orEmpty(),
        result = result,
        moreInfoButtonResult = moreInfoButtonResult,
    )

/**
 * Saved work row. It is the same as the home row except for the suitcase icon.
 */
fun createFavouriteWorkLocationItem(title: String, subTitle: String, searchedText: String? = "", result: LocationsEvent? = null, moreInfoButtonResult: LocationsEvent? = null) =
    LocationItem(
        title = title,
        subTitle = subTitle,
        imageRes = DesignR.drawable.ic_object_suitcase,
        searchedText = searchedText.orEmpty(),
        result = result,
        moreInfoButtonResult = moreInfoButtonResult,
    )

/**
 * Saved favourite row with a star icon and the informative default tint, and an optional more
 * button.
 */
fun createFavouriteLocationItem(title: String, subTitle: String, searchedText: String? = "", result: LocationsEvent? = null, moreInfoButtonResult: LocationsEvent? = null) =
    LocationItem(
        title = title,
        subTitle = subTitle,
        imageRes = DesignR.drawable.ic_shape_star_full,
        searchedText = searchedText.orEmpty(),
        result = result,
        moreInfoButtonResult = moreInfoButtonResult,
    )

/**
 * Airport row with an airplane icon. It has no subtitle and no more button.
 */
fun createAirportLocationItem(title: String, searchedText: String? = "", result: LocationsEvent? = null) =
    LocationItem(
        title = title,
        subTitle = "",
        imageRes = DesignR.drawable.ic_object_airplane,
        searchedText = searchedText.orEmpty(),
        result = result,
    )

/**
 * Prompt row to add work. It shares the suitcase icon with the saved work row, but has no subtitle
 * and no more button.
 */
fun createFavouriteAddWorkLocationItem(title: String, searchedText: String? = "", result: LocationsEvent? = null) =
    LocationItem(
        title = title,
        subTitle = "",
        imageRes = DesignR.drawable.ic_object_suitcase,
        searchedText = searchedText.orEmpty(),
        result = result,
    )

/**
 * Prompt row to add home. It shares the home icon with the saved home row, but has no subtitle and
 * no more button.
 */
fun createFavouriteAddHomeLocationItem(title: String, searchedText: String? = "", result: LocationsEvent? = null) =
    LocationItem(
        title = title,
        subTitle = "",
        imageRes = DesignR.drawable.ic_object_home,
        searchedText = searchedText.orEmpty(),
        result = result,
    )
