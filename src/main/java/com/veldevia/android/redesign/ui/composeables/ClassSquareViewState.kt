package com.veldevia.android.redesign.ui.composeables

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.unit.dp
import com.veldevia.android.R
import unnamed.ImageBoxState

/**
 * What ClassSquare draws for one car class: the texts, the image (imageUrl, with the placeholder and
 * box size of imageBoxState), the square's height resource, its style (open, closed, disabled; a
 * click moves it on) and whether the shimmer stands in for the content while loading.
 */
data class ClassSquareViewState(
    val title: MutableState<String> = mutableStateOf(""),
    val subtitle: MutableState<String> = mutableStateOf(""),
    val imageUrl: MutableState<String?> = mutableStateOf(null),
    val imageBoxState: MutableState<ImageBoxState> = mutableStateOf(
        ImageBoxState(
            placeHolder = R.drawable.ic_undefined_class,
            boxWidth = 70.dp,
            boxHeight = 28.dp
        )
    ),
    val heightRes: MutableState<Int> = mutableIntStateOf(R.dimen.drawer_class_selector_view_height),
    val style: MutableState<StateStyle> = mutableStateOf(StateStyle.Close),
    val isLoading: MutableState<Boolean> = mutableStateOf(false)
)
