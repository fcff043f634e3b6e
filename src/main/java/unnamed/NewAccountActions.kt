package unnamed

import androidx.compose.runtime.State

/**
 * The boxes the new-account screen offers: [primaryAction] is always shown; [optionalAction] only
 * while it holds a box (its owner writes null to remove it).
 */
class NewAccountActions(
    val primaryAction: State<ContentBoxData>,
    val optionalAction: State<ContentBoxData?>,
)
