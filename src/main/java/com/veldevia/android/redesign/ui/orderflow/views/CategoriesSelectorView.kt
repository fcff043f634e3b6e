/*
 * Shows two category tiles, one for ride and one for delivery, and styles them from view-model
 * state. At construction the view measures itself against the screen size and sends its measured
 * height to the view model. From onCreate onward it observes three streams: the UI mode fills and
 * shows or hides the tiles, the selected category restyles both tiles, and the loading flag
 * toggles ScreenHelper. A tile tap only sends the category to the view model, so the tiles change
 * only when the selected-category stream emits. changeCategoryStyle is the single place that
 * writes a tile's clickability, accessibility text, title colour, icon and background.
 */
package com.veldevia.android.redesign.ui.orderflow.views

import android.app.Activity
import android.content.Context
import android.os.Build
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
import androidx.lifecycle.Observer
import com.veldevia.android.R
import com.veldevia.android.databinding.TransportCategoriesViewBinding
import com.veldevia.android.redesign.ui.base.BaseCustomView
import unnamed.CategoryIconStyle
import unnamed.ScreenHelper
import unnamed.Logger
import unnamed.CategorySelection as OrderStateData
import unnamed.isRide
import com.veldevia.android.redesign.ui.splash.send
import kotlin.reflect.KClass

class CategoriesSelectorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseCustomView<CategoriesSelectorViewModel>(context, attrs, defStyleAttr) {

    /**
     * The two tiles this view can style; getCategoryType maps a category onto one of them.
     */
    enum class CategoryTypes {
        RIDE, DELIVERY
    }

    /**
     * Set from the selected-category stream and reset to null when the view is hidden.
     */
    private var selectedType: CategoryTypes? = null
    private val binding: TransportCategoriesViewBinding =
        TransportCategoriesViewBinding.inflate(LayoutInflater.from(context), this, true)

    // Scale-and-fade-in played when the selector is shown
    private val animationSet =
        AnimationSet(true).apply {
            // Grows from zero to full size in both axes, pivoting on the view's centre (0.5 of its
            // own width and height).
            addAnimation(
                ScaleAnimation(
                    0.0f, 1.0f, 0.0f, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f
                )
            )
            addAnimation(AlphaAnimation(0.0f, 1.0f))
            // A duration set on the set applies to its children, so the scale and the fade both
            // take 350 ms and finish together.
            duration = 350
        }

    init {
        // The context is cast to Activity, so building this view from any other kind of context
        // throws at construction.
        val displaymetrics = DisplayMetrics()
        (context as Activity).windowManager.defaultDisplay.getMetrics(displaymetrics)
        val height = displaymetrics.heightPixels
        val width = displaymetrics.widthPixels
        measure(width, height)
        // Sends the measured height to the view model before the first layout pass, so it has a
        // height even before the view is shown.
        viewModel.viewHeight().send(measuredHeight)
    }

    /**
     * The ride check runs first, so a category for which both checks are true maps to RIDE. A
     * category matching neither maps to null.
     */
    private fun getCategoryType(category: OrderStateData): CategoryTypes? {
        return when {
            category.isRide() -> CategoryTypes.RIDE
            category.isDelivery() -> CategoryTypes.DELIVERY
            else -> null
        }
    }

    /**
     * A null state is ignored. Show fills the tiles and makes the view visible; Hidden clears the
     * selection and removes the view from layout.
     */
    private fun applyUiMode(uiMode: CategoriesSelectorViewModel.ViewState?) {
        uiMode?.let {
            when (val uiMode = uiMode) {
                is CategoriesSelectorViewModel.ViewState.Show -> {
                    Logger.log("showView CategoriesSelectorUiMode.Show isAnimate - ${uiMode.isAnimate}")
                    for (category in uiMode.categories) {
                        // A tile is active when its category id equals selectedId. For example, if
                        // selectedId is the ride category's id, ride is styled active and delivery
                        // inactive.
                        val isActive = category.id == uiMode.selectedId
                        when {
                            category.isRide() -> {
                                binding.rideTitle.text = category.title()
                                changeCategoryStyle(
                                    CategoryTypes.RIDE,
                                    isActive,
                                    category.imageRes(isActive),
                                    category.backgroundRes(isActive)
                                )
                                // The listener is replaced on every Show and captures this exact
                                // category. If the list holds two ride categories, the last one
                                // sets the title, style and listener. Categories that are neither
                                // ride nor delivery leave both tiles untouched.
                                binding.rideContainer.setOnClickListener { onRideClicked(category, it) }
                            }
                            category.isDelivery() -> {
                                binding.deliveryTitle.text = category.title()
                                changeCategoryStyle(
                                    CategoryTypes.DELIVERY,
                                    isActive,
                                    category.imageRes(isActive),
                                    category.backgroundRes(isActive)
                                )
                                binding.deliveryContainer.setOnClickListener { onDeliveryClicked(category, it) }
                            }
                        }
                    }
                    visibility = View.VISIBLE
                    // The animation is cancelled before it starts, so a Show that arrives
                    // mid-animation restarts it from zero scale and alpha. Without isAnimate the
                    // view just appears.
                    if (uiMode.isAnimate) {
                        animationSet.cancel()
                        startAnimation(animationSet)
                    }
                }
                is CategoriesSelectorViewModel.ViewState.Hidden -> {
                    Logger.log("showView CategoriesSelectorUiMode.Gone")
                    selectedType = null
                    // Cancelling here stops a running scale-in from drawing on a view that is
                    // being removed.
                    animationSet.cancel()
                    visibility = View.GONE
                }
            }
        }
    }

    private fun onRideClicked(category: OrderStateData, v: View) {
        // Only reports the tap. The tiles are restyled when the view model emits a new selected
        // category.
        viewModel.categoryClicked().send(category)
    }

    private fun onDeliveryClicked(category: OrderStateData, v: View) {
        viewModel.categoryClicked().send(category)
    }

    /**
     * A null category is ignored. A category of unknown type sets selectedType to null and leaves
     * both tiles as they are.
     */
    private fun onSelectedCategoryChanged(category: OrderStateData?) {
        category?.let {
            Logger.log("selectedCategoryChanged category - $category")
            selectedType = getCategoryType(category)
            getCategoryType(category)?.let {
                onSelectedCategoryChanged(it, category)
            }
        }
    }

    /**
     * A null value leaves the loading indicator in its current state.
     */
    private fun onToggleChanged(isVisible: Boolean?) {
        isVisible?.let {
            if (it) {
                ScreenHelper.show(context)
            } else {
                ScreenHelper.hide(context)
            }
        }
    }

    /**
     * Restyles both tiles from the single selected category: its own tile becomes active and the
     * other becomes inactive. The inactive tile's icon comes from the same category with the other
     * tile's CategoryIconStyle, and its background comes from backgroundRes(false).
     */
    private fun onSelectedCategoryChanged(type: CategoryTypes, category: OrderStateData) {
        Logger.log("onSelectedCategoryChanged type - $type")
        when (type) {
            CategoryTypes.RIDE -> {
                changeCategoryStyle(
                    CategoryTypes.RIDE,
                    true,
                    category.imageRes(true),
                    category.backgroundRes(true)
                )
                changeCategoryStyle(
                    CategoryTypes.DELIVERY,
                    false,
                    category.imageRes(false, CategoryIconStyle.forDelivery()),
                    category.backgroundRes(false)
                )
            }
            CategoryTypes.DELIVERY -> {
                changeCategoryStyle(
                    CategoryTypes.DELIVERY,
                    true,
                    category.imageRes(true),
                    category.backgroundRes(true)
                )
                changeCategoryStyle(
                    CategoryTypes.RIDE,
                    false,
                    category.imageRes(false, CategoryIconStyle.forRide()),
                    category.backgroundRes(false)
                )
            }
        }
    }

    /**
     * The active tile is made non-clickable, so tapping the tile that is already selected sends
     * nothing to the view model.
     */
    private fun changeCategoryStyle(
        type: CategoryTypes,
        isActive: Boolean,
        imageRes: Int,
        backgroudnRes: Int
    ) {
        Logger.log("changeCategoryStyle type - $type isActive - $isActive")
        binding.apply {
            when (type) {
                CategoryTypes.RIDE -> {
                    rideContainer.isClickable = !isActive
                    when(isActive){
                        // A new delegate is installed on every call. The title is read each time
                        // node info is built, so the spoken text follows later title changes.
                        true -> rideContainer.accessibilityDelegate = object : View.AccessibilityDelegate(){
                            override fun onInitializeAccessibilityNodeInfo(
                                host: View,
                                info: AccessibilityNodeInfo
                            ) {
                                super.onInitializeAccessibilityNodeInfo(host, info)
                                // For the active tile the text reads as the services label, then
                                // the selected label, then the title, then the button label. The
                                // inactive version leaves out the selected label.
                                info?.text = "${context.getString(R.string.redesign_accessibility_gett_services)} " +
                                        "${context.getString(R.string.redesign_accessibility_selected)} ${rideTitle.text} " +
                                        context.getString(R.string.redesign_accessibility_button)
                            }
                        }
                        false -> rideContainer.accessibilityDelegate = object : View.AccessibilityDelegate(){
                            override fun onInitializeAccessibilityNodeInfo(
                                host: View,
                                info: AccessibilityNodeInfo
                            ) {
                                super.onInitializeAccessibilityNodeInfo(host, info)
                                info?.text = "${context.getString(R.string.redesign_accessibility_gett_services)} ${rideTitle.text} " +
                                        context.getString(R.string.redesign_accessibility_button)
                            }
                        }
                    }

                    // Below API 23 both states get the same text appearance, so active and
                    // inactive titles look alike. From API 23 the colour is gray10 when active and
                    // gray30 when inactive; getColor(int, Theme) is only available from that
                    // level.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        rideTitle.setTextAppearance(
                            context,
                            R.style.caption_primary_enabled_center
                        )
                    } else {
                        rideTitle.setTextColor(resources.getColor(if (!isActive) R.color.gray30 else R.color.gray10, null))
                    }
                    rideIcon.setImageResource(imageRes)
                    rideBackground.setBackgroundResource(backgroudnRes)
                }
                CategoryTypes.DELIVERY -> {
                    // Same rules as the ride tile, applied to the delivery views.
                    deliveryContainer.isClickable = !isActive

                    when(isActive){
                        true -> deliveryContainer.accessibilityDelegate = object : View.AccessibilityDelegate(){
                            override fun onInitializeAccessibilityNodeInfo(
                                host: View,
                                info: AccessibilityNodeInfo
                            ) {
                                super.onInitializeAccessibilityNodeInfo(host, info)
                                // The same wording as the ride tile's, built from the delivery
                                // title.
                                info?.text = "${context.getString(R.string.redesign_accessibility_gett_services)} " +
                                        "${context.getString(R.string.redesign_accessibility_selected)} ${deliveryTitle.text} " +
                                        context.getString(R.string.redesign_accessibility_button)
                            }
                        }
                        false -> deliveryContainer.accessibilityDelegate = object : View.AccessibilityDelegate(){
                            override fun onInitializeAccessibilityNodeInfo(
                                host: View,
                                info: AccessibilityNodeInfo
                            ) {
                                super.onInitializeAccessibilityNodeInfo(host, info)
                                info?.text = "${context.getString(R.string.redesign_accessibility_gett_services)} ${deliveryTitle.text} " +
                                        context.getString(R.string.redesign_accessibility_button)
                            }
                        }
                    }

                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        deliveryTitle.setTextAppearance(
                            context,
                            R.style.caption_primary_enabled_center
                        )
                    } else {
                        deliveryTitle.setTextColor(resources.getColor(if (!isActive) R.color.gray30 else R.color.gray10, null))
                    }
                    deliveryIcon.setImageResource(imageRes)
                    deliveryBackground.setBackgroundResource(backgroudnRes)
                }
            }
        }
    }

    override fun onCreate(owner: LifecycleOwner) {
        // Observers are registered only here, so no state is applied before onCreate. Each
        // observer casts the context to LifecycleOwner, so the hosting Activity must also be a
        // LifecycleOwner.
        super.onCreate(owner)

        viewModel.uiMode()
            .observe(context as LifecycleOwner, Observer { applyUiMode(it) })
        viewModel.selectedCategory()
            .observe(context as LifecycleOwner, Observer { onSelectedCategoryChanged(it) })
        viewModel.loadingVisible()
            .observe(context as LifecycleOwner, Observer { onToggleChanged(it) })
    }

    /**
     * Names the view-model class for BaseCustomView, which supplies the viewModel used throughout
     * this view.
     */
    override val viewModelClass: KClass<CategoriesSelectorViewModel>
        get() = CategoriesSelectorViewModel::class

}
