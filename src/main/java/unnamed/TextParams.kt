/*
 * Pairs a text style state with a text alignment.
 */
package unnamed

import androidx.compose.ui.text.style.TextAlign

import com.veldevia.gettdesign.util.GettTextStyleAsState

data class TextParams(
    val style: GettTextStyleAsState,
    val align: TextAlign
)
