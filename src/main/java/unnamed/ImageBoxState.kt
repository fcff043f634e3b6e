/*
 * Configures an image box; by default it is a 64 by 64 dp circle showing the placeholder drawable,
 * cropped, with no color filter.
 */
package unnamed

import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.veldevia.android.R

/**
 * imageUrl starts null and is Compose state, so assigning it recomposes readers; copy() shares the
 * same holder rather than making a new one.
 */
data class ImageBoxState(
    val imageUrl: MutableState<String?> = mutableStateOf(null),
    val placeHolder: Int = R.drawable.driver_image_placeholder,
    val shape: RoundedCornerShape = CircleShape,
    val boxWidth: Dp = 64.dp,
    val boxHeight: Dp = 64.dp,
    val contentScale: ContentScale = ContentScale.Crop,
    val colorFilter: ColorFilter? = null
)
