package unnamed

import android.content.Context
import android.widget.TextView
import androidx.annotation.AttrRes
import androidx.annotation.StyleRes
import com.veldevia.android.redesign.extentions.applyTextStyle

/** Styles the texts of views built in code (the business account rows). */
class TextStyler {
    companion object {
        /**
         * Gives [textView] the text appearance [style] and then the theme colour [colorAttr] of
         * [context]'s theme as its text colour.
         */
        @JvmStatic
        fun applyStyle(@StyleRes style: Int, @AttrRes colorAttr: Int, textView: TextView, context: Context) {
            textView.applyTextStyle(style, colorAttr)
        }
    }
}
