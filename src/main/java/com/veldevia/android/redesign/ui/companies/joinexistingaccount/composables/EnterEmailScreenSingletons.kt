/*
 * Holds one stored composable lambda that draws the envelope drawable as a decorative image, with
 * size and placement left to the caller's modifier.
 */
package com.veldevia.android.redesign.ui.companies.joinexistingaccount.composables

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource

import com.veldevia.gettdesign.R

internal object EnterEmailScreenSingletons {

  // Start of lambda-1: Composable Widget: Image
  // Refers to:
  // ic_object_envelope
  val `lambda-1`: @Composable (Modifier) -> Unit =
      @Composable { modifier ->
        Image (
          painter = painterResource(R.drawable.ic_object_envelope),
          contentDescription = null,
          modifier = modifier,
        )
      }
  // End of lambda-1
}
