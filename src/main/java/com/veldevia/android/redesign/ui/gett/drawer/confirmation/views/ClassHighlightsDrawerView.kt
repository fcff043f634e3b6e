package com.veldevia.android.redesign.ui.gett.drawer.confirmation.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import androidx.compose.runtime.internal.StabilityInferred
import androidx.compose.runtime.snapshotFlow
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope

import com.veldevia.android.R
import com.veldevia.android.databinding.ClassHighlightsDrawerLayoutBinding
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.base.BaseDrawerView

import kotlin.reflect.KClass
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import unnamed.Logger

@StabilityInferred(parameters = 0)
class ClassHighlightsDrawerView(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : BaseDrawerView<ClassHighlightsDrawerViewModel>(context, attrs, defStyleAttr) {
  private val binding = ClassHighlightsDrawerLayoutBinding.inflate(LayoutInflater.from(context), this, true)

  init {
    Logger.log("init")
    viewVisibleOnPeek = true
    // The peek height comes from a dimension resource, and toInt() truncates it to whole pixels.
    heightOnPeekOverwrite = resources.getDimension(R.dimen.drawer_class_highlights_view_height).toInt()
    // The view model opens the price breakdown through its UiStateManager: share the activity's.
    viewModel.attachHost((context as BaseActivity<*>).composeHost)
  }

  override val viewModelClass: KClass<ClassHighlightsDrawerViewModel>
      get() = ClassHighlightsDrawerViewModel::class

  private var highlightsJob: Job? = null

  override fun onOpenDrawer() {
    Logger.log("onAttachedToDrawer")

    // The view model keeps the highlight (title, shown or hidden, click) in its compose state;
    // each change is drawn here. A click runs the view model's handler, which opens the price
    // breakdown.
    val state = viewModel.getHighlightsState()
    highlightsJob?.cancel()
    highlightsJob = (context as LifecycleOwner).lifecycleScope.launch {
      snapshotFlow { Triple(state.isVisible.value, state.title.value, state.onClick.value) }
        .collect { (isVisible, title, onClick) ->
          val uiMode = if (isVisible) {
            ClassHighlightsDrawerViewModel.HighlightsUiMode.Visible(title)
          } else {
            ClassHighlightsDrawerViewModel.HighlightsUiMode.Gone
          }
          binding.rootAlias.setUiMode(uiMode) { onClick?.invoke() }
        }
    }
  }

  override fun onCloseDrawer() {
    Logger.log("onDetachedFromDrawer")
    // Cancelling drops the collection, so a re-attach does not stack collectors.
    highlightsJob?.cancel()
    highlightsJob = null
  }

}
