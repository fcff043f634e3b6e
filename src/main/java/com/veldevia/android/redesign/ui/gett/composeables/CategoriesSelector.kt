/*
 * Shows an inflated XML view with two transport category buttons, ride and delivery, inside
 * Compose, and scales and fades it in or out according to the view model's service bar flag.
 * CategoriesSelector gets its view model from the activity's Koin scope and keeps the inflated
 * binding in remembered state. It also reports the rendered height back to the view model. Two
 * keyed effects work on that binding: one applies the show mode through showView, which sets
 * titles, styles and click listeners that push the tapped category into the view model; the other
 * restyles both buttons when the selected category changes. changeCategoryStyle is the shared step
 * that sets colors, icons, backgrounds, enabled state and accessibility text for one button.
 */
package com.veldevia.android.redesign.ui.gett.composeables

import android.annotation.SuppressLint
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.viewinterop.AndroidViewBinding
import com.veldevia.android.R
import com.veldevia.android.databinding.TransportCategoriesViewBinding
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.composeables.ConnectLifeCycle
import com.veldevia.android.redesign.ui.gett.viewmodels.CategoriesSelectorViewModel
import com.veldevia.android.redesign.ui.gett.viewmodels.CategoriesSelectorViewModel.UiMode as CategoriesSelectorUiMode
import com.veldevia.gettdesign.theme.GettThemePreview
import com.veldevia.gettdesign.util.gettColor
import org.koin.compose.viewmodel.koinViewModel
import unnamed.Logger
import unnamed.CategorySelection as TransportCategory
import unnamed.isRide
import unnamed.OnClickBase as ViewClickListener

/**
 * Kotlin evaluates a default argument on every call that omits it. So when no view model is
 * passed, the also block, with ConnectLifeCycle and attachHost, runs again on each recomposition
 * of this composable.
 */
@Composable
internal fun CategoriesSelector(
    modifier: Modifier, context: BaseActivity<*>,
    viewModel: CategoriesSelectorViewModel = koinViewModel<CategoriesSelectorViewModel>(
        scope = context.koinScope
    ).also {
        it.ConnectLifeCycle()
        it.attachHost(context.getComposeHost())
    }
) {
    // Stays null until AndroidViewBinding first inflates the layout, so both effects below do
    // nothing until then. Because it is snapshot state, storing the binding restarts the effects
    // that are keyed on it.
    val categoriesSelectorViewBinding = remember { mutableStateOf<TransportCategoriesViewBinding?>(null) }
    val density = LocalDensity.current
    // Its value is the visible flag for AnimatedVisibility below, so it alone decides whether the
    // selector is on screen.
    val availableState = viewModel.selectorState.serviceBarVisible
    Logger.debug("CategoriesSelector state - ${availableState.value}")

    // Entry grows from scale 0 while fading in linearly, both over 350 ms. Exit is a fade with
    // zero duration, so the selector vanishes at once.
    AnimatedVisibility(
        visible = availableState.value, modifier = modifier,
        enter = scaleIn(
            initialScale = 0f,
            animationSpec = tween(durationMillis = 350)
        ) + fadeIn(
            animationSpec = tween(
                durationMillis = 350,
                easing = LinearEasing
            )
        ),
        exit = fadeOut(
            animationSpec = tween(
                durationMillis = 0,
                easing = LinearEasing
            )
        )
    ) {
        // Reports the rendered height of the selector in dp
        Box(modifier.onGloballyPositioned {
            with(density) {
                // Converts the pixel height with the current density and truncates it to an Int,
                // e.g. 168 px at density 2.0 gives 84 dp, and 84 is sent to selectedIndexSubject.
                // The callback fires on each layout pass that positions the box, so the same
                // height can be sent more than once.
                val heightDp = it.size.height.toDp()
                viewModel.selectedIndexSubject.onNext(heightDp.value.toInt())
            }
        }.wrapContentSize()) {
            // The update block runs after inflation and on later recompositions. Storing the same
            // binding instance again does not count as a state change, so the effects are not
            // restarted by it.
            AndroidViewBinding(TransportCategoriesViewBinding::inflate) {
                categoriesSelectorViewBinding.value =  this
            }
        }
    }

    // Restarts whenever the binding appears or the show mode changes, so a mode that arrives
    // before inflation is applied as soon as the binding exists.
    LaunchedEffect(categoriesSelectorViewBinding.value, viewModel.selectorState.showMode.value) {
        categoriesSelectorViewBinding.value?.let {
            showView(context, it, viewModel.selectorState.showMode.value, viewModel)
        }
    }

    // Restarts on a new binding or selected category. A null category, or one that is neither ride
    // nor delivery, leaves the buttons untouched because getTypeForCategory returns null.
    LaunchedEffect(categoriesSelectorViewBinding.value, viewModel.selectorState.selectedCategory.value) {
        categoriesSelectorViewBinding.value?.let { binding ->
            viewModel.selectorState.selectedCategory.value?.let { category ->
                Logger.info("selectedCategoryChanged category - $category")
                getTypeForCategory(category)?.let {
                    onSelectedCategoryChanged(context, binding, it)
                }
            }
        }
    }
}

/**
 * Ride is tested first, so a category that passes both checks maps to RIDE. Any other category
 * yields null.
 */
private fun getTypeForCategory(category: TransportCategory): CategoryTypes? {
    return if (category.isRide()) {
        CategoryTypes.RIDE
    } else if (category.isDelivery()) {
        CategoryTypes.DELIVERY
    } else null
}

/**
 * Always styles both buttons so that only the chosen one looks active and the other is reset to
 * the unselected look. Ids 1 and 2 pick the taxi and parcel icons in getIconForCategory.
 */
private fun onSelectedCategoryChanged(context: BaseActivity<*>, binding: TransportCategoriesViewBinding, category: CategoryTypes) {
    Logger.info("onSelectedCategoryChanged type - $category")

    when (category) {
        CategoryTypes.RIDE -> {
            changeCategoryStyle(
                context, binding, CategoryTypes.RIDE, true, getIconForCategory(1),
                getCategoryBackground(true)
            )
            changeCategoryStyle(
                context,
                binding,
                CategoryTypes.DELIVERY,
                false,
                getIconForCategory(2),
                getCategoryBackground(
                    false
                )
            )
        }

        CategoryTypes.DELIVERY -> {
            changeCategoryStyle(
                context,
                binding,
                CategoryTypes.DELIVERY,
                true,
                getIconForCategory(2),
                getCategoryBackground(
                    true
                )
            )

            changeCategoryStyle(
                context, binding, CategoryTypes.RIDE, false, getIconForCategory(1),
                getCategoryBackground(false)
            )
        }
    }
}

/**
 * Marks the active button as neither clickable nor enabled, so tapping the current category again
 * does nothing, and re-enables the inactive one. Each call replaces the accessibility delegate.
 * The delegate reads the title when the node info is built, so the announced name follows later
 * title changes.
 */
private fun changeCategoryStyle(
    activity: BaseActivity<*>, binding: TransportCategoriesViewBinding,
    category: CategoryTypes, active: Boolean, iconRes: Int, backgroundRes: Int
) {
    Logger.info("changeCategoryStyle type - $category isActive - $active")
    when (category) {
        CategoryTypes.RIDE -> {
            binding.rideLayout.isClickable = !active
            binding.rideLayout.isEnabled = !active
            // The active variant puts the selected string between the services label and the
            // title, e.g. services, selected, title, button, joined by single spaces. The inactive
            // variant below leaves it out.
            if (active) binding.rideLayout.setAccessibilityDelegate(object :
                View.AccessibilityDelegate() {
                override fun onInitializeAccessibilityNodeInfo(
                    host: View, info: AccessibilityNodeInfo
                ) {
                    super.onInitializeAccessibilityNodeInfo(host, info)
                    val service = activity.getString(R.string.redesign_accessibility_gett_services)
                    val selected = activity.getString(R.string.redesign_accessibility_selected)
                    val aMode = binding.rideTitle.text
                    val aButton = activity.getString(R.string.redesign_accessibility_button)
                    info.text = service + ' ' + selected + ' ' + aMode + ' ' + aButton
                }
            })
            else binding.rideLayout.setAccessibilityDelegate(object :
                View.AccessibilityDelegate() {
                override fun onInitializeAccessibilityNodeInfo(
                    host: View, info: AccessibilityNodeInfo
                ) {
                    super.onInitializeAccessibilityNodeInfo(host, info)
                    val services = activity.getString(R.string.redesign_accessibility_gett_services)
                    val aMode = binding.rideTitle.text
                    val aButton = activity.getString(R.string.redesign_accessibility_button)
                    info.text = "$services $aMode $aButton"
                }
            })

            // Title and icon tint come from theme attributes through gettColor, primary when
            // active and secondary otherwise. The tint is applied after the icon is set.
            binding.rideTitle.setTextColor(
                activity.gettColor(
                    if (active) com.veldevia.gettdesign.R.attr.textPrimary else com.veldevia.gettdesign.R.attr.textSecondary
                )
            )
            binding.rideImage.setImageResource(iconRes)
            binding.rideImage.setColorFilter(
                activity.gettColor(
                    if (active) com.veldevia.gettdesign.R.attr.iconPrimary else com.veldevia.gettdesign.R.attr.iconSecondary
                )
            )
            binding.rideLayout.setBackgroundResource(backgroundRes)
        }

        CategoryTypes.DELIVERY -> {
            // Mirrors the ride branch on the delivery views, including the same accessibility text
            // built from deliveryTitle.
            binding.deliveryLayout.isClickable = !active
            binding.deliveryLayout.isEnabled = !active
            if (active) binding.deliveryLayout.setAccessibilityDelegate(object :
                View.AccessibilityDelegate() {
                override fun onInitializeAccessibilityNodeInfo(
                    host: View, info: AccessibilityNodeInfo
                ) {
                    super.onInitializeAccessibilityNodeInfo(host, info)
                    val service = activity.getString(R.string.redesign_accessibility_gett_services)
                    val selected = activity.getString(R.string.redesign_accessibility_selected)
                    val aMode = binding.deliveryTitle.text
                    val aButton = activity.getString(R.string.redesign_accessibility_button)
                    info.text = service + ' ' + selected + ' ' + aMode + ' ' + aButton
                }
            })
            else binding.deliveryLayout.setAccessibilityDelegate(object :
                View.AccessibilityDelegate() {
                override fun onInitializeAccessibilityNodeInfo(
                    host: View, info: AccessibilityNodeInfo
                ) {
                    super.onInitializeAccessibilityNodeInfo(host, info)
                    val services = activity.getString(R.string.redesign_accessibility_gett_services)
                    val aMode = binding.deliveryTitle.text
                    val aButton = activity.getString(R.string.redesign_accessibility_button)
                    info.text = "$services $aMode $aButton"
                }
            })

            binding.deliveryTitle.setTextColor(
                activity.gettColor(
                    if (active) com.veldevia.gettdesign.R.attr.textPrimary else com.veldevia.gettdesign.R.attr.textSecondary
                )
            )
            binding.deliveryImage.setImageResource(iconRes)
            binding.deliveryImage.setColorFilter(
                activity.gettColor(
                    if (active) com.veldevia.gettdesign.R.attr.iconPrimary else com.veldevia.gettdesign.R.attr.iconSecondary
                )
            )
            binding.deliveryLayout.setBackgroundResource(backgroundRes)
        }
    }
}

/**
 * Only id 2 maps to the parcel icon; every other id, including 1, gives the taxi icon.
 */
private fun getIconForCategory(categoryId: Int): Int {
    return if (categoryId == 2) com.veldevia.gettdesign.R.drawable.ic_object_parcel else com.veldevia.gettdesign.R.drawable.ic_vehicle_taxi
}

/**
 * The selected drawable goes to the active button and the unselected drawable to the other, as
 * chosen by the caller's active flag.
 */
private fun getCategoryBackground(isSelected: Boolean): Int {
    return if (isSelected) R.drawable.category_button_background_item else R.drawable.category_button_background_item_unselected
}

/**
 * In show mode each listed category is compared with selectedCategoryId to decide whether it is
 * active. Categories that are neither ride nor delivery are skipped. If two categories share a
 * type, the later one overwrites the title, style and listener of that button.
 */
private fun showView(
    context: BaseActivity<*>, binding: TransportCategoriesViewBinding,
    mode: CategoriesSelectorUiMode, viewModel: CategoriesSelectorViewModel
) {
    when (mode) {
        is CategoriesSelectorUiMode.ShowMode -> {
            Logger.info("showView CategoriesSelectorUiMode.Show isAnimate - ${mode.isAnimate}")
            mode.categories.forEach { category ->
                val active = category.id == mode.selectedCategoryId
                when {
                    category.isRide() -> {
                        // Sets the title before styling, so the button shows the new name along
                        // with its new style.
                        binding.rideTitle.text = category.name
                        changeCategoryStyle(
                            context, binding, CategoryTypes.RIDE, active, getIconForCategory(1),
                            getCategoryBackground(active)
                        )
                        // setOnClickListener makes the view clickable again, but the disabled
                        // state set for an active button still keeps its taps from reaching the
                        // listener. The listener emits the tapped category on categorySubject.
                        binding.rideLayout.setOnClickListener(object : ViewClickListener() {
                            override fun onViewClicked(v: View) {
                                viewModel.categorySubject.onNext(category)
                            }
                        })
                    }
                    category.isDelivery() -> {
                        binding.deliveryTitle.text = category.name
                        changeCategoryStyle(
                            context, binding, CategoryTypes.DELIVERY, active,
                            getIconForCategory(2), getCategoryBackground(active)
                        )
                        binding.deliveryLayout.setOnClickListener(object : ViewClickListener() {
                            override fun onViewClicked(v: View) {
                                viewModel.categorySubject.onNext(category)
                            }
                        })
                    }
                }
            }
        }

        is CategoriesSelectorUiMode.GoneMode -> {
            // Gone mode only logs and leaves the views as they are, since serviceBarVisible alone
            // controls whether the selector is shown.
            Logger.info("showView CategoriesSelectorUiMode.Gone")
        }
    }
}

/**
 * The preview renders the theme wrapper with empty content, so it shows no selector.
 */
@SuppressLint("UnrememberedMutableState", "ContextCastToActivity")
@Composable
@Preview
private fun PreviewCategoriesSelector() {
    GettThemePreview {

    }
}
