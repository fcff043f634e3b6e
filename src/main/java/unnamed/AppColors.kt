package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.graphics.Color
import com.veldevia.gettdesign.util.GettDesignTheme

/**
 * The few colours the invite-friends composables name, taken from the design system's colours
 * (GettDesignTheme) provided by GettTheme.
 */
object AppColors {

    /** Base screen / bar background. */
    @Composable
    @ReadOnlyComposable
    fun background(): Color = GettDesignTheme.colors.backgroundBase

    /** Text and icons drawn on [background]. */
    @Composable
    @ReadOnlyComposable
    fun onBackground(): Color = GettDesignTheme.colors.textPrimary

    /** Primary text colour. */
    @Composable
    @ReadOnlyComposable
    fun text(): Color = GettDesignTheme.colors.textPrimary

    /** Tint of plain icons. */
    @Composable
    @ReadOnlyComposable
    fun iconTint(): Color = GettDesignTheme.colors.iconPrimary

    /**
     * Shadow colour; read inside draw scopes (not composable), so it is the plain black that the
     * callers fade with alpha.
     */
    val shadow: Color = Color.Black
}
