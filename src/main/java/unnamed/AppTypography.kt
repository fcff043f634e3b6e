package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.text.TextStyle
import com.veldevia.gettdesign.util.GettDesignTheme

/**
 * The few text styles the invite-friends composables name, taken from the design system's text
 * styles (GettDesignTheme) provided by GettTheme.
 */
object AppTypography {

    @Composable
    @ReadOnlyComposable
    fun appBarTitle(): TextStyle = GettDesignTheme.textStyle.appBarText

    @Composable
    @ReadOnlyComposable
    fun buttonStyle(): TextStyle = GettDesignTheme.textStyle.button

    @Composable
    @ReadOnlyComposable
    fun snackbarMessage(): TextStyle = GettDesignTheme.textStyle.bodyPrimary
}
