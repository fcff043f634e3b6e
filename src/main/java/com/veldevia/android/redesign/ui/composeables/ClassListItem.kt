/*
 * Renders one row of a Compose class list: an image, title, price, subtitle, passenger count,
 * description, providers and an optional highlight banner. ClassListItem draws the outer frame
 * (animated border, selected semantics, height reporting and click handling) and hands the inner
 * layout to ClassListItemContent unless the whole row is shimmering. Almost everything shown is
 * read from MutableState fields of ClassListItemState, so changing those values recomposes the
 * row. progressState is a separate float the caller can drive to reveal the passenger count and
 * description on closed rows. A click first reports a ListClick for the current SheetState3 and
 * only then moves that state forward through getNewClassListItemState.
 */
package com.veldevia.android.redesign.ui.composeables

import android.annotation.SuppressLint
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.VisibilityThreshold
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidViewBinding
import coil.compose.rememberAsyncImagePainter
import com.veldevia.android.R
import com.veldevia.android.databinding.ClassListItemLayoutBinding
import com.veldevia.android.databinding.ClassPricingItemShimmerBinding
import com.veldevia.gettdesign.theme.GettThemePreview
import unnamed.ImageBoxState
import unnamed.ClassProvidersState
import unnamed.AppTheme

@Composable
fun ClassListItem(
    state: ClassListItemState,
    position: Int,
    isSelected: Boolean,
    progressState: MutableState<Float> = mutableFloatStateOf(0f),
    onHeightChanged: (Dp) -> Unit = {},
    onClick: ((ListClick) -> Unit) = {},
) {
    // The border width springs between 0dp and 2dp as state.isOpen flips, so opening or closing a
    // row grows or shrinks its outline instead of snapping. The colour switches at once, and a
    // closed row's background-coloured border ends at 0dp anyway.
    val borderWidth by animateDpAsState(
        if (state.isOpen) {
            2.dp
        } else {
            0.dp
        },
        spring(stiffness = Spring.StiffnessMediumLow, visibilityThreshold = Dp.VisibilityThreshold), label = ""
    )
    // Density is read here during composition because the onSizeChanged callback below runs
    // outside composition and cannot read LocalDensity itself.
    val density = LocalDensity.current
    // Two different flags drive this box. isSelected only adds bottom padding, while the border,
    // the selected semantics and the click mapping all follow state.isOpen.
    Box(
        Modifier
            .fillMaxWidth()
            .background(AppTheme.colors.background)
            .onSizeChanged {
                // onSizeChanged sits before padding in the chain, so it measures the full row
                // including its horizontal and bottom padding. For example, 240 px at density 2.0
                // is passed on as 120.dp.
                onHeightChanged(with(density) { it.height.toDp() })
            }
            .padding(
                start = 16.dp,
                end = 16.dp,
                bottom = if (isSelected) 2.dp else 0.dp
            )
            .border(
                borderWidth,
                color = if (state.isOpen) AppTheme.colors.primary else AppTheme.colors.background,
                shape = RoundedCornerShape(12.dp)
            )
            .semantics {
                selected = state.isOpen
            }
            .gettClick(enabled = true, role = null) {
                // The ListClick variant is chosen from the state before it changes: a Close row
                // reports Clicked, an Open row ClickedSelected and a Disabled row ClickedDisabled,
                // each carrying this row's position.
                when (state.initialState.value) {
                    SheetState3.Disabled -> onClick(ListClick.ClickedDisabled(position))
                    SheetState3.Open -> onClick(ListClick.ClickedSelected(position))
                    SheetState3.Close -> onClick(ListClick.Clicked(position))
                }

                // This runs after onClick, so the callback always sees the old state. Afterwards a
                // Close row becomes Open while Open and Disabled rows stay as they are, so this
                // click handler never closes a row itself.
                state.initialState.value = getNewClassListItemState(state.initialState.value)
            },
        contentAlignment = Alignment.Center
    ) {
        // While isShimmer is true, an inflated view-binding layout replaces the whole content, so
        // none of the texts or images in ClassListItemContent are composed.
        if (state.isShimmer.value) {
            AndroidViewBinding(ClassListItemLayoutBinding::inflate, modifier = Modifier.wrapContentSize())
        } else {
            ClassListItemContent(state = state, progressState = progressState )
        }
    }
}

/**
 * Lays out the inner content as a column: a top row with the image and three text rows plus
 * providers, then the highlight banner beneath. Most parts switch on state.isOpen, on whether
 * label strings are empty, and on the two shimmer flags.
 */
@Composable
private fun ClassListItemContent(
    state: ClassListItemState,
    progressState: MutableState<Float>
) {
    Column {
        Box(modifier = Modifier.fillMaxWidth()
        ) {
            // The price block is hidden while the whole item is shimmering
            val isPriceVisible = state.userPriceLabel.value.isNotEmpty() && !state.isShimmer.value
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        horizontal = 12.dp,
                        vertical = 4.dp
                    ),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // A fixed 70 by 70 dp box for the class picture, fitted without cropping, with
                // ic_undefined_class as the placeholder and a zero-radius shape.
                val imageState = ImageBoxState(
                    imageUrl = state.imageUrl,
                    placeHolder = R.drawable.ic_undefined_class,
                    shape = RoundedCornerShape(0.dp),
                    boxWidth = 70.dp,
                    boxHeight = 70.dp,
                    contentScale = ContentScale.Fit
                )
                ImageBox(imageState, modifier = Modifier.padding(end = 12.dp))
                // weight(1f) gives this column only the width left after the image, so long titles
                // and subtitles ellipsize instead of pushing the price off screen.
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .padding(vertical = 12.dp)
                ) {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight(),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The title box is weighted so the price to its right keeps its natural
                        // width while the title is cut to one line with an ellipsis.
                        Box(
                            modifier = Modifier
                                .weight(1f)
                                .padding(end = 4.dp)
                        ) {
                            Text(text = state.title.value,
                                color = if (state.isDisabled) AppTheme.colors.textDisabled else AppTheme.colors.text,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1,
                                style = AppTheme.typography.body
                            )
                        }
                        if (isPriceVisible) {
                            Box {
                                // isPriceOnShimmer swaps only the price for a small shimmer
                                // layout, unlike isShimmer which replaces the whole row. The same
                                // flag also hides the strikethrough price and sets the highlight
                                // text's alpha to zero.
                                if (state.isPriceOnShimmer.value) {
                                    AndroidViewBinding(ClassPricingItemShimmerBinding::inflate)
                                } else {
                                    Row(verticalAlignment = Alignment.CenterVertically) {
                                        // A null priceImage shows just the price text. The UK
                                        // surge icon is drawn at 13dp with 6dp spacing, against
                                        // 12dp and 4dp for the other two kinds. The URL icon has
                                        // no content description, while both surge icons announce
                                        // the surge-price string.
                                        state.priceImage.value?.let {
                                            when (it) {
                                                is IconSource.UrlIcon -> {
                                                    Image(
                                                        painter = rememberAsyncImagePainter(model = it.url),
                                                        contentDescription = null,
                                                        modifier = Modifier
                                                            .padding(end = 4.dp)
                                                            .size(width = 12.dp, height = 12.dp)
                                                    )
                                                }

                                                is IconSource.SurgeIconIL -> {
                                                    Image(
                                                        painter = painterResource(com.veldevia.gettdesign.R.drawable.ic_payment_surge),
                                                        contentDescription = stringResource(R.string.redesign_accessibility_surge_price),
                                                        modifier = Modifier
                                                            .padding(end = 4.dp)
                                                            .size(width = 12.dp, height = 12.dp)
                                                    )
                                                }

                                                is IconSource.SurgeIconUK -> {
                                                    Image(
                                                        painter = painterResource(com.veldevia.gettdesign.R.drawable.ic_payment_surge_uk),
                                                        contentDescription = stringResource(R.string.redesign_accessibility_surge_price),
                                                        modifier = Modifier
                                                            .padding(end = 6.dp)
                                                            .size(width = 13.dp, height = 13.dp)
                                                    )
                                                }
                                            }
                                        }
                                        Text(
                                            text = state.userPriceLabel.value,
                                            modifier = Modifier,
                                            color = if (state.isDisabled) AppTheme.colors.textDisabled else AppTheme.colors.text,
                                            maxLines = 1,
                                            style = AppTheme.typography.body
                                        )
                                    }
                                }
                            }
                        }
                    }

                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight()
                            .padding(top = 2.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Row(
                            modifier = Modifier
                                .weight(1f)
                                .padding(end = 16.dp)
                        ) {
                            // Trimmed once so the same string drives both the text shown and, in
                            // PassengerCount, whether the count gets 8dp of leading padding. A
                            // subtitle of only spaces becomes empty and the count sits flush left.
                            val subtitle = state.subTitle.value.trim()
                            // fill = false lets the subtitle take only the width it needs, up to
                            // what is left, so the passenger count follows right after it instead
                            // of being pushed to the far end.
                            Text(text = subtitle,
                                modifier = Modifier.weight(1f, fill = false),
                                color = if (state.isDisabled) AppTheme.colors.textDisabled else AppTheme.colors.textSecondary,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1,
                                style = AppTheme.typography.caption
                            )
                            // Open rows fade the passenger count in or out depending on whether it
                            // is above zero. Closed rows with a positive count hand its display to
                            // ProgressAnimatedVisibility driven by progressState. Closed rows with
                            // a zero count show nothing.
                            if (state.isOpen) {
                                AnimatedVisibility(visible = state.passengerCount.value > 0) {
                                    PassengerCount(state, subtitle)
                                }
                            } else if (!state.isOpen && state.passengerCount.value > 0) {
                                ProgressAnimatedVisibility(progressState.value) {
                                    PassengerCount(state, subtitle)
                                }
                            }
                        }
                        // The struck-through full price depends on fullPriceLabel and
                        // isPriceOnShimmer, not on isPriceVisible, so it can appear even when the
                        // user price block is hidden.
                        if (state.fullPriceLabel.value.isNotEmpty() && !state.isPriceOnShimmer.value) {
                            TextStrikethrough(
                                state.fullPriceLabel.value,
                                Modifier,
                                if (state.isDisabled) AppTheme.colors.textDisabled else AppTheme.colors.textSecondary,
                                maxLines = 1,
                                style = AppTheme.typography.caption
                            )
                        }
                    }

                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight()
                            .padding(top = 2.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Column(modifier = Modifier.weight(1f)) {
                            // There are three description cases. An open row animates it in when
                            // descriptionTitle is not empty, with 8dp end padding beside the
                            // chevron. A closed row with progress exactly 0f takes the same branch
                            // with visible false, so it stays hidden. A closed row with any other
                            // progress, say 0.4f, passes that value to ProgressAnimatedVisibility
                            // instead.
                            if (progressState.value == 0f || state.isOpen) {
                                AnimatedVisibility(visible = state.descriptionTitle.value.isNotEmpty() && state.isOpen) {
                                    DescriptionText(Modifier.padding(end = 8.dp), state)
                                }
                            } else if (!state.isOpen) {
                                ProgressAnimatedVisibility(progressState.value) {
                                    DescriptionText(Modifier, state)
                                }
                            }
                        }
                        // The drill-down chevron is shown only on an open row, at the end of the
                        // description row. Its empty description string is passed as-is.
                        if (state.isOpen) {
                            Image(
                                painter = painterResource(com.veldevia.gettdesign.R.drawable.ic_operation_chevron_drilldown),
                                contentDescription = "",
                                modifier = Modifier.size(20.dp)
                            )
                        }
                    }
                    // Provider state is rendered for every row, open or closed, beneath the three
                    // text rows.
                    ClassProviders(state.providersState.value, Modifier.padding(top = 8.dp))
                }

            }
        }
        // A null highlightedText counts as empty, so the banner shows only for an open row with
        // non-empty text. A closed row with text "x" keeps it hidden.
        val isHighlightVisible = state.isOpen && (state.highlightedText.value ?: "").isNotEmpty()
        AnimatedVisibility(visible = isHighlightVisible) {
            // The outer padding comes before the background, so the rounded fill is inset 12dp
            // from the row edges, and the inner padding then spaces the text inside it. While the
            // price shimmers, alpha 0 hides the text but keeps the banner's size in the layout.
            Text(
                text = state.highlightedText.value ?: "",
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 12.dp, end = 12.dp, bottom = 12.dp)
                    .background(AppTheme.colors.highlightBackground, RoundedCornerShape(8.dp))
                    .padding(horizontal = 12.dp, vertical = 6.dp)
                    .alpha(if (!state.isPriceOnShimmer.value) 1f else 0f),
                color = if (state.isDisabled) AppTheme.colors.textDisabled else AppTheme.colors.text,
                textAlign = TextAlign.Center,
                maxLines = 2,
                style = AppTheme.typography.highlight
            )
        }
    }
}

/**
 * Shows the trimmed descriptionTitle in up to two caption lines, greyed when the row is disabled.
 * The modifier comes from the caller, which adds end padding only in the open-row branch.
 */
@Composable
private fun DescriptionText(modifier: Modifier = Modifier, state: ClassListItemState) {
    Text(
        text = state.descriptionTitle.value.trim(),
        modifier = modifier,
        color = if (state.isDisabled) AppTheme.colors.textDisabled else AppTheme.colors.textSecondary,
        overflow = TextOverflow.Ellipsis,
        maxLines = 2,
        style = AppTheme.typography.caption
    )
}

/**
 * Draws a person icon and the passenger number as one accessibility node. mergeDescendants folds
 * the icon and text together, and the node's description is the
 * redesign_accessibility_max_passengers string formatted with the count, such as 2.
 */
@Composable
private fun PassengerCount(state: ClassListItemState, subtitle: String) {
    val passengerCountDesc = stringResource(R.string.redesign_accessibility_max_passengers, state.passengerCount.value)
    Row(
        modifier = Modifier
            .padding(start = if (subtitle.isEmpty()) 0.dp else 8.dp)
            .semantics(mergeDescendants = true) {
                contentDescription = passengerCountDesc
            },
        verticalAlignment = Alignment.CenterVertically
    ) {
        Image(
            modifier = Modifier
                .padding(top = 0.5.dp, end = 2.dp)
                .width(13.dp)
                .height(13.dp),
            painter = painterResource(com.veldevia.gettdesign.R.drawable.ic_human_person), contentDescription = null,
            colorFilter = ColorFilter.tint(AppTheme.colors.icon)
        )
        Text(
            text = "${state.passengerCount.value}",
            color = if (state.isDisabled) AppTheme.colors.textDisabled else AppTheme.colors.textSecondary,
            maxLines = 1,
            style = AppTheme.typography.caption
        )
    }
}

/**
 * Maps the state before a click to the state after it. Close goes to Open, while Open and Disabled
 * map to themselves, so repeated clicks on an open row keep it open.
 */
private fun getNewClassListItemState(currentState: SheetState3): SheetState3 {
    return when (currentState) {
        is SheetState3.Disabled -> SheetState3.Disabled
        is SheetState3.Open -> SheetState3.Open
        is SheetState3.Close -> SheetState3.Open
    }
}

/**
 * Builds a non-shimmering row in the Open state with both prices, a UK surge icon, two passengers,
 * a description and a highlight, so every optional field has a value. The lint suppression covers
 * providersState, which is created with mutableStateOf outside remember.
 */
@SuppressLint("UnrememberedMutableState")
@Preview
@Composable
private fun PreviewClassListItem() {
    val providersState = ClassProvidersState(mutableStateOf(false), mutableStateOf(false), mutableStateOf(true))
    GettThemePreview(false) {
        ClassListItem(
            state = ClassListItemState(
                passengerCount = remember { mutableIntStateOf(2) },
                isPriceOnShimmer = remember { mutableStateOf(false) },
                title = remember { mutableStateOf("Class Class") },
                subTitle = remember { mutableStateOf("Under 4 min") },
                descriptionTitle = remember { mutableStateOf("Free cancellation") },
                providersState = remember { mutableStateOf(providersState) },
                userPriceLabel = remember { mutableStateOf("50$") },
                fullPriceLabel = remember { mutableStateOf("150$") },
                highlightedText = remember { mutableStateOf<String?>("highlightedText") },
                isShimmer = remember { mutableStateOf(false) },
                priceImage = remember { mutableStateOf<IconSource?>(IconSource.SurgeIconUK) },
                initialState = remember { mutableStateOf<SheetState3>(SheetState3.Open) }
            ),
            position = 0,
            isSelected = false
        )
    }
}
