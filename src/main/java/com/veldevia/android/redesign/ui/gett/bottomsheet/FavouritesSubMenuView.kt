/*
 * Shows a bottom-sheet menu for one saved favourite, with edit, delete and close buttons. Edit and
 * delete clicks go to the view model's subjects, while close runs the sheet's callbacks directly.
 * Attaching starts coroutines that render the view model's compose-state texts and close the sheet
 * on a dismiss request, and detaching cancels them. setBundle hands the chosen favourite to the
 * view model, or null when the bundle holds none of that type.
 */
package com.veldevia.android.redesign.ui.gett.bottomsheet

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import android.view.accessibility.AccessibilityNodeInfo
import androidx.compose.runtime.snapshotFlow
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.veldevia.android.R
import com.veldevia.android.databinding.FavouritesSubMenuLayoutBinding
import com.veldevia.android.legacy.model.FavoriteGeocode
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.extentions.setAccessibilityDelegate
import com.veldevia.android.redesign.extentions.setOnSingleClickListener
import com.veldevia.android.redesign.extentions.setTextOrGone
import com.veldevia.android.redesign.extentions.toCharSequence
import com.veldevia.android.redesign.ui.base.bottomsheet.BaseBottomSheetView
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import unnamed.Logger

class FavouritesSubMenuView
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    BaseBottomSheetView<FavouritesSubMenuViewModel>(context, attrs, defStyleAttr) {

    // Declared before the init block, so binding exists when the listeners are set; attachToRoot
    // true makes the layout children of this view.
    private val binding = FavouritesSubMenuLayoutBinding.inflate(LayoutInflater.from(context), this, true)

    /** Follows the view model's menu state (texts and close request) while attached. */
    private var menuStateJob: Job? = null

    init {
        Logger.log("init FavouritesSubMenuView")
        binding.editFavourite.setOnClickListener {
            Logger.log("edit_favourite")
            // Each click emits a fresh Any, since only the event matters, not its value.
            viewModel.editClicks.onNext(Any())
        }
        binding.deleteFavourite.setOnClickListener {
            Logger.log("delete_favourite")
            viewModel.deleteClicks.onNext(Any())
        }
        // Close bypasses the view model and runs the same callbacks that closeView runs for a
        // dismiss request.
        binding.closeButton.setOnSingleClickListener {
            callbacks?.execute()
        }
    }

    override val viewModelClass get() = FavouritesSubMenuViewModel::class

    private fun observeViewModel() {
        // The view's context must be a LifecycleOwner, or this cast throws. Registration happens
        // on each attach. The view model keeps the menu as compose state (delete, edit and
        // cancel texts, and the close request), which snapshotFlow follows here.
        val menu = viewModel.menuActions
        // Cancelling first keeps repeated attaches from stacking duplicate collectors.
        menuStateJob?.cancel()
        // lifecycleScope also cancels this job when the owner is destroyed, even without a detach.
        menuStateJob = (context as LifecycleOwner).lifecycleScope.launch {
            launch {
                // snapshotFlow emits once at start and again when any of the three values changes,
                // skipping a triple equal to the last one.
                snapshotFlow { Triple(menu.deletedText.value, menu.editText.value, menu.cancelBtnText.value) }
                    .collect { updateUiData(it) }
            }
            launch {
                // The request is cleared once handled, as the compose dialog does, so a later
                // sheet does not close on an old request.
                snapshotFlow { menu.dismissRequest.value }.filterNotNull().collect {
                    closeView(it)
                    menu.dismissRequest.value = null
                }
            }
        }
    }

    private fun updateUiData(uiData: Triple<NativeText, NativeText, NativeText>) {
        Logger.log("uiData")
        customUi(uiData)
    }

    // The request value is ignored; every non-null request closes the sheet the same way.
    private fun closeView(unit: Any) {
        Logger.log("closeView")
        callbacks?.execute()
    }

    private fun customUi(data: Triple<NativeText, NativeText, NativeText>) {
        with(binding) {
            // The order is delete, edit, cancel, matching how observeViewModel builds the triple.
            deleteFavourite.setTextOrGone(data.first.toCharSequence(context))
            editFavourite.setTextOrGone(data.second.toCharSequence(context))

            closeButton.text = data.third.toCharSequence(context)
        }

        // With any accessibility service on, focus moves to the edit button after 1500 ms and a
        // focused event follows; this is queued again on every text update.
        val accessibilityManager = context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
        if (accessibilityManager.isEnabled) {
            binding.editFavourite.postDelayed({
                binding.editFavourite.requestFocus()
                binding.editFavourite.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
            }, 1500)
        }


        // Each button's spoken label is its action word plus the button word, with the click
        // action and a sheet-specific hint.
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
        observeViewModel()
    }

    // Reattaching restarts both collectors through onAttachedToWindow.
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        unbindObservers()
    }

    fun unbindObservers() {
        Logger.log("unBind")
        menuStateJob?.cancel()
        menuStateJob = null
    }

    // The bundle's FAVORITE_ITEM is the favourite the menu acts on; edit and delete read it.
    override fun setBundle(bundle: Bundle) {
        viewModel.selectedFavourite.onNext(
            FavouritesSubMenuViewModel.FavouritesMenuParams(bundle.getSerializable("FAVORITE_ITEM") as? FavoriteGeocode)
        )
    }
}
