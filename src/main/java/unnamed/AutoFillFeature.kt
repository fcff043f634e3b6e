package unnamed

import android.content.Context
import android.content.pm.ApplicationInfo
import android.os.Bundle
import android.os.Handler
import android.view.View
import androidx.fragment.app.FragmentManager
import com.veldevia.android.R
import com.veldevia.android.enums.Enums
import com.veldevia.android.legacy.GettApplication
import com.veldevia.android.legacy.fragments.popup.CancellationFeePolicyFragmentDialog
import com.veldevia.android.legacy.fragments.popup.GeneralFragmentDialog
import com.veldevia.android.legacy.fragments.popup.RedesignDialogFragmentDrawerSheetHandle
import com.veldevia.android.legacy.fragments.popup.price.BasePriceFragmentDialog
import com.veldevia.android.legacy.fragments.popup.price.fixedprice.FixedPriceFragmentDialog
import com.veldevia.android.legacy.fragments.popup.termsandconditions.TandCFragmentDialog
import com.veldevia.android.legacy.model.CreditCard
import com.veldevia.android.legacy.model.FixPriceEntity
import com.veldevia.android.legacy.model.MoreInfoBottomSheetEntity
import com.veldevia.android.legacy.model.terms_and_condition.LegalAndPolicyTermsResponse
import com.veldevia.android.legacy.settings.Settings
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.composeables.DialogState
import com.veldevia.android.redesign.ui.composeables.DialogType
import java.lang.ref.WeakReference
import kotlin.math.roundToInt

/**
 * Build features of the running package (automation, debug and company-restricted builds), the
 * popups the redesign shows through the legacy popup fragments, and a few view helpers.
 *
 * Every popup is built from its arguments, bound to the given activity (shown as a drawer sheet in
 * activity mode) and posted on the given handler, so a listener attached to the returned popup
 * right after the call is in place when it shows.
 */
object AutoFillFeature {

    private const val POPUP_TAG = "AutoFillFeaturePopup"

    /** The popup shown last through this object, to answer [isPopupShowing]. */
    private var lastPopup: WeakReference<RedesignDialogFragmentDrawerSheetHandle>? = null

    private fun appContext(): Context? = GettApplication.getAppContext()

    private fun isDebugBuild(): Boolean {
        val context = appContext() ?: return false
        return (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
    }

    /**
     * True in an automation build (its application id ends in ".automation"): the launch intent may
     * carry the user's credentials, and location prompts are skipped.
     */
    @JvmStatic
    fun isEnabled(): Boolean {
        val context = appContext() ?: return false
        return context.packageName.endsWith(".automation")
    }

    /** The automation build lets the menu arrow switch between the automation servers. */
    @JvmStatic
    fun isServerSwitchEnabled(): Boolean = isEnabled()

    /** In a release build that is not an automation build, the menu arrow does nothing. */
    @JvmStatic
    fun isArrowHidden(): Boolean = !isDebugBuild() && !isEnabled()

    /** A chosen pinpoint replaces the device location in debug and automation builds. */
    @JvmStatic
    fun isPinpointEnabled(): Boolean = isDebugBuild() || isEnabled()

    /** An override location is used even without location permission in debug and automation builds. */
    @JvmStatic
    fun isOverrideWithoutPermissionEnabled(): Boolean = isDebugBuild() || isEnabled()

    /** Debug and automation builds take the server from the app profile. */
    @JvmStatic
    fun isProfileServerEnabled(): Boolean = isDebugBuild() || isEnabled()

    /** A company-restricted build admits only business users of the allowed companies. */
    @JvmStatic
    fun isCompanyRestrictionEnabled(): Boolean {
        val context = appContext() ?: return false
        return context.resources.getBoolean(R.bool.company_restriction_enabled)
    }

    @JvmStatic
    fun generateViewId(): Int = View.generateViewId()

    /** Converts density-independent pixels to pixels of the current display. */
    @JvmStatic
    fun toPx(dp: Int): Int {
        val context = appContext() ?: return dp
        return (dp * context.resources.displayMetrics.density).roundToInt()
    }

    /** The upgrade picture of a division type: premium (IL), comfort, VIP, else the generic one. */
    @JvmStatic
    fun getImageResource(divisionType: String?): Int = when {
        Enums.CarClass.ilPremium.equals(divisionType, true) -> R.drawable.upgradetoclass2_il
        Enums.CarClass.comfort.equals(divisionType, true) -> R.drawable.upgradetoclass2_ru
        Enums.CarClass.vip.equals(divisionType, true) -> R.drawable.upgradetoclass3_ru
        else -> R.drawable.upgradetoclass_generic
    }

    /** A card is an outstanding-balance card when the user's outstanding balance names it. */
    @JvmStatic
    fun isOutstandingBalanceCard(creditCard: CreditCard): Boolean {
        val balance = Settings.getUserSettings()?.outstandingBalance ?: return false
        return balance.relevantCards?.contains(creditCard.cardId) == true
    }

    /** True while a debt of the user's outstanding balance is charged to this card. */
    @JvmStatic
    fun getOutstandingBalanceStatus(creditCard: CreditCard): Boolean {
        val userSettings = Settings.getUserSettings() ?: return false
        if (!userSettings.hasOutstandingBalance()) {
            return false
        }
        return userSettings.outstandingBalance?.debts?.any { it.creditCard?.cardId == creditCard.cardId } == true
    }

    /** True while the popup shown last through this object is on screen as a dialog. */
    @JvmStatic
    fun isPopupShowing(): Boolean {
        val popup = lastPopup?.get() ?: return false
        return popup.isAdded && !popup.isRemoving && popup.dialog?.isShowing == true
    }

    private fun generalArguments(
        title: CharSequence?,
        text: CharSequence?,
        comment: CharSequence?,
        positive: CharSequence?,
        negative: CharSequence?,
        cancelable: Boolean
    ): Bundle = Bundle().apply {
        putString("title", title?.toString())
        putString("text", text?.toString())
        putString("comment", comment?.toString())
        putString("positive", positive?.toString())
        putString("negative", negative?.toString())
        putBoolean("is_cancelable", cancelable)
    }

    private fun <T : RedesignDialogFragmentDrawerSheetHandle> present(
        popup: T,
        fragmentManager: FragmentManager,
        handler: Handler
    ): T {
        lastPopup = WeakReference(popup)
        handler.post { popup.show(fragmentManager, POPUP_TAG) }
        return popup
    }

    private fun general(
        fragmentManager: FragmentManager,
        handler: Handler,
        title: CharSequence?,
        text: CharSequence?,
        comment: CharSequence?,
        positive: CharSequence?,
        negative: CharSequence?,
        cancelable: Boolean,
        activity: BaseActivity<*>
    ): GeneralFragmentDialog {
        val popup = GeneralFragmentDialog(activity)
        popup.arguments = generalArguments(title, text, comment, positive, negative, cancelable)
        return present(popup, fragmentManager, handler)
    }

    /** A popup with a title, a message and up to two buttons. */
    @JvmStatic
    fun showDialog(
        fragmentManager: FragmentManager,
        handler: Handler,
        title: String?,
        message: String?,
        positive: String?,
        negative: String?,
        activity: BaseActivity<*>
    ): GeneralFragmentDialog =
        general(fragmentManager, handler, title, message, null, positive, negative, true, activity)

    /** A popup with a title, a message and one button. */
    @JvmStatic
    fun showDialog(
        fragmentManager: FragmentManager,
        handler: Handler,
        title: String?,
        message: String?,
        positive: String?,
        activity: BaseActivity<*>
    ): GeneralFragmentDialog =
        general(fragmentManager, handler, title, message, null, positive, null, true, activity)

    /** Like [showDialog], for texts that are already styled. */
    @JvmStatic
    fun show(
        fragmentManager: FragmentManager,
        handler: Handler,
        title: CharSequence?,
        message: CharSequence?,
        positive: CharSequence?,
        negative: CharSequence?,
        activity: BaseActivity<*>
    ): GeneralFragmentDialog =
        general(fragmentManager, handler, title, message, null, positive, negative, true, activity)

    /** A notice with one button. */
    @JvmStatic
    fun showNoticeDialog(
        fragmentManager: FragmentManager,
        handler: Handler,
        title: String?,
        message: String?,
        positive: String?,
        activity: BaseActivity<*>
    ): GeneralFragmentDialog =
        general(fragmentManager, handler, title, message, null, positive, null, true, activity)

    /** A question with a yes and a no button. */
    @JvmStatic
    fun showConfirmDialog(
        fragmentManager: FragmentManager,
        handler: Handler,
        title: String?,
        message: String?,
        positive: String?,
        negative: String?,
        activity: BaseActivity<*>
    ): GeneralFragmentDialog =
        general(fragmentManager, handler, title, message, null, positive, negative, true, activity)

    /** A question that back or an outside tap does not close. */
    @JvmStatic
    fun fragmentDialogNoCancelable(
        fragmentManager: FragmentManager,
        handler: Handler,
        title: String?,
        message: String?,
        positive: String?,
        negative: String?,
        activity: BaseActivity<*>
    ): GeneralFragmentDialog =
        general(fragmentManager, handler, title, message, null, positive, negative, false, activity)

    /** Asks to confirm a destination change during a ride. */
    @JvmStatic
    fun fragmentUpdateDestinationDialog(
        fragmentManager: FragmentManager,
        handler: Handler,
        title: String?,
        message: String?,
        positive: String?,
        negative: String?,
        activity: BaseActivity<*>
    ): GeneralFragmentDialog =
        general(fragmentManager, handler, title, message, null, positive, negative, true, activity)

    /**
     * The share popup shown when there is no link to send: title, text and subtitle come from the
     * share settings.
     */
    @JvmStatic
    fun showShareChooser(
        fqManager: FragmentManager,
        handler: Handler,
        link: String?,
        subject: String?,
        spendable: String?,
        filler: String?,
        context: BaseActivity<*>
    ): GeneralFragmentDialog =
        general(fqManager, handler, link, subject, filler, spendable, null, true, context)

    /**
     * The more-info sheet of [entity] for a view of a drawer: the activity that hosts [view]
     * shows it as its more-info dialog (over [containerId], the screen's root). Without a
     * BaseActivity nothing is shown.
     */
    @JvmStatic
    fun showMoreInfoBottomSheet(
        view: View,
        fragmentManager: FragmentManager,
        entity: MoreInfoBottomSheetEntity,
        containerId: Int
    ) {
        val activity = view.context as? BaseActivity<*> ?: return
        activity.composeHost.setDialog(DialogState.Dialog(DialogType.MoreInfoDialog(entity)))
    }

    /** The fixed price popup of a price entity, opened from the given place. */
    @JvmStatic
    fun fragmentFixedPriceDialog(
        fragmentManager: FragmentManager,
        handler: Handler,
        fixPriceEntity: FixPriceEntity,
        source: Enums.PricePopupOpenSource,
        activity: BaseActivity<*>
    ): FixedPriceFragmentDialog {
        val popup = FixedPriceFragmentDialog(activity)
        BasePriceFragmentDialog.putPriceArguments(popup, fixPriceEntity, source)
        return present(popup, fragmentManager, handler)
    }

    /** The cancellation fee popup with a link to the cancellation policy. */
    @JvmStatic
    fun showCancellationPopup(
        fragmentManager: FragmentManager,
        handler: Handler,
        title: String?,
        message: String?,
        policy: String?,
        positive: String?,
        negative: String?,
        activity: BaseActivity<*>
    ): CancellationFeePolicyFragmentDialog {
        val popup = CancellationFeePolicyFragmentDialog(activity)
        popup.arguments = generalArguments(title, message, null, positive, negative, true).apply {
            putString("policy", policy)
        }
        return present(popup, fragmentManager, handler)
    }

    /**
     * The terms popup the user must accept: the division (and its tab), whether the global terms
     * are meant, the terms themselves and the flow that opens it ("order", "update", "roaming" ...).
     */
    @JvmStatic
    fun showLegalTermsPopup(
        fragmentManager: FragmentManager,
        handler: Handler,
        divisionId: Int,
        divisionIdInternal: Int,
        isGlobalTerms: Boolean,
        legalTerms: LegalAndPolicyTermsResponse,
        openSource: String,
        activity: BaseActivity<*>
    ): TandCFragmentDialog {
        val popup = TandCFragmentDialog(activity)
        popup.arguments = Bundle().apply {
            putParcelable(TandCFragmentDialog.LEGAL_TERMS_KEY, legalTerms)
            putInt(TandCFragmentDialog.DIVISION_ID_KEY, divisionId)
            putInt(TandCFragmentDialog.DIVISION_ID_INTERNAL_KEY, divisionIdInternal)
            putBoolean(TandCFragmentDialog.GLOBAL_TERMS_KEY, isGlobalTerms)
            putString(TandCFragmentDialog.OPEN_SOURCE_KEY, openSource)
        }
        return present(popup, fragmentManager, handler)
    }
}
