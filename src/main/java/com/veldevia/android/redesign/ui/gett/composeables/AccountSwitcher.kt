package com.veldevia.android.redesign.ui.gett.composeables

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf

/**
 * Static local with default true: readers with no provider get true, and changing a provided value
 * recomposes the whole provided subtree, not just readers.
 */
private val LocalShouldAnimateIntro: ProvidableCompositionLocal<Boolean> = staticCompositionLocalOf { true }

/**
 * Public, unlike most constants here, so other files can reference it and a change may reach
 * beyond this file.
 */
const val ACCOUNT_SWITCHER_SIDE_PADDING = 16
const val ACCOUNT_SWITCHER_TOP_PADDING = 6

// Logging configuration
private const val ENABLE_LOGGING = false
private const val LOG_TAG = "AccountSwitcher"

// Recomposition logging
private const val ENABLE_RECOMPOSE_LOGGING = false

// Component dimensions
private const val CLOSE_BUTTON_SIZE = 64
private const val CLOSE_BUTTON_ICON_SIZE = 28
private const val CLOSE_BUTTON_CONTAINER_TOP_PADDING = 100
private const val CLOSE_BUTTON_CONTAINER_BOTTOM_PADDING = 60

private const val CIRCLE_BUTTON_END_PADDING = 0
private const val CIRCLE_BUTTON_ICON_SIZE = 24
private const val CIRCLE_BUTTON_TOP_PADDING = 9

private const val COLLAPSED_BUTTON_ICON_SIZE = 24

private const val FOOTER_HEIGHT_EDIT_MODE = 200
private const val FOOTER_HEIGHT_NOT_EDIT_MODE = 20

private const val HEADER_ELEVATION = 10
private const val HEADER_TITLE_BOTTOM_PADDING = 8
private const val HEADER_TITLE_TOP_PADDING = 52

private const val ITEM_CENTER_OFFSET_FACTOR = 0.7f
private const val ITEM_CHECKMARK_SIZE = 24
private const val ITEM_CORNER_RADIUS = 12
private const val ITEM_DEFAULT_HEIGHT = 100
private const val ITEM_DIVIDER_PADDING_START = 24
private const val ITEM_DIVIDER_THICKNESS = 1
private const val ITEM_ICON_SIZE_DEFAULT = 32
private const val ITEM_ICON_SIZE_MORPHED = 24
private const val ITEM_PADDING_END_DEFAULT = 24
private const val ITEM_PADDING_START_DEFAULT = 28
private const val ITEM_SPACER_AFTER_CHECKMARK = 28
private const val ITEM_SPACER_AFTER_PRIVATE = 16
private const val ITEM_SPACER_AFTER_TEXT = 24
private const val ITEM_TITLE_BOTTOM_PADDING = 4

private const val LIST_CONTENT_PADDING_BOTTOM_DEFAULT = 20
private const val LIST_CONTENT_PADDING_BOTTOM_WITH_GRADIENT = 150
private const val LIST_CONTENT_PADDING_END_COLLAPSED = 8
private const val LIST_CONTENT_PADDING_END_DEFAULT = 16
private const val LIST_CONTENT_PADDING_START = 16
private const val LIST_CONTENT_PADDING_TOP_COLLAPSED = 62
private const val LIST_CONTENT_PADDING_TOP_DEFAULT = 104
private const val LIST_CORNER_RADIUS = 12

private const val SELECTED_ITEM_CIRCLE_SIZE = 80
private const val SHADOW_BLUR_PRESSED = 0
private const val SHADOW_BLUR_SIZE = 8

/**
 * Public like the switcher paddings, so it can be used outside this file.
 */
const val MENU_BACK_SIDE_PADDING = 8

private const val DELAY_CLOSE_ANIMATION_START = 50L

// Spring animation
private const val SPRING_DAMPING_RATIO = 0.85f
private const val SPRING_STIFFNESS = 400f

// Durations
private const val ANIMATION_DURATION_BACKGROUND_FADE = 300
private const val ANIMATION_DURATION_TEXT_ALPHA = 150
private const val ANIMATION_DURATION_CIRCLE_MOVE = 300
private const val ANIMATION_DURATION_MODAL = 300
private const val ANIMATION_DURATION_SELECTION_CHECKMARK = 100
private const val ANIMATION_DURATION_CLOSE_MOVE = 400

// Delays
private const val DELAY_PHASE_1_MORPH = 350L
private const val DELAY_PHASE_2_PAUSE = 50L
private const val DELAY_PHASE_3_MOVE = 350L
private const val DELAY_PHASE_COMPLETE = 50L

private const val DELAY_ITEM_SELECTION_CHECKMARK = 200L

private const val ITEM_CENTER_OFFSET_PADDING = 50

// Initial item animation
private const val ANIMATION_DURATION_ITEM_INTRO = 500
private const val ANIMATION_DURATION_ITEM_ALPHA = 200
private const val ANIMATION_DURATION_ITEM_EXIT = 250
private const val DELAY_ITEM_INTRO_PER_INDEX = 50

private const val DELAY_EXPAND_SHOW_ALL = 100L

private const val SCREEN_WIDTH_ITEM_MARGIN = 40

// scrolling threshold
private const val LIST_SCROLL_THRESHOLD_ITEMS = 5
