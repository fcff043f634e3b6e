package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import com.veldevia.gettdesign.util.GettColors
import com.veldevia.gettdesign.util.GettDesignTheme
import com.veldevia.gettdesign.util.GettTextStyles

/**
 * The design system's colours and text styles as provided by GettTheme to the composition.
 */
object AppTheme {

    val colors: GettColors
        @Composable
        @ReadOnlyComposable
        get() = GettDesignTheme.colors

    val textStyle: GettTextStyles
        @Composable
        @ReadOnlyComposable
        get() = GettDesignTheme.textStyle

    /** The same colours under the singular name some screens use (`AppTheme.color`). */
    val color: GettColors
        @Composable
        @ReadOnlyComposable
        get() = GettDesignTheme.colors

    /** The same text styles under the name most screens use. */
    val typography: GettTextStyles
        @Composable
        @ReadOnlyComposable
        get() = GettDesignTheme.textStyle

    // Call forms (`AppTheme.colors()`, `AppTheme.typography()`) that some screens use.
    @Composable
    @ReadOnlyComposable
    fun colors(): GettColors = GettDesignTheme.colors

    @Composable
    @ReadOnlyComposable
    fun typography(): GettTextStyles = GettDesignTheme.textStyle
}
