package com.veldevia.android.redesign.ui.gett.viewmodels

import com.veldevia.android.redesign.ui.gett.viewmodels.ConfirmOrderButtonViewModel.ConfirmOrderUiMode

import io.reactivex.rxjava3.functions.Function

import kotlin.Pair

/**
 * Mapper to pair current and previous UI mode.
 */
val UiModePairMapper: Function<ConfirmOrderUiMode, Pair<ConfirmOrderUiMode, ConfirmOrderUiMode?>> =
    Function { mode -> Pair(mode, null) }
