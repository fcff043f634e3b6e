package unnamed

import androidx.annotation.DrawableRes
import androidx.compose.ui.text.style.TextAlign
import com.veldevia.android.redesign.extentions.NativeText

/**
 * Content of an info dialog: a hero image ([imageRes]; null or 0 shows the dialog's default
 * picture), a [title] and [subTitle] aligned by [textAlign] (null keeps the dialog's own
 * alignment), and its CTA [buttons].
 */
data class InfoDialogParams(
    @DrawableRes val imageRes: Int? = null,
    val title: NativeText,
    val subTitle: NativeText,
    val buttons: DialogCtaButtonsState,
    val textAlign: TextAlign? = null,
)
