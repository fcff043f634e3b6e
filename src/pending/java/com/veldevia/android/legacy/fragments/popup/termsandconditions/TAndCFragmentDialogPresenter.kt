/*
 * Presenter for a terms-and-conditions dialog. onCreate reads the division and category ids, the
 * from-settings flag and the source from the argument bundle. onActivityCreated then logs a shown
 * event and calls bindLegal, which picks a Legal and fills the view. Accept, decline and
 * updateLegalDocs all pass through the shared firstLaunch flag.
 */
package com.veldevia.android.legacy.fragments.popup.termsandconditions

import android.os.Bundle
import android.os.Parcelable
import androidx.compose.runtime.internal.StabilityInferred
import com.veldevia.android.R
import com.veldevia.android.legacy.model.terms_and_condition.Legal
import com.veldevia.android.legacy.model.terms_and_condition.LegalAndPolicyTermsResponse
import com.veldevia.android.legacy.settings.ApplicationSettings
import com.veldevia.android.legacy.settings.Settings
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.legacy.useCases.legal.UpdateLegalDocsUseCase
import com.veldevia.android.legacy.useCases.legal.UpdateLegalDocsUseCaseImpl
import unnamed.AnalyticsTracker
import unnamed.BasePresenter
import unnamed.PresenterMapper
import unnamed.RequestMetadata
import unnamed.StringResolver
import unnamed.StringUtils2
import unnamed.TAndCFragmentDialogView
import unnamed.TermsAndConditionsProvider
import unnamed.UseCase
import unnamed.UseCaseErrorHandler

@StabilityInferred(parameters = 0)
class TAndCFragmentDialogPresenter(
    view: TAndCFragmentDialogView, mapper: PresenterMapper,
    private val mSettings: UserSettings, val mClientEvents: AnalyticsTracker
) :
    BasePresenter<TAndCFragmentDialogView>(view, mapper) {
    private var termsResponse: LegalAndPolicyTermsResponse? = null
    private var divisionId = 0
    private var categoryId = 0
    private var currentLegal: Legal? = null
    private var fromSettings = false
    private var source: String? = null
    private var legalDocId: String? = null
    /**
     * Cleared by whichever of onAccept or onDecline runs first and never set back to true.
     */
    private var firstLaunch = true

    /**
     * Reads through the Settings singleton rather than the injected mSettings; bindLegal uses it
     * only when the dialog was opened from settings.
     */
    val legalFromSettings: Legal?
        get() {
            val userSettings = Settings.getInstance()
            return TermsAndConditionsProvider.getLegal(userSettings)
        }

    fun getLegalForDivision(divisionId: Int): Legal? {
        return TermsAndConditionsProvider.getLegalForDivision(divisionId, mSettings)
    }

    /**
     * Nothing is rendered when the Legal or its legalDocId is null; a missing documentInfo skips
     * only showLegal, and the title and buttons are still set.
     */
    fun bindLegal() {
        currentLegal = when (fromSettings) {
            true -> legalFromSettings
            else -> getLegalForDivision(divisionId)
        }
        val legal = currentLegal
        legal?.let {
            val legalDocId = legal.legalDocId
            legalDocId?.let {
                // Kept for updateLegalDocs, which sends an empty id if this line never ran.
                this.legalDocId = legalDocId
                val documentInfo = legal.documentInfo
                documentInfo?.let {
                    view.showLegal(
                        legal.name, documentInfo.version,
                        documentInfo.documents, currentLegal?.legalDocId,
                        categoryId, divisionId
                    )
                }
                view.setTitle(legal.name)

                // A mandatory document, or any document opened from settings, hides cancel;
                // otherwise the cancel label comes from the localized decline text and the cancel
                // string resource.
                if (!legal.isMandatory && !fromSettings) {
                    val cancelLabel = StringResolver.format(
                        mSettings.localization.declineText,
                        view.getString(R.string.general_pop_up_dialog_btn_cancel)
                    )
                    view.setCancelButtonText(cancelLabel)
                } else {
                    view.setCancelVisible(false)
                }
                val actionLabel = StringResolver.format(
                    mSettings.localization.acceptText,
                    view.getString(R.string.general_pop_up_dialog_btn_accept)
                )
                view.setAcceptButtonText(actionLabel)
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // Logs every known legal doc id joined with commas, so ids a and b give "a,b"; this
        // happens before bindLegal runs.
        mClientEvents.trackTermsShown(source, TermsAndConditionsProvider.getLegalDocIds()?.joinToString(","), categoryId, divisionId)
        bindLegal()
    }

    override fun onAccept() {
        // Only the first press is tracked and routed to closeOnAccept; any later press just
        // dismisses.
        if (firstLaunch) {
            firstLaunch = false
            mClientEvents.trackAccept(categoryId, divisionId)
            view?.closeOnAccept()
        } else {
            view?.dismiss()
        }
    }

    override fun onDecline() {
        // The flag is shared with onAccept, so a decline after an accept only dismisses.
        if (firstLaunch) {
            firstLaunch = false
            mClientEvents.trackDecline(categoryId, divisionId)
            view?.closeOnDecline()
        } else {
            view.dismiss()
        }
    }

    override fun showUrlPage(title: String, Url: String) {
        if (!isViewAttached) return
        // Sends the terms content from mSettings, or an empty string when it is absent, together
        // with the tapped URL.
        view.showTermsPage(mSettings.termsResponse?.content ?: "", Url)
        // The dialog stays open only for order, update and roaming sources
        if (!StringUtils2.contains(source, "order") && !StringUtils2.contains(source, "update")
            && !StringUtils2.contains(source, "roaming")
        ) {
            // For example, a source of "menu" matches none of the three and closes the dialog.
            view.dismiss()
        }
    }

    fun updateLegalDocs() {
        val request = UpdateLegalDocsUseCase.Request()
        // The id falls back to empty when bindLegal never stored one.
        request.legalDocId = legalDocId ?: ""
        request.phone = ApplicationSettings.getInstance().userPhone
        request.metadata = RequestMetadata()
        // Errors go to a new UseCaseErrorHandler, and the success callback discards the response.
        UseCaseRunner.execute(request, UpdateLegalDocsUseCaseImpl::class.java,
            UpdateLegalDocsCallback(), UseCaseErrorHandler())
        // The decline path runs as soon as execute returns and does not wait on the callback.
        onDecline()
    }

    override fun onCreate(bundle: Bundle) {
        // The cast throws if the bundle holds no LegalAndPolicyTermsResponse under this key;
        // missing int keys read as 0, and a missing boolean reads as false.
        termsResponse = bundle.getParcelable<Parcelable>(TandCFragmentDialog.KEY_TERMS_RESPONSE) as LegalAndPolicyTermsResponse
        divisionId = bundle.getInt(TandCFragmentDialog.KEY_DIVISION_ID)
        categoryId = bundle.getInt(TandCFragmentDialog.KEY_CATEGORY_ID)
        fromSettings = bundle.getBoolean(TandCFragmentDialog.KEY_FROM_SETTINGS)
        source = bundle.getString(TandCFragmentDialog.KEY_SOURCE)
    }

    /**
     * Success callback for updateLegalDocs; its body is empty, so the response is ignored.
     */
    class UpdateLegalDocsCallback : UseCase.Callback<UpdateLegalDocsUseCase.Response> {
        override fun onResponse(response: UpdateLegalDocsUseCase.Response) {
        }
    }
}
