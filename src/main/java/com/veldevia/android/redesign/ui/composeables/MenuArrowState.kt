package com.veldevia.android.redesign.ui.composeables

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf

/**
 * What MenuArrowButton draws: the badge [label] (null: no badge), whether the button shows, its
 * icon, its test tag and what a tap does.
 */
data class MenuArrowUiState(
    val label: String? = null,
    val visible: Boolean = false,
    val iconRes: Int = 0,
    val testTag: String = "",
    val onClick: () -> Unit = {},
)

/**
 * The menu/back button as this tree's MenuArrowButtonStates describes it, in MenuArrowButton's
 * terms: the state's icon, badge text, visibility and click. No test tag is set here (empty).
 */
fun MenuArrowButtonStates.toUiState(): MenuArrowUiState =
    MenuArrowUiState(
        label = getBadgeText(),
        visible = isVisible(),
        iconRes = getIconResId(),
        onClick = onClick,
    )

/** The state MenuArrowButton reads; a fixed look (previews) or one that follows a holder (StateHolder). */
open class MenuArrowState(val uiState: State<MenuArrowUiState>) {
    constructor(uiState: MenuArrowUiState) : this(mutableStateOf(uiState))
}

/**
 * A view model's menu/back button state: [buttonState] holds the current MenuArrowButtonStates,
 * and the button draws whatever it holds.
 */
class StateHolder(val buttonState: MutableState<MenuArrowButtonStates>) :
    MenuArrowState(derivedStateOf { buttonState.value.toUiState() })
