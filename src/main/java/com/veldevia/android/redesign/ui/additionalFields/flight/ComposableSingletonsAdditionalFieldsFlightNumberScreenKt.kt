/*
 * Holds a composable icon factory that draws a small tinted pencil image; callers pass in a
 * modifier and the icon sizes itself on top of it.
 */
package com.veldevia.android.redesign.ui.additionalFields.flight

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.veldevia.gettdesign.R

import unnamed.AppTheme

/**
 * The caller's modifier is applied before the fixed 16 dp size, and the tint is read from
 * AppTheme's icon color when the icon composes; the null description marks it as decorative for
 * accessibility.
 */
val flightNumberIconLambda: @Composable (Modifier) -> Unit
    get() = { modifier ->
        Image(
            painter = painterResource(id = R.drawable.ic_object_pencil),
            contentDescription = null,
            modifier = modifier.size(16.dp),
            colorFilter = ColorFilter.tint(AppTheme.colors().iconTint)
        )
    }
