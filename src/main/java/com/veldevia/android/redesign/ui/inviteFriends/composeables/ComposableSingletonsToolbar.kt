/*
 * Holds one shared composable lambda, created once with the object, that draws the filled
 * back-arrow icon tinted with the app's icon color.
 */
package com.veldevia.android.redesign.ui.inviteFriends.composeables

import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import unnamed.AppColors

@Suppress("ClassName")
internal object ComposableSingletonsToolbar {
  val `lambda-1`: @Composable (() -> Unit) = {
    Icon(imageVector = Icons.Filled.ArrowBack, contentDescription = "Localized description", tint = AppColors.iconTint())
  }
}
