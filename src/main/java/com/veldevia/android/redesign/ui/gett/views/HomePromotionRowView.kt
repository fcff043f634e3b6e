/*
 * Shows a single promotion row that fades in when content arrives and hides when the view model
 * reports an empty state. The init block inflates the layout, builds a 350 ms alpha animator and
 * subscribes to two LiveData streams: promotion states drive updatePromotionState, and heights
 * drive the bottom margin. Each state change also pushes a size event back to the view model, with
 * the row height when shown and zero when hidden. setUI repaints icon, text, background and click
 * handling from scratch on every row state, since the same view is reused across states.
 */
package com.veldevia.android.redesign.ui.gett.views

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import com.veldevia.android.R
import com.veldevia.android.redesign.extentions.bindPromoButton
import com.veldevia.android.redesign.extentions.getFormattedString as getFormattedStringRes
import com.veldevia.android.redesign.extentions.getStringRes
import com.veldevia.android.redesign.extentions.hide as hideView
import com.veldevia.android.redesign.extentions.setViewVisible
import com.veldevia.android.redesign.extentions.show as showView
import com.veldevia.android.redesign.model.PromotionRowResponse.Action
import com.veldevia.android.redesign.ui.base.BaseCustomView
import com.veldevia.android.redesign.ui.gett.views.HomePromotionRowViewModel.PromotionRowState
import com.squareup.picasso.Picasso
import kotlin.reflect.KClass
import unnamed.DrawableResolver
import unnamed.Logger
import unnamed.dp as dpToPx

class HomePromotionRowView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseCustomView<HomePromotionRowViewModel>(context, attrs, defStyleAttr) {

    override val viewModelClass: KClass<HomePromotionRowViewModel> get() = HomePromotionRowViewModel::class

    private val rowLayout: View
    private val promoIcon: ImageView
    private val promoText: TextView
    private val actionIcon: ImageView
    private val clickHandler: View
    private val animatorSet: AnimatorSet
    /**
     * Row height in pixels from the dimension, reported to the view model whenever the row is
     * shown.
     */
    private val rowHeight =
        resources.getDimension(R.dimen.home_promotion_raw).toInt()

    private var promotionState: PromotionRowState? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.promotion_on_search_layout, this)
        rowLayout = findViewById<View>(R.id.layout_promotion_row)!!
        promoIcon = findViewById<ImageView>(R.id.icon_promo)!!
        promoText = findViewById<TextView>(R.id.text_promo)!!
        actionIcon = findViewById<ImageView>(R.id.icon_action)!!
        clickHandler = findViewById<View>(R.id.click_handler)!!
        // Starts hidden and fully transparent so the first row state fades in through the animator
        // rather than popping up.
        setViewVisible(false)
        alpha = 0f
        val animator = ObjectAnimator.ofFloat(this, View.ALPHA, 0f, 1f)
        animator.interpolator = LinearInterpolator()
        animator.duration = 350

        // Three separate listeners handle start, cancel and end; the start one makes the view
        // visible at alpha 0 so the fade begins from transparent.
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                alpha = 0f
                this@HomePromotionRowView.setViewVisible(true)
            }

            override fun onAnimationEnd(animation: Animator) {
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }

        })
        // A cancelled fade snaps to fully opaque instead of stopping part way.
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
            }

            override fun onAnimationCancel(animation: Animator) {
                alpha = 1f
            }

            override fun onAnimationRepeat(animation: Animator) {
            }

        })
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                alpha = 1f
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }

        })

        animatorSet = AnimatorSet()
        animatorSet.playTogether(animator)
        // The first size event announces a shown row of rowHeight pixels even before any state is
        // observed.
        viewModel.viewSizeEvents.onNext(
            HomePromotionRowViewModel.OnViewSizeParams(
                rowHeight,
                true
            )
        )
        viewModel.promoStateLive.observe(context as LifecycleOwner) {
            updatePromotionState(it)
        }
        viewModel.promoHeightLive.observe(context as LifecycleOwner) {
            // Null heights are ignored, leaving the last margin in place.
            it?.let { height -> updateBottomMargin(height) }
        }
    }

    private fun updatePromotionState(promotionState: PromotionRowState) {
        this.promotionState = promotionState
        when (promotionState) {
            // Reports zero size, hides the view and resets alpha, then cancels any running fade.
            PromotionRowState.EmptyState -> {

                Logger.log("promotionState - PromotionRowState.Empty")

                viewModel.viewSizeEvents.onNext(
                    HomePromotionRowViewModel.OnViewSizeParams(
                        0,
                        false
                    )
                )
                setViewVisible(false)
                alpha = 0f
                animatorSet.cancel()
            }

            is PromotionRowState.RowState -> {
                val currentVisibility = visibility

                Logger.log("promotionState - PromotionRowState.Row $promotionState $currentVisibility")

                viewModel.viewSizeEvents.onNext(
                    HomePromotionRowViewModel.OnViewSizeParams(
                        rowHeight,
                        true
                    )
                )
                // Fades in only when coming from a hidden state, e.g. the first row after
                // EmptyState; a row replacing a visible row just stays opaque with no animation.
                if (visibility != View.VISIBLE) {
                    animatorSet.start()
                } else {
                    setViewVisible(true)
                    alpha = 1f
                }
                // Each row state makes the click area reachable by accessibility services, even
                // when setUI leaves it without a listener.
                clickHandler.importantForAccessibility =
                    View.IMPORTANT_FOR_ACCESSIBILITY_YES
                // Picks the three values bound to the click area: the formatted text, a number and
                // an open label. Every action except DEFAULT gets 16, and BUDGET_DETAILS and SURGE
                // get an empty open label.
                val (text, actionText, openText) = when (promotionState.action) {
                    Action.OUTSTANDING_BALANCE, Action.COMPANY_OUTSTANDING_BALANCE -> Triple(
                        getFormattedStringRes(R.string.promotion_row_button_text, promotionState.text),
                        16,
                        getStringRes(R.string.promotion_row_open_ob)
                    )

                    Action.COUPON -> Triple(
                        getFormattedStringRes(R.string.promotion_row_button_text, promotionState.text),
                        16,
                        getStringRes(R.string.promotion_row_open_coupons)
                    )

                    Action.INVITE_FRIENDS -> Triple(
                        getFormattedStringRes(R.string.promotion_row_button_text, promotionState.text),
                        16,
                        getStringRes(R.string.promotion_row_open_invite_freinds)
                    )
                    Action.BUDGET_DETAILS -> Triple(
                        getFormattedStringRes(R.string.promotion_row_button_text, promotionState.text),
                        16,
                        ""
                    )

                    Action.SURGE -> Triple(
                        getFormattedStringRes(R.string.promotion_row_button_text, promotionState.text),
                        16,
                        ""
                    )
                    // DEFAULT passes the raw text without the button format string, with 1 and no
                    // open label.
                    Action.DEFAULT -> Triple(promotionState.text, 1, "")
                }
                clickHandler.bindPromoButton(text, actionText, openText)
                setUI(promotionState)

            }

        }
    }

    /**
     * Receives the observed height and sets the bottom margin to that height minus 5.dpToPx(); the
     * cast requires the parent to supply FrameLayout params, otherwise it throws.
     */
    private fun updateBottomMargin(bottomMargin: Int) {
        Logger.log("bottomMargin - $bottomMargin")
        val params = layoutParams as FrameLayout.LayoutParams
        params.bottomMargin = bottomMargin - 5.dpToPx()
        requestLayout()
    }

    /**
     * Forwards the row's action, actionText, text and company count to the view model.
     */
    private fun onPromoClick(promotionRow: PromotionRowState.RowState, view: View) {
        viewModel.handlePromoAction(
            promotionRow.action,
            promotionRow.actionText,
            promotionRow.text,
            promotionRow.numOfUserCompanies
        )
    }

    private fun setUI(promotionRow: PromotionRowState.RowState) {

        // The view is reused across states, so a tint left by an earlier icon row is cleared
        // before a URL image loads.
        promoIcon.clearColorFilter()
        // Cancels any pending Picasso load into this ImageView so a slower earlier URL cannot
        // overwrite the icon set for this state.
        Picasso.get().cancelRequest(promoIcon)
        // A local icon resource wins over iconUrl and is tinted with the row's text color; without
        // one, an empty URL clears the image via resource 0.
        promotionRow.icon?.let {
            promoIcon.setImageResource(it)
            promoIcon.setColorFilter(
                DrawableResolver.resolveColor(
                    context,
                    promotionRow.textColor
                )
            )
        } ?: run {
            if (promotionRow.iconUrl.isEmpty()) {
                promoIcon.setImageResource(0)
            } else {
                Picasso.get()
                    .load(promotionRow.iconUrl)
                    .into(promoIcon)
            }


        }


        val textColorId = promotionRow.textColor
        val bgColorId = promotionRow.backgroundColor
        val bgColor = DrawableResolver.resolveColor(context, bgColorId)

        promoText.text = promotionRow.text
        promoText.setTextColor(DrawableResolver.resolveColor(context, textColorId))

        val radius = context.resources.getDimension(R.dimen.home_promotion_row_corner_radius)
        val drawable = GradientDrawable()
        // GradientDrawable takes x and y radii per corner in the order top-left, top-right,
        // bottom-right, bottom-left, so only the two top corners are rounded.
        val radii = floatArrayOf(radius, radius, radius, radius, 0f, 0f, 0f, 0f)
        drawable.cornerRadii = radii
        drawable.setColor(bgColor)
        rowLayout.background = drawable
        // bottom_space is looked up with a safe call, so a layout without it is tolerated; when
        // present it gets the same background color.
        val bottomSpace = findViewById<View>(R.id.bottom_space)
        bottomSpace?.setBackgroundColor(bgColor)

        // Clickable rows get an arrow tinted with the text color and the theme's
        // selectableItemBackground as press feedback. Otherwise the listener, arrow and background
        // are all removed so a previous clickable state does not carry over.
        if (promotionRow.isClickable) {
            actionIcon.imageTintList = ColorStateList.valueOf(
                DrawableResolver.resolveColor(context, textColorId)
            )
            actionIcon.showView()
            val outValue = TypedValue()
            context.theme.resolveAttribute(
                android.R.attr.selectableItemBackground,
                outValue,
                true
            )
            clickHandler.setBackgroundResource(outValue.resourceId)
            // The listener captures this row state and is replaced on each clickable update.
            clickHandler.setOnClickListener { onPromoClick(promotionRow, it) }
        } else {
            actionIcon.hideView()
            clickHandler.setOnClickListener(null)
            clickHandler.background = null
        }

    }
}
