/*
 * Shows a bottom-sheet submenu with edit and delete buttons for one saved place, driven by its
 * view model. A bundle given to setBundle is pushed into the view model, which answers through
 * three LiveData streams: button texts, arguments for opening the favourite screen, and a close
 * signal. The view subscribes when attached to a window and drops those subscriptions on detach,
 * casting its context to LifecycleOwner, so it must be created with such a context or the cast
 * throws. Button taps are only forwarded to the view model as triggers, and a back press closes
 * the sheet.
 */
package com.veldevia.android.redesign.ui.orderflow.drawer.views.search.bottomsheet

import com.veldevia.android.redesign.extentions.trigger
import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import android.view.accessibility.AccessibilityNodeInfo
import androidx.lifecycle.LifecycleOwner
import com.veldevia.android.R
import com.veldevia.android.databinding.FavouritesSubMenuLayoutBinding
import com.veldevia.android.legacy.model.FavoriteGeocode
import com.veldevia.android.redesign.extentions.setAccessibilityAction
import com.veldevia.android.redesign.extentions.setTextOrHide
import com.veldevia.android.redesign.ui.favourites.FavouritesActivity
import com.veldevia.android.redesign.ui.orderflow.bottomsheet.BaseBottomSheetView
import kotlin.reflect.KClass
import unnamed.Logger

class FavouritesSubMenuView constructor(context: Context,attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    :BaseBottomSheetView<FavouritesSubMenuViewModel>(context,attrs,defStyleAttr){

    override fun getViewModelClass(): KClass<FavouritesSubMenuViewModel> = FavouritesSubMenuViewModel::class

    /** A back press closes the submenu, as its buttons do. */
    override fun handleBackPress(): Boolean {
        callbacks?.onClose()
        return true
    }
    /**
     * Declared above the init block because Kotlin runs initializers in source order, so the
     * buttons exist when their listeners are set; inflating with attach set to true makes the
     * layout a child of this view.
     */
    val binding: FavouritesSubMenuLayoutBinding =
        FavouritesSubMenuLayoutBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        Logger.log("init FavouritesSubMenuView")
        binding.editFavourite.setOnClickListener(::onEditClicked)
        binding.deleteFavourite.setOnClickListener(::onDeleteClicked)
    }

    override fun setBundle(bundle: Bundle) {
        viewModel.getBundleSubject().trigger(bundle)
    }
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Pairing this with the removal on detach means a view that is attached again gets one
        // fresh set of observers, not duplicates.
        observeViewModel()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        unobserveViewModel()
    }

    fun observeViewModel() {
        viewModel.getTextsLiveData().observe(context as LifecycleOwner){
            onUiDataChanged(it)
        }
        viewModel.getEditArgsLiveData().observe(context as LifecycleOwner){
            onOpenFavouriteFlow(it)
        }
        viewModel.getActionLiveData().observe(context as LifecycleOwner){
            onCloseView(it)
        }
    }

    fun unobserveViewModel(){
        Logger.log("unBind")
        // removeObservers drops every observer tied to this owner on each stream, not just the
        // ones added here.
        viewModel.getTextsLiveData().removeObservers(context as LifecycleOwner)
        viewModel.getEditArgsLiveData().removeObservers(context as LifecycleOwner)
        viewModel.getActionLiveData().removeObservers(context as LifecycleOwner)

    }

    private fun onUiDataChanged(uiData: FavouritesSubMenuViewModel.FavouritesSubMenuTexts?){
        uiData?.let{
            Logger.log("uiData")
            setUI(it)
        }
    }

    private fun onOpenFavouriteFlow(args: Triple<FavoriteGeocode, Number, Boolean?>?){
        args?.let{
            Logger.log("openFavouriteFlow")
            // 1 = home, 2 = work, 3 = any other saved place
            val favouriteType = when{
                it.first.isHome -> 1
                it.first.isWork -> 2
                else -> 3
            }
            FavouritesActivity.launch(context,it.first,favouriteType,it.second.toInt(),it.third ?: false)
        }
    }

    private fun onCloseView(action: Any?){
        // Any non-null value closes the sheet; the value itself is ignored.
        action?.let {
            Logger.log("closeView")
            callbacks?.apply {
                onClose()
            }
        }
    }

    private fun setUI(uiData: FavouritesSubMenuViewModel.FavouritesSubMenuTexts){
        with(binding){

            deleteFavourite.setTextOrHide(uiData.deleteBtnText)

            editFavourite.setTextOrHide(uiData.editBtnText)

            // Runs on every texts update, so each update schedules another delayed focus of the
            // edit button, 1500 ms later, when accessibility is enabled.
            val manager = context?.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
            if(manager.isEnabled)
                editFavourite.postDelayed({
                    editFavourite.requestFocus()
                    editFavourite.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED) },
                    1500)

            // The spoken label joins the edit and button strings with a space and attaches a hint
            // to the click action.
            editFavourite.setAccessibilityAction(context.getString(R.string.redesign_accessibility_edit) + " " +
                    context.getString(R.string.redesign_accessibility_button),
                    AccessibilityNodeInfo.ACTION_CLICK,
                    context.getString(R.string.redesign_accessibility_edit_favorite_bottom_sheet_hint))

            deleteFavourite.setAccessibilityAction(context.getString(R.string.redesign_accessibility_delete) + " " +
                    context.getString(R.string.redesign_accessibility_button),
                    AccessibilityNodeInfo.ACTION_CLICK,
                    context.getString(R.string.redesign_accessibility_delete_favorite_bottom_sheet_hint))


        }
    }
    private fun onEditClicked(view: View) {
        Logger.log("edit_favourite")
        // A new Any carries no data; the trigger itself is the event.
        viewModel.getEditBtnClicks().trigger(Any())
    }

    private fun onDeleteClicked(view: View) {
        Logger.log("delete_favourite")
        viewModel.getDeleteBtnClicks().trigger(Any())
    }
}
