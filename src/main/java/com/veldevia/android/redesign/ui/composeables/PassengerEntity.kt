/*
 * Renders a pill-shaped passenger chip from a PassengerEntityState: a contact avatar inside an FTU
 * anchor, then the passenger name and a chevron that collapse horizontally. A tap calls the
 * state's click callback and sets a local flag that is handed to the anchor. The name's visibility
 * comes from a transition keyed on the state's shouldAnimate flag. Once that transition has
 * settled hidden, the composable reports back through onAnimationEnd.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandHorizontally
import androidx.compose.animation.shrinkHorizontally
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.veldevia.android.redesign.extentions.uppercaseFirstTwoInitials
import com.veldevia.gettdesign.R
import com.veldevia.gettdesign.theme.GettThemePreview

import unnamed.AppTheme
import unnamed.PassengerEntityState

@Composable
fun PassengerEntity(modifier: Modifier = Modifier, passengerState: PassengerEntityState) {

    // Returning before any remember call means no UI or state exists while passengerData is null,
    // so a later non-null value composes the chip from scratch.
    val contact = passengerState.passengerData ?: return

    val passengerA11yText = passengerState.getAccessibilityText()
    // The 100.dp radius exceeds half the chip height (28 dp avatar plus 3 dp padding on each side
    // gives 34 dp), so both ends are fully round.
    val shape = RoundedCornerShape(100.dp)

    // This flag is kept locally rather than in passengerState, and nothing here resets it, so it
    // stays true after the first tap for as long as the composable remains in composition.
    val ftuState = remember { mutableStateOf(false) }
    // Clip comes before border, background and click, so the ripple and fill stay inside the pill,
    // and animateContentSize comes last so the chip's width follows the name as it shrinks.
    Box(
        modifier =
            modifier
                .semantics(mergeDescendants = true) {
                    // Merged descendants let accessibility services read the whole chip as one
                    // node with this text, instead of reading the avatar, name and icon
                    // separately.
                    contentDescription = passengerA11yText
                }
                .clip(shape)
                .border(width = 1.dp, color = AppTheme.colors.border, shape)
                .background(AppTheme.colors.background)
                .gettClick(
                    withRipple = true,
                    onClick = {
                        passengerState.onPassengerClick?.invoke()
                        ftuState.value = true
                    },
                )
                .animateContentSize(),
        contentAlignment = Alignment.TopStart,
    ) {
        Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
            FtuAnchor("${FeatureTab.Contact2}", ftuState) {
                // showError reads shouldShowMandatoryError.value during composition, so a change
                // to it recomposes the chip and builds a new ContactImageBoxState.
                ContactImageBox(
                    modifier =
                        Modifier.padding(3.dp)
                            .size(28.dp)
                            .align(Alignment.CenterVertically),
                    ContactImageBoxState.create(
                        photoUrl = contact.photo,
                        nameInitials = contact.name.uppercaseFirstTwoInitials(),
                        contactId = contact.id,
                        initialsTextStyle = ContactImageBoxInitialsTextStyleState.CaptionPrimary,
                        showError = passengerState.shouldShowMandatoryError.value,
                    ),
                )
            }

            // Starts from the current animate flag and always targets hidden, so the name collapses after the exit delay
            val visibleState =
                remember(passengerState.shouldAnimate.value) {
                    val state =
                        MutableTransitionState(passengerState.shouldAnimate.value)
                    state.targetState = false
                    state
                }
            // Both flags are false at once when shouldAnimate is false, or after the exit ends
            // (3000 ms delay plus 300 ms shrink) when it was true. The check runs in composition,
            // so the callback fires on every recomposition in this state.
            if (!visibleState.currentState && !visibleState.targetState) {
                passengerState.onAnimationEnd()
            }

            // The exit waits 3000 ms, then shrinks over 300 ms, and its edge depends on isRTL().
            AnimatedVisibility(
                visibleState = visibleState,
                enter = expandHorizontally(animationSpec = tween(300)),
                exit =
                    shrinkHorizontally(
                        animationSpec = tween(durationMillis = 300, delayMillis = 3000),
                        shrinkTowards = if (isRTL()) Alignment.End else Alignment.Start,
                    ),
            ) {
                Row(verticalAlignment = Alignment.Top) {
                    Text(
                        text = contact.getDisplayNameOrName(),
                        modifier =
                            Modifier.padding(start = 2.dp).align(Alignment.CenterVertically),
                        color = AppTheme.colors.textPrimary,
                        style = AppTheme.typography.body,
                    )

                    // The content description is null because the merged semantics on the Box
                    // already describe the chip, and the tint matches the name's text colour.
                    Image(painterResource(R.drawable.ic_operation_chevron_down), null,
                        modifier = Modifier
                            .padding(start = 4.dp, end = 10.dp)
                            .size(16.dp)
                            .align(Alignment.CenterVertically),
                        colorFilter = ColorFilter.tint(AppTheme.colors.textPrimary))
                }
            }
        }
    }
}

@Preview
@Composable
fun PassengerEntityPreview() {
    // The preview passes a default-constructed state, so it shows nothing if that state has no
    // passengerData.
    GettThemePreview { PassengerEntity(passengerState = PassengerEntityState()) }
}
