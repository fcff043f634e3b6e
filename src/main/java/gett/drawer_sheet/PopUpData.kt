package gett.drawer_sheet

import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Mutable settings bag for one popup. Resource ids default to 0, optional texts to null and link
 * fields to "", so every field can be left unset.
 */
open class PopUpData {

    open var title: String? = null
    var titleRes: Int = 0
    var subTitleText: String? = null
    var subTitleText1: String? = null
    var footerText: String? = null
    var secondaryTitle: String? = null
    var tertiaryText: String? = null
    var subTitleText2: String? = null
    var imageAltText: String? = null
    var subTitleText1Res: Int = 0
    var subTitleText3Res: Int = 0
    var subTitleText2Res: Int = 0
    var subTitleImageRes1: Int = 0
    var subTitleImageRes3: Int = 0
    var subTitleImageRes2: Int = 0
    var subTitleImage1: Drawable? = null
    var subTitleImage3: Drawable? = null
    var subTitleImage2: Drawable? = null
    var linkText: String = ""
    var linkTextRes: Int = 0
    var linkTextInHtml: Boolean = false
    var linkUrl: String = ""
    open var bodyText: String? = null
    var bodyRes: Int = 0
    var imageRes: Int = 0
    var bodyTextInHtml: Boolean = false
    /** Linkify the body text (web addresses, phone numbers ...) after it is set. */
    var linkifyBody: Boolean = false
    /** Whether the body text can be selected (and so copied) by the user. */
    var bodySelectable: Boolean = false
    /** A note shown under the body; hidden while null or empty. */
    var comment: String? = null
    var concatedBodyParams: String = ""
    var positiveBtnText: String? = null
    var negativeBtnText: String? = null
    var positiveBtnTextRes: Int = 0
    var negativeBtnTextRes: Int = 0
    var positiveButtonClickListener: View.OnClickListener? = null
    var negativeButtonClickListener: View.OnClickListener? = null
    var longClickListener: View.OnLongClickListener? = null
    var linkClickListener: View.OnClickListener? = null
    /**
     * Callback defaults call the no-op helpers below, so callers can invoke them without null
     * checks.
     */
    var dimTouchListener: (MotionEvent) -> Unit = { noopTouch(it) }
    var onCloseAction: () -> Unit = { noopClose() }
    var onOpenAction: () -> Unit = { noopOpen() }
    var onStopAction: () -> Unit = { noopStop() }
    /**
     * PopUpHostView.setupPopupData passes this value unchanged to setBackPressBlocked.
     */
    var backPressEnabled: Boolean = true
    var cancelable: Boolean = false
    var styledText: SpannableString? = null
    var items: List<PopUpItem>? = null
    var adapter: PopUpDataAdapter? = null
    var dimBackground: Boolean = false
    var stacked: Boolean = false
    var dismissAction: () -> Unit = { noopDismiss() }
    var primaryAccessibility: ButtonAccessibility? = null
    var secondaryAccessibility: ButtonAccessibility? = null
    /**
     * Defaults to OpenMode.Normal when no mode is chosen.
     */
    var openMode: DrawerSheet.OpenMode = DrawerSheet.OpenMode.Normal
    var visible: Boolean = false
    var enabled: Boolean = false
    /** Text of the sheet's cancel action; null keeps the layout's own text. Nothing in this tree sets it yet. */
    var cancelTextRes: Int? = null
    /** Runs when the sheet's cancel action is tapped. */
    var onCancelAction: () -> Unit = {}
    /** Whether a tap on the sheet's action also closes it (set by setCloseOnClick). */
    var closesOnClick: Boolean = false
        private set

    fun setCloseOnClick(close: Boolean) {
        closesOnClick = close
    }

    /**
     * What a retry on the sheet runs (the error sheets' DrawerActionListener.onAction). Nothing in
     * this tree sets it yet.
     */
    var retryCallback: RetryCallback? = null

    /** A theme style for the sheet's content; 0 keeps the sheet's own. Nothing in this tree sets another. */
    var theme: Int = 0

    /** The retry action of a popup. */
    fun interface RetryCallback {
        fun onRetry()
    }

    /*
     * The setter API other versions of the popup screens call (setTitle(R.string.x), setBodyText(text),
     * setPositiveButtonClickListener { } ...), over the properties above. Where a name equals a
     * property's JVM setter the function has its own JVM name.
     */
    fun setTitle(@androidx.annotation.StringRes res: Int) {
        titleRes = res
    }

    fun setTitleText(text: String?) {
        title = text
    }


    fun setBody(@androidx.annotation.StringRes res: Int) {
        bodyRes = res
    }

    fun setBody(text: String?) {
        bodyText = text
    }

    @JvmName("setBodyTextCall")
    fun setBodyText(text: String?) {
        bodyText = text
    }

    @JvmName("setBodyResCall")
    fun setBodyRes(@androidx.annotation.StringRes res: Int) {
        bodyRes = res
    }

    // a JVM name of its own: subclasses hold a property of this name, whose setter has this signature
    @JvmName("setDescriptionText")
    fun setDescription(text: String?) {
        bodyText = text
    }



    // a JVM name of its own: subclasses hold a property of this name, whose setter has this signature
    @JvmName("setPositiveButtonLabel")
    fun setPositiveButtonText(text: String?) {
        positiveBtnText = text
    }

    fun setPositiveButtonText(@androidx.annotation.StringRes res: Int) {
        positiveBtnTextRes = res
    }

    fun setPositiveButtonRes(@androidx.annotation.StringRes res: Int) {
        positiveBtnTextRes = res
    }

    // a JVM name of its own: subclasses hold a property of this name, whose setter has this signature
    @JvmName("setNegativeButtonLabel")
    fun setNegativeButtonText(text: String?) {
        negativeBtnText = text
    }

    fun setNegativeButtonText(@androidx.annotation.StringRes res: Int) {
        negativeBtnTextRes = res
    }

    fun setNegativeButtonRes(@androidx.annotation.StringRes res: Int) {
        negativeBtnTextRes = res
    }

    @JvmName("setPositiveButtonClickListenerCall")
    fun setPositiveButtonClickListener(listener: View.OnClickListener?) {
        positiveButtonClickListener = listener
    }

    @JvmName("setNegativeButtonClickListenerCall")
    fun setNegativeButtonClickListener(listener: View.OnClickListener?) {
        negativeButtonClickListener = listener
    }

    /** The primary (positive) button's action. */
    fun setOnPrimaryClick(listener: View.OnClickListener?) {
        positiveButtonClickListener = listener
    }

    /** The secondary (negative) button's action. */
    fun setOnSecondaryClick(listener: View.OnClickListener?) {
        negativeButtonClickListener = listener
    }

    /** The policy link's action. */
    fun setOnPolicyClick(listener: View.OnClickListener?) {
        linkClickListener = listener
    }

    /** Runs when the sheet is dismissed ([dismissAction]). */
    fun setOnDismiss(action: () -> Unit) {
        dismissAction = action
    }

    /** Runs on a touch outside the sheet, on its dim area ([dimTouchListener]). */
    fun setOnOutsideTouchListener(action: () -> Unit) {
        dimTouchListener = { action() }
    }

    @JvmName("setCancelableCall")
    fun setCancelable(value: Boolean) {
        cancelable = value
    }

    val isNotCancelable: Boolean
        get() = !cancelable


    /**
     * No-op defaults for the callback properties above, each returning Unit.
     */
    companion object {
        private fun noopTouch(event: MotionEvent): Unit = Unit
        private fun noopClose(): Unit = Unit
        private fun noopOpen(): Unit = Unit
        private fun noopStop(): Unit = Unit
        private fun noopDismiss(): Unit = Unit
    }

    /**
     * Adapters used for items receive the whole list through bind.
     */
    abstract class PopUpDataAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        abstract fun bind(items: List<PopUpItem>)
    }

    interface PopUpItem

    /**
     * Accessibility details for one button. primaryAccessibility and secondaryAccessibility each
     * hold one.
     */
    data class ButtonAccessibility(
        val infoText: String,
        val action: Int,
        val actionInstructions: String
    )

    /**
     * Multi-line dump of a subset of fields for logging. Listeners and lambdas print through their
     * own toString.
     */
    override fun toString(): String =
        "title: $title ,\n" +
                "titleRes :$titleRes" + " ,\n" +
                "subTitleText1: $subTitleText1" + "," + "\n" +
                "subTitleText2 :$subTitleText2" + " ,\n" +
                "subTitleText1Res :$subTitleText1Res" + "," + "\n" +
                "subTitleText2Res :$subTitleText2Res" + " ,\n" +
                "subTitleImageRes1 :$subTitleImageRes1" + "," + "\n" +
                "subTitleImageRes2 :$subTitleImageRes2" + " ," + "\n" +
                "subTitleImage1 :$subTitleImage1" + "," + "\n" +
                "subTitleImage2 :$subTitleImage2" + " " +
                "linkText:$linkText" +
                " linkTextRes :$linkTextRes" + ",\n" +
                "isLinkTextInHtmlFormat :$linkTextInHtml" + " ,\n" +
                "linkUrl :$linkUrl" + " ,\n" +
                "body :$bodyText" + ",\n" +
                "bodyRes :$bodyRes" + " ," +
                "\n" +
                "isBodyTextInHtmlFormat :$bodyTextInHtml" + ",\n" +
                "concatedBodyParams :$concatedBodyParams" + "" +
                " ,\n" +
                "positiveBtnText :$positiveBtnText" + "," + "\n" +
                "negativeBtnText :$negativeBtnText" + " ," + "\n" +
                "positiveBtnTextRes" + ":$positiveBtnTextRes" + ",\n" +
                "negativeBtnTextRes :$negativeBtnTextRes" + " ," + "\n" +
                "positiveButtonClickListener :$positiveButtonClickListener" + "" +
                " ,\n" +
                "negativeButtonClickListener :" + negativeButtonClickListener + "," + "\n" +
                "linkClickListener :$linkClickListener" + " ," + "\n" +
                "dimTouchListener" + ":$dimTouchListener"
}
