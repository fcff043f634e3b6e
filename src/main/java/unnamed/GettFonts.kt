package unnamed

import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontListFontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.font.ResourceFont
import com.veldevia.gettdesign.R

/**
 * The design library's typeface (R.font.graphikgett_*) as Compose font families: [fontFamily]
 * with every weight, [regular] with the regular weight alone.
 */
object GettFonts {

    private val fontsByWeight = listOf(
        R.font.graphikgett_light to FontWeight.Light,
        R.font.graphikgett_regular to FontWeight.Normal,
        R.font.graphikgett_medium to FontWeight.Medium,
        R.font.graphikgett_semibold to FontWeight.SemiBold,
        R.font.graphikgett_bold to FontWeight.Bold,
    )

    private val fontNames = mapOf(
        R.font.graphikgett_light to "graphikgett_light",
        R.font.graphikgett_regular to "graphikgett_regular",
        R.font.graphikgett_medium to "graphikgett_medium",
        R.font.graphikgett_semibold to "graphikgett_semibold",
        R.font.graphikgett_bold to "graphikgett_bold",
    )

    val fontFamily: FontFamily = FontFamily(fontsByWeight.map { (res, weight) -> Font(res, weight) })

    val regular: FontFamily = FontFamily(Font(R.font.graphikgett_regular, FontWeight.Normal))

    /**
     * The font resource names a family is made of (e.g. for the design demo's text style list);
     * "default" for no family or the platform's.
     */
    fun nameOf(fontFamily: FontFamily?): String {
        val fonts = (fontFamily as? FontListFontFamily)?.fonts ?: return "default"
        return fonts.joinToString { font ->
            val resId = (font as? ResourceFont)?.resId
            fontNames[resId] ?: font.toString()
        }
    }
}
