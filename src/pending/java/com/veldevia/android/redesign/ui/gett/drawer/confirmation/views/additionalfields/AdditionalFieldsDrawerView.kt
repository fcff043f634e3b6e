package com.veldevia.android.redesign.ui.gett.drawer.confirmation.views.additionalfields

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.compose.runtime.snapshotFlow
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.veldevia.android.databinding.AdditionalFieldsDrawerLayoutBinding
import com.veldevia.android.redesign.extentions.setVisibleOrGone
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.base.BaseDrawerView
import kotlin.reflect.KClass
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import unnamed.Logger

class AdditionalFieldsDrawerView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseDrawerView<AdditionalFieldsDrawerViewModel>(context, attrs, defStyleAttr) {

    private val binding: AdditionalFieldsDrawerLayoutBinding =
        AdditionalFieldsDrawerLayoutBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        Logger.debug("init")
        // A row's click runs the item's own click: the view model opens the field's screen, the
        // counter picker or the wizard itself, through its UiStateManager (the activity's).
        binding.rootAlias.adapter = AdditionalFieldsAdapter(context)
        binding.rootAlias.layoutManager = LinearLayoutManager(context)
        viewModel.attachHost((context as BaseActivity<*>).composeHost)
    }

    private var itemsJob: Job? = null
    private var shakeJob: Job? = null

    override val viewModelClass: KClass<AdditionalFieldsDrawerViewModel>
        get() = AdditionalFieldsDrawerViewModel::class

    override fun onOpenDrawer() {
        Logger.debug("onAttachedToDrawer")
        // Each open starts fresh collections of the view model's compose list state; onCloseDrawer
        // cancels them, or repeated opens would stack collectors and handle each change several
        // times. The context must be a LifecycleOwner, or the casts here throw.
        val adapter = binding.rootAlias.adapter as AdditionalFieldsAdapter
        itemsJob?.cancel()
        itemsJob = (context as LifecycleOwner).lifecycleScope.launch {
            snapshotFlow { viewModel.uiState.drawerItems.value }
                .collect { items ->
                    Logger.debug("additionalFieldsUiData $items")
                    // The drawer item shows only while the class has fields to fill.
                    setVisibleOrGone(items.isNotEmpty())
                    adapter.updateItems(ArrayList(items))
                }
        }
        shakeJob?.cancel()
        shakeJob = (context as LifecycleOwner).lifecycleScope.launch {
            snapshotFlow { viewModel.uiState.shakeItems.value }
                .collect { shake ->
                    if (shake) {
                        Logger.debug("markErrors")
                        adapter.markAllErrors()
                        // Resetting the request is left to its consumer.
                        viewModel.uiState.shakeItems.value = false
                    }
                }
        }
    }

    override fun onCloseDrawer() {
        Logger.debug("onDetachedFromDrawer")
        itemsJob?.cancel()
        shakeJob?.cancel()
        itemsJob = null
        shakeJob = null
    }
}
