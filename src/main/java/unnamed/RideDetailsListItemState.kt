package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.ui.composeables.toNativeText

/**
 * Every field is a Compose MutableState, so composables reading a field recompose when only that
 * field changes.
 */
data class RideDetailsListItemState(
    val title: MutableState<NativeText> = mutableStateOf(NativeText.empty()),
    val content: MutableState<NativeText> = mutableStateOf("".toNativeText()),
    private val annotatedContent: MutableState<AnnotatedStringParams> = mutableStateOf(
        AnnotatedStringParams()
    ),
    val icon: MutableState<Int> = mutableIntStateOf(0),
    val contentIcon: MutableState<Int> = mutableIntStateOf(0),
    val isDivider: MutableState<Boolean> = mutableStateOf(false)
) {
    /**
     * Emits the text unstyled, then the annotation. It must run in composition because it reads AppTheme
     * colors, and reading annotatedContent here recomposes the caller when the params change.
     */
    @Composable
    fun getAnnotatedString() = buildAnnotatedString {
        append(annotatedContent.value.text)
        // The second part is drawn struck through in the theme's secondary text color
        withStyle(
            style = SpanStyle(
                textDecoration = TextDecoration.LineThrough,
                color = AppTheme.colors.textSecondary
            )
        ) {
            append(annotatedContent.value.annotation)
        }
    }
}
