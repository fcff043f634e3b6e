/*
 * Shows a two-button bar for switching between ride and delivery categories and mirrors view model
 * state onto it. Everything is driven by three LiveData streams observed in onCreate. uiState
 * fills in the button labels, click listeners and styling and toggles visibility, with an optional
 * scale-and-fade entrance. selectedCategory restyles both buttons so that one is active, and
 * screenDisabled locks or unlocks the screen. A tap only pushes the tapped category into
 * categorySelectedSubject and does not restyle anything here, so the visible selection changes
 * only through those streams. The context must be both an Activity and a LifecycleOwner, because
 * init and onCreate cast it to each.
 */
package com.veldevia.android.redesign.ui.gett.views

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.ScaleAnimation
import androidx.lifecycle.LifecycleOwner
import com.veldevia.android.R
import com.veldevia.android.databinding.TransportCategoriesViewBinding
import com.veldevia.android.redesign.ui.base.BaseCustomView
import com.veldevia.gettdesign.R as DesignR
import unnamed.CategoryIds
import unnamed.Logger
import unnamed.OnClickBase
import unnamed.ScreenLock
import unnamed.CategorySelection as TransportCategory
import unnamed.isRide
import unnamed.resolveColor

/** View with ride and delivery buttons for switching categories */
class CategoriesSelectorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : BaseCustomView<CategoriesSelectorViewModel>(context, attrs, defStyleAttr) {

    /**
     * Inflated with attachToParent set to true, so the layout's buttons become children of this
     * view itself.
     */
    private val binding: TransportCategoriesViewBinding = TransportCategoriesViewBinding.inflate(LayoutInflater.from(context), this, true)

    private enum class CategoryTypes {
        RIDE, DELIVERY
    }

    /**
     * Set from selectedCategory and cleared to null when the view is hidden; it stays null for a
     * category that is neither ride nor delivery.
     */
    private var selectedCategory: CategoryTypes? = null
    /**
     * Passing true makes the scale and alpha children share the set's interpolator.
     */
    private val showAnimation = AnimationSet(true)

    init {
        // Grows from zero to full size around the view's centre, since both pivots are 0.5
        // relative to the view itself.
        showAnimation.addAnimation(ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f))
        showAnimation.addAnimation(AlphaAnimation(0f, 1f))
        // Set on the whole set, so both the scale and the fade run for 350 ms together.
        showAnimation.duration = 350
        val display = DisplayMetrics()
        // Throws ClassCastException unless the view is inflated with an Activity context.
        val panel = this.context as Activity
        val defaultDisplay = panel.windowManager.defaultDisplay
        defaultDisplay.getMetrics(display)
        measure(display.widthPixels, display.heightPixels)
        // Publishes the height measured just above, computed before any layout pass has run.
        viewModel.selectedIndexSubject.onNext(this.measuredHeight)
    }

    /**
     * Applies the active or inactive look to one button. The active button is made unclickable and
     * disabled, so tapping the category that is already selected does nothing.
     */
    private fun changeCategoryStyle(type: CategoryTypes, isActive: Boolean, iconRes: Int, background: Int) {
        Logger.log("changeCategoryStyle type - $type isActive - $isActive")
        val binding = binding
        when (type) {
            CategoryTypes.RIDE -> {
                binding.rideButton.isClickable = !isActive
                binding.rideButton.isEnabled = !isActive
                // Screen readers announce the selected marker only for the active button; both
                // variants read the label text when the node is built, so later text changes are
                // picked up.
                if (isActive) {
                    binding.rideButton.accessibilityDelegate = object : AccessibilityDelegate() {
                        override fun onInitializeAccessibilityNodeInfo(v: View, info: AccessibilityNodeInfo) {
                            super.onInitializeAccessibilityNodeInfo(v, info)
                            val s: CharSequence = (context.getString(R.string.redesign_accessibility_gett_services) + " "
                                    + context.getString(R.string.redesign_accessibility_selected) + " " +
                                    binding.rideText.text + " " + context.getString(R.string.redesign_accessibility_button))
                            info.text = s
                        }
                    }
                } else {
                    binding.rideButton.accessibilityDelegate = object : AccessibilityDelegate() {
                        override fun onInitializeAccessibilityNodeInfo(v: View, info: AccessibilityNodeInfo) {
                            super.onInitializeAccessibilityNodeInfo(v, info)
                            val s: CharSequence = (context.getString(R.string.redesign_accessibility_gett_services) + " " +
                                    binding.rideText.text + " " + context.getString(R.string.redesign_accessibility_button))
                            info.text = s
                        }
                    }
                }
                // Active buttons use the primary text and icon colours from the theme, and
                // inactive buttons use the secondary ones.
                binding.rideText.setTextColor(if (isActive) context.resolveColor(DesignR.attr.textPrimary) else context.resolveColor(DesignR.attr.textSecondary))
                binding.rideIcon.setImageResource(iconRes)
                binding.rideIcon.setColorFilter(if (isActive) context.resolveColor(DesignR.attr.iconPrimary) else context.resolveColor(DesignR.attr.iconSecondary))
                binding.rideButton.setBackgroundResource(background)
            }

            CategoryTypes.DELIVERY -> {
                binding.deliveryButton.isClickable = !isActive
                binding.deliveryButton.isEnabled = !isActive
                if (isActive) {
                    binding.deliveryButton.accessibilityDelegate = object : AccessibilityDelegate() {
                        override fun onInitializeAccessibilityNodeInfo(v: View, info: AccessibilityNodeInfo) {
                            super.onInitializeAccessibilityNodeInfo(v, info)
                            val s: CharSequence = (context.getString(R.string.redesign_accessibility_gett_services) + " "
                                    + context.getString(R.string.redesign_accessibility_selected) + " " +
                                    binding.deliveryText.text + " " + context.getString(R.string.redesign_accessibility_button))
                            info.text = s
                        }
                    }
                } else {
                    binding.deliveryButton.accessibilityDelegate = object : AccessibilityDelegate() {
                        override fun onInitializeAccessibilityNodeInfo(v: View, info: AccessibilityNodeInfo) {
                            super.onInitializeAccessibilityNodeInfo(v, info)
                            val s: CharSequence = (context.getString(R.string.redesign_accessibility_gett_services) + " " +
                                    binding.deliveryText.text + " " + context.getString(R.string.redesign_accessibility_button))
                            info.text = s
                        }
                    }
                }
                binding.deliveryText.setTextColor(if (isActive) context.resolveColor(DesignR.attr.textPrimary) else context.resolveColor(DesignR.attr.textSecondary))
                binding.deliveryIcon.setImageResource(iconRes)
                binding.deliveryIcon.setColorFilter(if (isActive) context.resolveColor(DesignR.attr.iconPrimary) else context.resolveColor(DesignR.attr.iconSecondary))
                binding.deliveryButton.setBackgroundResource(background)
            }

            else -> {}
        }
    }

    private fun getCategoryBackground(isSelected: Boolean): Int =
        if (isSelected)
            R.drawable.category_button_background_item
        else
            R.drawable.category_button_background_item_unselected

    /**
     * The ride button passes rideCategoryId, which lands in the else branch and shows the taxi
     * icon unless that id equals the delivery or bus id.
     */
    private fun getCategoryIcon(categoryId: Int) = when (categoryId) {
        CategoryIds.deliveryCategoryId() -> DesignR.drawable.ic_object_parcel
        CategoryIds.busCategoryId() -> DesignR.drawable.ic_vehicle_bus
        else -> DesignR.drawable.ic_vehicle_taxi
    }

    /**
     * Ride is checked first, so a category matching both resolves to RIDE, and one matching
     * neither yields null.
     */
    private fun TransportCategory.resolveCategoryType() =
        when {
            isRide() -> CategoryTypes.RIDE
            isDelivery() -> CategoryTypes.DELIVERY
            else -> null
        }

    /**
     * Styles both buttons in one call, so exactly one ends up active; for RIDE, the ride button
     * becomes unclickable with the selected background and delivery becomes clickable with the
     * unselected one.
     */
    private fun onSelectedCategoryChanged(type: CategoryTypes) {
        Logger.log("onSelectedCategoryChanged type - $type")
        when (type) {
            CategoryTypes.RIDE -> {
                changeCategoryStyle(CategoryTypes.RIDE, true, getCategoryIcon(CategoryIds.rideCategoryId()), getCategoryBackground(true))
                changeCategoryStyle(CategoryTypes.DELIVERY, false, getCategoryIcon(CategoryIds.deliveryCategoryId()), getCategoryBackground(false))
            }

            CategoryTypes.DELIVERY -> {
                changeCategoryStyle(CategoryTypes.DELIVERY, true, getCategoryIcon(CategoryIds.deliveryCategoryId()), getCategoryBackground(true))
                changeCategoryStyle(CategoryTypes.RIDE, false, getCategoryIcon(CategoryIds.rideCategoryId()), getCategoryBackground(false))
            }

            else -> {}
        }
    }

    override val viewModelClass get() = CategoriesSelectorViewModel::class

    @SuppressLint("SetTextI18n")
    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        // Observers are tied to the host's lifecycle, which requires the context to also be a
        // LifecycleOwner.
        viewModel.uiState.observe(context as LifecycleOwner) {
            when (it) {
                is CategoriesSelectorViewModel.UiState.Show -> {
                    Logger.log("showView CategoriesSelectorUiMode.Show isAnimate - ${it.isAnimate}")
                    val selectedId = it.selectedCategoryId
                    for (category in it.categories) {
                        // Selection is decided by id alone, so if no category has
                        // selectedCategoryId, both buttons are styled inactive.
                        val isSelected = category.id == selectedId
                        // Categories that are neither ride nor delivery are skipped, and if two
                        // categories share a type, the later one's name and listener replace the
                        // earlier one's.
                        when {
                            category.isRide() -> {
                                binding.rideText.text = category.name
                                changeCategoryStyle(CategoryTypes.RIDE, isSelected, getCategoryIcon(CategoryIds.rideCategoryId()), getCategoryBackground(isSelected))
                                // The listener only reports the choice to the view model; no style
                                // changes here until selectedCategory or uiState emits again.
                                binding.rideButton.setOnClickListener(object : OnClickBase() {
                                    override fun onViewClicked(v: View) {
                                        viewModel.categorySelectedSubject.onNext(category)
                                    }
                                })
                            }

                            category.isDelivery() -> {
                                binding.deliveryText.text = category.name
                                changeCategoryStyle(CategoryTypes.DELIVERY, isSelected, getCategoryIcon(CategoryIds.deliveryCategoryId()), getCategoryBackground(isSelected))
                                binding.deliveryButton.setOnClickListener(object : OnClickBase() {
                                    override fun onViewClicked(v: View) {
                                        viewModel.categorySelectedSubject.onNext(category)
                                    }
                                })
                            }
                        }
                    }
                    visibility = VISIBLE
                    // Cancelling first means a repeated Show restarts the entrance from zero size
                    // instead of continuing a running one.
                    if (it.isAnimate) {
                        showAnimation.cancel()
                        this.startAnimation(showAnimation)
                    }
                }

                is CategoriesSelectorViewModel.UiState.Gone -> {
                    Logger.log("showView CategoriesSelectorUiMode.Gone")
                    // Forgetting the selection on hide means the next selection is taken fresh
                    // from the selectedCategory stream.
                    selectedCategory = null
                    showAnimation.cancel()
                    visibility = GONE
                }
            }
        }

        // Null emissions are ignored and leave the current styling in place.
        viewModel.selectedCategory.observe(context as LifecycleOwner) { category ->
            category?.let {
                Logger.log("selectedCategoryChanged category - $it")
                // Both the field and the restyle come from the same resolution, so an unrecognised
                // category sets the field to null and leaves both buttons as they were.
                selectedCategory = category.resolveCategoryType()
                category.resolveCategoryType()?.apply {
                    onSelectedCategoryChanged(this)
                }
            }
        }

        // Null is ignored; true locks the screen through ScreenLock and false unlocks it, so each
        // lock needs a matching false emission to release it.
        viewModel.screenDisabled.observe(context as LifecycleOwner) { disable ->
            disable?.let {
                Logger.log("disableScreen disable - $disable")
                if (it) {
                    ScreenLock.lock(context)
                } else {
                    ScreenLock.unlock(context)
                }
            }
        }
    }
}
