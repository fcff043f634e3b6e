package unnamed

import com.veldevia.android.redesign.extentions.NativeText

/**
 * The photo source chooser: the labels of its [camera] and [gallery] options and of its [cancel]
 * button, and what each does ([onCamera], [onGallery], [onDismiss] on cancel).
 */
data class MediaChooserState(
    val camera: NativeText,
    val gallery: NativeText,
    val cancel: NativeText,
    val onCamera: () -> Unit,
    val onGallery: () -> Unit,
    val onDismiss: () -> Unit,
)
