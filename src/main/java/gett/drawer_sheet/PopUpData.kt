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
