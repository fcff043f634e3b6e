/*
 * Holds a class square's observable state, each value in its own Compose MutableState so one field
 * can change in place and recompose its readers.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import com.veldevia.android.R
import unnamed.ImageBoxState

/**
 * squareHeightResource holds a dimension resource id, not a size; imageUrl and imageBoxState's own
 * imageUrl are separate states, both starting null, so setting one leaves the other unchanged.
 */
data class ClassSquareState(
    val title: MutableState<String> = mutableStateOf(""),
    val subTitle: MutableState<String> = mutableStateOf(""),
    val imageUrl: MutableState<String?> = mutableStateOf(null),
    val isShimmer: MutableState<Boolean> = mutableStateOf(false),
    val squareHeightResource: MutableState<Int> = mutableIntStateOf(R.dimen.drawer_class_selector_view_height),
    val imageBoxState: MutableState<ImageBoxState> = mutableStateOf(
        ImageBoxState(
            imageUrl = mutableStateOf(null),
            placeHolder = R.drawable.ic_undefined_class,
            shape = RoundedCornerShape(28.dp),
            boxWidth = 70.dp,
            boxHeight = 70.dp,
            contentScale = ContentScale.FillBounds
        )
    ),
    val initialAnimationState: MutableState<StateStyle> = mutableStateOf(StateStyle.Close)
)
