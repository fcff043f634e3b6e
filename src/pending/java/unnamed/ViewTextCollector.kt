/*
 * Gathers lowercase text clues from an Android view and the views around it, and checks them
 * against keyword lists or regex rules. collectTextsFromTree walks the child views of the view's
 * parent group, as returned by ViewTextUtils, except the view itself. collectTexts recurses
 * through children and takes TextView text while skipping EditText. extractViewTexts takes the
 * view's own hint, tag, content description and resource entry name. Each method first asks
 * CrashShield whether it is shielded, and on any throwable reports to CrashShield and returns null
 * or false instead of throwing.
 */
package unnamed

import android.content.res.Resources
import android.view.View
import android.widget.EditText
import android.widget.TextView
import java.util.Locale

object ViewTextCollector {
    @JvmStatic
    fun collectTextsFromTree(view: View): List<String>? {
        if (CrashShield.isShielded(ViewTextCollector::class.java)) {
            return null
        }
        try {
            val textsList = mutableListOf<String>()
            // With no parent group the result is an empty list, not null.
            val parentViewGroup = ViewTextUtils.getParentViewGroup(view) ?: return textsList
            ViewTextUtils.getChildViews(parentViewGroup).forEach { textView ->
                if (view != textView) {
                    // If collectTexts returns null, the !! throws, and the outer catch turns the
                    // whole result into null.
                    textsList.addAll(collectTexts(textView)!!)
                }
            }
            return textsList
        } catch (e: Throwable) {
            CrashShield.handleCrash(e, ViewTextCollector::class.java)
            return null
        }
    }

    @JvmStatic
    fun extractViewTexts(view: View): List<String>? {
        if (CrashShield.isShielded(ViewTextCollector::class.java)) {
            return null
        }
        try {
            val tempTexts = mutableListOf<String>()
            // The hint is always added; an empty one is dropped by the length filter below.
            tempTexts.add(ViewTextUtils.getViewHint(view))
            view.tag?.let {
                tempTexts.add(it.toString())
            }
            view.contentDescription?.let {
                tempTexts.add(it.toString())
            }
            try {
                if (view.id != View.NO_ID) {
                    // Resource names have the form "package:type/entry"; only the entry is kept.
                    val entryName =
                        view.resources.getResourceName(view.id).split("/".toRegex()).toTypedArray()
                    // For example, "app:id/search_box" keeps "search_box"; a name with extra
                    // slashes splits into more parts and is left out.
                    if (entryName.size == 2) {
                        tempTexts.add(entryName[1])
                    }
                }
            } catch (ignored: Resources.NotFoundException) {
            }
            val viewTexts = mutableListOf<String>()
            tempTexts.forEach { text ->
                if (text.isNotEmpty() && text.length <= 100) {
                    viewTexts.add(text.lowercase(Locale.getDefault()))
                }
            }
            return viewTexts
        } catch (e: Throwable) {
            CrashShield.handleCrash(e, ViewTextCollector::class.java)
            return null
        }
    }

    @JvmStatic
    fun containsAnyIndicator(indicators: List<String>, keys: List<String>): Boolean {
        if (CrashShield.isShielded(ViewTextCollector::class.java)) {
            return false
        }
        try {
            // Returns true at the first indicator that contains any key; an empty list of either
            // kind gives false.
            for (viewText in indicators) {
                if (containsAnyKey(viewText, keys)) {
                    return true
                }
            }
            return false
        } catch (e: Throwable) {
            CrashShield.handleCrash(e, ViewTextCollector::class.java)
            return false
        }
    }

    @JvmStatic
    fun matchesRule(text: String, rule: String): Boolean {
        if (CrashShield.isShielded(ViewTextCollector::class.java)) {
            return false
        }
        try {
            // The rule is compiled on every call, and an invalid pattern throws
            // PatternSyntaxException, which the catch turns into false.
            return rule.toRegex().containsMatchIn(text)
        } catch (e: Throwable) {
            CrashShield.handleCrash(e, ViewTextCollector::class.java)
            return false
        }
    }

    fun collectTexts(view: View): List<String>? {
        if (CrashShield.isShielded(this)) {
            return null
        }
        try {
            val texts = mutableListOf<String>()
            // EditText extends TextView, so it must be tested first to keep typed input out of the
            // results.
            if (view is EditText) {
                return texts
            }
            if (view is TextView) {
                val text = view.text.toString()
                // Only non-empty text shorter than 100 characters is kept, lowercased with the
                // default locale.
                if (text.isNotEmpty() && text.length < 100) {
                    texts.add(text.lowercase(Locale.getDefault()))
                }
            } else {
                // Views that are not TextViews are descended into, so text in nested layouts is
                // found.
                ViewTextUtils.getChildViews(view).forEach { childView ->
                    texts.addAll(collectTexts(childView)!!)
                }
            }
            return texts
        } catch (e: Throwable) {
            CrashShield.handleCrash(e, this)
            return null
        }
    }

    fun containsAnyKey(indicator: String, keys: List<String>): Boolean {
        if (CrashShield.isShielded(this)) {
            return false
        }
        try {
            for (key in keys) {
                // A case-sensitive substring test; the texts built above are lowercase, so keys
                // with uppercase letters never match them.
                if (indicator.contains(key)) {
                    return true
                }
            }
            return false
        } catch (e: Throwable) {
            CrashShield.handleCrash(e, this)
            return false
        }
    }
}
