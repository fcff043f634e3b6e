package com.veldevia.android.redesign.ui.route.compose

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

import com.veldevia.android.redesign.ui.composeables.AppBarAction
import com.veldevia.android.redesign.ui.composeables.AppBarState
import com.veldevia.android.redesign.ui.composeables.UiStateManager
import unnamed.EditRouteListState

/**
 * Groups the route screen's Compose states. The app bar state goes to UiStateManager, and the
 * hardware back press always starts as AppBarClone. Each instance gets its own mapState starting
 * at Idle unless one is supplied.
 */
class RouteState (
    appBar: MutableState<AppBarState>,
    val editRouteListState: MutableState<EditRouteListState>,
    val mapState: MutableState<MapState> = mutableStateOf(MapState.Idle),

): UiStateManager(appBarState = appBar, hardwareBackPress = mutableStateOf(AppBarAction.AppBarClone))
