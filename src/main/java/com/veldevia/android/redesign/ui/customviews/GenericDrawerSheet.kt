/*
 * Renders a PopUpData description into a drawer-sheet popup view and keeps its buttons, scroll
 * shadows and accessibility text in step with that data. The host calls bindPopUpData, which runs
 * setupPopupData. That method stores the data and rewrites its title, body and link text in place.
 * It then fills the inflated binding, wires button and link clicks to closeHost followed by the
 * data's listeners, and registers a DrawerActionListener. Last, it installs a one-shot
 * global-layout listener: once the root has a width, that listener restacks the buttons if either
 * label is ellipsized and caps the list height to the screen. Scroll callbacks on the list toggle
 * the top and bottom shadows, and a visible flag for each shadow prevents repeated fades.
 */
package com.veldevia.android.redesign.ui.customviews

import android.content.Context
import android.graphics.Color
import android.text.method.LinkMovementMethod
import android.text.util.Linkify
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.ViewCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.veldevia.android.R
import com.veldevia.android.databinding.GenericDrawerSheetLayoutBinding
import com.veldevia.android.redesign.extentions.extractSpannableLinkFromMedia
import com.veldevia.android.redesign.extentions.getString
import com.veldevia.android.redesign.extentions.isMediaLink
import com.veldevia.android.redesign.extentions.isNotNullOrEmpty
import com.veldevia.android.redesign.extentions.setGone
import com.veldevia.android.redesign.extentions.setOnSingleClickListener
import com.veldevia.android.redesign.extentions.setTextColorResource
import com.veldevia.android.redesign.extentions.setTextOrGone
import com.veldevia.android.redesign.extentions.setTextOrGoneInHtmlFormat
import com.veldevia.android.redesign.extentions.setTextStyleAndColorResource
import com.veldevia.android.redesign.extentions.setTextStyleResource
import com.veldevia.android.redesign.extentions.setVisible
import com.veldevia.android.redesign.ui.composeables.CtaButtonState
import com.veldevia.android.redesign.ui.composeables.CtaButtonType
import com.veldevia.android.redesign.ui.composeables.toNativeText
import com.veldevia.gettdesign.util.gettColor
import com.veldevia.gettdesign.util.gettDrawable
import gett.drawer_sheet.DrawerSheet
import gett.drawer_sheet.PopUpData
import gett.drawer_sheet.PopUpHostView
import kotlin.math.min
import unnamed.Logger
import unnamed.dp

/**
 * Open so subclasses can supply another layout; attachedHost is handed straight to PopUpHostView.
 */
open class GenericDrawerSheet(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    attachedHost: DrawerSheet? = null
) : PopUpHostView(context, attrs, defStyleAttr, attachedHost) {

    /**
     * Forwards the host sheet's touch, close and open events to the callbacks held in the given
     * popupData.
     */
    class DrawerActionListener(
        private val popupData: PopUpData,
        private val sheet: GenericDrawerSheet
    ) : DrawerSheet.OnDrawerActionListener {

        /**
         * A touch on the dim area closes the sheet only when the popup is cancelable, but
         * dimTouchListener is called in both cases, after any close.
         */
        override fun onDrawerTouch(position: MotionEvent) {
            if (popupData.cancelable)
                sheet.closeHost()
            popupData.dimTouchListener(position)
        }

        override fun onClose() {
            popupData.onCloseAction()
        }

        override fun onOpen() {
            popupData.onOpenAction()
        }

    }

    /**
     * When a subclass overrides this with another layout id, init still inflates the base binding
     * but does not attach it to this view, because the attach flag is true only for the default
     * layout.
     */
    open val layout: Int
        get() = R.layout.generic_drawer_sheet_layout

    private val binding: GenericDrawerSheetLayoutBinding
    /**
     * Read-only access to the base binding for subclasses and callers.
     */
    val baseBinding: GenericDrawerSheetLayoutBinding get() = binding

    /**
     * Set by setupPopupData and returned by getPopupDataFromView; stays null until data is bound.
     */
    open var popupData: PopUpData? = null

    /**
     * These flags hold the target state of each shadow, so a show or hide call that repeats the
     * current state starts no new animation.
     */
    private var isHeaderShadowVisible = false
    private var isFooterShadowVisible = false

    init {
        val inflater = LayoutInflater.from(context)
        binding = GenericDrawerSheetLayoutBinding.inflate(
            inflater,
            this,
            layout == R.layout.generic_drawer_sheet_layout
        )
    }

    /** Closes the sheet that hosts this view; does nothing while the view has no host. */
    fun dismiss() {
        closeHost()
    }

    /** Sets the open mode (Normal, High, Full) that the host sheet applies when it opens this view's popup. */
    fun applyDrawerState(state: DrawerSheet.OpenMode) {
        popupData?.openMode = state
    }

    /**
     * Fades the top shadow out over 250 ms; a call while it is already hidden returns at once.
     */
    fun hideHeaderShadow() {
        if (!isHeaderShadowVisible) return
        isHeaderShadowVisible = false
        binding.topShadow.animate().setDuration(250).alpha(0f).start()
    }

    fun hideFooterShadow() {
        if (!isFooterShadowVisible) return
        isFooterShadowVisible = false
        binding.bottomShadow.animate().setDuration(250).alpha(0f).start()
    }

    fun showFooterShadow() {
        if (isFooterShadowVisible) return
        isFooterShadowVisible = true
        binding.bottomShadow.animate().setDuration(150).alpha(1f).start()
    }

    /**
     * The fade-in (150 ms) is faster than the 250 ms fade-out used by the hide methods.
     */
    fun showHeaderShadow() {
        if (isHeaderShadowVisible) return
        isHeaderShadowVisible = true
        binding.topShadow.animate().setDuration(150).alpha(1f).start()
    }

    /**
     * Returns true whatever the popup data holds; back-press blocking is configured separately
     * through setBackPressBlocked in setupPopupData.
     */
    override fun handleBackPress(): Boolean {
        return true
    }

    override fun getPopupDataFromView(): PopUpData? {
        return popupData
    }

    /**
     * Entry point from the host: binds the data, then invalidates the root layout so it redraws
     * with the new content.
     */
    override fun bindPopUpData(popUpData: PopUpData) =
        with(binding) {
            setupPopupData(popUpData)
            rootLayout.invalidate()
        }

    /**
     * Adds a caller-built view to the first subtitle container when beforeBody is true and to the
     * second otherwise, then makes that container visible; null is ignored. Each call appends, so
     * repeated calls stack views.
     */
    fun addDynamicSubtitle(view: View?, beforeBody: Boolean = true) {
        if (view == null) return
        val target = if (beforeBody)
            binding.dynamicSubtitle else binding.dynamicSubtitle2
        target.addView(view)
        target.setVisible()
    }

    /**
     * Mutates the passed PopUpData in place (title, body and link text), so binding the same
     * object again starts from the already rewritten values. A null argument stores null and
     * returns without touching any view.
     */
    override fun setupPopupData(popupData: PopUpData?) {
        this.popupData = popupData
        if (popupData == null) return
        // Without a title, the body text is shown as the title
        if (popupData.title.isNullOrEmpty() &&
            popupData.titleRes == 0
        ) {
            // Example: with title empty, titleRes 0 and bodyText "Saved", the title becomes
            // "Saved" and the body fields are cleared, so contentText receives no body text below.
            popupData.title = popupData.bodyText
            popupData.titleRes = popupData.bodyRes
            popupData.bodyText = null
            popupData.bodyRes = 0
        }

        binding.run {
            title.setTextOrGone(popupData.title, popupData.titleRes)

            // Builds the body by formatting bodyRes with concatedBodyParams only when there are
            // params and no body text yet; an existing non-blank bodyText wins.
            if (!popupData.concatedBodyParams.isNullOrBlank() && (popupData.bodyText.isNullOrBlank())) {
                popupData.bodyText = getString(popupData.bodyRes, popupData.concatedBodyParams)
            }

            // The body is rendered one of three ways: as HTML, as a media link turned into a
            // clickable span, or as plain text or a resource.
            if (popupData.bodyTextInHtml) {
                contentText.setTextOrGoneInHtmlFormat(
                    popupData.bodyText,
                    popupData.bodyRes
                )
            } else {
                if (popupData.bodyText?.isMediaLink == true) {
                    // Appends the link-click hint to the text that accessibility services read,
                    // joined by a fixed English phrase.
                    contentText.accessibilityDelegate = object : View.AccessibilityDelegate() {
                        override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfo) {
                            super.onInitializeAccessibilityNodeInfo(host, info)
                            val text = info.text
                            val hint = context.getString(R.string.redesign_accessibility_link_click)
                            val fullDescription = "$text Double tap to $hint"
                            info.text = fullDescription
                            info.isImportantForAccessibility = true
                        }
                    }
                    // Lets accessibility services reach the clickable span, while
                    // LinkMovementMethod makes the span respond to taps and the transparent
                    // highlight hides the tap colour.
                    ViewCompat.enableAccessibleClickableSpanSupport(contentText)
                    contentText.highlightColor = Color.TRANSPARENT
                    contentText.movementMethod = LinkMovementMethod.getInstance()
                    val spannableText = popupData.bodyText.orEmpty()
                        .extractSpannableLinkFromMedia()
                        .toSpannableString(context)
                    contentText.setTextOrGone(spannableText)
                } else {
                    contentText.setTextOrGone(popupData.bodyText, popupData.bodyRes)
                }
            }

            // A non-zero imageRes is applied to the body as a text style, and the body colour
            // switches to the secondary text attribute.
            if (popupData.imageRes != 0) {
                contentText.setTextStyleResource(popupData.imageRes)
                contentText.setTextColorResource(com.veldevia.gettdesign.R.attr.textSecondary)
            }

            // styledText replaces whatever body was set above and forces the body visible, even
            // when earlier steps left it gone.
            if (popupData.styledText != null) {
                contentText.apply {
                    text = popupData.styledText
                    isVisible = true
                    movementMethod = LinkMovementMethod.getInstance()
                }
            }

            // Fill in the link text from its resource or format when a link url is set
            if ((popupData.linkTextRes != 0 || popupData.linkText.isNotEmpty()) && (!popupData.linkUrl.isNullOrBlank())) {
                if (popupData.linkText.isEmpty()) {
                    popupData.linkText = getString(popupData.linkTextRes, popupData.linkUrl)
                } else {
                    popupData.linkText = String.format(popupData.linkText, popupData.linkUrl)
                }
            }

            // HTML link text gets the primary body style and colour, while plain link text keeps
            // the layout's styling.
            if (popupData.linkTextInHtml) {
                // The colour is a theme attribute, so it is resolved with gettColor.
                linkText.setTextStyleResource(com.veldevia.gettdesign.R.style.bodyPrimary)
                linkText.setTextColor(context.gettColor(com.veldevia.gettdesign.R.attr.textPrimary))
                linkText.setTextOrGoneInHtmlFormat(
                    popupData.linkText,
                    popupData.linkTextRes
                )
            } else {
                linkText.setTextOrGone(popupData.linkText, popupData.linkTextRes)
            }

            // The comment line is shown only when the data carries comment text.
            commentText.setTextOrGone(text = popupData.comment)

            // With items, the list is shown, given a vertical linear layout manager and a scroll
            // listener, then bound through popupData.adapter. Without items it is hidden, which
            // also skips the list-height logic in GlobalLayoutListener.
            val items = popupData.items
            recyclerView.run {
                if (items != null) {
                    visibility = View.VISIBLE
                    layoutManager = LinearLayoutManager(this@GenericDrawerSheet.context)

                    // Each scroll checks both ends: at the bottom the footer shadow hides and
                    // otherwise shows; at the top the header shadow hides and otherwise shows.
                    this.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                            super.onScrolled(recyclerView, dx, dy)
                            if (!recyclerView.canScrollVertically(1)) {
                                onListAtBottom(this@GenericDrawerSheet)
                            } else {
                                onListNotAtBottom(this@GenericDrawerSheet)
                            }
                            if (!recyclerView.canScrollVertically(-1)) {
                                onListAtTop(this@GenericDrawerSheet)
                            } else {
                                onListNotAtTop(this@GenericDrawerSheet)
                            }
                        }
                    })

                    val adapter = popupData.adapter
                    this.adapter = adapter
                    // With a null adapter the list is shown but bind is skipped.
                    adapter?.bind(items)
                } else {
                    visibility = View.GONE
                }
            }

            negativeButton.setTextOrGone(
                popupData.negativeBtnText,
                popupData.negativeBtnTextRes
            )

            // The old-style confirm button gets this handler in every setup, even when the
            // new-design button is shown, because the new-design button reaches it through
            // clickConfirmButton. The handler closes the sheet before calling the data's listener.
            positiveButton.confirmButton.setOnSingleClickListener {
                Logger.log("positive_button onClick")
                closeHost()
                popupData.positiveButtonClickListener?.onClick(it)
            }

            // Either flag selects the new-design CTA button: enabled picks the secondary-outline
            // type, and visible alone picks plain secondary. The label comes from positiveBtnText
            // when non-empty, otherwise from the resource, and falls back to empty text.
            if (popupData.visible || popupData.enabled) {
                positiveButton.confirmButton.setGone()
                positiveButtonNewDesign.setVisible()

                val posButtonText = if (popupData.positiveBtnText.isNotNullOrEmpty()) {
                    popupData.positiveBtnText?.toNativeText()
                } else {
                    popupData.positiveBtnTextRes.toNativeText()
                }

                positiveButtonNewDesign.ctaButtonState = (
                    CtaButtonState.build(
                        if (popupData.enabled) {
                            CtaButtonType.SecondaryOutline
                        } else {
                            CtaButtonType.Secondary
                        },
                        posButtonText ?: "".toNativeText()
                    ) { clickConfirmButton(this) }
                )
            } else {
                // Otherwise the old button is shown with the text or resource, and it is hidden
                // when both are empty.
                positiveButton.confirmButton.setVisible()
                positiveButtonNewDesign.setGone()

                positiveButton.confirmButton.setTextOrGone(
                    popupData.positiveBtnText,
                    popupData.positiveBtnTextRes
                )
            }


            // With no positive text and no resource, both positive button variants are hidden,
            // whichever branch ran above.
            if (popupData.positiveBtnText.isNullOrEmpty() && popupData.positiveBtnTextRes == 0) {
                positiveButton.root.visibility = View.GONE
                positiveButtonNewDesign.setGone()
            }


            // Like the positive button, this closes the sheet first and then calls the data's
            // listener.
            negativeButton.setOnSingleClickListener {
                Logger.log("negative_button onClick")
                closeHost()
                popupData.negativeButtonClickListener?.onClick(it)
            }

            if (popupData.bodySelectable) {
                contentText.setTextIsSelectable(true)
            }
            // The long click counts as handled only when the data's listener returns true; with no
            // listener it returns false and leaves the event unconsumed.
            contentText.setOnLongClickListener {
                Logger.log("content_text long click")
                popupData.longClickListener?.onLongClick(it) ?: false
            }
            // Runs after every text assignment above, so Linkify scans the final body text for
            // every link kind that Linkify.ALL covers.
            if (popupData.linkifyBody)
                Linkify.addLinks(contentText, Linkify.ALL);

            linkText.setOnSingleClickListener {
                popupData.linkClickListener?.onClick(it)
            }

            // Registers the touch, open and close forwarding for this data with the host.
            val listener = DrawerActionListener(popupData, this@GenericDrawerSheet)
            setOnDrawerActionHappenListener(listener)

            // setupLayoutListener must run after the texts and list visibility are set, because
            // both it and its layout listener read the list's visibility and the button texts.
            setBackPressBlocked(popupData.backPressEnabled)
            setOnBackPressedListener(popupData.onStopAction)
            setPositiveButtonAsAdditionalFieldsStyle(popupData.stacked)
            setupLayoutListener()

            // The delegates hold popupData and read it each time a node is built, so later changes
            // to its accessibility fields take effect without rebinding.
            setAccessibility(popupData)




            return
        }
    }

    /**
     * Describes the confirm button to accessibility services: it uses the custom text and action
     * from primaryAccessibility when present, and otherwise the button's own text with a click
     * action labelled by the select string.
     */
    private class ConfirmButtonAccessibilityDelegate(
        private val popupData: PopUpData,
        private val sheet: GenericDrawerSheet,
    ) : View.AccessibilityDelegate() {
        override fun onInitializeAccessibilityNodeInfo(
            host: View,
            info: AccessibilityNodeInfo
        ) {
            super.onInitializeAccessibilityNodeInfo(host, info)
            val accessibilityData = popupData.primaryAccessibility
            if (accessibilityData != null) {
                info.text = accessibilityData.infoText
                info.addAction(
                    AccessibilityNodeInfo.AccessibilityAction(
                        accessibilityData.action,
                        accessibilityData.actionInstructions
                    )
                )
            } else {
                // toString flattens any spans in the existing text to plain text.
                info.text = info.text.toString()
                info.addAction(
                    AccessibilityNodeInfo.AccessibilityAction(
                        AccessibilityNodeInfo.ACTION_CLICK,
                        sheet.context.getString(R.string.redesign_accessibility_select)
                    )
                )
            }
        }
    }

    /**
     * Follows the same pattern for the negative button using secondaryAccessibility; the fallback
     * appends the button string to the spoken text.
     */
    private class NegativeButtonAccessibilityDelegate(
        private val popupData: PopUpData,
        private val sheet: GenericDrawerSheet,
    ) : View.AccessibilityDelegate() {
        override fun onInitializeAccessibilityNodeInfo(
            host: View,
            info: AccessibilityNodeInfo
        ) {
            super.onInitializeAccessibilityNodeInfo(host, info)
            val accessibilityData = popupData.secondaryAccessibility
            if (accessibilityData != null) {
                info.text = accessibilityData.infoText
                info.addAction(
                    AccessibilityNodeInfo.AccessibilityAction(
                        accessibilityData.action,
                        accessibilityData.actionInstructions
                    )
                )
            } else {
                info.text =
                    "${info.text} " + sheet.context.getString(R.string.redesign_accessibility_button)
                info.addAction(
                    AccessibilityNodeInfo.AccessibilityAction(
                        AccessibilityNodeInfo.ACTION_CLICK,
                        sheet.context.getString(R.string.redesign_accessibility_select)
                    )
                )
            }
        }
    }

    /**
     * Installs delegates on the confirm button, the negative button and the link; the new-design
     * positive button gets none here.
     */
    fun setAccessibility(popupData: PopUpData) {
        val binding = binding

        binding.positiveButton.confirmButton.accessibilityDelegate =
            ConfirmButtonAccessibilityDelegate(popupData, this@GenericDrawerSheet)

        binding.negativeButton.accessibilityDelegate =
            NegativeButtonAccessibilityDelegate(popupData, this@GenericDrawerSheet)


        // Appends the link string to what is read aloud and labels the click action with the
        // link-click string.
        binding.linkText.accessibilityDelegate = object : View.AccessibilityDelegate() {
            override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfo) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                val currentText = info.text
                val addedString = context.getString(R.string.redesign_accessibility_link)
                info.text = "$currentText $addedString"
                info.addAction(
                    AccessibilityNodeInfo.AccessibilityAction(
                        AccessibilityNodeInfo.ACTION_CLICK,
                        context.getString(R.string.redesign_accessibility_link_click)
                    )
                )
            }
        }


    }

    /**
     * Stacked data restyles the old confirm button with the brand text colour and the
     * additional-fields selector background; false leaves the current style unchanged.
     */
    private fun setPositiveButtonAsAdditionalFieldsStyle(isAdditionalFieldsStyle: Boolean) {
        if (!isAdditionalFieldsStyle) return
        with(binding) {
            positiveButton.confirmButton.apply {
                setTextColor(this@GenericDrawerSheet.context.gettColor(com.veldevia.gettdesign.R.attr.textBrand))
                background = this@GenericDrawerSheet.context.gettDrawable(R.drawable.main_button_additional_fields_selector)
            }
        }
    }

    private companion object {

        /**
         * Used as the new-design button's click action, so both designs share the confirm button's
         * handler and its logging.
         */
        private fun clickConfirmButton(binding: GenericDrawerSheetLayoutBinding) {
            binding.positiveButton.confirmButton.callOnClick()
        }
        /**
         * Stacks the buttons full width with 16 dp side margins: the negative button sits above
         * the positive one, the positive button is pinned to the bottom, and the link text sits
         * above the negative button.
         */
        private fun applyButtonConstraints(binding: GenericDrawerSheetLayoutBinding) {
            val constraintSet = ConstraintSet()

            constraintSet.clone(binding.rootLayout)

            constraintSet.connect(R.id.positive_button, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 16.dp())
            constraintSet.connect(R.id.positive_button, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 16.dp())

            constraintSet.connect(R.id.negative_button, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 16.dp())
            constraintSet.connect(R.id.negative_button, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 16.dp())

            constraintSet.connect(R.id.negative_button, ConstraintSet.BOTTOM, R.id.positive_button, ConstraintSet.TOP, 16.dp())
            // The positive button's top links to the negative button's bottom with zero margin,
            // chaining the two vertically, while the 16 dp gap sits on the negative button's
            // bottom edge.
            constraintSet.connect(R.id.positive_button, ConstraintSet.TOP, R.id.negative_button, ConstraintSet.BOTTOM, 0.dp())
            constraintSet.connect(R.id.positive_button, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)

            constraintSet.connect(R.id.link_text, ConstraintSet.BOTTOM, R.id.negative_button, ConstraintSet.TOP)

            constraintSet.applyTo(binding.rootLayout)
        }

        /**
         * Runs on the first layout pass in which the root has a width, then removes itself.
         */
        private class GlobalLayoutListener(
            private val binding: GenericDrawerSheetLayoutBinding,
            private val sheet: GenericDrawerSheet,
            private val confirmButton: Button,
            private val negativeButton: Button
        ) : ViewTreeObserver.OnGlobalLayoutListener {

            override fun onGlobalLayout() {
                // A zero width means layout has not happened yet, so returning here keeps the
                // listener attached for the next pass.
                if (binding.rootLayout.width == 0) return

                // Checked here because ellipsis can only be measured after the text has been laid
                // out.
                sheet.applyConstraintsIfOverflow(confirmButton, negativeButton)

                if (binding.recyclerView.isVisible) {
                    val constraintSet = ConstraintSet()
                    constraintSet.clone(binding.rootLayout)

                    val recyclerView = binding.recyclerView
                    val title = binding.title
                    val contentText = binding.contentText
                    val commentText = binding.commentText

                    // The list may take at most the screen height minus a 28 dp pad, the title,
                    // body and comment heights with their margins plus 30 dp, and 80 dp for the
                    // buttons. Example at density 1: a screen height of 2000 with those views
                    // totalling 300 gives 2000-28-330-80 = 1562, so a list 1800 high is capped at
                    // 1562 while one 900 high keeps 900.
                    val extraPadding = 28.dp()
                    val usedHeight = sheet.getViewHeightWithMargins(title) +
                            sheet.getViewHeightWithMargins(contentText) +
                            sheet.getViewHeightWithMargins(commentText) + 6.dp() + 24.dp()
                    val buttonsHeight = 80.dp()

                    constraintSet.constrainHeight(
                        R.id.recycler_view,
                        min(
                            recyclerView.height,
                            (sheet.host?.getScreenHeight() ?: 0) - extraPadding - usedHeight - buttonsHeight
                        )
                    )

                    constraintSet.applyTo(binding.rootLayout)

                    // Posted so the shadow check runs after the new height constraint has been
                    // laid out.
                    recyclerView.post {
                        updateFooterShadow(recyclerView, sheet)
                    }
                }

                // Removed after one measured pass, so later content changes need another
                // setupLayoutListener call.
                binding.rootLayout.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }

            companion object {

                /**
                 * Shows the footer shadow only when items remain below the last fully visible one.
                 * Example: with 10 items, position 6 shows the shadow while position 9 returns
                 * early. With a single item, the shadow shows only when that item's view is taller
                 * than the list height plus one.
                 */
                private fun updateFooterShadow(view: RecyclerView, sheet: GenericDrawerSheet) {
                    val itemsTotalHeight = view.height
                    val lastVisible =
                        (view.layoutManager as LinearLayoutManager?)?.findLastCompletelyVisibleItemPosition()
                            ?: return
                    if (lastVisible >= (view.adapter?.itemCount ?: 0) - 1) return
                    if (view.adapter?.itemCount == 1) {
                        val visibleHeight = view.layoutManager
                            ?.findViewByPosition(0)?.height ?: 0
                        val collapsedHeight = itemsTotalHeight + 1
                        if (collapsedHeight > visibleHeight) return
                    }
                    sheet.showFooterShadow()
                }
            }
        }
    }

    /**
     * Assumes ConstraintLayout params; the cast throws for a view with any other layout params.
     */
    fun getViewHeightWithMargins(view: View): Int {
        val params = view.layoutParams as ConstraintLayout.LayoutParams
        return view.height + params.topMargin + params.bottomMargin
    }

    /**
     * These four methods route scroll-edge events to the shadow toggles; at the call site the
     * sheet argument is this view.
     */
    private fun onListAtBottom(sheet: GenericDrawerSheet) {
       sheet.hideFooterShadow()
    }
    private fun onListAtTop(sheet: GenericDrawerSheet) {
        sheet.hideHeaderShadow()
    }
    private fun onListNotAtBottom(sheet: GenericDrawerSheet) {
        sheet.showFooterShadow()
    }
    private fun onListNotAtTop(sheet: GenericDrawerSheet) {
        sheet.showHeaderShadow()
    }

    /**
     * True when any laid-out line is cut with an ellipsis. Returns false for null, or when reading
     * the layout throws, such as before layout.
     */
    open fun isEllipsized(textView: TextView?): Boolean {
        if (textView != null) {
            try {
                val count = textView.layout.lineCount
                for (i in 0..<count) {
                    if (textView.layout.getEllipsisCount(i) > 0) {
                        return true
                    }
                }
            } catch (_: Exception) { } // layout not ready
        }
        return false
    }


    /**
     * Restacks the buttons only when both have non-blank text, neither is gone, and at least one
     * label is ellipsized. The change is posted to the root so it runs outside the current layout
     * pass.
     */
    open fun applyConstraintsIfOverflow(positiveButton: Button, negativeButton: TextView) {
        if (positiveButton.text.isNullOrBlank() || negativeButton.text.isNullOrBlank() ||
            negativeButton.isGone || positiveButton.isGone) return
        val isOverflowing = isEllipsized(negativeButton) || isEllipsized(positiveButton)
        if (isOverflowing) {
            binding.run { rootLayout.post { applyButtonConstraints(this) } }
        }
    }

    /**
     * Called at the end of each setupPopupData. When the list is visible, it first gives the body
     * a 20 dp bottom margin that applies only while the body's bottom target is gone, then
     * registers a new GlobalLayoutListener.
     */
    fun setupLayoutListener() {
        val binding = binding
        val confirmButton = binding.positiveButton.confirmButton
        val negativeButton = binding.negativeButton

        if (binding.recyclerView.isVisible) {
            val constraints = ConstraintSet()
            constraints.clone(binding.rootLayout)
            constraints.setGoneMargin(R.id.content_text, ConstraintSet.BOTTOM, 20.dp())

            constraints.applyTo(binding.rootLayout)
        }

        binding.rootLayout.viewTreeObserver.addOnGlobalLayoutListener(
            GlobalLayoutListener(binding, this@GenericDrawerSheet, confirmButton, negativeButton)
        )
    }
}
