package com.veldevia.android.redesign.ui.gett.drawer.confirmation.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.LifecycleOwner

import com.veldevia.android.R
import com.veldevia.android.databinding.ClassHighlightsDrawerLayoutBinding
import com.veldevia.android.redesign.ui.base.BaseDrawerView
import com.veldevia.android.redesign.ui.composeables.CallbackParams

import kotlin.reflect.KClass

import unnamed.Logger

@StabilityInferred(parameters = 0)
class ClassHighlightsDrawerView(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : BaseDrawerView<ClassHighlightsDrawerViewModel>(context, attrs, defStyleAttr) {
  private val binding = ClassHighlightsDrawerLayoutBinding.inflate(LayoutInflater.from(context), this, true)

  init {
    Logger.log("init")
    viewVisibleOnPeek = true
    // The peek height comes from a dimension resource, and toInt() truncates it to whole pixels.
    heightOnPeekOverwrite = resources.getDimension(R.dimen.drawer_class_highlights_view_height).toInt()
  }

  override val viewModelClass: KClass<ClassHighlightsDrawerViewModel>
      get() = ClassHighlightsDrawerViewModel::class

  override fun onOpenDrawer() {
    Logger.log("onAttachedToDrawer")

    // The context must be a LifecycleOwner, or this cast throws ClassCastException. A new observer
    // is added on every attach, so each attach needs a matching detach to avoid duplicate renders.
    // Action callbacks emit on actionTrigger, and NoAction is ignored.
    viewModel.uiModeLiveData().observe(context as LifecycleOwner) { uiMode: ClassHighlightsDrawerViewModel.UiMode ->
        binding.rootAlias.render(uiMode) { callbackParams ->
          when (callbackParams) {
            is CallbackParams.Action -> viewModel.actionTrigger().emit(Unit)
            is CallbackParams.NoAction -> Unit
          }
        }
    }
  }

  override fun onCloseDrawer() {
    Logger.log("onDetachedFromDrawer")
    // This removes every observer registered with this owner on this LiveData, not only the one
    // added on attach.
    viewModel.uiModeLiveData().removeObservers(context as LifecycleOwner)
  }

}
