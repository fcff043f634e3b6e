/*
 * Renders an error-style drawer sheet whose title, subtitle rows, body, link and two buttons all
 * come from one PopUpData. setupPopupData is the single entry point. It fills each view, hides
 * rows whose text is empty and writes the resolved bodyText and linkText back into the PopUpData.
 * It also wires button clicks to the PopUpData listeners with a delayed dismiss, then registers a
 * touch listener and rebuilds the accessibility delegates. The binding is created at construction,
 * so the views exist before setupPopupData runs, and a null PopUpData leaves everything untouched.
 */
package com.veldevia.android.redesign.ui.gett.bottomsheet

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import androidx.core.view.ViewCompat
import androidx.core.view.isGone
import com.veldevia.android.R
import com.veldevia.android.databinding.ErrorSheetBinding
import com.veldevia.android.redesign.extentions.extractSpannableLinkFromMedia
import com.veldevia.android.redesign.extentions.findActivity
import com.veldevia.android.redesign.extentions.getString
import com.veldevia.android.redesign.extentions.isMediaLink
import com.veldevia.android.redesign.extentions.setImageResourceOrGone
import com.veldevia.android.redesign.extentions.setOnSingleClickListener
import com.veldevia.android.redesign.extentions.setTextOrGone
import com.veldevia.android.redesign.extentions.setTextOrGoneInHtmlFormat
import com.veldevia.android.redesign.extentions.setTextOrHide
import com.veldevia.android.redesign.extentions.setTextStyleResource
import com.veldevia.android.redesign.extentions.setVisibleOrGone
import gett.drawer_sheet.DrawerSheet as DrawerSheetActions
import gett.drawer_sheet.DrawerSheetView
import gett.drawer_sheet.PopUpData
import unnamed.Logger
import unnamed.styleSubString

class ErrorGenericBottomSheetView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    drawerSheetActions: DrawerSheetActions? = null
) : DrawerSheetView(context, attrs, defStyleAttr, drawerSheetActions) {

    /**
     * Always reports true, and nothing in this class reads it.
     */
    val isDraggable: Boolean
        get() = true

    // The back press stays with the sheet (as in unnamed.ErrorDrawerSheet, this sheet's twin).
    override fun handleBackPress() = true
    /**
     * Inflated and attached to this view during construction, before setupPopupData can be called.
     */
    private val binding = ErrorSheetBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Posts the dismiss to the current thread's looper 200 ms later rather than dismissing at
     * once.
     */
    private fun scheduleDismiss() {
        Handler().postDelayed({ this.dismiss() }, 200)
    }

    /**
     * Replaces the delegates on the confirm button, the negative button and the link so that
     * TalkBack announces a localized select or link-click action. It runs last in setupPopupData,
     * after the texts are set.
     */
    private fun setupAccessibility() {
        binding.positiveButtonBinding.confirmButton.accessibilityDelegate = object : AccessibilityDelegate() {
            override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfo) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                // The confirm button's text is announced unchanged. The negative button and the
                // link instead get a localized role word appended after a space.
                info.text = info.text.toString()
                info.addAction(AccessibilityNodeInfo.AccessibilityAction(AccessibilityNodeInfo.ACTION_CLICK, context.getString(R.string.redesign_accessibility_select)))
            }
        }
        binding.negativeButton.accessibilityDelegate = object : AccessibilityDelegate() {
            override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfo) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                info.text = "${info.text} ${context.getString(R.string.redesign_accessibility_button)}"
                info.addAction(AccessibilityNodeInfo.AccessibilityAction(AccessibilityNodeInfo.ACTION_CLICK, context.getString(R.string.redesign_accessibility_select)))
            }
        }
        binding.linkText.accessibilityDelegate = object : AccessibilityDelegate() {
            override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfo) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                info.text = "${info.text} ${context.getString(R.string.redesign_accessibility_link)}"
                info.addAction(AccessibilityNodeInfo.AccessibilityAction(AccessibilityNodeInfo.ACTION_CLICK, context.getString(R.string.redesign_accessibility_link_click)))
            }
        }
    }

    /**
     * Writes the formatted bodyText and linkText back into popupData, so a later call with the
     * same object starts from those stored values.
     */
    override fun setupPopupData(popupData: PopUpData?) {
        popupData ?: return
        binding.apply {
            title.setTextOrGone(popupData.title, popupData.titleRes)
            subtitleText1.setTextOrGone(popupData.subTitleText1, popupData.subTitleText1Res)
            subtitleImage1.setImageResourceOrGone(popupData.subTitleImageRes1, popupData.subTitleImage1)
            subtitleImage12.setImageResourceOrGone(popupData.subTitleImageRes2, popupData.subTitleImage2)
            popupData.footerText.let {
                subSubtitleText1.setTextOrHide(it)
            }
            // When tertiaryText is present, subtitleText12 shows secondaryTitle and tertiaryText joined by a space, with tertiaryText
            // passed as the part to style. Otherwise only secondaryTitle is shown.
            if (popupData.tertiaryText.isNullOrEmpty()){
                // subTitleText3Res is the resource passed alongside secondaryTitle here.
                subtitleText12.setTextOrGone(popupData.secondaryTitle, popupData.subTitleText3Res)
            } else {
                subtitleText12.text = context.styleSubString(
                    "${popupData.secondaryTitle} ${popupData.tertiaryText}",
                    popupData.tertiaryText,
                    com.veldevia.gettdesign.R.attr.textSecondary,
                    R.dimen.guid_dim_24,
                    null,
                    0
                )
            }
            // row12Group depends only on secondaryTitle, so tertiaryText alone does not show that
            // row.
            if (popupData.secondaryTitle.isNullOrEmpty()) {
                row12Group.visibility = GONE
            } else {
                row12Group.visibility = VISIBLE
            }
            if (popupData.subTitleText2.isNullOrEmpty()){
                row2Group.visibility = GONE
            }else {
                row2Group.visibility = VISIBLE
            }
            if (popupData.subTitleText1.isNullOrEmpty()){
                row1Group.visibility = GONE
            }else{
                row1Group.visibility = VISIBLE
            }
            subtitleText2.setTextOrGone(popupData.subTitleText2, popupData.subTitleText2Res)
            subSubtitleText2.setTextOrHide(popupData.imageAltText)
            subtitleImage2.setImageResourceOrGone(popupData.subTitleImageRes3, popupData.subTitleImage3)
            row1Group.setVisibleOrGone(!popupData.subTitleText1.isNullOrEmpty())
            row2Group.setVisibleOrGone(!popupData.subTitleText2.isNullOrEmpty())
            // Must run before the content branch below reads bodyText. It fills bodyText from bodyRes and concatedBodyParams
            // only when bodyText is blank, so an existing bodyText is never overwritten.
            if (!popupData.concatedBodyParams.isNullOrBlank() && popupData.bodyText.isNullOrBlank()) {
                popupData.bodyText = getString(popupData.bodyRes, popupData.concatedBodyParams)
            }

            if(popupData.bodyTextInHtml){
                contentText.setTextOrGoneInHtmlFormat(popupData.bodyText, popupData.bodyRes)
            }else{
                // A media-link body becomes a clickable span. LinkMovementMethod makes the span
                // respond to taps, and the transparent highlight hides the tap tint.
                if (popupData.bodyText?.isMediaLink == true) {
                    contentText.accessibilityDelegate = object : AccessibilityDelegate() {
                        override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfo) {
                            super.onInitializeAccessibilityNodeInfo(host, info)
                            info.text = "${info.text}Double tap to ${context.getString(R.string.redesign_accessibility_link_click)}"
                            info.isImportantForAccessibility = true
                        }
                    }
                    // Lets accessibility services reach the clickable span inside contentText.
                    ViewCompat.enableAccessibleClickableSpanSupport(contentText)
                    contentText.movementMethod = LinkMovementMethod.getInstance()
                    contentText.highlightColor = Color.TRANSPARENT
                    // Without an enclosing activity the span is not built, and an empty string is
                    // passed instead.
                    val activity = findActivity()
                    contentText.setTextOrHide(
                        activity?.let {
                            (popupData.bodyText ?: "").extractSpannableLinkFromMedia().toSpannableString(it)
                        } ?: "")
                }else{
                    contentText.setTextOrGone(popupData.bodyText, popupData.bodyRes)
                }
            }

            // An imageRes of 0 means no style. Any other value is applied to contentText as a text
            // style resource.
            if(popupData.imageRes!=0){
                contentText.setTextStyleResource(popupData.imageRes)
            }

            // Runs only when linkTextRes or linkText is present and linkUrl is not blank. An empty linkText resolves from
            // linkTextRes; otherwise linkText is used as the format pattern.
            if (popupData.linkTextRes != 0 || popupData.linkText.isNotEmpty()) {
                if (!popupData.linkUrl.isNullOrBlank()) {
                    if(popupData.linkText.isEmpty())
                        popupData.linkText = getString(popupData.linkTextRes, popupData.linkUrl)
                    else {
                        // Example: a linkText of "Read %s" with a linkUrl of "terms" gives "Read
                        // terms", and the result replaces linkText.
                        val text = String.format(popupData.linkText, popupData.linkUrl)
                        popupData.linkText = text
                    }
                }
            }

            if(popupData.linkTextInHtml){
                linkText.setTextOrGoneInHtmlFormat(popupData.linkText, popupData.linkTextRes)
            }else {
                linkText.setTextOrGone(popupData.linkText, popupData.linkTextRes)
            }
            negativeButton.setTextOrGone(popupData.negativeBtnText, popupData.negativeBtnTextRes)
            positiveButtonBinding.confirmButton.setTextOrGone(popupData.positiveBtnText, popupData.positiveBtnTextRes)

            // Both buttons schedule the dismiss before calling their listener, so the listener
            // runs first and the sheet closes 200 ms later.
            negativeButton.setOnSingleClickListener {
                Logger.log("negative_button onClick")
                scheduleDismiss()
                popupData.negativeButtonClickListener?.onClick(it)
            }
            positiveButtonBinding.confirmButton.setOnSingleClickListener {
                Logger.log("positive_button onClick")
                scheduleDismiss()
                popupData.positiveButtonClickListener?.onClick(it)
            }

            // The confirm button's container copies the button's visibility, so the whole
            // container hides whenever the text setter above leaves the button gone.
            positiveButtonBinding.root.visibility = positiveButtonBinding.confirmButton.visibility
            // A link tap neither logs nor dismisses the sheet. Only linkClickListener runs.
            linkText.setOnSingleClickListener {
                popupData.linkClickListener?.onClick(it)
            }

            // Keep the link view in the layout with zero height instead of removing it
            if (linkText.isGone) {
                linkText.visibility = View.VISIBLE
                linkText.height = 0
            }
        }

        // Registered on every setupPopupData call with the current popupData, so touches reach
        // that object's dimTouchListener.
        this.setOnDrawerActionHappenListener(DrawerEventListener(popupData))
        setBackPressBlocked(popupData.backPressEnabled)
        setupAccessibility()
    }

    /**
     * A nested class without inner, so it holds only the PopUpData given at setup and keeps no
     * reference to the sheet view.
     */
    class DrawerEventListener(val popupData: PopUpData) : DrawerSheetActions.DrawerActionListener {
        override fun onTouch(event: MotionEvent) {
            // Every touch on the sheet is forwarded to dimTouchListener without filtering.
            popupData.dimTouchListener.invoke(event)
        }
    }
}
