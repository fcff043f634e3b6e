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
import com.veldevia.android.redesign.extentions.applyTextAppearance
import com.veldevia.android.redesign.extentions.containsLink
import com.veldevia.android.redesign.extentions.findActivity
import com.veldevia.android.redesign.extentions.formatLinkText
import com.veldevia.android.redesign.extentions.resolveText
import com.veldevia.android.redesign.extentions.setClickListener
import com.veldevia.android.redesign.extentions.setClickableText
import com.veldevia.android.redesign.extentions.setGroupVisible
import com.veldevia.android.redesign.extentions.setImageOrHide
import com.veldevia.android.redesign.extentions.setStyledText
import com.veldevia.android.redesign.extentions.setTextOrHide
import com.veldevia.android.redesign.extentions.toSpannable
import gett.drawer_sheet.DrawerSheet
import gett.drawer_sheet.DrawerSheetActions
import gett.drawer_sheet.PopUpData
import unnamed.Logger
import unnamed.SpannableHelper

class ErrorGenericBottomSheetView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    drawerSheetActions: DrawerSheetActions? = null
) : DrawerSheet(context, attrs, defStyleAttr, drawerSheetActions) {

    override val isDraggable: Boolean
        get() = true
    private val binding = ErrorSheetBinding.inflate(LayoutInflater.from(context), this, true)

    private fun scheduleDismiss() {
        // The no-argument Handler posts on the current thread's looper, so this must be called on
        // the main thread. The sheet closes 200 ms after the tap.
        Handler().postDelayed({ this.dismiss() }, 200)
    }

    private fun setupAccessibility() {
        binding.buttonLayout.buttonConfirm.accessibilityDelegate = object : AccessibilityDelegate() {
            override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfo) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                // Converts the text to a plain string with no role suffix, unlike the negative
                // button and link below.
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

    override fun setupPopupData(popupData: PopUpData?) {
        popupData ?: return
        binding.apply {
            title.setStyledText(popupData.S(), popupData.T())
            subtitleText1.setStyledText(popupData.L(), popupData.M())
            subtitleImage1.setImageOrHide(popupData.I(), popupData.F())
            subtitleImage12.setImageOrHide(popupData.J(), popupData.G())
            popupData.D().let {
                subSubtitleText1.setTextOrHide(it)
            }
            // When P() is present, subtitleText12 shows N() and P() joined by a space, with P()
            // passed as the part to style. Otherwise only N() is shown.
            if (popupData.P().isNullOrEmpty()){
                subtitleText12.setStyledText(popupData.N(), popupData.O())
            } else {
                subtitleText12.text = SpannableHelper.createSpannable(
                    context,
                    "${popupData.N()} ${popupData.P()}",
                    popupData.P(),
                    com.veldevia.gettdesign.R.attr.textSecondary,
                    R.dimen.guid_dim_24,
                    null,
                    0
                )
            }
            if (popupData.N().isNullOrEmpty()) {
                subtitleRow12.visibility = GONE
            } else {
                subtitleRow12.visibility = VISIBLE
            }
            if (popupData.Q().isNullOrEmpty()){
                row2Group.visibility = GONE
            }else {
                row2Group.visibility = VISIBLE
            }
            if (popupData.L().isNullOrEmpty()){
                row1Group.visibility = GONE
            }else{
                row1Group.visibility = VISIBLE
            }
            subtitleText2.setStyledText(popupData.Q(), popupData.R())
            subSubtitleText2.setTextOrHide(popupData.E())
            subtitleImage2.setImageOrHide(popupData.K(), popupData.H())
            row1Group.setGroupVisible(!popupData.L().isNullOrEmpty())
            row2Group.setGroupVisible(!popupData.Q().isNullOrEmpty())
            // Must run before the content branch below reads b(). It fills b() from e() and j()
            // only when b() is blank, so an existing b() is never overwritten.
            if (!popupData.j().isNullOrBlank() && popupData.b().isNullOrBlank()) {
                popupData.Z(resolveText(popupData.e(), popupData.j()))
            }

            if(popupData.V()){
                contentText.setClickableText(popupData.b(), popupData.e())
            }else{
                // Link text needs an Activity to build its spans. Without one, an empty string is
                // passed to setTextOrHide.
                if (popupData.b()?.let { containsLink(it) } == true) {
                    contentText.accessibilityDelegate = object : AccessibilityDelegate() {
                        override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfo) {
                            super.onInitializeAccessibilityNodeInfo(host, info)
                            info.text = "${info.text}Double tap to ${context.getString(R.string.redesign_accessibility_link_click)}"
                            info.isImportantForAccessibility = true
                        }
                    }
                    // Lets accessibility services reach the clickable spans. LinkMovementMethod
                    // makes them respond to taps.
                    ViewCompat.enableAccessibleClickableSpanSupport(contentText)
                    contentText.movementMethod = LinkMovementMethod.getInstance()
                    // A transparent highlight keeps a tapped link from being tinted.
                    contentText.highlightColor = Color.TRANSPARENT
                    val activity = findActivity()
                    contentText.setTextOrHide(
                        activity?.let {
                            (popupData.b() ?: "").formatLinkText().toSpannable(
                                it,
                                handleOpenLink = true,
                                handleOpenBrowser = true
                            )
                        } ?: "")
                }else{
                    contentText.setStyledText(popupData.b(), popupData.e())
                }
            }

            // Zero means no appearance was given. It is applied after the text is set, so it
            // overrides the style used there.
            if(popupData.k()!=0){
                contentText.applyTextAppearance(popupData.k())
            }

            // Runs only when o() or n() is present and p() is blank. An empty n() resolves from
            // o(); otherwise n() is used as the format pattern.
            if (popupData.o() != 0 || popupData.n().isNotEmpty()) {
                if (popupData.p().isNullOrBlank()) {
                    if(popupData.n().isEmpty())
                        popupData.j0(resolveText(popupData.o(), popupData.p()))
                    else {
                        val text = String.format(popupData.n(), popupData.p())
                        popupData.j0(text)
                    }
                }
            }

            if(popupData.W()){
                linkText.setClickableText(popupData.n(), popupData.o())
            }else {
                linkText.setStyledText(popupData.n(), popupData.o())
            }
            negativeButton.setStyledText(popupData.s(), popupData.t())
            buttonLayout.buttonConfirm.setStyledText(popupData.z(), popupData.A())

            negativeButton.setClickListener {
                Logger.log("negative_button onClick")
                // The callback runs immediately, while the sheet is still shown. The sheet closes
                // 200 ms later.
                scheduleDismiss()
                popupData.u()?.onClick(it)
            }
            buttonLayout.buttonConfirm.setClickListener {
                Logger.log("positive_button onClick")
                scheduleDismiss()
                popupData.B()?.onClick(it)
            }

            // The container copies the confirm button's visibility after the text is set, so a
            // hidden button leaves no empty button area.
            buttonLayout.root.visibility = buttonLayout.buttonConfirm.visibility
            linkText.setClickListener{
                popupData.m()?.onClick(it)
            }

            // Keep the link view in the layout with zero height instead of removing it
            if (linkText.isGone) {
                linkText.visibility = View.VISIBLE
                linkText.height = 0
            }
        }

        // Replaces any earlier listener, so only the latest popupData receives touch events.
        this.setOnDrawerActionHappenListener(DrawerEventListener(popupData))
        draggable = popupData.U()
        // Runs on every setup, replacing the delegates. They read the node text when accessibility
        // asks for it, so labels follow the current text.
        setupAccessibility()
    }

    class DrawerEventListener(val popupData: PopUpData) : DrawerSheetActions.DrawerActionListener {
        override fun onTouch(event: MotionEvent) {
            // Every touch on the sheet is forwarded to l() without filtering.
            popupData.l().invoke(event)
        }
    }
}
