/*
 * Shows a promotion row on the home screen. It hosts an inflated view-binding layout inside an
 * animated Compose box and fills that layout in imperative code once the binding exists.
 * HomePromotionRowWithViewModel gets the view model through Koin, connects it to the lifecycle and
 * host, and passes its promoRowViewState into HomePromotionRow, sending height changes to
 * promoHeightSubject. HomePromotionRow keeps the inflated binding and the current click params in
 * remembered state, and separate LaunchedEffects react to visibility, promotion state and bottom
 * margin. The promotion effect sets up accessibility and then calls setUI, which paints the layout
 * and publishes the click params that turn on the box's click handler.
 */
package com.veldevia.android.redesign.ui.gett.composeables

import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.View
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidViewBinding
import com.veldevia.android.R
import com.veldevia.android.databinding.PromotionOnSearchLayoutBinding
import com.veldevia.android.redesign.extentions.setAccessibilityDelegate
import com.veldevia.android.redesign.extentions.setGone
import com.veldevia.android.redesign.extentions.setVisible
import com.veldevia.android.redesign.model.PromotionRowResponse.Action.*
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.composeables.ConnectLifeCycle
import com.veldevia.android.redesign.ui.composeables.gettClick
import com.veldevia.android.redesign.ui.composeables.shadow
import com.veldevia.android.redesign.ui.gett.viewmodels.HomePromotionRowViewModel
import com.veldevia.android.redesign.ui.gett.viewmodels.HomePromotionRowViewModel.PromoClickParams
import com.veldevia.android.redesign.ui.gett.viewmodels.HomePromotionRowViewModel.PromotionRowState
import com.veldevia.gettdesign.theme.GettThemePreview
import com.veldevia.gettdesign.util.gettColor
import org.koin.compose.viewmodel.koinViewModel
import unnamed.AppTheme
import coil.Coil
import coil.dispose
import unnamed.Logger
import coil.request.ImageRequest

/**
 * The preview wraps no content in the preview theme, so it renders nothing of the row itself.
 */
@SuppressLint("UnrememberedMutableState", "ContextCastToActivity")
@Composable
@Preview
private fun PreviewHomePromotionRow() {
    GettThemePreview {
    }
}


/**
 * Composable function that displays a promotion row on the home screen.
 *
 * @param modifier Modifier to be applied to the promotion row.
 * @param context Reference to the base activity.
 * @param state Homepage promotion row state containing necessary data for the component.
 * @param onViewSizeCallback Callback function to be invoked when the view size of the promotion row changes.
 */
@Composable
fun HomePromotionRow(
    modifier: Modifier,
    context: BaseActivity<*>,
    state: HomePromotionRowState,
    onViewSizeCallback: (Int) -> Unit
) {
    // The same top-rounded shape feeds the shadow, background and clip below so that all three
    // line up; it is only read in this file.
    val promotionRowBackgroundShape = remember {
        mutableStateOf(
            RoundedCornerShape(
                topStart = 24.dp,
                topEnd = 24.dp
            )
        )
    }

    // Stays null until setUI publishes params for a clickable row; while null, the box's click is
    // disabled through its enabled flag.
    val promotionClickData = remember { mutableStateOf<PromoClickParams?>(null) }
    // Filled from the AndroidViewBinding update callback; the effects below key on it and return
    // early while it is null, so they only do their work once inflation has produced a binding.
    val dynamicViewBinding = remember { mutableStateOf<PromotionOnSearchLayoutBinding?>(null) }
    // The visibility value is reduced to a boolean that drives AnimatedVisibility and the log
    // line.
    val visibility = state.isVisible.value.isShown()

    Logger.debug("CategoriesSelector state - $visibility")
    // Pixel height reported upward whenever the row is not hidden; it is read from a dimension
    // resource on each composition.
    val homepageRowsSize =
        LocalContext.current.resources.getDimensionPixelSize(R.dimen.home_promotion_raw)

    // Fading in takes 350 ms and fading out takes 100 ms, both linear, so the row disappears
    // faster than it appears.
    AnimatedVisibility(
        modifier = modifier,
        visible = visibility,
        enter = fadeIn(tween(durationMillis = 350, easing = LinearEasing)),
        exit = fadeOut(tween(durationMillis = 100, easing = LinearEasing))
    ) {
        val promotionBackgroundColor = AppTheme.colors.surface
        Box(
            modifier = Modifier
                .shadow(
                    promotionRowBackgroundShape.value,
                    context,
                    true
                )
                .fillMaxWidth()
                .wrapContentHeight()
                .background(promotionBackgroundColor, promotionRowBackgroundShape.value)
                .clip(promotionRowBackgroundShape.value)
                .gettClick(
                    enabled = promotionClickData.value != null,
                    debounce = true
                ) {
                    // The click is debounced and reads the params at click time, so it always
                    // forwards the values last written by setUI.
                    promotionClickData.value?.let { state.onClick(it) }
                },
            contentAlignment = Alignment.TopStart
        ) {
            // update runs after inflation and on recomposition; writing the same binding instance
            // again does not change the state, so effects keyed on it restart only when a new
            // binding appears.
            AndroidViewBinding(
                factory = PromotionOnSearchLayoutBinding::inflate,
                update = {
                    dynamicViewBinding.value = this
                }
            )
        }
    }

    // Notify when the home promotion row visibility has changed.
    LaunchedEffect(state.isVisible.value) {
        // Only Hide reports 0. Any other visibility reports the full dimension, for example while
        // the row is shown.
        val homePromotionRowHeight =
            if (state.isVisible.value == RowVisibility.Hide) 0 else homepageRowsSize
        onViewSizeCallback(homePromotionRowHeight)
    }

    // Keyed on both the binding and the promotion state, so it runs when either one changes. The
    // work happens only on the run where both are non-null, whichever of them arrives second.
    LaunchedEffect(dynamicViewBinding.value, state.promotionState.value) {

        val promotionRowState = state.promotionState.value
        val binding = dynamicViewBinding.value ?: return@LaunchedEffect
        promotionRowState ?: return@LaunchedEffect

        Logger.info("promotionState - PromotionRowState.Row $promotionRowState")
        val view = binding.clickHandler
        // The click container must be important for accessibility so that the content description
        // and action set by the delegate are exposed.
        view.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES

        // Every named action gets the formatted button text with role 16. OUTSTANDING_BALANCE,
        // COUPON, INVITE_FRIENDS and COMPANY_OUTSTANDING_BALANCE also get an action label, while
        // BUDGET_DETAILS and SURGE get an empty one. DEFAULT uses the raw text with role 1 and no
        // label.
        val (contentDesc, role, actionLabel) = when (promotionRowState.action) {
            OUTSTANDING_BALANCE -> Triple(
                context.getString(
                    R.string.promotion_row_button_text,
                    promotionRowState.text
                ),
                16,
                context.getString(R.string.promotion_row_open_ob)
            )

            COUPON -> Triple(
                context.getString(
                    R.string.promotion_row_button_text,
                    promotionRowState.text
                ),
                16,
                context.getString(R.string.promotion_row_open_coupons)
            )

            INVITE_FRIENDS -> Triple(
                context.getString(
                    R.string.promotion_row_button_text,
                    promotionRowState.text
                ),
                16,
                context.getString(R.string.promotion_row_open_invite_freinds)
            )

            BUDGET_DETAILS -> Triple(
                context.getString(
                    R.string.promotion_row_button_text,
                    promotionRowState.text
                ),
                16,
                ""
            )

            SURGE -> Triple(
                context.getString(
                    R.string.promotion_row_button_text,
                    promotionRowState.text
                ),
                16,
                ""
            )

            COMPANY_OUTSTANDING_BALANCE -> Triple(
                context.getString(
                    R.string.promotion_row_button_text,
                    promotionRowState.text
                ),
                16,
                context.getString(R.string.promotion_row_open_ob)
            )

            DEFAULT -> Triple(
                promotionRowState.text,
                1,
                ""
            )
        }

        view.setAccessibilityDelegate(contentDesc, role, actionLabel)

        // setUI writes promotionClickData, and that write is what enables or disables the box
        // click above.
        setUI(
            context,
            binding,
            promotionClickData,
            promotionRowState
        )
    }

    // Re-runs when either the binding or the margin changes. Only the bottom padding of the root
    // carries the margin; the other three sides are set to 0.
    LaunchedEffect(dynamicViewBinding.value, state.bottomMargin.value) {
        val bottomMargin = state.bottomMargin.value
        val binding = dynamicViewBinding.value

        binding ?: return@LaunchedEffect

        Logger.info("bottomMargin - $bottomMargin")
        binding.root.setPadding(
            0,
            0,
            0,
            bottomMargin
        )
    }
}

/**
 * Composable function that wraps the HomePromotionRow composable and manages its state using a ViewModel.
 *
 * @param modifier Modifier to be applied to the promotion row.
 * @param context Reference to the base activity.
 * @param model ViewModel instance associated with the HomePromotionRow composable.
 */
@Composable
fun HomePromotionRowWithViewModel(
    modifier: Modifier,
    context: BaseActivity<*>,
    model: HomePromotionRowViewModel = koinViewModel<HomePromotionRowViewModel>(scope = context.koinScope()).also {
        it.ConnectLifeCycle()
        it.attachHost(context.viewModelHost())
    },
) {

    HomePromotionRow(
        modifier = modifier,
        context = context,
        state = model.promoRowViewState,
        onViewSizeCallback = { model.promoHeightSubject.onNext(it) }
    )
}


/**
 * Fills the reused binding from one Row state: it sets the icon, text, colours and corner shape,
 * and for clickable rows the action icon, ripple and click params.
 */
private fun setUI(
    context: BaseActivity<*>,
    binding: PromotionOnSearchLayoutBinding,
    promoClickCallback: MutableState<PromoClickParams?>,
    promoRow: PromotionRowState.Row
) {

    val root = binding.layoutPromotionRow
    val promoIcon2 = binding.iconPromo
    val promoText = binding.textPromo
    val expandableIcon = binding.iconAction
    val expandableLayout = binding.clickHandler

    // The views are reused across state changes, so any earlier tint and any pending Coil request
    // are cleared first. Otherwise a late URL image or an old tint could land on the new content.
    promoIcon2.clearColorFilter()
    promoIcon2.dispose()

    // Picks the icon in this order: the local resource, tinted with the text colour; then the URL
    // loaded through Coil without a tint; otherwise an empty image.
    val iconResId = promoRow.icon2
    if (iconResId != null) {

        promoIcon2.setImageResource(iconResId)
        promoIcon2.setColorFilter(context.gettColor(promoRow.textColor))
    } else {

        if (promoRow.iconUrl.isEmpty()) {
            // Resource id 0 clears the image instead of leaving the previous icon in place.
            promoIcon2.setImageResource(0)
        } else {

            val url = promoRow.iconUrl
            // The load is asynchronous and the target sets the drawable when it finishes; the
            // dispose call above cancels it if the row is refreshed first.
            Coil.imageLoader(promoIcon2.context)
                .enqueue(
                    ImageRequest.Builder(promoIcon2.context)
                        .data(url).target(promoIcon2)
                        .build()
                )
        }
    }

    val textColor = promoRow.textColor
    val bkgColor = promoRow.backgroundColor

    promoText.text = promoRow.text
    promoText.setTextColor(context.gettColor(textColor))

    //topLeft and topRight are both the actual topStart and topEnd corners in RTL & LTR
    val cornerRadius =
        context.resources.getDimension(R.dimen.home_promotion_row_corner_radius)

    val shapeDrawable = GradientDrawable()
    // GradientDrawable takes eight values, an x/y pair for each corner in the order top-left,
    // top-right, bottom-right, bottom-left. The first four round the top corners and the zeros
    // keep the bottom square, matching the Compose shape.
    shapeDrawable.cornerRadii = floatArrayOf(
        cornerRadius,
        cornerRadius,
        cornerRadius,
        cornerRadius,
        0f, 0f, 0f, 0f
    )
    shapeDrawable.setColor(context.gettColor(bkgColor))
    root.background = shapeDrawable
    // bottomSpace gets the same background colour so the area below the rounded layout does not
    // show a different colour.
    binding.bottomSpace.setBackgroundColor(context.gettColor(bkgColor))
    // A clickable row shows a tinted action icon, gets the theme ripple and publishes click
    // params. A non-clickable row hides the icon and clears the params, which disables the Compose
    // click.
    if (promoRow.isClickable) {

        val tint = ColorStateList.valueOf(context.gettColor(textColor))
        expandableIcon.imageTintList = tint
        expandableIcon.setVisible()
        val outValue = TypedValue()
        val theme = context.theme
        // With resolveRefs set to true, outValue.resourceId holds the drawable resource behind the
        // theme attribute, and that resource is used as the ripple background.
        theme.resolveAttribute(android.R.attr.selectableItemBackground, outValue, true)
        expandableLayout.setBackgroundResource(outValue.resourceId)

        promoClickCallback.value = PromoClickParams(
            promoRow.action,
            promoRow.actionText,
            promoRow.text,
            promoRow.numOfUserCompanies
        )
    } else {

        expandableIcon.setGone()
        promoClickCallback.value = null
    }
}
