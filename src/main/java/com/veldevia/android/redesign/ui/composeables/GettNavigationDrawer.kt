/*
 * Builds the app's modal navigation drawer in Jetpack Compose and the fixed list of rows shown
 * inside it. GettNavigationDrawer keeps the Material drawer in step with the caller's
 * GettNavigationDrawerState: a change to state.open opens or closes the drawer, and any close,
 * including a swipe or a scrim tap, writes false back to state.open. GettNavigationDrawerContent
 * reads each state field of that object and renders, in a LazyColumn, a profile header, a
 * highlighted info card, a run of navigation rows and an optional divider. Every slot that has
 * nothing to show emits a zero-size Box instead. Each row is built by GettNavigationItem, which
 * adds a badge chosen from the row's IndicatorState.
 */
package com.veldevia.android.redesign.ui.composeables

import android.annotation.SuppressLint
import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalDrawerSheet
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.NavigationDrawerItem
import androidx.compose.material3.NavigationDrawerItemDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.veldevia.android.R
import com.veldevia.android.redesign.extentions.toCharSequence
import com.veldevia.android.redesign.ui.profile.compose.ProfileImage
import com.veldevia.gettdesign.theme.GettTheme
import com.veldevia.gettdesign.theme.GettThemePreview
import unnamed.AppTheme
import unnamed.ImageBoxState

/**
 * Wraps the screen content in a modal drawer whose open state is driven by state.open rather than
 * by the caller touching the drawer directly. The two effects at the end keep state.open and the
 * Material drawer state in agreement in both directions.
 */
@Composable
fun GettNavigationDrawer(
    state: GettNavigationDrawerState = GettNavigationDrawerState(),
    activityState: UiStateManager,
    content: @Composable () -> Unit
) {
    // Remembered locally and always starting closed; it only opens when state.open turns true in
    // the first effect below.
    val drawerState = rememberDrawerState(initialValue = DrawerValue.Closed)
    // Gestures stay on whenever the drawer is open, even if state.gesturesEnabled is false, so an
    // open drawer can always be swiped shut. With gesturesEnabled false and the drawer closed, the
    // drawer can only be opened by setting state.open.
    val swipeEnabled = state.gesturesEnabled || drawerState.isOpen
    // Hoisted here rather than left to the default in GettNavigationDrawerContent, so the open
    // effect below can scroll this same list back to the top.
    val drawerListState = rememberLazyListState()

    GettTheme {
        ModalNavigationDrawer(
            drawerContent = {
                ModalDrawerSheet(
                    modifier = Modifier
                        .fillMaxWidth(0.8f)
                        .fillMaxHeight(),
                    drawerContainerColor = AppTheme.colors.backgroundPrimary()
                ) {
                    GettNavigationDrawerContent(state, drawerListState)
                }
            },
            gesturesEnabled = swipeEnabled,
            drawerState = drawerState,
            content = {
                content()
            }
        )

        // The loading dialog is composed only while both hold. Closing the drawer removes it even
        // if activityState stays masked.
        if (activityState.isMasked() && drawerState.isOpen) {
            ProgressLoadingDialog()
        }
    }

    // Keyed on the boolean, so it restarts only on first composition and when the value flips. On
    // first composition with false it just calls close on a drawer that is already closed. open
    // and close are suspending animations; a flip during one cancels it and runs the new branch.
    LaunchedEffect(state.open.value) {
        if (state.open.value) {
            // Scrolling first makes the drawer always appear at the profile header instead of
            // where the user left the list.
            drawerListState.scrollToItem(0)
            drawerState.open()
        } else {
            drawerState.close()
        }
    }

    // Reading isOpen during composition makes this function recompose on every open/closed
    // transition, which gives the effect below a new key.
    val isOpen = drawerState.isOpen

    // Resets state.open once the drawer has closed by any means, including a swipe or scrim tap.
    // Without it, state.open would stay true after such a close, and setting it to true again
    // would not change the key of the first effect, so the drawer would not reopen. An opening
    // transition writes nothing.
    LaunchedEffect(isOpen) {
        if (!drawerState.isOpen)
            state.open.value = false
    }
}

/**
 * Picks the badge drawing for a row from its IndicatorState. None draws nothing, leaving the badge
 * slot empty.
 */
@Composable
private fun GettNavigationDrawerBadge(state: IndicatorState) {
    when (state) {
        is IndicatorState.Number -> GettNavigationDrawerBadgeNumber(state.badgeNumber)
        is IndicatorState.Text -> GettNavigationDrawerBadgeText(state.text)
        is IndicatorState.YellowCircle -> GettNavigationDrawerBadgeCircle(AppTheme.colors.indicatorYellow())
        is IndicatorState.BlueCircle -> GettNavigationDrawerBadgeCircle(AppTheme.colors.indicatorBlue())
        is IndicatorState.None -> {}
    }
}

/**
 * A solid 11dp dot with 6dp of end padding. Both the yellow and the blue indicator use it,
 * differing only in colour.
 */
@Composable
private fun GettNavigationDrawerBadgeCircle(color: Color){
    Box(
        modifier = Modifier
            .padding(end = 6.dp)
            .size(11.dp)
            .background(color, CircleShape)
    )
}

@Composable
private fun GettNavigationDrawerBadgeNumber(number: Int) {
    // Caps the text at two characters. For example 3 gives "3", 9 gives "9", 12 gives "9+", and 0
    // or any negative count gives an empty string.
    val countText = when {
        number > 9 -> "9+"
        number > 0 -> number.toString()
        else -> ""
    }

    // An empty string means no badge is drawn at all, rather than an empty circle.
    if (countText.isNotEmpty()) {
        Box(
            modifier = Modifier
                .size(23.dp)
                .border(
                    2.dp,
                    AppTheme.colors.backgroundPrimary(),
                    CircleShape
                )
                .background(
                    AppTheme.colors.badgeBackground(),
                    CircleShape
                ),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = countText,
                color = AppTheme.colors.textOnBadge(),
                style = AppTheme.typography.badge()
            )
        }
    }
}

/**
 * A pill-shaped badge sized to its text with 8dp of horizontal padding. An empty string draws
 * nothing.
 */
@Composable
private fun GettNavigationDrawerBadgeText(text: String) {
    if (text.isNotEmpty()) {
        Box(
            modifier = Modifier
                .wrapContentSize()
                .background(
                    AppTheme.colors.accent(),
                    CircleShape
                ),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = text,
                modifier = Modifier
                    .padding(start = 8.dp, end = 8.dp),
                color = AppTheme.colors.textOnBadge(),
                style = AppTheme.typography.badge()
            )
        }
    }
}

/**
 * Item order in this list is fixed, and index 0 is always the profile header slot, so
 * scrollToItem(0) in GettNavigationDrawer lands on it. Called on its own, the function falls back
 * to a freshly remembered list state.
 */
@Composable
fun GettNavigationDrawerContent(
    gettNavigationDrawerState: GettNavigationDrawerState,
    drawerItemListState: LazyListState = rememberLazyListState()
) {
    // Used to turn the UI-text values (name, email, titles, subtitles) into displayable text
    // through toCharSequence.
    val context = LocalContext.current

    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .background(AppTheme.colors.backgroundPrimary())
            .padding(bottom = 16.dp),
        state = drawerItemListState
    ) {
        item {
            // The header and its divider are shown only for ProfileUiState.UserProfileState. Any other state
            // leaves a zero-size box, so the list keeps the same item count.
            when (val profileState = gettNavigationDrawerState.profileItemState.value) {
                is ProfileUiState.UserProfileState -> {
                    // Resolved from resources and used as the click label for the whole header.
                    val accessibilityTextResId = stringResource(R.string.redesign_accessibility_menu_button_hint)
                    // Merging descendants lets accessibility services treat the image, name and
                    // email as one clickable node carrying the label above.
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight()
                            .semantics(mergeDescendants = true) {}
                            .gettClick(
                                onClickLabel = accessibilityTextResId,
                                onClick = { profileState.onClick() }
                            )
                            .padding(top = 24.dp, bottom = 16.dp),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        ProfileImage(
                            modifier = Modifier
                                .padding(bottom = 8.dp)
                                .size(64.dp),
                            imageModifier = Modifier.size(24.dp),
                            image = profileState.profileImage,
                            onClick = null
                        )

                        Column(horizontalAlignment = Alignment.CenterHorizontally) {
                            Text(
                                text = profileState.name.toCharSequence(context),
                                color = AppTheme.colors.textPrimary(),
                                style = AppTheme.typography.title()
                            )

                            Text(
                                text = profileState.email.toCharSequence(context),
                                color = AppTheme.colors.textSecondary(),
                                style = AppTheme.typography.caption()
                            )
                        }
                    }

                    GettNavigationDrawerDivider()
                }

                else -> {
                    Box(modifier = Modifier.size(0.dp))
                }
            }
        }

        item {
            // Follows the header's pattern: only InfoCardState.Data draws the card row with a
            // divider under it, and any other state leaves a zero-size placeholder.
            when (val infoCardState = gettNavigationDrawerState.highlightedItemState.value) {
                is InfoCardState.Data -> {
                    // Unlike the header, the click label for the card comes from the card state
                    // itself, not from a fixed resource.
                    val accessibilityTextResId = infoCardState.accessibilityText.toCharSequence(context)

                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight()
                            .semantics(mergeDescendants = true) {}
                            .gettClick(
                                onClickLabel = accessibilityTextResId,
                                onClick = { infoCardState.onClick() }
                            )
                            .padding(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 16.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start
                    ) {
                        // This state is remembered with iconUrl as its key, so a later iconUrl
                        // replaces the one held from this item's first composition.
                        val imageUrlState = remember(infoCardState.iconUrl) { mutableStateOf<String?>(infoCardState.iconUrl) }

                        ImageBox(
                            state = ImageBoxState(
                                imageUrl = imageUrlState,
                                placeHolder = R.drawable.loyalty_default_badge,
                                shape = CircleShape,
                                boxWidth = 40.dp,
                                boxHeight = 40.dp,
                                contentScale = ContentScale.Crop,
                                colorFilter = ColorFilter.tint(AppTheme.colors.accent())
                            )
                        )

                        // Title and subtitle are each clipped to one line with an ellipsis, so
                        // long text does not make the row taller.
                        Column(modifier = Modifier.padding(start = 10.dp), horizontalAlignment = Alignment.Start) {
                            Text(
                                text = infoCardState.title.toCharSequence(context),
                                color = AppTheme.colors.textPrimary(),
                                style = AppTheme.typography.body(),
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1
                            )

                            Text(
                                text = infoCardState.subtitle.toCharSequence(context),
                                color = AppTheme.colors.textSecondary(),
                                style = AppTheme.typography.caption(),
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1
                            )
                        }
                    }

                    GettNavigationDrawerDivider()
                }

                else -> {
                    Box(modifier = Modifier.size(0.dp))
                }
            }
        }

        // Each navigation entry has its own item. A hidden entry, meaning any ItemState other than
        // ItemState.Item, still occupies its position as a zero-size Box, so the order below is
        // the on-screen order.
        item {
          GettNavigationItem(context, gettNavigationDrawerState.bookerAdminState.value)
        }

        item {
            GettNavigationItem(context, gettNavigationDrawerState.newsFeedState.value)
        }

        item {
            GettNavigationItem(context, gettNavigationDrawerState.ridesState.value)
        }

        item {
            GettNavigationItem(context, gettNavigationDrawerState.businessAccountState.value)
        }

        item {
            GettNavigationItem(context, gettNavigationDrawerState.workCommuteState.value)
        }

        item {
            GettNavigationItem(context, gettNavigationDrawerState.gettTogetherState.value)
        }

        item {
            GettNavigationItem(context, gettNavigationDrawerState.paymentSettingsState.value)
        }

        item {
            GettNavigationItem(context, gettNavigationDrawerState.payWithGettState.value)
        }

        item {
            GettNavigationItem(context, gettNavigationDrawerState.chatWithUsState.value)
        }

        item {
            GettNavigationItem(context, gettNavigationDrawerState.inviteFriendsState.value)
        }

        item {
            GettNavigationItem(context, gettNavigationDrawerState.couponsState.value)
        }

        item {
            GettNavigationItem(context, gettNavigationDrawerState.settingsState.value)
        }

        item {
            // Only DividerType.Divider draws the line that separates the settings entry from the
            // legal entry. Any other value leaves a zero-size placeholder.
            if (gettNavigationDrawerState.dividerState.value is DividerType.Divider) {
                GettNavigationDrawerDivider()
            } else {
                Box(modifier = Modifier.size(0.dp))
            }
        }

        item {
            GettNavigationItem(context, gettNavigationDrawerState.legalState.value)
        }

        item {
            GettNavigationItem(context, gettNavigationDrawerState.feedbackState.value)
        }

        item {
            GettNavigationItem(context, gettNavigationDrawerState.internalSettingsState.value)
        }
    }
}

/**
 * A 1dp line inset 16dp on both sides, shared by the header, the info card and the optional
 * separator.
 */
@Composable
private fun GettNavigationDrawerDivider() {
    HorizontalDivider(
        modifier = Modifier.padding(start = 16.dp, end = 16.dp),
        thickness = 1.dp,
        color = AppTheme.colors.divider()
    )
}

/**
 * Draws one drawer row for ItemState.Item. Every other ItemState becomes a zero-size Box.
 */
@Composable
private fun GettNavigationItem(
    context: Context,
    itemState: ItemState
) {
    when (itemState) {
        is ItemState.Item -> {
            val state = itemState.state

            // Rows are always passed selected = false, and a tap calls the state's onClick
            // directly.
            NavigationDrawerItem(
                label = {
                    if (state.iconRes != 0) {
                        // The title goes into the label slot only when an icon exists. With
                        // iconRes 0 it moves to the icon slot, so it is drawn exactly once either
                        // way.
                        Text(
                            text = state.title.toCharSequence(context),
                            color = AppTheme.colors.textPrimary(),
                            style = AppTheme.typography.body()
                        )
                    }
                },
                selected = false,
                onClick = state.onClick,
                icon = {
                    if (state.iconRes != 0) {
                        // Reached only for a non-zero iconRes, which is loaded as a drawable
                        // resource and shown at 25dp square.
                        Image(
                            painter = painterResource(state.iconRes),
                            contentDescription = "",
                            modifier = Modifier.size(25.dp, 25.dp)
                        )
                    } else {
                        // Without an icon the title takes the icon slot
                        Text(
                            text = state.title.toCharSequence(context),
                            color = AppTheme.colors.textPrimary(),
                            style = AppTheme.typography.body()
                        )
                    }
                },
                badge = {
                    GettNavigationDrawerBadge(state.badgeType)
                },
                shape = MaterialTheme.shapes.extraSmall,
                colors = NavigationDrawerItemDefaults.colors(
                    selectedContainerColor = AppTheme.colors.selectedItemBackground(),
                    unselectedContainerColor = AppTheme.colors.backgroundPrimary()
                )
            )
        }

        else -> {
            Box(modifier = Modifier.size(0.dp))
        }
    }
}

/**
 * The preview draws only an empty full-size Box inside the preview theme; the drawer itself is not
 * composed here.
 */
@SuppressLint("UnrememberedMutableState")
@Preview
@Composable
private fun PreviewGettNavigationDrawer() {
    GettThemePreview {
        Box(
            modifier = Modifier
                .fillMaxSize()
        ) {
        }
    }
}
