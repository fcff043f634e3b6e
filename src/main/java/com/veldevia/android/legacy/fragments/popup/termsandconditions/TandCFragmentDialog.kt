/*
 * Shows a terms-acceptance dialog whose body holds clickable links to legal documents. A
 * TermsAndConditionsPresenter, built in onCreate from the fragment's arguments (or in show when in
 * activity mode), drives the dialog through the TermsDialogView callbacks. setFullText sets the
 * title, populateLinks turns link titles into underlined spans, and openWebPage opens a web view.
 * The yes and no buttons call submitUpdate and onCloseClicked, and a tapped link is tracked for
 * analytics before being passed to showDocument.
 */
package com.veldevia.android.legacy.fragments.popup.termsandconditions

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import com.veldevia.android.R
import com.veldevia.android.databinding.AcceptTermsPolicyDialogBinding
import com.veldevia.android.legacy.fragments.popup.basePopup.BaseHandlingFragmentDialog
import com.veldevia.android.legacy.model.LegalTermsResponse
import com.veldevia.android.legacy.settings.Settings
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.composeables.CtaButtonType
import com.veldevia.android.redesign.ui.webview.SimpleWebViewActivity
import unnamed.AnalyticsEventTracker
import unnamed.ShareContent
import unnamed.TermsAndConditionsPresenter
import unnamed.TermsDialogView

@SuppressLint("ValidFragment")
class TandCFragmentDialog @JvmOverloads constructor(baseActivity: BaseActivity<*>? = null) : BaseHandlingFragmentDialog(baseActivity), TermsDialogView, View.OnClickListener {
    /**
     * Gets one span per link from each populateLinks call and is never cleared, so repeated calls
     * keep adding.
     */
    private val clickableSpans = ArrayList<ClickableSpan>()

    lateinit var userAction: TermsAndConditionsPresenter

    /**
     * A tapped link passes the dialog's page title, not the link's own text, together with that
     * link's url to showDocument.
     */
    internal inner class LinkSpan(private val mLegalId: String?, private val mClassId: Int, private val mExternalClassId: Int, private val mDialog: TandCFragmentDialog, private val mPageTitle: String, private val mPageUrl: String) : ClickableSpan() {

        override fun onClick(widget: View) {
            AnalyticsEventTracker.getInstance().trackLegalPopupTermsClicked(mLegalId, mClassId, mExternalClassId)
            mDialog.userAction.showDocument(mPageTitle, mPageUrl)
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.isUnderlineText = true
        }
    }

    /**
     * A null list leaves the spanned text unchanged. For "Accept {0} and {1}" with links Terms and
     * Privacy, the text becomes "Accept Terms and Privacy" and the Terms span covers 7 to 12.
     */
    override fun populateLinks(pageTitle: String, strFull: String, linksArray: List<ShareContent>?, legalId: String?,
                               classId: Int, externalClassId: Int) {
        if (linksArray != null) {
            val fullTextFormated = replaceLinkPlaceholders(linksArray, strFull)
            spannedText = SpannableString(fullTextFormated)

            val size = linksArray.size
            for (i in 0 until size) {
                val linkTitle = linksArray[i].text
                val linkUrl = linksArray[i].url

                val clickableLink = LinkSpan(legalId, classId, externalClassId, this, pageTitle, linkUrl)
                applyLinkSpan(clickableLink, fullTextFormated, linkTitle)
                clickableSpans.add(clickableLink)
            }
        }
    }

    /**
     * Placeholders are filled only for one or two links; for any other count the text is returned
     * as is, so titles not already present get whole-text spans.
     */
    private fun replaceLinkPlaceholders(links: List<ShareContent>, strFull: String): String {
        when (links.size) {
            1 -> return strFull.replace("{0}", links[0].text)
            2 -> return strFull.replace("{0}", links[0].text).replace("{1}", links[1].text)
            else -> return strFull
        }
    }

    // Spans the link text, or the whole text when the link text is not found
    private fun applyLinkSpan(clickablePart: ClickableSpan, fullString: String, stringPart: String) {
        // Only the first occurrence is spanned, so two links with the same title share one range.
        spannedText.setSpan(
                clickablePart,
                if (fullString.contains(stringPart)) fullString.indexOf(stringPart) else 0,
                if (fullString.contains(stringPart)) fullString.indexOf(stringPart) + stringPart.length else fullString.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    /**
     * Runs from onCreate and again from show in activity mode, replacing the presenter each time;
     * arguments are read only when set.
     */
    private fun initUserAction() {
        val objectsMapper = getAppComponent()
        val userSettings = Settings.getUserSettings()
        val eventsTracker = AnalyticsEventTracker.getInstance()
        userAction = TermsAndConditionsPresenter(this, objectsMapper, userSettings, eventsTracker)

        val arguments = arguments
        if (null != arguments) {
            userAction.readArguments(arguments)
        }

    }

    /**
     * Needs userAction from onCreate; the saved state, null on first creation, goes to the
     * presenter.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        showsDialog = true
        userAction.onCreated(savedInstanceState)
    }

    /**
     * A set listener handles the cancel; without one the dialog dismisses itself.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        if (popupListener != null) {
            popupListener!!.onDrawerSheetCancelled(this)
        } else {
            dismiss()
        }
    }

    /**
     * These ids match the buttons the base class registers this dialog on in onViewCreated.
     */
    override fun onClick(v: View) {
        val id = v.id
        if (id == R.id.btn_yes) {
            userAction.submitUpdate()
        } else if (id == R.id.btn_no) {
            userAction.onCloseClicked()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initUserAction()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Binding must be set before super, whose onCreateView returns binding's root.
        binding = AcceptTermsPolicyDialogBinding.inflate(layoutInflater, container, false)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun show(manager: FragmentManager, tag: String?) {

        // In activity mode the same yes and no actions as onClick go through the listener fields,
        // and the presenter is built and started here without saved state; otherwise the base
        // class adds the fragment with a state-loss commit.
        if (isActivityMode) {
            positiveText = defaultPositiveText
            negativeText = defaultNegativeText
            positiveClickListener = View.OnClickListener { userAction.submitUpdate() }
            negativeClickListener = View.OnClickListener { userAction.onCloseClicked() }
            initUserAction()
            userAction.onCreated(null)

            cancelable = false
            showDrawerSheet()
        } else {
            super.show(manager, tag)
        }
    }

    override fun openWebPage(title: String, url: String) {
            SimpleWebViewActivity.start(
                activity, title, url,
                showCloseButton = true,
                closeButtonStyle = CtaButtonType.SecondaryOutline
            )
    }

    override fun setFullText(text: String) {
        // The presenter's full text becomes the dialog title.
        title = text
    }

    companion object {
        const val TAG = "TandCFragmentDialog"
        const val LEGAL_TERMS_KEY = "legal_terms"
        const val DIVISION_ID_KEY = "division_id"
        const val DIVISION_ID_INTERNAL_KEY = "division_id_internal"
        const val GLOBAL_TERMS_KEY = "is_global_terms"
        const val OPEN_SOURCE_KEY = "open_source"

        fun openTermsPage(activity: BaseActivity<*>, legalTermsResponse: LegalTermsResponse?) {
            // A null response opens the web view with an empty title and url.
            val title = legalTermsResponse?.getTitle() ?: ""
            val url = legalTermsResponse?.getUrl() ?: ""
            SimpleWebViewActivity.start(activity, title, url, true)
        }
    }
}
