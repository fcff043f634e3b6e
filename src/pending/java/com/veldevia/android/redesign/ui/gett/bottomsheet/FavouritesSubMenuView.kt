package com.veldevia.android.redesign.ui.gett.bottomsheet

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import android.view.accessibility.AccessibilityNodeInfo
import androidx.lifecycle.LifecycleOwner
import com.veldevia.android.R
import com.veldevia.android.databinding.FavouritesSubMenuLayoutBinding
import com.veldevia.android.redesign.extentions.setAccessibilityDelegate
import com.veldevia.android.redesign.extentions.setTextOrGone
import com.veldevia.android.redesign.ui.base.bottomsheet.BaseBottomSheetView
import unnamed.Logger

class FavouritesSubMenuView
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    BaseBottomSheetView<FavouritesSubMenuViewModel>(context, attrs, defStyleAttr) {

    private val binding = FavouritesSubMenuLayoutBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        Logger.log("init FavouritesSubMenuView")
        binding.editFavourite.setOnClickListener {
            Logger.log("edit_favourite")
            // The emitted value is only a placeholder. Subscribers react to the click event
            // itself.
            viewModel.editClicks.onNext(Any())
        }
        binding.deleteFavourite.setOnClickListener {
            Logger.log("delete_favourite")
            viewModel.deleteClicks.onNext(Any())
        }
        binding.closeButton.setOnSingleClickListener {
            callbacks?.execute()
        }
    }

    override val viewModelClass get() = FavouritesSubMenuViewModel::class

    private fun observeViewModel() {
        // The view's context must be a LifecycleOwner, or this cast throws. Registration happens
        // on each attach.
        viewModel.favouriteTexts().observe(context as LifecycleOwner, ::updateUiData)
        viewModel.closeViewEvent().observe(context as LifecycleOwner, ::closeView)
    }

    private fun updateUiData(uiData: FavouritesSubMenuViewModel.FavouriteTexts) {
        Logger.log("uiData")
        customUi(uiData)
    }

    // The event value is ignored. Its arrival alone closes the sheet.
    private fun closeView(unit: Any) {
        Logger.log("closeView")
        callbacks?.execute()
    }

    private fun customUi(data: FavouritesSubMenuViewModel.FavouriteTexts) {
        with(binding) {
            deleteFavourite.setTextOrGone(data.deleteText())
            editFavourite.setTextOrGone(data.editText())

            closeButton.text = data.closeText()
        }

        val accessibilityManager = context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
        if (accessibilityManager.isEnabled) {
            // Only while an accessibility service is on, focus moves to the edit button 1.5 s
            // later. Every texts update posts this again.
            binding.editFavourite.postDelayed({
                binding.editFavourite.requestFocus()
                binding.editFavourite.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
            }, 1500)
        }


        // The spoken label joins the action word with the "button" word. Both delegates are set
        // again on every texts update.
        binding.editFavourite.setAccessibilityDelegate(
            "${context.getString(R.string.redesign_accessibility_edit)} ${context.getString(
                R.string.redesign_accessibility_button
            )}",
            AccessibilityNodeInfo.ACTION_CLICK,
            context.getString(R.string.redesign_accessibility_edit_favorite_bottom_sheet_hint)
        )


        binding.deleteFavourite.setAccessibilityDelegate(
            "${context.getString(R.string.redesign_accessibility_delete)} ${context.getString(
                R.string.redesign_accessibility_button
            )}",
            AccessibilityNodeInfo.ACTION_CLICK,
            context.getString(R.string.redesign_accessibility_delete_favorite_bottom_sheet_hint)
        )

    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Observers start on attach, not in init, and unbindObservers removes them on detach.
        // Repeated attach and detach cycles therefore never leave duplicate observers.
        observeViewModel()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        unbindObservers()
    }

    fun unbindObservers() {
        Logger.log("unBind")
        viewModel.favouriteTexts().removeObservers(context as LifecycleOwner)
        viewModel.closeViewEvent().removeObservers(context as LifecycleOwner)
    }

    // The bundle goes to the view model, which turns it into the texts shown here.
    override fun setBundle(bundle: Bundle) {
        viewModel.bundleInput().emit(bundle)
    }
}
