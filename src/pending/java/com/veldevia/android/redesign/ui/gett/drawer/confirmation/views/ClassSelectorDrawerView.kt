package com.veldevia.android.redesign.ui.gett.drawer.confirmation.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.LifecycleOwner

import com.veldevia.android.R
import com.veldevia.android.databinding.ClassSelectorDrawerLayoutBinding
import com.veldevia.android.redesign.ui.base.BaseDrawerView

import kotlin.reflect.KClass

import unnamed.Logger

@StabilityInferred(parameters = 0)
class ClassSelectorDrawerView(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : BaseDrawerView<ClassSelectorDrawerViewModel>(context, attrs, defStyleAttr) {

  private val binding = ClassSelectorDrawerLayoutBinding.inflate(LayoutInflater.from(context), this, true)

  init {
    Logger.log("init")
    viewVisibleOnPeek = true
    // toInt() truncates the pixel dimension used as the peek height.
    heightOnPeekOverwrite = resources.getDimension(R.dimen.drawer_class_selector_view_height) .toInt()
  }

  override val viewModelClass: KClass<ClassSelectorDrawerViewModel>
      get() = ClassSelectorDrawerViewModel::class

  override fun onOpenDrawer() {
    Logger.log("onAttachedToDrawer")
    // The context must be a LifecycleOwner, or this cast throws ClassCastException. Each attach
    // adds a new observer, so it must be paired with a detach; otherwise every mode change renders
    // more than once.
    viewModel.uiModeLiveData().observe(context as LifecycleOwner) { uiMode: ClassSelectorDrawerViewModel.UiMode ->
        when (uiMode) {
          is ClassSelectorDrawerViewModel.UiMode.LoadingMode -> {
            Logger.log("class - classSelectorUiMode loading $uiMode")
            binding.rootAlias.showLoading()
          }
          is ClassSelectorDrawerViewModel.UiMode.ShownMode   -> {
            Logger.log("class - classSelectorUiMode Show $uiMode")
            // A null surge notification text is passed on as an empty string. Clicks on enabled
            // and disabled divisions carry the same params but go to separate triggers, so the
            // view model can tell them apart.
            binding.rootAlias.showClasses(
              uiMode.carDivisions,
              uiMode.pickedCarDivisionId,
              uiMode.isSelectionEnabled,
              uiMode.surgeNotificationText ?: "",
              { divisionClickedParams ->
                Logger.log("divisionClicked $divisionClickedParams")
                viewModel.divisionClickedTrigger().emit(divisionClickedParams)
              },
              { divisionClickedParams ->
                Logger.log("disabledDivisionClicked $divisionClickedParams")
                viewModel.disabledDivisionClickedTrigger().emit(divisionClickedParams)
              }
            )
          }
          is ClassSelectorDrawerViewModel.UiMode.GoneMode    -> {
            Logger.log("class - classSelectorUiMode Gone")
            binding.rootAlias.hide()
          }
        }
    }
  }

  override fun onCloseDrawer() {
    Logger.log("onDetachedFromDrawer")
    // This drops every observer tied to this owner on the LiveData, including any that were not
    // added by this view.
    viewModel.uiModeLiveData().removeObservers(context as LifecycleOwner)
  }
}
