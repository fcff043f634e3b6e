package com.veldevia.android.redesign.ui.composeables

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import unnamed.DudePaddingParams

/** Observable state of the dude, each part held in Compose state: [isVisible] and
 *  [dudePaddingParams] hold its visibility and padding, the other two its direction and
 *  circle animation params. */
data class DudeState(
    val isVisible: MutableState<Boolean> = mutableStateOf(true),
    val dudePaddingParams: MutableState<DudePaddingParams> = mutableStateOf(DudePaddingParams()),
    val dudeDirectionAnimationParams: MutableState<AnimationState2> =
        mutableStateOf(AnimationState2.NoAnimation),
    val dudeCircleAnimationParams: MutableState<AnimationState> = mutableStateOf(AnimationState.Idle),
)
