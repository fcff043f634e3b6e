package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import com.veldevia.gettdesign.util.GettColors
import com.veldevia.gettdesign.util.GettDesignTheme

/**
 * The design colours of the enclosing GettTheme, read the way a CompositionLocal is
 * (`BaseLocalStyle.current.surface`).
 */
object BaseLocalStyle {
    val current: GettColors
        @Composable
        @ReadOnlyComposable
        get() = GettDesignTheme.colors
}
