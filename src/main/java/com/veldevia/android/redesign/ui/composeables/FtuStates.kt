package com.veldevia.android.redesign.ui.composeables

import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.redesign.extentions.NativeText
import unnamed.FtuState

/** A hidden hint without text. */
fun emptyFtuState(): FtuState =
    FtuState(mutableStateOf(false), mutableStateOf<NativeText>(NativeText.Simple("")))

/** A shown hint with the raised params' text; dismissing it runs their onDismiss. */
fun ftuState(params: FtuParams): FtuState =
    FtuState(
        mutableStateOf(params.text.isNotEmpty()),
        mutableStateOf<NativeText>(NativeText.Simple(params.text)),
        params.onDismiss,
    )

/** A removal of the shown hint: hidden, without text, running [onDismiss] when it is dismissed. */
fun dismissableFtuState(onDismiss: () -> Unit): FtuState =
    FtuState(mutableStateOf(false), mutableStateOf<NativeText>(NativeText.Simple("")), onDismiss)
