package com.veldevia.android.redesign.ui.gett.drawer.confirmation.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import androidx.compose.runtime.internal.StabilityInferred

import com.veldevia.android.R
import com.veldevia.android.databinding.ClassSelectorDrawerLayoutBinding
import com.veldevia.android.redesign.ui.base.BaseActivity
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
    // The view model raises its popups and screens through its UiStateManager: share the activity's.
    viewModel.attachHost((context as BaseActivity<*>).composeHost)
  }

  override val viewModelClass: KClass<ClassSelectorDrawerViewModel>
      get() = ClassSelectorDrawerViewModel::class

  override fun onOpenDrawer() {
    Logger.log("onAttachedToDrawer")
    // The view model keeps the class squares in its compose state (loading shimmer, the shown
    // classes with the picked one, hidden) and takes their clicks through squareCallback; the
    // classes view draws that state.
    binding.rootAlias.bindState(
      viewModel.classSquares,
      viewModel.visible,
      viewModel.shimmer,
      viewModel.selectedIndex,
      viewModel.squareCallback,
    )
  }

  override fun onCloseDrawer() {
    Logger.log("onDetachedFromDrawer")
  }
}
