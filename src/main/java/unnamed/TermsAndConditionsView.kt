package unnamed

import androidx.annotation.StringRes
import com.veldevia.android.legacy.GettApplication

/**
 * What TermsAndConditionsPresenter drives: the legal popup (TandCFragmentDialog). The document's
 * text with its links, its full text, the web page of a link, the two buttons' texts, and the
 * popup's outcome (confirmed, declined, dismissed). The button and outcome members are those of the
 * popup's base (BaseHandlingFragmentDialog).
 */
interface TermsAndConditionsView {

    fun populateLinks(
        pageTitle: String, strFull: String, linksArray: List<ShareContent>?, legalId: String?,
        classId: Int, externalClassId: Int
    )

    fun setFullText(text: String)

    fun openWebPage(title: String, url: String)

    fun setPositiveText(text: String)

    fun setNegativeText(text: String)

    fun setNegativeTextVisible(isVisible: Boolean)

    fun notifyConfirmed()

    fun notifyDeclined()

    fun dismissDialog()

    /** An app string (the buttons' default texts). */
    fun get(@StringRes resId: Int): String = GettApplication.getAppContext().getString(resId)
}

/** The popup's name for the same view (TandCFragmentDialog implements it). */
typealias TermsDialogView = TermsAndConditionsView
