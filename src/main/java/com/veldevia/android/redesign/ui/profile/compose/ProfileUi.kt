/*
 * Draws a 100 dp circular profile picture, either from a drawable resource or through Coil from a
 * URL, URI or file, with an optional camera badge for editing. ProfileImage picks one of these two
 * paths by testing the runtime type of its image argument. In both paths gettClick gets a flag
 * that is true only when onClick is non-null. PreviewUI shows the resource path inside
 * GettThemePreview.
 */
package com.veldevia.android.redesign.ui.profile.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import coil.request.CachePolicy
import coil.request.ImageRequest
import coil.transform.CircleCropTransformation
import coil.size.Scale
import com.veldevia.android.redesign.ui.composeables.gettClick
import com.veldevia.gettdesign.R
import com.veldevia.gettdesign.theme.GettThemePreview
import unnamed.AppTheme

// START: ProfileUi
@Composable
@Preview
fun PreviewUI() {
  GettThemePreview {
    Column(
      modifier = Modifier
        .fillMaxWidth()
        .wrapContentSize()
        .background(AppTheme.colors.surface),
      verticalArrangement = Arrangement.Top,
      horizontalAlignment = Alignment.Start
    ) {
      Spacer(modifier = Modifier.height(42.dp))
      // The default ResourceImage with a non-null no-op onClick shows the resource branch with its
      // click flag set to true.
      ProfileImage(
        modifier = Modifier
          .fillMaxWidth(),
        image = ProfileImage.ResourceImage(),
        onClick = {}
      )
      Spacer(modifier = Modifier.height(32.dp))
    }
  }
}

@Composable
internal fun ProfileImage(
  modifier: Modifier = Modifier,
  imageModifier: Modifier? = null,
  image: ProfileImage,
  onClick: (() -> Unit)? = null,
) {
  // This local hides the parameter of the same name. The 36 × 36 dp default is read only in the
  // resource branch, so it never sizes an AsyncImage.
  val imageModifier = imageModifier ?: Modifier.width(36.dp).height(36.dp)
  Box(
    modifier = modifier.wrapContentSize(),
    contentAlignment = Alignment.TopStart,
  ) {
    // In the resource branch the whole bordered circle takes the click, and the drawable is tinted
    // with iconTint.
    if (image is ProfileImage.ResourceImage) {
      Box(
        modifier = Modifier
          .background(AppTheme.colors.surface, CircleShape)
          .size(100.dp)
          .border(
            1.dp,
            AppTheme.colors.border,
            CircleShape
          )
          .clip(CircleShape)
          .gettClick(onClick != null) { onClick?.invoke() },
        contentAlignment = Alignment.Center,
      ) {
        Image(
          painter = painterResource(image.image),
          contentDescription = "profile image",
          modifier = imageModifier,
          colorFilter = ColorFilter.tint(AppTheme.colors.iconTint)
        )
      }
    } else {
      // Subtypes other than the three listed get a fresh Any() as the Coil data.
      val data: Any = when (image) {
        is ProfileImage.UrlImage -> {
          image.url
        }

        is ProfileImage.UriImage -> {
          image.uri
        }

        is ProfileImage.FileImage -> {
          image.file
        }

        else -> {
          Any()
        }
      }
      // The edit badge can appear only for file, URI and URL images, and only when that image's
      // showActionIcon is true.
      val showEditButton = when (image) {
        is ProfileImage.FileImage -> image.showActionIcon
        is ProfileImage.UriImage -> image.showActionIcon
        is ProfileImage.UrlImage -> image.showActionIcon
        else -> false
      }
      Box(
        modifier = Modifier
          .size(100.dp)
          .clip(CircleShape),
        contentAlignment = Alignment.TopStart,
      ) {
        // Memory and disk caching are both off, so each new request reads the source again. A file
        // rewritten at the same path therefore shows its new content, not an earlier cached
        // bitmap.
        AsyncImage(
          model = ImageRequest.Builder(LocalContext.current)
            .memoryCachePolicy(CachePolicy.DISABLED)
            .diskCachePolicy(CachePolicy.DISABLED)
            .scale(Scale.FIT)
            .transformations(CircleCropTransformation())
            .data(data)
            .build(),
          contentDescription = "profile image",
          modifier = Modifier,
        )
      }
      // The badge is placed in the outer Box, not inside the clipped circle. The outer Box wraps
      // its 100 dp child, so BottomEnd puts the badge over the circle's lower-right edge. The 7 dp
      // padding leaves the icon 28 − 2 × 7 = 14 dp.
      if (showEditButton) {
        Box(
          modifier = Modifier
            .size(28.dp)
            .background(AppTheme.colors.badgeBackground, CircleShape)
            .border(1.dp, AppTheme.colors.border, CircleShape)
            .align(Alignment.BottomEnd)
            .padding(7.dp),
          contentAlignment = Alignment.Center,
        ) {
          // Here only the camera icon takes the click, not the photo. When showEditButton is
          // false, this branch has no click target at all.
          Image(
            painter = painterResource(R.drawable.ic_object_camera),
            contentDescription = "edit profile image",
            modifier = Modifier
              .gettClick(onClick != null) { onClick?.invoke() }
              .clip(CircleShape)
          )
        }
      }
    }
  }
}
// END: ProfileUi
