/*
 * Holds a navigation drawer's observable state as a data class, with the open flag, profile,
 * highlighted card, divider and each menu entry in its own Compose MutableState, so callers update
 * one part by writing its value and composables reading it recompose. With the defaults, the
 * drawer starts closed, every entry is ItemState.None and no divider is set.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/**
 * gesturesEnabled is a plain Boolean, so it is fixed once built. copy() makes a new object, but it
 * shares the same MutableState holders, so a write through either instance is seen by both.
 */
data class GettNavigationDrawerState(
    val open: MutableState<Boolean> = mutableStateOf(false),
    val gesturesEnabled: Boolean = false,
    val profileItemState: MutableState<ProfileUiState> = mutableStateOf(ProfileUiState.EmptyProfileState),
    val highlightedItemState:  MutableState<InfoCardState> = mutableStateOf(InfoCardState.Empty),
    val bookerAdminState:  MutableState<ItemState> = mutableStateOf(ItemState.None),
    val newsFeedState: MutableState<ItemState> = mutableStateOf(ItemState.None),
    val ridesState: MutableState<ItemState> = mutableStateOf(ItemState.None),
    val businessAccountState: MutableState<ItemState> = mutableStateOf(ItemState.None),
    val workCommuteState: MutableState<ItemState> = mutableStateOf(ItemState.None),
    val gettTogetherState: MutableState<ItemState> = mutableStateOf(ItemState.None),
    val paymentSettingsState: MutableState<ItemState> = mutableStateOf(ItemState.None),
    val payWithGettState: MutableState<ItemState> = mutableStateOf(ItemState.None),
    val chatWithUsState: MutableState<ItemState> = mutableStateOf(ItemState.None),
    val inviteFriendsState: MutableState<ItemState> = mutableStateOf(ItemState.None),
    val couponsState: MutableState<ItemState> = mutableStateOf(ItemState.None),
    val settingsState: MutableState<ItemState> = mutableStateOf(ItemState.None),
    val dividerState: MutableState<DividerType> = mutableStateOf(DividerType.NoneDivider),
    val legalState: MutableState<ItemState> = mutableStateOf(ItemState.None),
    val feedbackState: MutableState<ItemState> = mutableStateOf(ItemState.None),
    val internalSettingsState: MutableState<ItemState> = mutableStateOf(ItemState.None),
)
