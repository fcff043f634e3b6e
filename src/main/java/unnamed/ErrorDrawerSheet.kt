/*
 * Drawer-sheet popup view that binds a PopUpData into an inflated error-sheet layout with a title,
 * subtitle rows, a body, a link and two buttons. setupPopupData is the entry point. It returns at
 * once on null. Otherwise it fills or hides each view, and it writes formatted body and link text
 * back into popupData. Button clicks schedule closeHost 200 ms later and then run the caller's
 * listener. It also registers drawer lifecycle callbacks and finishes by installing accessibility
 * delegates. The binding is created at construction and shared by every method.
 */
package unnamed

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import androidx.core.view.ViewCompat
import com.veldevia.android.R
import com.veldevia.android.databinding.ErrorSheetBinding
import com.veldevia.android.redesign.extentions.extractSpannableLinkFromMedia
import com.veldevia.android.redesign.extentions.getString
import com.veldevia.android.redesign.extentions.isMediaLink
import com.veldevia.android.redesign.extentions.isNotNullOrEmpty
import com.veldevia.android.redesign.extentions.setGone
import com.veldevia.android.redesign.extentions.setImageResourceOrGone
import com.veldevia.android.redesign.extentions.setOnSingleClickListener
import com.veldevia.android.redesign.extentions.setTextOrGone
import com.veldevia.android.redesign.extentions.setTextOrGoneInHtmlFormat
import com.veldevia.android.redesign.extentions.setTextStyleResource
import com.veldevia.android.redesign.extentions.setVisible
import com.veldevia.android.redesign.extentions.setVisibleOrGone
import com.veldevia.android.redesign.ui.composeables.CtaButtonState
import com.veldevia.android.redesign.ui.composeables.CtaButtonType
import com.veldevia.android.redesign.ui.composeables.toNativeText
import gett.drawer_sheet.DrawerSheet
import gett.drawer_sheet.PopUpData
import gett.drawer_sheet.PopUpHostView

/**
 * Drawer sheet that shows an error or popup described by [PopUpData].
 */
class ErrorDrawerSheet constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, drawerSheet: DrawerSheet? = null
) : PopUpHostView(context, attrs, defStyleAttr, drawerSheet) {
    /**
     * Always returns true. Whether back presses are blocked is configured separately through
     * setBackPressBlocked at the end of setupPopupData.
     */
    override fun handleBackPress() = true

    /**
     * Inflated with attachToParent true, so the layout's views become children of this sheet as
     * soon as it is constructed.
     */
    val binding = ErrorSheetBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * The no-argument Handler posts to the current thread's looper. Callers invoke their popup
     * listener right after scheduling, so that listener runs before the sheet closes.
     */
    fun dismissAfterDelay() {
        Handler().postDelayed({
            this.closeHost()
        }, 200)
    }

    /**
     * Replaces the accessibility delegates of the confirm button, negative button and link text on
     * every call. Each delegate adjusts the spoken text and re-registers ACTION_CLICK with a
     * custom label.
     */
    fun setupAccessibility() {
        // Positive Button Accessibility
        binding.positiveButtonBinding.confirmButton.accessibilityDelegate =
            object : View.AccessibilityDelegate() {
                override fun onInitializeAccessibilityNodeInfo(
                    host: View,
                    info: AccessibilityNodeInfo
                ) {
                    super.onInitializeAccessibilityNodeInfo(host, info)
                    // Flattens the node text to a plain String. Unlike the other two delegates, it
                    // appends no role word.
                    info.text =
                        info.text.toString()

                    val actionString =
                        context.getString(R.string.redesign_accessibility_select)
                    // Registering ACTION_CLICK again with a label changes the wording a screen
                    // reader uses for the click hint on this button.
                    val action = AccessibilityNodeInfo.AccessibilityAction(
                        AccessibilityNodeInfo.ACTION_CLICK,
                        actionString
                    )
                    info.addAction(action)
                }
            }

        // Negative Button Accessibility
        binding.negativeButton.accessibilityDelegate =
            object : View.AccessibilityDelegate() {
                override fun onInitializeAccessibilityNodeInfo(
                    host: View,
                    info: AccessibilityNodeInfo
                ) {
                    super.onInitializeAccessibilityNodeInfo(host, info)

                    // Appends the localized button role word after the existing text, separated by
                    // a space.
                    info.text = "${info.text} ${context.getString(R.string.redesign_accessibility_button)}"
                    val actionString =
                        context.getString(R.string.redesign_accessibility_select)
                    val action = AccessibilityNodeInfo.AccessibilityAction(
                        AccessibilityNodeInfo.ACTION_CLICK,
                        actionString
                    )
                    info.addAction(action)
                }
            }

        // Gives the link text a link role suffix and a link-specific click label instead of the
        // generic select label.
        binding.linkText.accessibilityDelegate =
            object : View.AccessibilityDelegate() {
                override fun onInitializeAccessibilityNodeInfo(
                    host: View,
                    info: AccessibilityNodeInfo
                ) {
                    super.onInitializeAccessibilityNodeInfo(host, info)
                    info.text = "${info.text} ${context.getString(R.string.redesign_accessibility_link)}"

                    val actionString =
                        context.getString(R.string.redesign_accessibility_link_click)
                    val action = AccessibilityNodeInfo.AccessibilityAction(
                        AccessibilityNodeInfo.ACTION_CLICK,
                        actionString
                    )
                    info.addAction(action)
                }
            }
    }

    override fun setupPopupData(popupData: PopUpData?) {
        // Null input returns before any view is touched, so content from a previous bind stays on
        // screen.
        popupData ?: return

        with(binding) {
            // Each call passes literal text and a resource id to the extension, which picks what
            // to show or hides the view.
            title.setTextOrGone(popupData.title, popupData.titleRes)
            subtitleText1.setTextOrGone(popupData.subTitleText1, popupData.subTitleText1Res)
            subtitleImage1.setImageResourceOrGone(popupData.subTitleImageRes1, popupData.subTitleImage1)
            subtitleImage12.setImageResourceOrGone(popupData.subTitleImageRes2, popupData.subTitleImage2)
            subSubtitleText1.setTextOrGone(popupData.footerText)
            // With tertiaryText present, subtitleText12 shows secondaryTitle and tertiaryText
            // joined by a space, and only the tertiary part is styled. For example, "Fare" and
            // "est." give "Fare est." with "est." styled. subTitleText3Res is ignored on this
            // path.
            if (popupData.tertiaryText.isNullOrEmpty()) {
                subtitleText12.setTextOrGone(popupData.secondaryTitle, popupData.subTitleText3Res)
            } else {
                val originalText =
                    popupData.run { secondaryTitle + " " + tertiaryText }
                val toBeStyledText = popupData.tertiaryText

                // styleSubString receives the full string and the substring to style, plus a theme
                // attribute and a dimension resource.
                val spanned = context.styleSubString(
                    originalText,
                    toBeStyledText,
                    com.veldevia.gettdesign.R.attr.textSecondary,
                    R.dimen.guid_dim_24,
                    null,
                    0
                )
                subtitleText12.text = spanned
            }

            // A row group is shown only when its literal text is non-empty. Supplying only a
            // resource id leaves the row GONE even though its text view may show that resource.
            if (popupData.secondaryTitle.isNullOrEmpty()) {
                row12Group.setVisibility(View.GONE)
            } else {
                row12Group.setVisibility(View.VISIBLE)
            }
            if (popupData.subTitleText2.isNullOrEmpty()) {
                row2Group.setVisibility(View.GONE)
            } else {
                row2Group.setVisibility(View.VISIBLE)
            }
            if (popupData.subTitleText1.isNullOrEmpty()) {
                row1Group.setVisibility(View.GONE)
            } else {
                row1Group.setVisibility(View.VISIBLE)
            }
            subtitleText2.setTextOrGone(popupData.subTitleText2, popupData.subTitleText2Res)
            subSubtitleText2.setTextOrGone(popupData.imageAltText)
            subtitleImage2.setImageResourceOrGone(
                popupData.subTitleImageRes3,
                popupData.subTitleImage3
            )

            // Row 1 and row 2 are decided again with TextUtils.isEmpty, which treats null and ""
            // alike. The result therefore matches the checks above.
            row1Group.setVisibleOrGone(!TextUtils.isEmpty(popupData.subTitleText1))
            row2Group.setVisibleOrGone(!TextUtils.isEmpty(popupData.subTitleText2))

            // When format parameters exist and no body text was given, bodyText is resolved from
            // bodyRes and concatedBodyParams. It is stored back into popupData, so the same object
            // keeps this text on later binds.
            if (!popupData.concatedBodyParams.isNullOrBlank() && popupData.bodyText.isNullOrBlank()) {
                popupData.bodyText = getString(popupData.bodyRes, popupData.concatedBodyParams)
            }

            // HTML rendering skips the media-link handling below entirely.
            if (popupData.bodyTextInHtml) {
                contentText.setTextOrGoneInHtmlFormat(popupData.bodyText, popupData.bodyRes)
            } else {
                val bodyText = popupData.bodyText
                // Body text that is a media link is replaced by its extracted clickable span.
                if (bodyText != null && bodyText.isMediaLink) {
                    // The delegate appends a "Double tap to" hint with the link-click label and
                    // marks the body as important for accessibility.
                    contentText.accessibilityDelegate =
                        object : View.AccessibilityDelegate() {
                            override fun onInitializeAccessibilityNodeInfo(
                                host: View,
                                info: AccessibilityNodeInfo
                            ) {
                                super.onInitializeAccessibilityNodeInfo(host, info)
                                info.text = "${info.text}Double tap to ${context.getString(R.string.redesign_accessibility_link_click)}"
                                info.isImportantForAccessibility = true
                            }
                        }

                    // Exposes ClickableSpans to accessibility services. LinkMovementMethod makes
                    // the spans respond to taps, and the transparent highlight hides the selection
                    // tint while a span is pressed.
                    ViewCompat.enableAccessibleClickableSpanSupport(contentText)
                    contentText.movementMethod = LinkMovementMethod.getInstance()
                    contentText.highlightColor = Color.TRANSPARENT
                    // The media-link text is converted into a spannable with a clickable link
                    // before it is shown.
                    val linkText = popupData.bodyText.orEmpty().extractSpannableLinkFromMedia()
                        .toSpannableString(context)
                    contentText.setTextOrGone(linkText)
                } else {
                    contentText.setTextOrGone(popupData.bodyText, popupData.bodyRes)
                }
            }
            // imageRes is applied as a text style to the body. A value of 0 leaves the style from
            // the layout.
            if (popupData.imageRes != 0) {
                contentText.setTextStyleResource(popupData.imageRes)
            }

            // Formatting runs only when there is link text or a link text resource and linkUrl is
            // not null or blank. The result overwrites popupData.linkText.
            if (popupData.linkTextRes != 0 || popupData.linkText.isNotEmpty()) {
                if (!popupData.linkUrl.isNullOrBlank()) {
                    // With no literal linkText, the resource is resolved with linkUrl as its
                    // argument. Otherwise linkText itself is used as a format pattern, so "Open
                    // %s" with linkUrl X becomes "Open X". A literal linkText must therefore be a
                    // valid format pattern for String.format.
                    if (popupData.linkText.isEmpty()) {
                        popupData.linkText = getString(popupData.linkTextRes, popupData.linkUrl)
                    } else {
                        popupData.linkText = String.format(popupData.linkText, popupData.linkUrl)
                    }
                }
            }

            // The HTML flag applies to whichever of linkText or linkTextRes the extension ends up
            // showing.
            if (popupData.linkTextInHtml) {
                linkText.setTextOrGoneInHtmlFormat(popupData.linkText, popupData.linkTextRes)
            } else {
                linkText.setTextOrGone(popupData.linkText, popupData.linkTextRes)
            }

            // Negative Button
            negativeButton.setTextOrGone(
                popupData.negativeBtnText,
                popupData.negativeBtnTextRes
            )
            // Logs the click, schedules closing after 200 ms, and then calls the optional caller
            // listener. A null listener still closes the sheet.
            negativeButton.setOnSingleClickListener {
                Logger.log("negative_button onClick")
                dismissAfterDelay()
                popupData.negativeButtonClickListener?.onClick(it)
            }

            // This is the single click path for the positive action. The new-design button below
            // reaches it through callOnClick.
            positiveButtonBinding.confirmButton.setOnSingleClickListener {
                Logger.log("positive_button onClick")
                dismissAfterDelay()
                popupData.positiveButtonClickListener?.onClick(it)
            }

            // Positive Button as the new design style or button style
            if (popupData.visible || popupData.enabled) {
                // When either visible or enabled is set, the classic confirm button is hidden and
                // the new-design button is shown. The enabled flag selects the SecondaryOutline
                // type, otherwise Secondary is used.
                positiveButtonBinding.confirmButton.setGone()
                positiveButtonNewDesign.setVisible()

                // Non-empty literal text wins over the resource. If the literal-text branch is
                // taken and still yields null, the text falls back to an empty NativeText.
                val positiveText =
                    if (popupData.positiveBtnText.isNotNullOrEmpty()) popupData.positiveBtnText?.toNativeText()
                    else popupData.positiveBtnTextRes.toNativeText()

                // onClick forwards to confirmButton.callOnClick, which runs the listener
                // registered above even though that button is GONE. Logging and the delayed close
                // are therefore shared by both button styles.
                positiveButtonNewDesign.ctaButtonState = (
                    CtaButtonState.createWithDefaults(
                        type = if (popupData.enabled) CtaButtonType.SecondaryOutline else CtaButtonType.Secondary,
                        text = positiveText ?: "".toNativeText(),
                        onClick = { positiveButtonBinding.confirmButton.callOnClick() },
                    )
                )

            } else {
                // Classic path: the new-design button is hidden and the confirm button takes the
                // text or resource.
                positiveButtonBinding.confirmButton.setVisible()
                positiveButtonNewDesign.setGone()

                positiveButtonBinding.confirmButton.setTextOrGone(
                    popupData.positiveBtnText,
                    popupData.positiveBtnTextRes
                )

                // Copies the confirm button's visibility to its wrapper. When the button ends up
                // GONE for lack of text, the wrapper disappears too.
                positiveButtonBinding.root.visibility =
                    positiveButtonBinding.confirmButton.visibility
            }

            // Link taps only forward to linkClickListener. Unlike the buttons, they do not close
            // the sheet.
            linkText.setOnSingleClickListener {
                popupData.linkClickListener?.onClick(it)
            }

            // A link hidden for lacking text is made VISIBLE but given zero height. It stays in
            // the layout without taking up vertical space.
            if (linkText.visibility == View.GONE) {
                linkText.visibility = View.VISIBLE
                linkText.height = 0
            }

            // Touch events are forwarded to dimTouchListener, and onOpenAction runs after the
            // default onOpen handling. onStop and onClose only call the interface defaults.
            this@ErrorDrawerSheet.setOnDrawerActionHappenListener(object :
                DrawerSheet.OnDrawerActionListener {
                override fun onStop() {
                    super.onStop()
                }

                override fun onClose() {
                    super.onClose()
                }

                override fun onDrawerTouch(event: MotionEvent) {
                    popupData.dimTouchListener(event)
                }

                override fun onOpen() {
                    super.onOpen()
                    popupData.onOpenAction()
                }
            })
            // The backPressEnabled value is passed directly to setBackPressBlocked.
            this@ErrorDrawerSheet.setBackPressBlocked(popupData.backPressEnabled)

            // Runs last on every bind, replacing the delegates installed by earlier calls.
            setupAccessibility()
        }
    }
}
