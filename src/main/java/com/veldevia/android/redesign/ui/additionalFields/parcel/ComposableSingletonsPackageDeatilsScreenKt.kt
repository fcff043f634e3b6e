/*
 * Holds a composable icon factory that draws the parcel image with a start inset and a minimum
 * width, built on the caller's modifier.
 */
package com.veldevia.android.redesign.ui.additionalFields.parcel

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.veldevia.gettdesign.R

/**
 * The 6 dp start padding is applied before the 24 dp minimum width, so the inset sits outside the
 * width limit; the empty description string is passed as given.
 */
val packageIconLambda: @Composable (Modifier) -> Unit
    get() = { it ->
        Image(
            painter = painterResource(id = R.drawable.ic_object_parcel),
            contentDescription = "",
            modifier = it
                .padding(start = 6.dp)
                .widthIn(min = 24.dp)
        )
    }
