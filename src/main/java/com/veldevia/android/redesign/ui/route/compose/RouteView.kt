/*
 * Draws a ride route card: a rounded, bordered column of route steps (pickup, optional stops,
 * destination) with an optional action row underneath. RouteView sets up the ripple and card
 * shape, RouteStepsContainer decides which steps appear, and each RouteStep lays out an icon, the
 * address title and subtitle, an ETA badge and an optional passenger avatar. Pickup and
 * destination steps can cross-fade into an inline edit field while sharing a key with their
 * read-only title. Warnings and passenger taps play a shared keyframe shake that moves the
 * subtitle or the avatar sideways.
 */
package com.veldevia.android.redesign.ui.route.compose

import android.content.Context
import androidx.annotation.DrawableRes
import androidx.annotation.RawRes
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.ExperimentalSharedTransitionApi
import androidx.compose.animation.SharedTransitionLayout
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.FastOutLinearInEasing
import androidx.compose.animation.core.keyframes
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.Image
import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.layout.onPlaced
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.ResolvedTextDirection
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import com.veldevia.android.R
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.extentions.toCharSequence
import com.veldevia.android.redesign.ui.composeables.HorizontalRouteSeparator
import com.veldevia.android.redesign.ui.composeables.IconText
import com.veldevia.android.redesign.ui.composeables.ImageState
import com.veldevia.android.redesign.ui.composeables.LocalRouteAnimatedVisibilityScope
import com.veldevia.android.redesign.ui.composeables.LocalRouteSharedTransitionReady
import com.veldevia.android.redesign.ui.composeables.LocalRouteSharedTransitionScope
import com.veldevia.android.redesign.ui.composeables.LocalRouteStepKey
import com.veldevia.android.redesign.ui.composeables.LottieAnimationBox
import com.veldevia.android.redesign.ui.composeables.PassengerEntity
import com.veldevia.android.redesign.ui.composeables.SearchFieldBox
import com.veldevia.android.redesign.ui.composeables.SearchFieldInternal
import com.veldevia.android.redesign.ui.composeables.SearchFieldState
import com.veldevia.android.redesign.ui.composeables.conditional
import com.veldevia.android.redesign.ui.composeables.gettClick
import com.veldevia.android.redesign.ui.composeables.sharedRouteAddress
import com.veldevia.android.redesign.ui.composeables.toNativeText
import com.veldevia.gettdesign.theme.GettThemePreview
import com.veldevia.gettdesign.util.GettColorAsState
import com.veldevia.gettdesign.util.toGettDesignColor
import com.veldevia.gettdesign.util.toGettTextStyle
import kotlinx.coroutines.launch
import unnamed.ActionState
import unnamed.AppTheme
import unnamed.RideRouteState
import unnamed.RouteStepEditModeState

/**
 * [RouteView] colors updates based on the [AppTheme].
 */
@Composable
internal fun RouteView(
    state: RideRouteState,
    context: Context,
    statsPadding: PaddingValues = PaddingValues(
        start = 16.dp,
        end = 16.dp
    ),
    stepsPadding: PaddingValues = PaddingValues(),
    alpha: Float = 1f,
) {
    // Every clickable below that uses the default indication gets a ripple tinted with the theme
    // ripple color, including the action row and the step click areas.
    CompositionLocalProvider(
        LocalIndication provides ripple(color = AppTheme.colors.ripple)
    ) {
        // Modifier order matters here: alpha comes first so the whole card fades, statsPadding
        // sits outside the background so it acts as an outer margin, and stepsPadding comes last
        // so it insets the content inside the border.
        Column(
            modifier = Modifier
                .alpha(alpha)
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(statsPadding)
                .background(AppTheme.colors.background, RoundedCornerShape(12.dp))
                .clip(RoundedCornerShape(12.dp))
                .border(1.dp, AppTheme.colors.border, RoundedCornerShape(12.dp))
                .padding(stepsPadding)
        ) {
            // The action row appears only when the state carries an ActionState, and a full-width
            // divider separates it from the steps.
            RouteStepsContainer(state = state)

            // Actions View
            state.action?.let { actionState ->
                HorizontalDivider(thickness = 1.dp, color = AppTheme.colors.border)
                // The context is passed down so the NativeText button label can be resolved to a
                // CharSequence.
                RouteAction(actionState, context = context)
            }
        }
    }
}

/**
 * Pickup is always drawn and followed by a separator; stops and the destination appear only when
 * the destination is visible, and no separator follows the destination.
 */
@Composable
private fun RouteStepsContainer(state: RideRouteState) {
    // One indented modifier instance is shared by every separator so that they all line up.
    val separatorModifier = Modifier.padding(start = 12.dp)
    Column(
        modifier = Modifier.padding(vertical = 8.dp)
    ) {
        RouteStep(state.pickupState)
        HorizontalRouteSeparator(modifier = separatorModifier)

        // With the destination hidden, the stops are hidden too, even if the list has entries, so
        // the card shows just the pickup and its trailing separator.
        if (state.destinationState.isVisible) {
            state.stops.forEach { stop ->
                RouteStep(stop)
                HorizontalRouteSeparator(modifier = separatorModifier)
            }
            RouteStep(state.destinationState)
        }
    }
}

/**
 * A full-width text button; the highlighted flag only switches the text color, and the click
 * handler is the ActionState's own onClick.
 */
@Composable
private fun RouteAction(
    action: ActionState,
    context: Context,
) {
    Text(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { action.onClick() }
            .padding(horizontal = 16.dp)
            .padding(top = 16.dp, bottom = 20.dp),
        text = action.buttonText.toCharSequence(context),
        style = AppTheme.typography.actionLabel,
        color = if (action.isHighlighted) AppTheme.colors.highlightedText else AppTheme.colors.regularText
    )
}

/**
 * Lays out one step as a row of icon, title and subtitle column, and optional ETA badge, with the
 * passenger avatar overlaid at the end in a surrounding Box.
 */
@OptIn(ExperimentalSharedTransitionApi::class)
@Composable
private fun RouteStep(state: RouteStepState) {
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()
    // Both offsets are in dp units and rest at 0; the shake keyframes move them away from 0 and
    // back, and they are read as x offsets for the subtitle and the avatar.
    val shakeOffsetDp = remember { Animatable(0f) }
    val contactOffsetDp = remember { Animatable(0f) }
    // A subtitle click handler means the subtitle has its own action, so the whole title and
    // subtitle column must not also start edit mode.
    val hasExpandedCard = state.onSubtitleClicked != null
    // When this is false but the step is editable, RouteStepTitleContainer adds its own edit click
    // to the title alone, so the title still edits while the subtitle keeps its own action.
    val canTriggerEditMode = state.isEditable && !hasExpandedCard
    // Pickup steps get the pickup label; every other step type, stops included, uses the
    // destination label.
    val accessibilityText = stringResource(
        if (state.type is StepType.PickupStep) R.string.redesign_accessibility_route_edit_pickup
        else R.string.redesign_accessibility_route_edit_destination
    )
    // The edit click reports the whole step state to onEditClicked, and when canTriggerEditMode is
    // false it stays disabled.
    val editClickModifier = Modifier.gettClick(
        enabled = canTriggerEditMode,
        onClickLabel = accessibilityText,
        onClick = { state.onEditClicked?.invoke(state) },
    )
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(horizontal = 12.dp)
    ) {
        Box {
            // The 44dp end padding keeps the row content clear of the passenger avatar, which is
            // drawn over the row's end edge.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(min = 24.dp)
                    .wrapContentHeight()
                    .padding(end = if (state.contactState.value != null) 44.dp else 0.dp)
                    .semantics(mergeDescendants = true) { },
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The step type supplies the drawable, the optional text drawn on the icon and the
                // resolved name used as the symbol key.
                RouteIcon(
                    modifier = Modifier
                        .wrapContentWidth()
                        .padding(end = 16.dp),
                    iconRes = state.type.icon,
                    iconText = state.type.imageText,
                    symbolKey = state.type.name.toCharSequence(context)
                )

                // With weight 1 the text column takes all width the icon and the ETA badge leave
                // free, so a long address wraps rather than pushing the badge off the row.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .align(Alignment.CenterVertically)
                        .weight(1F),
                ) {
                    // Only PickupStep and DestinationStep take the animated edit path; the other
                    // types always show the plain title and subtitle.
                    if (state.type.supportsEditMorph()) {
                        SharedTransitionLayout {
                            // Starts false and flips to true once the AnimatedContent is first
                            // placed; the value is handed to the content through
                            // LocalRouteSharedTransitionReady.
                            var addressAnimationReady by remember { mutableStateOf(false) }
                            // contentKey reduces the edit state to null versus non-null, so a
                            // transition runs only when edit mode starts or ends, not when a
                            // different edit state object arrives; the fade-in waits 200ms so the
                            // 200ms fade-out finishes first.
                            AnimatedContent(
                                targetState = state.editModeState,
                                modifier = Modifier.onPlaced { addressAnimationReady = true },
                                transitionSpec = {
                                    fadeIn(animationSpec = tween(durationMillis = 200, delayMillis = 200)) togetherWith
                                            fadeOut(animationSpec = tween(durationMillis = 200))
                                },
                                label = "routeEdit",
                                contentKey = { it != null },
                            ) { editState ->
                                CompositionLocalProvider(
                                    LocalRouteSharedTransitionScope provides this@SharedTransitionLayout,
                                    LocalRouteAnimatedVisibilityScope provides this@AnimatedContent,
                                    LocalRouteSharedTransitionReady provides addressAnimationReady
                                ) {
                                    // Both branches can read the shared-transition scope, the
                                    // visibility scope and the ready flag from the composition
                                    // locals provided just above.
                                    if (editState != null) {
                                        RouteStepEditModeContainer(state, editState)
                                    } else {
                                        Column(modifier = editClickModifier) {
                                            // The title gets sharedRouteAddress with the same
                                            // stepKey value the edit container provides through
                                            // LocalRouteStepKey, so both branches carry an
                                            // identical key for this step type.
                                            RouteStepTitleContainer(
                                                state = state,
                                                context = context,
                                                modifier = Modifier.sharedRouteAddress(stepKey(state.type)),
                                                hasExpandedCard = canTriggerEditMode
                                            )
                                            RouteStepSubtitleContainer(state, context, shakeOffsetDp)
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        // Same title and subtitle as the edit-capable branch, but with no
                        // shared-address modifier and no animation around it.
                        Column(modifier = editClickModifier) {
                            RouteStepTitleContainer(
                                state = state,
                                context = context,
                                hasExpandedCard = canTriggerEditMode
                            )
                            RouteStepSubtitleContainer(state, context, shakeOffsetDp)
                        }
                    }
                }

                // The spacer and badge appear only when an ETA value exists; the live animation is
                // used only when showLiveAnimation is set and the ETA style defines one.
                state.etaValue?.let { eta ->
                    Spacer(modifier = Modifier.width(16.dp))
                    // The disabled clickable adds no click behaviour; it only supplies the label,
                    // the localized current-ETA text followed by the ETA value, to accessibility
                    // services.
                    val etaDescription = stringResource(R.string.Current_ETA_InRide) + " " + eta.toCharSequence(context)
                    EtaBox(
                        modifier = Modifier
                            .wrapContentSize()
                            .clickable(enabled = false, onClickLabel = etaDescription) { }
                            .align(Alignment.CenterVertically),
                        text = eta.toCharSequence(context),
                        style = state.type.etaStyle,
                        liveAnimation = if (state.showLiveAnimation) state.type.etaStyle?.liveAnimation else null
                    )
                }
            }

            // The avatar is aligned to the Box's end edge, above the row, and shifted horizontally
            // by the contact shake offset.
            state.contactState.value?.let { entityState ->
                val avatarOverlap = contactOffsetDp.value.dp
                PassengerEntity(
                    Modifier
                        .wrapContentSize()
                        .align(Alignment.CenterEnd)
                        .offset(x = avatarOverlap),
                    entityState
                )
            }
        }
    }

    // Keyed on the warning flag: when it turns true the flag is reset so a later warning can fire
    // again, and the subtitle shake starts.
    LaunchedEffect(state.showWarning) {
        if (state.showWarning) {
            state.showWarning = false
            // The animation runs in the remembered coroutine scope rather than the effect's scope;
            // if resetting the flag changes the effect key and restarts the effect, that restart
            // does not cancel the shake already under way.
            coroutineScope.launch {
                // animateTo with shakeKeyframes moves through the keyframe values and settles on
                // the target 0, so the subtitle returns to its resting place.
                shakeOffsetDp.animateTo(0f, shakeKeyframes)
            }
        }
    }

    // Reading the shake value here makes it the key of the next effect, so a change to the
    // passenger shake flag restarts that effect.
    val passengerClickState = state.contactState.value?.shake?.value
    LaunchedEffect(passengerClickState) {
        // The flag is read again inside the effect because the key is only a snapshot; it is reset
        // to false first so the next passenger tap can shake again.
        if (state.contactState.value?.shake?.value == true) {
            state.contactState.value?.shake?.value = false
            coroutineScope.launch {
                // Same keyframe shake as the subtitle, applied to the avatar's x offset.
                contactOffsetDp.animateTo(0f, shakeKeyframes)
            }
        }
    }
}

/**
 * Edit-mode body of a pickup or destination step: a search field wrapped in a box that can call
 * onEditClicked again.
 */
@Composable
@OptIn(ExperimentalSharedTransitionApi::class)
private fun RouteStepEditModeContainer(
    state: RouteStepState,
    editModeState: RouteStepEditModeState,
) {
    val accessibilityText = stringResource(
        if (state.type is StepType.PickupStep) R.string.redesign_accessibility_route_edit_pickup
        else R.string.redesign_accessibility_route_edit_destination
    )
    // The click wrapper is added only when the step is editable, and it reports the step state to
    // onEditClicked just as the read-only view does.
    Box(
        modifier = Modifier
            .wrapContentSize()
            .conditional(state.isEditable) {
                Modifier.clickable(
                    enabled = state.isEditable,
                    onClickLabel = accessibilityText
                ) {
                    state.onEditClicked?.invoke(state)
                }
            }
    ) {
        // Provides the same key string the read-only title passes to sharedRouteAddress, so the
        // field inside can pick it up from the composition.
        CompositionLocalProvider(
            LocalRouteStepKey provides stepKey(state.type)
        ) {
            // createEditField is called on every recomposition with the field state's current
            // text, so the search field always starts from the latest text held in
            // gettTextViewAndFieldState.
            SearchFieldBox("Edit text", editModeState.gettTextViewAndFieldState, null) { fieldModifier ->
                val searchState: SearchFieldState = editModeState.gettTextViewAndFieldState.createEditField(
                    editModeState.gettTextViewAndFieldState.text
                )
                // Focus and text changes, the keyboard controller and the focus-tap callback all
                // come from the edit-mode state, so the caller owns the field's behaviour.
                SearchFieldInternal(
                    searchState,
                    fieldModifier
                        .fillMaxWidth()
                        .height(44.dp),
                    PaddingValues(0.dp),
                    remember {
                        // Remembered so the same FocusRequester instance is kept across
                        // recompositions of the field.
                        FocusRequester()
                    },
                    editModeState.manualFocusChange,
                    editModeState.manualTextChange,
                    PaddingValues(0.dp),
                    editModeState.keyboardController,
                    editModeState.onFocusTapped,
                    null,
                    true,
                )
            }
        }
    }
}

/**
 * Draws the address title and, for editable steps, a pencil icon placed just after the last
 * character of the title's last line, measured from the text layout.
 */
@Composable
private fun RouteStepTitleContainer(
    state: RouteStepState,
    context: Context,
    modifier: Modifier = Modifier,
    hasExpandedCard: Boolean = false,
) {
    val editAddressContentDescriptionRes =
        if (state.type is StepType.PickupStep) R.string.redesign_accessibility_route_edit_pickup
        else R.string.redesign_accessibility_route_edit_destination
    // Test tags depend only on the step category: both destination variants share one tag, and
    // both pickup variants share another.
    val titleDescription = when (state.type) {
        is StepType.DestinationStep,
        is StepType.DestinationRideDetailsStep,
        -> "destinationAddressText"
        is StepType.PickupStep,
        is StepType.PickupRideDetailsStep,
        -> "pickupAddressText"
        is StepType.StopPointStep -> "stopPointAddressText"
    }
    val subtitleText = state.subTitle?.toCharSequence(context)
    // When there is no subtitle, 6dp vertical padding goes on both sides of the title to keep the
    // step height; the pencil's y offset adds the same value because layout coordinates start
    // inside that padding.
    val titleTopPaddingDp = if (subtitleText.isNullOrEmpty()) 6.dp else 0.dp
    val editAddressContentDescription = stringResource(editAddressContentDescriptionRes)
    // A null title is drawn as an empty string, so the pencil is placed at the text's start
    // position.
    val titleText = state.title?.toCharSequence(context) ?: ""
    // Pixel position of the pencil's start edge and of the last line's vertical middle; it stays
    // (0, 0) until the first text layout has been measured.
    var touchPoint by remember { mutableStateOf(Pair(0.0f, 0.0f)) }
    val density = LocalDensity.current
    val isRtl = LocalLayoutDirection.current == LayoutDirection.Rtl
    return Box(
        modifier = Modifier
            .wrapContentHeight()
            .conditional(state.isEditable && !hasExpandedCard) {
                Modifier.clickable(
                    enabled = state.isEditable,
                    onClickLabel = editAddressContentDescription
                ) {
                    state.onEditClicked?.invoke(state)
                }
            }
    ) {
        Text(
            modifier = modifier
                .fillMaxWidth()
                .testTag(titleDescription)
                .padding(vertical = titleTopPaddingDp)
                .padding(end = if (state.isEditable) (state.editPencilSize + 8).dp else 0.dp),
            text = titleText,
            style = AppTheme.typography.addressTitle,
            color = state.titleColor.toGettDesignColor(),
            onTextLayout = { textLayoutResult ->
                // measure the position of the text end
                val lastLine = textLayoutResult.lineCount - 1
                val isTextRTL = textLayoutResult.getParagraphDirection(0) == ResolvedTextDirection.Rtl
                val textEnd = textLayoutResult.getHorizontalPosition(titleText.length, true)
                val contentWidth = textLayoutResult.size.width.toFloat()
                val offsetFromEnd = with(density) { 8.dp.toPx() }
                val iconWidth = with(density) { state.editPencilSize.dp.toPx() }
                val iconX = when {
                    // iconX is measured from the layout's start edge because Modifier.offset is
                    // mirrored in RTL; for RTL text on an RTL screen, contentWidth minus textEnd
                    // turns the left-based position into a distance from the right edge.
                    isRtl && isTextRTL -> contentWidth - textEnd + offsetFromEnd
                    // For LTR text on an RTL screen, the pencil's full width is subtracted as well
                    // as the gap.
                    isRtl && !isTextRTL -> contentWidth - textEnd - offsetFromEnd - iconWidth
                    // For RTL text on an LTR screen, the text ends on its left side, so the pencil
                    // goes the gap plus its own width further toward the start.
                    !isRtl && isTextRTL -> textEnd - offsetFromEnd - iconWidth
                    else -> textEnd + offsetFromEnd
                }

                touchPoint = Pair(
                    iconX,
                    textLayoutResult.getLineTop(lastLine) +
                            (textLayoutResult.getLineBottom(lastLine) - textLayoutResult.getLineTop(lastLine)) / 2
                )
            },
        )

        // The pencil is hidden while edit mode is active and until a layout has set both
        // coordinates away from 0, so it never flashes at the corner.
        if (state.isEditable && state.editModeState == null &&
            touchPoint.first != 0.0f && touchPoint.second != 0.0f ) {
            // The measured pixels are turned back into dp because Modifier.offset takes dp values.
            val offsetX = with(density) { touchPoint.first.toDp() }
            // Subtracting half the pencil size centers the icon on the last line's middle, and the
            // title padding accounts for the offset that padding adds to the text.
            val offsetY = with(density) { touchPoint.second.toDp() } -
                    (state.editPencilSize / 2).dp + titleTopPaddingDp
            // The pencil has no content description of its own; the edit click label on the title
            // or on the step column describes the action.
            Image(
                modifier = Modifier
                    .offset(
                        x = offsetX,
                        y = offsetY
                    )
                    .size(state.editPencilSize.dp),
                painter = painterResource(
                    id = com.veldevia.gettdesign.R.drawable.ic_object_pencil,
                ),
                contentDescription = null,
                colorFilter = androidx.compose.ui.graphics.ColorFilter.tint(
                    AppTheme.colors.iconTint
                )
            )
        }
    }
}

/**
 * Draws nothing when the subtitle is null or resolves to an empty string; otherwise it shows plain
 * text or a bordered button, shifted by the warning shake offset.
 */
@Composable
private fun RouteStepSubtitleContainer(state: RouteStepState, context: Context, shakeOffsetDp: Animatable<Float, AnimationVector1D>) {
    val subtitle = state.subTitle
    if(subtitle != null) {
        // The test tag depends only on the step category, using the same grouping as the title
        // tags.
        val subtitleTestTag = when (state.type) {
            is StepType.DestinationStep,
            is StepType.DestinationRideDetailsStep,
            -> "destinationDistrictText"
            is StepType.PickupStep,
            is StepType.PickupRideDetailsStep,
            -> "pickupDistrictText"
            is StepType.StopPointStep -> "stopPointDistrictText"
        }
        if (subtitle.toCharSequence(context).isNotEmpty()) {
            Spacer(modifier = Modifier.height(4.dp))
            // This label describes the required-edit action for pickup or destination and is the
            // click label used whenever the subtitle is clickable.
            val accessibilityText = stringResource(
                if (state.type is StepType.PickupStep) R.string.redesign_accessibility_route_edit_pickup_required
                else R.string.redesign_accessibility_route_edit_destination_required
            )
            // In button mode the subtitle gets a fixed 24dp height, a 6dp rounded border, centered
            // text and inner padding; the click is added only when a subtitle handler exists.
            val subtitleModifier = if (state.subtitleStyle.asClickableBotton) {
                //Display subtitle as a button
                val secondaryColor = AppTheme.colors.border
                Modifier
                    .padding(top = 4.dp, bottom = 2.dp)
                    .wrapContentWidth()
                    .height(24.dp)
                    .border(
                        1.dp,
                        secondaryColor,
                        RoundedCornerShape(6.dp)
                    )
                    .conditional(state.onSubtitleClicked != null) {
                        // The clickable sits between the border and the inner padding, so the
                        // padded area inside the border takes the tap.
                        Modifier.clickable(
                            enabled = state.onSubtitleClicked != null,
                            onClickLabel = if (state.onSubtitleClicked == null) subtitle
                                .toCharSequence(context) else accessibilityText
                        ) {
                            state.onSubtitleClicked?.invoke()
                        }
                    }
                    .padding(
                        start = 8.dp,
                        top = 4.dp,
                        end = 8.dp
                    )
            } else {
                //Display subtitle as is
                Modifier
                    .wrapContentSize()
                    .conditional(state.onSubtitleClicked != null) {
                        // In plain mode the subtitle is clickable only when a handler exists, and
                        // it has no border or fixed height.
                        Modifier.clickable(
                            enabled = state.onSubtitleClicked != null,
                            onClickLabel = if (state.onSubtitleClicked == null) subtitle
                                .toCharSequence(context) else accessibilityText
                        ) {
                            state.onSubtitleClicked?.invoke()
                        }
                    }
            }
            // The shake offset is applied after the click modifier, so the text and its click area
            // move together during a shake.
            Text(
                modifier = subtitleModifier
                    .offset(x = shakeOffsetDp.value.dp)
                    .testTag(subtitleTestTag),
                text = subtitle.toCharSequence(context),
                style = state.subtitleStyle.style.toGettTextStyle(),
                color = state.subtitleStyle.color.toGettDesignColor(),
                textAlign = if (state.subtitleStyle.asClickableBotton) TextAlign.Center else null,
                maxLines = state.subtitleMaxLines
            )
        }
    }
}

/**
 * Uses the resource-only image state when there is no icon text, and otherwise draws the text over
 * the same drawable; the symbol key goes with both.
 */
@Composable
private fun RouteIcon(
    modifier: Modifier,
    @DrawableRes iconRes: Int,
    iconText: String?,
    symbolKey: String,
) {
    Box(modifier = modifier) {
        IconText(
            if (iconText == null) {
                ImageState.ResourceState(iconRes, symbolKey)
            } else {
                ImageState.ImageTextState(iconRes, NativeText.Simple(iconText), symbolKey)
            }
        )
    }
}

/**
 * Draws the ETA badge only when a style is given; with a null style nothing is drawn even if text
 * is present.
 */
@Composable
private fun EtaBox(
    modifier: Modifier,
    text: String,
    style: EtaStyle? = null,
    @RawRes liveAnimation: Int? = null
) {
    style?.let {
        // Background and clip use the same 6dp corner shape so the badge edges match; the padding
        // insets the animation and text from the colored background.
        Row(
            modifier = modifier
                .wrapContentSize()
                .background(
                    it.backgroundColor.toGettDesignColor(),
                    RoundedCornerShape(6.dp)
                )
                .padding(horizontal = 7.dp, vertical = 4.dp)
                .clip(RoundedCornerShape(6.dp))
        ) {
            // When a raw animation resource is given, a 12dp animation and a 4dp spacer come
            // before the ETA text.
            liveAnimation?.let { rawRes ->
                LottieAnimationBox(
                    Modifier
                        .size(12.dp)
                        .align(Alignment.CenterVertically),
                    rawRes
                )
                Spacer(modifier = Modifier.width(4.dp))
            }
            Text(
                modifier = Modifier
                    .wrapContentSize(),
                text = text,
                style = AppTheme.typography.etaLabel,
                color = it.textColor.toGettDesignColor(),
            )
        }
    }
}

/**
 * Previews that feed different pickup and destination texts and subtitles into PreviewSamp,
 * including null and empty subtitles and the stop list on or off.
 */
@Preview
@Composable
private fun PreviewRouteView1() {
    GettThemePreview {
        PreviewSamp(
            sourceAddress = "2 Cit Blvd",
            sourceAddressExtra = "City, Country",
            destinationAddress = "2 Cit Blvd",
            destinationAddressExtra = "City, Country",
            showStops = true,
        )
    }
}

@Preview
@Composable
private fun PreviewRouteView2() {
    GettThemePreview {
        PreviewSamp(
            sourceAddress = "22 City Blvd",
            sourceAddressExtra = "",
            destinationAddress = "2 Cit Blvd",
            destinationAddressExtra = "City, Country",
            showStops = false,
        )
    }
}


@Preview
@Composable
private fun PreviewRouteView3() {
    GettThemePreview {
        PreviewSamp(
            sourceAddress = "22 City Blvd",
            sourceAddressExtra = null,
            destinationAddress = "2 Cit Blvd",
            destinationAddressExtra = "City, Country",
            showStops = false,
        )
    }
}

@Preview
@Composable
private fun PreviewRouteView4() {
    GettThemePreview {
        PreviewSamp(
            sourceAddress = "22 City Blvd",
            sourceAddressExtra = "City, Country",
            destinationAddress = "2 Cit Blvd",
            destinationAddressExtra = null,
            showStops = false,
        )
    }
}

@Preview
@Composable
private fun PreviewRouteView5() {
    GettThemePreview {
        PreviewSamp(
            sourceAddress = "22 City Blvd",
            sourceAddressExtra = null,
            destinationAddress = "2 Cit Blvd",
            destinationAddressExtra = null,
            showStops = false,
        )
    }
}

@Preview
@Composable
private fun PreviewRouteView6() {
    GettThemePreview {
        PreviewSamp(
            sourceAddress = "22 City Blvd",
            sourceAddressExtra = null,
            destinationAddress = "2 Cit Blvd",
            destinationAddressExtra = "City, Country",
            showStops = false,
        )
    }
}

@Preview
@Composable
private fun PreviewRouteView7() {
    GettThemePreview {
        PreviewSamp(
            sourceAddress = "2 Cit Blvd",
            sourceAddressExtra = "City, Country",
            destinationAddress = "Denizyolari Bridge",
            destinationAddressExtra = "Istanbul",
            showStops = false,
        )
    }
}

@Preview
@Composable
private fun PreviewRouteView8() {
    GettThemePreview {
        PreviewSamp(
            sourceAddress = "2 Cit Blvd",
            sourceAddressExtra = "City, Country",
            destinationAddress = "Denizyolari Bridge",
            destinationAddressExtra = "Istanbul",
            showStops = false,
        )
    }
}

@Preview
@Composable
private fun PreviewRouteView9() {
    GettThemePreview {
        PreviewSamp(
            sourceAddress = "2 Cit Blvd",
            sourceAddressExtra = "City, Country",
            destinationAddress = "Denizyolari Bridge",
            destinationAddressExtra = "Istanbul",
            showStops = false,
        )
    }
}

@Preview
@Composable
private fun PreviewRouteView10() {
    GettThemePreview {
        PreviewSamp(
            sourceAddress = "2 Cit Blvd",
            sourceAddressExtra = "City, Country",
            destinationAddress = "Denizyolari Bridge",
            destinationAddressExtra = "Istanbul",
            showStops = false,
        )
    }
}

@Preview
@Composable
private fun PreviewRouteView11() {
    GettThemePreview {
        PreviewSamp(
            sourceAddress = "2 Cit Blvd",
            sourceAddressExtra = "City, Country",
            destinationAddress = "Denizyolari Bridge",
            destinationAddressExtra = "Istanbul",
            showStops = false,
        )
    }
}

@Preview
@Composable
private fun PreviewRouteView12() {
    GettThemePreview {
        PreviewSamp(
            sourceAddress = "2 Cit Blvd",
            sourceAddressExtra = "City, Country",
            destinationAddress = "Denizyolari Bridge",
            destinationAddressExtra = "Istanbul",
            showStops = false,
        )
    }
}

/**
 * Builds a sample route state and renders it in a padded, themed box for the previews above.
 */
@Composable
private fun PreviewSamp(
    sourceAddress: String,
    destinationAddress: String,
    sourceAddressExtra: String?,
    destinationAddressExtra: String?,
    showStops: Boolean,
) {
    // Positional arguments: type, title, subtitle, ETA, an editable flag set to true, a null
    // argument and the secondary text color for the title.
    val pickupState = RouteStepState(
        StepType.PickupStep(),
        sourceAddress.toNativeText(),
        sourceAddressExtra?.toNativeText(),
        "3 min".toNativeText(),
        true,
        null,
        GettColorAsState.TextSecondary,
    )
    // Two numbered stops using the same stop-point drawable, one with a light ETA style and one
    // with a dark ETA style and the primary subtitle style.
    val stopList = arrayListOf(
        RouteStepState(
            StepType.StopPointStep(
                1,
                com.veldevia.gettdesign.R.drawable.ic_map_markers_stop_point_numbered_no_digit,
                EtaStyle.Light
            ),
            title = "Thomas More Building".toNativeText(),
            subTitle = "London".toNativeText(),
            etaValue = "4 min".toNativeText(),
        ),
        RouteStepState(
            StepType.StopPointStep(
                2,
                com.veldevia.gettdesign.R.drawable.ic_map_markers_stop_point_numbered_no_digit,
                EtaStyle.Dark
            ),
            title = "Bank of England".toNativeText(),
            subTitle = "London".toNativeText(),
            etaValue = "09:45".toNativeText(),
            subtitleStyle = StepTextStyle.PrimaryStyle
        )
    )
    // The destination is editable, so its title reserves room for and draws the pencil icon.
    val destinationState = RouteStepState(
        StepType.DestinationStep(),
        destinationAddress.toNativeText(),
        destinationAddressExtra?.toNativeText(),
        etaValue = "09:45".toNativeText(),
        isEditable = true
    )

    Box(
        modifier = Modifier
            .wrapContentSize()
            .background(AppTheme.colors.background)
            .padding(vertical = 16.dp)
    ) {
        // The stop list is replaced by an empty list when showStops is false, and the sample
        // action's click handler does nothing.
        RouteView(
            state = RideRouteState(
                pickupState,
                destinationState,
                if (showStops) stopList else emptyList(),
                ActionState(
                    buttonText = NativeText.Simple("Add stop"),
                    onClick = { /* Do nothing */ }
                ),
            ),
            context = LocalContext.current
        )
    }
}

/**
 * Sideways shake shared by the subtitle and the avatar, with values in dp because they are read as
 * dp offsets.
 */
internal val shakeKeyframes: AnimationSpec<Float> = keyframes {
    val shakeDp = -4f
    // durationMillis / 10 is integer division, so keyframes fall every 15ms at 15, 30, ..., 120ms,
    // and the last 30ms ease back to the animateTo target.
    durationMillis = 150
    val easing = FastOutLinearInEasing
    for (i in 1..8) {
        // The cycle of i modulo 3 gives -4, 0, 4, -4, 0, 4, -4, 0 for i from 1 to 8, so the offset
        // swings left, centre, right three times.
        val shake = when (i % 3) {
            0 -> shakeDp * -1
            1 -> shakeDp
            else -> 0f
        }
        // Each keyframe uses FastOutLinearInEasing for the segment that starts at that keyframe.
        shake at durationMillis / 10 * i with easing
    }
}

/**
 * Both pickup variants share one key and both destination variants share another, while stops are
 * keyed by index so stops with different indexes never share a key.
 */
private fun stepKey(type: StepType): String = when (type) {
    is StepType.PickupStep,
    is StepType.PickupRideDetailsStep,
    -> "route-pickup-text"
    is StepType.DestinationStep,
    is StepType.DestinationRideDetailsStep,
    -> "route-destination-text"
    is StepType.StopPointStep -> "route-stop-${type.index}"
}

/**
 * Only the plain pickup and destination types take the animated edit path; ride-details variants
 * and stops always show static text.
 */
private fun StepType.supportsEditMorph(): Boolean = when (this) {
    is StepType.PickupStep,
    is StepType.DestinationStep,
    -> true
    is StepType.PickupRideDetailsStep,
    is StepType.DestinationRideDetailsStep,
    is StepType.StopPointStep,
    -> false
}
