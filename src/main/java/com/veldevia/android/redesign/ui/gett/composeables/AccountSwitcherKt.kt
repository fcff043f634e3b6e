/*
 * Shows the account options as selectable cards in a lazy column with a sticky title header and a
 * footer. The header's elevation and the shared gradient-and-shadow flag react to scroll
 * direction, and the caller also owns and reads that flag. On entering composition, a one-off
 * effect may jump to the selected option through optionsListScroll, which raises the header before
 * scrolling. Each card's highlight, border, radio icon, tint and title color depend on whether its
 * index equals selectedItemIndex. A click calls onItemSelected and then onOptionClicked, and the
 * list reports its bottom edge in root coordinates through onScrolled.
 */
package com.veldevia.android.redesign.ui.gett.composeables

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import com.veldevia.android.R
import com.veldevia.android.redesign.extentions.toCharSequence
import com.veldevia.android.redesign.ui.composeables.StickyHeaderAndFooterLazyColumn
import com.veldevia.android.redesign.ui.composeables.isRTL
import com.google.accompanist.drawablepainter.rememberDrawablePainter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import unnamed.AccountOption
import unnamed.AccountSwitcherState
import unnamed.ElevatedContainer
import unnamed.FooterState

/**
 * The account options as a list of cards (one radio-style row per account). Named apart from the
 * private OptionsList of AccountSwitcher.kt in this package, which has the same parameter types.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun AccountOptionsList(
    modifier: Modifier,
    switcherState: AccountSwitcherState,
    optionsState: List<AccountOption>,
    listState: LazyListState,
    scope: CoroutineScope,
    shouldShowGradientAndShadow: MutableState<Boolean>,
    selectedItemIndex: Int = 0,
    onItemSelected: (Int) -> Unit = {},
    onScrolled: (Float) -> Unit = {},
    onOptionClicked: () -> Unit
) {
    // Header gradient flag, passed to ElevatedContainer and used as a key of the header's
    // remember; nothing in this file assigns it after creation.
    val shouldShowGradient = remember { mutableStateOf(true) }
    // Header elevation: 0.dp while the list is at the top, and 10.dp after scrolling away or after
    // the initial jump in optionsListScroll.
    val titleElevation = remember { mutableStateOf(0.dp) }
    // Chosen once, from the shared flag's value at first composition, because remember has no key;
    // for example true gives 150.dp and false gives 20.dp, and later flag changes leave it as is.
    val listPaddingBottom = remember { mutableStateOf(if (shouldShowGradientAndShadow.value) 150.dp else 20.dp) }
    val listPaddingTop = remember { mutableStateOf(104.dp) }
    // Used both as the list's end content padding and as each row's end padding, so a row's
    // content ends 32.dp in from the list edge.
    val listPaddingEnd = remember { mutableStateOf(16.dp) }
    // Reading title.value here makes this composable recompose when the switcher's title changes;
    // the resolved text also keys the header below.
    val titleText  = switcherState.title.value.toCharSequence(LocalContext.current)
    // Keyed on gradient, elevation and text, so a new header container is built whenever any of
    // them changes instead of keeping values captured earlier.
    val title = remember(shouldShowGradient.value, titleElevation.value, titleText) {
        ElevatedContainer(
            shouldShowGradient.value,
            titleElevation.value){
            Column(
                modifier= Modifier
                    .padding(horizontal =16.dp)
                    .wrapContentSize()){
                // Title text with 24.dp above and 12.dp below, inside 16.dp horizontal padding.
                Text(
                    titleText,
                    modifier=Modifier
                        .padding(top = 24.dp, bottom = 12.dp),
                    style= OptionListTitleStyle)
            }
        }
    }

    // Reading the capsule state here ties recomposition to it, and the value keys the footer
    // below.
    val actionCapsuleHideState = switcherState.actionCapsuleHidden().value
    // Rebuilt when the shared gradient flag or the capsule visibility changes.
    val footer = remember(shouldShowGradientAndShadow.value, actionCapsuleHideState) {
        FooterState(
            shouldShowGradientAndShadow.value
        ){
                Row(Modifier.wrapContentSize(),
                    verticalAlignment = Alignment.CenterVertically){
                // With the action capsule visible the footer row holds an 8.dp spacer; when it is
                // hidden the row is empty.
                if(!actionCapsuleHideState)
                    Spacer(modifier = Modifier.height(8.dp))
                }
        }
    }

    // Initial scrolling logic
    val selectedIndex=switcherState.selectedOptionIndex()
    // A negative selected index skips the initial scroll entirely.
    if(selectedIndex>=0) {
        // Keyed on Unit, the effect runs when this branch enters composition and keeps the
        // selectedIndex captured then; later recompositions do not restart it.
        LaunchedEffect(Unit) {

            // Index of the last visible row, or null when no row is visible yet or reading layout
            // info throws; null skips the scroll.
            val lastIndex=try {
                listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index
            } catch (e: Exception) {
                null
            }
            // Scrolls only with more than 5 options and when the selection lies within the last
            // two visible rows or beyond. Example: last visible index 6 and selected 5 gives 4 <
            // 5, so it scrolls; selected 4 gives 4 < 4, so it does not.
            if (optionsState.size > 5 && lastIndex!=null && (lastIndex - 2) < selectedIndex) {
                //item is not visible on the screen
                scope.launch {

                    // Runs in the caller's scope rather than the effect's, so cancelling the
                    // effect does not cancel a scroll already started.
                    optionsListScroll(listState, selectedIndex,titleElevation,shouldShowGradientAndShadow)
                }
            }
        }
    }


    // The direction from isRTL is provided to everything below, replacing the inherited layout
    // direction for the header, footer and rows.
    val layoutDirection = if (isRTL()) LayoutDirection.Rtl else LayoutDirection.Ltr
    CompositionLocalProvider(LocalLayoutDirection provides layoutDirection) {

            StickyHeaderAndFooterLazyColumn(
                listState = listState,
                elevatedContainer = title,
                footerState = footer,
                // Report the bottom edge of the list in root coordinates
                modifier = modifier.wrapContentSize()
                    .onGloballyPositioned { coordinates ->
                        val yPosition = coordinates.positionInRoot().y
                        // Bottom edge of the list in root pixels: y 400 and height 600 report
                        // 1000f. It fires on every global placement, not only on scrolls.
                        val height = coordinates.size.height.toFloat()
                        onScrolled(yPosition + height)
                    }.background(
                        color = Color.Transparent,
                        shape = RoundedCornerShape(
                            topStart = 12.dp,
                            topEnd = 12.dp
                        )
                    ),
                contentPadding = PaddingValues(
                    top = listPaddingTop.value,
                    start = 16.dp,
                    bottom = listPaddingBottom.value,
                    end = listPaddingEnd.value
                ),
                items = optionsState,
                onScrollDirectionChanged = { isAtTop, shouldShow ->
                    //elevate the header once the list is scrolled away from the top
                    titleElevation.value =
                        if (!isAtTop) {
                            // Raised header once the list has left the top; shouldShow from the
                            // column goes into the shared flag, which also rebuilds the footer.
                            10.dp
                        } else {
                            0.dp
                        }
                    shouldShowGradientAndShadow.value = shouldShow
                }
            ) { it, index ->

                Card(
                    modifier = Modifier
                        .background(color = Color.Transparent)
                        .fillMaxWidth()
                        .padding(0.dp),
                    shape = RoundedCornerShape(16, 16, 16, 16),
                    backgroundColor = if (index == selectedItemIndex) UberCarListSelectedOptionColor else Color.Transparent,
                    elevation = 0.dp,
                    border = BorderStroke(1.dp, if (index == selectedItemIndex) GettPrimaryGreen else Color.Transparent),
                    onClick = {
                        onItemSelected(index)
                        onOptionClicked()
                    },
                    content = {
                        Row(
                            verticalAlignment = Alignment.CenterVertically,
                            modifier = Modifier
                                .wrapContentWidth(Alignment.CenterHorizontally)
                                .padding(
                                    top = 16.dp, bottom = 16.dp,
                                    end = listPaddingEnd.value
                                ),
                            horizontalArrangement = Arrangement.SpaceBetween
                        ) {
                            // Rows without an icon resource draw no icon, so the text column
                            // starts at the row's start.
                            if (it.iconRes != null) {


                                // The direction provided above, not the platform's.
                                val layoutDirection = LocalLayoutDirection.current
                                // Remembered on the row's first composition and never assigned
                                // afterwards in this file.
                                val previousDirection = remember { mutableStateOf(layoutDirection) }

                                // True only when the direction has changed since the row first
                                // composed, the row is selected, and its icon is the checked
                                // radio. With no keys on remember, the lambda keeps the index,
                                // item and direction captured first; previousDirection is the only
                                // state it reads.
                                val shouldKeepPreviousIcon by remember {
                                    derivedStateOf {
                                        previousDirection.value != layoutDirection &&
                                                index == selectedItemIndex &&
                                                it.iconRes == R.drawable.ic_radio_button_checked
                                    }
                                }

                                // Checked-radio items show checked only on the selected row and
                                // unchecked elsewhere. For example, with selection 2, a
                                // checked-radio item at index 3 draws unchecked. Other icons are
                                // used as given.
                                val iconToUse = when {
                                    shouldKeepPreviousIcon -> R.drawable.ic_radio_button_checked
                                    it.iconRes == R.drawable.ic_radio_button_checked && index == selectedItemIndex -> R.drawable.ic_radio_button_checked
                                    it.iconRes == R.drawable.ic_radio_button_checked && index != selectedItemIndex -> R.drawable.ic_radio_button_unchecked
                                    else -> it.iconRes
                                }
                                // Both branches after the first give the item's tint, or grey when
                                // it has none; only the kept-icon case forces green.
                                val iconTint = when {
                                    shouldKeepPreviousIcon -> GettPrimaryGreen
                                    index == selectedItemIndex && it.iconTintColor != null -> it.iconTintColor ?: GettPrimaryGrey
                                    else ->it.iconTintColor?: GettPrimaryGrey
                                }
                                // May return null, which the icon code below handles with safe
                                // calls.
                                val vectorIcon = getDrawableFromRes(
                                    LocalContext.current,
                                    iconToUse
                                )

                                // The test uses the item's own icon, not iconToUse. Radio icons
                                // draw 16.dp, centered and fitted, and any other icon draws 20.dp
                                // and cropped.
                                if (it.iconRes==R.drawable.ic_radio_button_unchecked||
                                    it.iconRes==R.drawable.ic_radio_button_checked) {

                                    Box(
                                        contentAlignment = Alignment.Center, // Center both vertically and horizontally
                                        modifier = Modifier.size(16.dp)
                                    ) {
                                        vectorIcon?.let { drawable ->
                                            Image(
                                                painter = rememberDrawablePainter(
                                                    drawable = drawable.mutate().apply {
                                                        // mutate() gives this drawable its own state, so
                                                        // setTint does not recolor other drawables loaded
                                                        // from the same resource.
                                                        setTint(iconTint.toArgb())
                                                    }
                                                ),
                                                modifier = Modifier
                                                    .size(16.dp)
                                                    .padding(0.dp),
                                                contentScale = ContentScale.Fit,
                                                contentDescription = ""
                                            )
                                        }
                                    }
                                }else {
                                    // Non-radio icon; if the drawable is null the painter receives
                                    // null and nothing is tinted.
                                    Image(
                                        painter = rememberDrawablePainter(
                                            drawable = vectorIcon?.mutate()?.apply {
                                                setTint(iconTint.toArgb())
                                            }
                                        ),
                                        modifier = Modifier.size(20.dp),
                                        contentScale = ContentScale.Crop,
                                        contentDescription = "",
                                        alignment = Alignment.Center
                                    )
                                }
                            }
                            // Weight 1f with fill makes the text column take all width left after
                            // the icon.
                            Column(
                                horizontalAlignment = Alignment.Start,
                                verticalArrangement = Arrangement.Top,
                                modifier = Modifier
                                    .padding(horizontal = 14.dp, vertical = 0.dp)
                                    .weight(weight = 1f, fill = true)
                            ) {
                                // The selected row's title uses the primary text color, and the
                                // other rows use grey.
                                Text(
                                    it.title.toCharSequence(LocalContext.current),
                                    style = OptionListItemTitleTextStyle,
                                    color = if (index == selectedItemIndex) {
                                        AaPrimaryTextColor
                                    } else GettPrimaryGrey,
                                    modifier = Modifier.padding(start = 2.dp, end = 2.dp)
                                )

                                Spacer(modifier = Modifier.height(6.dp))

                                // Shown only when the resolved subtitle is non-empty; inside the
                                // let, it is the text, not the option.
                                it.subtitle.value.toCharSequence(LocalContext.current).takeIf { text -> text.isNotEmpty() }?.let {
                                    Text(
                                        it,
                                        style = OptionListItemSubTitleTextStyle,
                                        color = CardTextSecondaryColor,
                                        modifier = Modifier.padding(start = 2.dp, end = 2.dp)
                                    )
                                    // The spacer appears only together with the subtitle, so rows
                                    // without one gain no gap.
                                    Spacer(modifier = Modifier.height(4.dp))
                                }
                                // Optional third line, skipped when null; here it is the
                                // description.
                                it.extraDescription?.let {
                                    Text(
                                        it,
                                        style = OptionListItemDescriptionTextStyle,
                                        color = CardTextPrimaryColor,
                                        modifier = Modifier.padding(start = 2.dp, end = 2.dp)
                                    )
                                    Spacer(modifier = Modifier.height(4.dp))
                                }
                                // Here it is the price string. It is wrapped as a 14-size grey
                                // title and rendered through the "eta_title" type, with
                                // right-to-left handling fixed off whatever the row's direction.
                                it.price?.let {
                                    val highlightedTitle = ToolbarMenuTitle(
                                        subTitle = it,
                                        fontSize = 14,
                                        foreGroundColor = GettPrimaryGrey
                                    )

                                    styledFormattedString(
                                        typeMap = mapOf(
                                            "eta_title" to @Composable {  str: String ->
                                                Text(
                                                    str,
                                                    style = OptionListItemPriceTextStyle,
                                                    color = if (it.contains("-")) {
                                                        // A price containing "-" is drawn in the theme's
                                                        // surface color; any other price uses the header
                                                        // text color.
                                                        MaterialTheme.colors.surface
                                                    } else UberHeaderTextColor,
                                                    modifier = Modifier.padding(
                                                        horizontal = 6.dp,
                                                        vertical = 4.dp
                                                    )
                                                )
                                            }
                                        ),
                                        isRTL = false,
                                        htmlString = highlightedTitle
                                    )


                                }
                            }

                        }
                    }
                )
            }

    }
}
/**
 * Called once from the initial-scroll effect and writes to the same elevation and shared flag
 * states as the scroll-direction callback.
 */
private suspend fun optionsListScroll(listState: LazyListState, selectedItemIndex: Int,titleElevation:MutableState<Dp>,shouldShowGradientAndShadow:MutableState<Boolean>){

    // Sets the header to its raised look and turns on the gradient and shadow before the jump,
    // since the list will no longer be at its top.
    titleElevation.value = 10.dp
    shouldShowGradientAndShadow.value=true
    // Jumps without animation; the negative offset, in pixels, places the selected item 120 px
    // further down the viewport than a top-aligned scroll would.
    listState.scrollToItem(index = selectedItemIndex, scrollOffset = -120)
}
