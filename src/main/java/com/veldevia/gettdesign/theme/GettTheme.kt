package com.veldevia.gettdesign.theme

import android.content.Context
import androidx.appcompat.view.ContextThemeWrapper
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import com.veldevia.gettdesign.R
import com.veldevia.gettdesign.util.GettColors
import com.veldevia.gettdesign.util.GettDesignTheme
import com.veldevia.gettdesign.util.GettTextStyles
import unnamed.ThemeManager

/**
 * Gives [content] the design system's colours and text styles, resolved in the Gett theme overlay
 * that the user's theme setting picks (light, dark or the system's).
 */
@Composable
fun GettTheme(content: @Composable () -> Unit) {
    val context = LocalContext.current
    val overlay = ThemeManager.resolveThemeOverlay(context)
    ProvideGettTheme(context, overlay, content)
}

/**
 * Like [GettTheme] but with a fixed light or [dark] overlay, for previews and demo screens that
 * do not follow the stored setting.
 */
@Composable
fun GettThemePreview(dark: Boolean = false, content: @Composable () -> Unit) {
    val overlay = if (dark) R.style.ThemeOverlay_GettTheme_Dark else R.style.ThemeOverlay_GettTheme_Light
    ProvideGettTheme(LocalContext.current, overlay, content)
}

@Composable
fun DesignTheme(content: @Composable () -> Unit) = GettTheme(content)

@Composable
fun Theme(content: @Composable () -> Unit) = GettTheme(content)

@Composable
fun AppTheme(content: @Composable () -> Unit) = GettTheme(content)

@Composable
fun ThemeProvider(content: @Composable () -> Unit) = GettTheme(content)

@Composable
private fun ProvideGettTheme(context: Context, overlay: Int, content: @Composable () -> Unit) {
    val themed = remember(context, overlay) { ContextThemeWrapper(context, overlay) }
    val colors = remember(themed) { GettColors.fromTheme(themed) }
    val textStyles = remember(themed) { GettTextStyles.fromTheme(themed) }
    CompositionLocalProvider(
        GettDesignTheme.LocalGettColors provides colors,
        GettDesignTheme.LocalGettTextStyles provides textStyles,
        content = content,
    )
}
