/*
 * Presents a terms-and-conditions popup. readArguments fills division, selectedTab,
 * useUserSettings and flowType from the bundle, and onCreated and loadLegal read them, so
 * readArguments has to run first. onCreated logs the popup, then loadLegal picks a Legal document
 * and pushes its text, links and button labels to referent. The firstLoad flag is shared by the
 * close and primary handlers, so only the first click is tracked and reported. submitUpdate sends
 * the loaded document's id through a use case and then handles the click as a primary one.
 */
package unnamed

import android.os.Bundle
import android.os.Parcelable
import com.veldevia.android.R
import com.veldevia.android.legacy.fragments.popup.basePopup.BasePresenter
import com.veldevia.android.legacy.fragments.popup.termsandconditions.TandCFragmentDialog
import com.veldevia.android.legacy.model.terms_and_condition.Legal
import com.veldevia.android.legacy.model.terms_and_condition.LegalAndPolicyTermsResponse
import com.veldevia.android.legacy.settings.ApplicationSettings
import com.veldevia.android.legacy.settings.Settings
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.legacy.useCases.legal.UpdateLegalDocsUseCase
import com.veldevia.android.legacy.useCases.legal.UpdateLegalDocsUseCaseImpl
import unnamed.ServiceRegistry as PresenterMapper

class TermsAndConditionsPresenter(
  view: TermsAndConditionsView,
  mapper: PresenterMapper,
  val mSettings: UserSettings,
  val mClientEvents: AnalyticsEventTracker
) : BasePresenter<TermsAndConditionsView>(view, mapper) {
  /**
   * Cleared by whichever of the close or primary handlers runs first, so later clicks only dismiss
   * the dialog.
   */
  var firstLoad: Boolean = true
  var division = 0
  var selectedTab = 0
  /**
   * Set only in readArguments; reading it earlier throws UninitializedPropertyAccessException.
   */
  lateinit var legalTermsResponse: LegalAndPolicyTermsResponse
  var legal: Legal? = null
  var useUserSettings = false
  /**
   * Set by loadLegal to the loaded document's id; submitUpdate copies it into the request, with an
   * empty string when no id was loaded.
   */
  var requestId: String? = null
  var flowType: String? = null

  val legalFromSettings: Legal?
    get() = SettingsValidator.legalFromSettings(Settings.getInstance())

  fun getLegalByDivision(divisionId: Int): Legal? =
    SettingsValidator.legalByDivision(divisionId, mSettings)

  fun loadLegal() {
    // With the global-terms flag from the bundle, the document comes from the global Settings
    // instance; otherwise it is the one for division in mSettings.
    val legal = if (useUserSettings) legalFromSettings else getLegalByDivision(division)
    this.legal = legal
    // A missing document, or one without an id, pushes nothing to the view and leaves requestId
    // unchanged.
    if (legal != null) {
      legal.id?.let { id ->
        requestId = id
        // Links are populated only when textWithLinks is present; this.legal is the document
        // assigned just above, so its id equals id.
        legal.textWithLinks?.let { textWithLinks: TextWithLinksResponse ->
          referent.populateLinks(legal.fullText, textWithLinks.text, textWithLinks.links, this.legal?.id, selectedTab, division)
        }
        referent.setFullText(legal.fullText)
        // A cancel button is shown only for an optional document outside the global-settings case;
        // in every other case it is hidden.
        if (!legal.isMandatory && !useUserSettings) {
          referent.setNegativeText(
            TextResolver.resolve(mSettings.termsButtons().cancelText(), referent.get(R.string.general_pop_up_dialog_btn_cancel))
          )
        } else {
          referent.setNegativeTextVisible(false)
        }
        referent.setPositiveText(
          TextResolver.resolve(mSettings.termsButtons().acceptText(), referent.get(R.string.general_pop_up_dialog_btn_accept))
        )
      }
    }
  }

  override fun onCreated(savedInstanceState: Bundle?) {
    // The divisions argument is null when divisionIds() is null; otherwise the ids are joined by
    // ", ".
    mClientEvents.trackLegalPopupAppears(
      flowType,
      // Every division id is included
      SettingsValidator.divisionIds()?.joinToString(),
      selectedTab,
      division
    )
    loadLegal()
  }

  /**
   * On the first call the cancel click is tracked and the view is told the terms were declined,
   * without dismissing; any later call only dismisses.
   */
  override fun onCloseClicked() {
    // Saves the first screen closing
    if (firstLoad) {
      firstLoad = false
      mClientEvents.trackLegalPopupCancelClicked(selectedTab, division)
      referent?.notifyDeclined()
    } else {
      referent?.dismissDialog()
    }
  }

  /**
   * Mirrors onCloseClicked: the first call tracks the accept click and reports confirmation, then
   * returns; later calls dismiss.
   */
  override fun onPrimaryClicked() {
    // Saves the first screen confirmation
    if (firstLoad) {
      firstLoad = false
      mClientEvents.trackLegalPopupAcceptClicked(selectedTab, division)
      referent?.notifyConfirmed()
      return
    }
    referent.dismissDialog()
  }

  /**
   * Get all the data required to populate the legal document.
   *
   * @param bundle all the arguments read from the fragment
   */
  override fun readArguments(bundle: Bundle) {
    // A missing entry makes this non-null cast throw, as does a parcelable of another type.
    legalTermsResponse = bundle.getParcelable<Parcelable>(TandCFragmentDialog.LEGAL_TERMS_KEY) as LegalAndPolicyTermsResponse
    // Bundle.getInt returns 0 for a missing key, so division and selectedTab default to 0, and
    // getBoolean gives false.
    division = bundle.getInt(TandCFragmentDialog.DIVISION_ID_KEY)
    selectedTab = bundle.getInt(TandCFragmentDialog.DIVISION_ID_INTERNAL_KEY)
    useUserSettings = bundle.getBoolean(TandCFragmentDialog.GLOBAL_TERMS_KEY)
    flowType = bundle.getString(TandCFragmentDialog.OPEN_SOURCE_KEY)
  }

  /**
   * Show the document
   *
   * @param title document title
   * @param Url   document URL
   */
  override fun showDocument(title: String, Url: String) {
    if (isAvailable) {
      // The page title is the title of the requested document.
      referent.openWebPage(title, Url)
      // The dialog stays open for the order, update and roaming flows
      if (flowType != "order" && flowType != "update" && flowType != "roaming") {
        // Any other flow type, null included, closes the dialog after the page opens; for example
        // flowType "settings" dismisses it.
        referent.dismissDialog()
      }
    }
  }

  /**
   * Submit the latest accepted legal document
   */
  fun submitUpdate() {
    // The request is filled inside the with block and then executed itself; a success reaches
    // EmptyResponseCallback and is ignored.
    with(UpdateLegalDocsUseCase.Request()) {
      language = requestId ?: ""
      country = ApplicationSettings.getInstance().getUserPhone()
      data = UserApiService()
      useCaseExecutor.execute(this, UpdateLegalDocsUseCaseImpl::class.java, EmptyResponseCallback(), ErrorHandler())
    }
    // The click is handled here and does not wait on the use-case callback, so the first-click
    // tracking happens whatever the update's result.
    onPrimaryClicked()
  }

  class EmptyResponseCallback : UseCaseExecutor.UseCaseResponseCallback<UpdateLegalDocsUseCase.Response> {
    override fun onSuccess(response: UpdateLegalDocsUseCase.Response) {
      // Nothing to do
    }
  }
}
