/*
 * Draws a round action button that animates in and out, has a shadow that reacts to presses and
 * can show a small count badge, and defines the kinds of button it can show. The composable reads
 * everything from the current value held in a CircleActionButtonHolder: whether it is visible, its
 * icon, test tag, spoken label, badge text and click action. Those values come from the sealed
 * CircleActionButton hierarchy. Its fixed kinds work out each value from their type, while
 * CircleActionButtonStates takes them straight from its constructor. The main circle and the badge
 * both call the same onClick.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.veldevia.android.R
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.extentions.toCharSequence
import com.veldevia.gettdesign.theme.GettThemePreview
import unnamed.AppTheme

const val MENU_BUTTON_SIZE = 48
/**
 * The outer box is 37 + 24 + 5 = 66dp. With the 48dp circle centred, that leaves 9dp on each side.
 * The 27dp badge sits at the top end and spans 39 to 66dp, so it overlaps the circle (9 to 57dp)
 * by 18dp.
 */
const val MENU_BUTTON_SIZE_WITH_PADDING = 37 + 24 + 5

@Composable
fun CircleActionButton(
    state: CircleActionButtonHolder,
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    // This is remembered outside AnimatedVisibility, so it survives while the content leaves
    // composition. Only the badge uses it, so pressing the badge does not change the shadow driven
    // by isPressed below.
    val interactionSourceWithoutRipple = remember { MutableInteractionSource() }
    val iconRes = state.circleActionButtonStates.value.iconRes

    // On enter the button scales and fades in together over 350ms. On exit it only fades,
    // linearly, over the same 350ms.
    AnimatedVisibility(
        visible = state.circleActionButtonStates.value.isVisible,
        modifier = modifier,
        enter = scaleIn(animationSpec = tween(350))
                + fadeIn(animationSpec = tween(350, easing = LinearEasing)),
        exit = fadeOut(animationSpec = tween(350, easing = LinearEasing)),
    ) {
        val appTheme = AppTheme
        val interactionSource = remember { MutableInteractionSource() }
        val isPressed by interactionSource.collectIsPressedAsState()
        // The blur is 8dp at rest and animates to 0 while the circle is pressed. Only presses
        // reported through interactionSource, which is handed to gettClick, count here.
        val shadowBlur by animateDpAsState(
            if (!isPressed) 8f.dp else 0f.dp,
            label = "shadowBlur",
        )
        Box(
            modifier = Modifier
                .size(MENU_BUTTON_SIZE_WITH_PADDING.dp)
                .testTag(state.circleActionButtonStates.value.contentDescription),
            contentAlignment = Alignment.TopStart
        ) {
            // The circle's click goes through gettClick with debounce on and no indication. Its
            // interactionSource is the one watched by isPressed.
            Box(
                modifier = Modifier
                    .shadow(
                        CircleShape,
                        LocalContext.current,
                        blurRadius = shadowBlur,
                    )
                    .size(MENU_BUTTON_SIZE.dp)
                    .background(appTheme.color.surfaceContainerLowest, CircleShape)
                    .clip(CircleShape)
                    .align(Alignment.Center)
                    .gettClick(
                        debounce = true,
                        indication = null,
                        interactionSource = interactionSource,
                        onClick = state.circleActionButtonStates.value.onClick,
                    ),
                contentAlignment = Alignment.Center
            ) {
                // The spoken description is the kind's label, resolved with the context captured
                // at the top of the function.
                Image(
                    painter = painterResource(iconRes),
                    contentDescription = state.circleActionButtonStates.value.label.toCharSequence(
                        context
                    )
                )
            }
            // The badge is drawn only when badgeText is non-null. Among the fixed kinds, that
            // happens only for Menu with a count above zero.
            if (state.circleActionButtonStates.value.badgeText != null) {
                // Badge in the top end corner; tapping it triggers the button's action without a ripple
                Box(
                    modifier = Modifier
                        .wrapContentSize()
                        .size(27.dp)
                        .clip(CircleShape)
                        .border(
                            2.dp,
                            appTheme.color.surfaceContainerLowest,
                            CircleShape
                        )
                        .padding(1.dp)
                        .background(appTheme.color.surfacePrimary, CircleShape)
                        .align(Alignment.TopEnd)
                        .clickable(
                            interactionSource = interactionSourceWithoutRipple,
                            indication = null,
                            onClick = {
                                state.circleActionButtonStates.value.onClick()
                            }
                        ),
                    contentAlignment = Alignment.Center
                ) {
                    // The non-null assertion relies on the check just above. maxLines = 1 keeps a
                    // value such as "9+" on a single line.
                    Text(
                        text = state.circleActionButtonStates.value.badgeText!!,
                        color = appTheme.color.textOnBg2,
                        textAlign = TextAlign.Center,
                        maxLines = 1,
                        style = appTheme.typography.textSmall
                    )
                }
            }
        }
    }
}

@Preview
@Composable
private fun PreviewCircleActionButton() {
    GettThemePreview {
        // This preview passes the badge text "12" directly. That shows two digits, because the 9+
        // cap applies only to the Menu kind.
        CircleActionButton(
            state = CircleActionButtonHolder(
                CircleActionButtonStates(
                    onClick = {},
                    iconRes = R.drawable.ic_interaction_menu,
                    contentDescription = stringResource(R.string.accessibility_btn_main_menu),
                    label = R.string.accessibility_btn_main_menu,
                    badgeText = "12"
                ),
            ),
        )
    }
}

@Preview
@Composable
private fun PreviewCircleActionButtonAsBack() {
    GettThemePreview {
        // Shows the back icon with no badge, so only the circle is drawn.
        CircleActionButton(
            state = CircleActionButtonHolder(
                CircleActionButtonStates(
                    onClick = {},
                    iconRes = R.drawable.ic_ui_go_back,
                    contentDescription = stringResource(R.string.accessibility_btn_main_menu),
                    label = R.string.accessibility_btn_main_menu_navigate_up_desc,
                    badgeText = null
                ),
            ),
        )
    }
}

@Preview
@Composable
private fun PreviewCircleActionButtonAsClose() {
    GettThemePreview {
        // Shows the close icon, again with no badge.
        CircleActionButton(
            state = CircleActionButtonHolder(
                CircleActionButtonStates(
                    onClick = {},
                    iconRes = R.drawable.ic_ui_close,
                    contentDescription = stringResource(R.string.accessibility_btn_main_menu),
                    label = R.string.accessibility_btn_main_menu_close_desc,
                    badgeText = null
                ),
            ),
        )
    }
}

/**
 * Lists the kinds of button, each holding the click it runs. The properties below work out what
 * the composable shows from which kind an instance is.
 */
sealed class CircleActionButton(val onClick: () -> Unit) {
    data class Hidden(val click: () -> Unit = {}) : CircleActionButton(click)
    data class Arrow(val click: () -> Unit = {}) : CircleActionButton(click)
    data class Menu(val badgeCount: Int, val click: () -> Unit = {}) : CircleActionButton(click)
    data class Close(val click: () -> Unit = {}) : CircleActionButton(click)
    data class Disabled(val click: () -> Unit = {}): CircleActionButton(click)

    /**
     * Every kind except Hidden counts as visible. That includes Disabled, which then shows the
     * empty drawable with an empty label.
     */
    val isVisible: Boolean
        get() = this !is Hidden


    /**
     * Used as the composable's test tag. CircleActionButtonStates overrides it with its own value.
     */
    open val contentDescription
        get() = when (this) {
            is Arrow -> "Arrow Button"
            is Menu -> "Menu Button"
            is Close -> "Close Button"
            else -> ""
        }

    open val badgeText: String?
        get() = when {
            // Examples: Menu(0) gives null (no badge), Menu(5) gives "5", and Menu(12) gives "9+".
            this is Menu && badgeCount > 0 -> {
                if (badgeCount > 9) {
                    "9+"
                } else {
                    badgeCount.toString()
                }
            }
            else -> null
        }

    /**
     * The CircleActionButtonStates branch keeps this when exhaustive over the sealed hierarchy.
     * That class overrides the property, so calls on it return its constructor value instead.
     */
    open val iconRes: Int
        get() = when (this) {
            is CircleActionButtonStates -> iconRes
            is Arrow -> com.veldevia.gettdesign.R.drawable.ic_operation_back
            is Menu -> com.veldevia.gettdesign.R.drawable.ic_operation_menu
            is Close -> com.veldevia.gettdesign.R.drawable.ic_operation_invalid
            is Disabled -> R.drawable.empty
            is Hidden -> R.drawable.empty
        }

    /**
     * As with iconRes, CircleActionButtonStates is covered here only to keep the when exhaustive.
     * Its override turns its resource id into text.
     */
    open val label: NativeText
        get() = when (this) {
            is CircleActionButtonStates -> label
            is Arrow -> NativeText.Resource(R.string.Back)
            is Menu -> NativeText.Resource(R.string.open_menu)
            is Close -> NativeText.Resource(R.string.Close)
            is Disabled -> NativeText.empty()
            is Hidden -> NativeText.empty()
        }
}

/**
 * A button given by its values rather than by its kind (the previews draw these): the click, the
 * icon, the test tag, the string of its spoken label and the badge.
 */
class CircleActionButtonStates(
    onClick: () -> Unit,
    override val iconRes: Int,
    override val contentDescription: String,
    label: Int,
    override val badgeText: String?,
) : CircleActionButton(onClick) {
    /**
     * Wraps the given string resource id as NativeText.Resource so it fits the base type of label.
     */
    override val label: NativeText = NativeText.Resource(label)
}
