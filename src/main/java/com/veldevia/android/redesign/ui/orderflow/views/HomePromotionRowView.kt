/*
 * Shows one promotion row whose content, colors and click behavior come from the view model's
 * promotion state. Construction inflates the layout, hides the view at zero alpha, builds a
 * fade-in animator, reports the row height to the view model's size subject, and observes
 * promotion state and content size using the hosting context as lifecycle owner. An EmptyState
 * hides the view and reports a zero size. A RowState reports the row height, fades the view in if
 * it is not visible, binds the button text, then applies the icon, colors and click handling.
 * Clicks go back to the view model, and content size updates move the bottom margin.
 */
package com.veldevia.android.redesign.ui.orderflow.views

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner

import com.veldevia.android.R
import com.veldevia.android.redesign.extentions.bindPromoButton as bindActionButton
import com.veldevia.android.redesign.extentions.getFormattedString
import com.veldevia.android.redesign.extentions.getStringRes
import com.veldevia.android.redesign.extentions.hideView
import com.veldevia.android.redesign.extentions.setViewVisible
import com.veldevia.android.redesign.extentions.showView
import com.veldevia.android.redesign.model.PromotionRowResponse.Action
import com.veldevia.android.redesign.ui.base.BaseCustomView
import com.veldevia.android.redesign.ui.orderflow.views.HomePromotionRowViewModel.OnViewSizeParams
import com.veldevia.android.redesign.ui.orderflow.views.HomePromotionRowViewModel.PromotionRowState
import com.veldevia.android.redesign.ui.orderflow.views.HomePromotionRowViewModel.PromotionRowState.RowState
import com.squareup.picasso.Picasso

import kotlin.reflect.KClass

import unnamed.ColorParser
import unnamed.DisplayUtils
import unnamed.Logger

@StabilityInferred(parameters = 0)
class HomePromotionRowView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : BaseCustomView<HomePromotionRowViewModel>(context, attrs, defStyleAttr) {
    /**
     * Dimension resource truncated to whole pixels; reported as the actual size once at
     * construction and again on every RowState.
     */
    private val rowHeight: Int = resources.getDimension(R.dimen.home_promotion_raw).toInt()

    private val rowLayout: View
    private val promoIcon: ImageView
    private val promoText: TextView
    private val actionIcon: ImageView

    private var promotionState: HomePromotionRowViewModel.PromotionRowState? = null
    /**
     * Holds only the fade-in below; started only when a RowState arrives while the view is not
     * visible, and cancelled on EmptyState.
     */
    private val showAnimator: AnimatorSet

    init {
        // Attaching to this view makes the layout's children its own, so the lookups below find
        // them; each non-null assertion throws if the layout lacks that id.
        LayoutInflater.from(context).inflate(R.layout.promotion_on_search_layout,this,true)

        rowLayout = findViewById<View>(R.id.layout_promotion_row)!!
        promoIcon = findViewById<ImageView>(R.id.icon_promo)!!
        promoText = findViewById<TextView>(R.id.text_promo)!!
        actionIcon = findViewById<ImageView>(R.id.icon_action)!!

        // Start hidden and fully transparent, so the first RowState goes through the fade-in
        // rather than popping in.
        setViewVisible(false)
        alpha = 0F

        // Fades alpha from 0 to 1 over 350 ms; the listeners make the view visible at alpha 0 when
        // it starts and snap alpha to 1 if it is cancelled or ends.
        ObjectAnimator.ofFloat(this, ALPHA, 0F, 1F).apply {
            interpolator = LinearInterpolator()
            duration = 350L
            addListener(object: Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator) {
                    alpha = 0F
                    setViewVisible(true)
                }

                override fun onAnimationEnd(animator: Animator) {}

                override fun onAnimationCancel(animator: Animator) {}

                override fun onAnimationRepeat(animator: Animator) {}
            })
            addListener(object: Animator.AnimatorListener {
                override fun onAnimationEnd(animator: Animator) {}

                override fun onAnimationCancel(animator: Animator) {
                    alpha = 1F
                }

                override fun onAnimationRepeat(animator: Animator) {}

                override fun onAnimationStart(animator: Animator) {}
            })
            addListener(object: Animator.AnimatorListener {
                override fun onAnimationCancel(animator: Animator) {}

                override fun onAnimationRepeat(animator: Animator) {}

                override fun onAnimationStart(animator: Animator) {}

                override fun onAnimationEnd(animator: Animator) {
                    alpha = 1F
                }
            })
        }.also {
            showAnimator = AnimatorSet()
            showAnimator.playTogether(it)
        }

        // Sent before any state is observed, so consumers of the size subject see the full row
        // height from the start.
        viewModel.getViewSizeSubject().onNext(
            OnViewSizeParams(
                actualSize = rowHeight,
                isActualSize = true
            )
        )

        // The hosting context must be a LifecycleOwner or this cast throws; observers stop and
        // start with that owner's lifecycle.
        with(context as LifecycleOwner) {
            viewModel.getPromotionRowState().observe(this) { onPromotionStateChanged(it) }
            viewModel.getPromoContentSize().observe(this) { onBottomMarginChanged(it) }
        }
    }

    private fun setUI(promoRow: RowState) {
        // Cancelling first stops an earlier, slower image load from overwriting the icon for the
        // current row.
        Picasso.get().cancelRequest(promoIcon)
        if (promoRow.iconUrl.isEmpty()) {
            // An empty URL clears the icon instead of keeping the previous row's image.
            promoIcon.setImageResource(0)
        } else {
            Picasso.get().load(promoRow.iconUrl).into(promoIcon)
        }

        val textColor = ColorParser.parseOrNull(promoRow.textColor)
        val backgroundColor = ColorParser.parseOrNull(promoRow.backgroundColor)

        // If either color fails to parse, both fall back together, e.g. a valid text color with an
        // unparseable background still gives gray10 text on gray80, so text and background stay a
        // matched pair.
        val (textColorValue, backgroundColorValue) = if (textColor == null || backgroundColor == null) {
            ContextCompat.getColor(context, R.color.gray10) to ContextCompat.getColor(context, R.color.gray80)
        } else {
            textColor to backgroundColor
        }

        promoText.text = promoRow.text
        promoText.setTextColor(textColorValue)

        setBackgroundColor(backgroundColorValue)

        // DEFAULT rows have no action icon, no click handler and no touch feedback; the background
        // is cleared to drop any ripple left from an earlier clickable row.
        if (promoRow.action == Action.DEFAULT) {
            actionIcon.hideView()
            rowLayout.setOnClickListener(null)
            rowLayout.background = null
        } else {
            // The action icon is tinted with the same color as the text, including the fallback
            // color.
            actionIcon.imageTintList = ColorStateList.valueOf(textColorValue)
            actionIcon.showView()

            if (promoRow.isClickable) {
                TypedValue().let {
                    // Resolves the theme's selectable background to get the standard touch ripple
                    // on clickable rows.
                    context.theme.resolveAttribute(android.R.attr.selectableItemBackground, it, true)
                    rowLayout.setBackgroundResource(it.resourceId)
                }

                rowLayout.setOnClickListener { onPromoRowClicked(promoRow, it) }
            } else {
                rowLayout.setOnClickListener(null)
                rowLayout.background = null
            }
        }
    }

    private fun onPromotionStateChanged(state: PromotionRowState) {
        promotionState = state

        when (state) {
            PromotionRowState.EmptyState -> {
                Logger.log("promotionState - PromotionRowState.Empty")

                // Zero size with isActualSize false tells consumers that no row is taking space.
                viewModel.getViewSizeSubject().onNext(
                    OnViewSizeParams(
                        actualSize = 0,
                        isActualSize = false
                    )
                )
                // Hide and reset alpha before cancelling, so a fade that is still running is
                // stopped after the view is already gone.
                setViewVisible(false)
                alpha = 0F
                showAnimator.cancel()
            }

            is PromotionRowState.RowState -> {
                Logger.log("promotionState - PromotionRowState.Row $state $visibility")

                viewModel.getViewSizeSubject().onNext(
                    OnViewSizeParams(
                        actualSize = rowHeight,
                        isActualSize = true
                    )
                )

                // Only a hidden row is animated; a row that is already showing is updated in
                // place, with alpha forced to 1 in case a fade left it partway.
                if (visibility != VISIBLE) {
                    showAnimator.start()
                } else {
                    setViewVisible(true)
                    alpha = 1F
                }

                rowLayout.importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_YES

                with(state) {
                    // Action rows format the text into the button string at size 16;
                    // BUDGET_DETAILS and SURGE get an empty content description, and DEFAULT keeps
                    // the raw text with size 1.
                    val (buttonText, fontSize, contentDescription) = when (action) {
                        Action.OUTSTANDING_BALANCE, Action.COMPANY_OUTSTANDING_BALANCE -> Triple(
                            getFormattedString(R.string.promotion_row_button_text, text),
                            16,
                            getStringRes(R.string.promotion_row_open_ob)
                        )

                        Action.COUPON -> Triple(
                            getFormattedString(R.string.promotion_row_button_text, text),
                            16,
                            getStringRes(R.string.promotion_row_open_coupons)
                        )

                        Action.INVITE_FRIENDS -> Triple(
                            getFormattedString(R.string.promotion_row_button_text, text),
                            16,
                            getStringRes(R.string.promotion_row_open_invite_freinds)
                        )

                        Action.BUDGET_DETAILS, Action.SURGE ->
                            Triple(
                                getFormattedString(R.string.promotion_row_button_text, text),
                                16,
                                ""
                            )

                        Action.DEFAULT -> Triple(
                            text, 1, ""
                        )
                    }

                    // Binding happens before setUI, which then sets the text, colors and click
                    // handling on the same row.
                    rowLayout.bindActionButton(buttonText, fontSize, contentDescription)

                    setUI(state)
                }
            }
        }
    }

    /**
     * layoutParams must be a non-null FrameLayout.LayoutParams or the cast throws.
     */
    private fun onBottomMarginChanged(margin: Int) {
        Logger.log("bottomMargin - $margin")

        (layoutParams as FrameLayout.LayoutParams).apply {
            // The row sits 5 dp lower than the reported content size; if dpToPx(5) returns 10 at
            // 2x density, a size of 100 gives a bottom margin of 90.
            bottomMargin = margin - DisplayUtils.dpToPx(5)
        }

        // Changing the margin field alone does not relayout, so a new pass is requested.
        requestLayout()
    }

    /**
     * Passes the row's action, action text and text to the view model, which decides what the
     * click does.
     */
    private fun onPromoRowClicked(promoRow: RowState, v: View) {
        viewModel.handlePromoAction(
            promoAction = promoRow.action,
            actionText = promoRow.actionText,
            message = promoRow.text,
        )
    }

    /**
     * Gives the base class HomePromotionRowViewModel as the view model type for this view.
     */
    override val viewModelClass: KClass<HomePromotionRowViewModel>
        get() = HomePromotionRowViewModel::class
}
