package com.veldevia.android.redesign.ui.gett.drawer.searchonmap.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.compose.runtime.snapshotFlow
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.veldevia.android.databinding.ChooseOnMapDrawerLayoutBinding
import com.veldevia.android.redesign.extentions.toCharSequence
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.base.BaseDrawerView
import kotlin.reflect.KClass
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import unnamed.Logger

/**
 * Draws the choose-on-map view model's compose state (title, address row, confirm button,
 * loading) into the classic choose-on-map layout; the confirm button and the address row run the
 * callbacks the view model put into that state.
 */
class ChooseOnMapDrawerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : BaseDrawerView<ChooseOnMapDrawerViewModel>(context, attrs, defStyleAttr) {

    private val binding =
        ChooseOnMapDrawerLayoutBinding.inflate(LayoutInflater.from(context), this, true)

    private var stateJob: Job? = null

    override fun onOpenDrawer() {
        Logger.log("onAttachedToDrawer")
        // Enabled only once the drawer opens. Closing does not disable it again, so it stays
        // enabled after the first open.
        setChooseOnMapEnabled(true)

        val state = viewModel.uiState
        binding.chooseOnMapConfirmBtn.confirmButton.setOnClickListener {
            state.ctaButtonState.callback.value()
        }
        binding.editPickup.setOnClickListener {
            state.textViewState.onClick.value?.invoke()
        }
        stateJob?.cancel()
        stateJob = (context as LifecycleOwner).lifecycleScope.launch {
            snapshotFlow {
                listOf(
                    state.title.value,
                    state.textViewState.text.value.toCharSequence(context),
                    state.ctaButtonState.text.value.toCharSequence(context),
                    state.isLoading.value,
                )
            }.collect { (title, address, confirmText, isLoading) ->
                binding.chooseOnMapTextTitle.text = title as String
                binding.textAddressTitle.animateText(address as String)
                binding.chooseOnMapConfirmBtn.confirmButton.text = confirmText as String
                // The button can be pressed only while nothing is loading.
                binding.chooseOnMapConfirmBtn.confirmButton.isEnabled = !(isLoading as Boolean)
            }
        }
    }

    init {
        Logger.log("init")
        viewVisibleOnPeek = true
        // The view model opens its screens through its UiStateManager: share the activity's.
        viewModel.attachHost((context as BaseActivity<*>).composeHost)

        // Off from construction until onOpenDrawer.
        setChooseOnMapEnabled(false)
    }

    override fun onCloseDrawer() {
        Logger.log("onDetachedFromDrawer")
        stateJob?.cancel()
        stateJob = null
    }

    /** The confirm button and the address row take clicks only while choosing on the map is on. */
    private fun setChooseOnMapEnabled(isEnabled: Boolean) {
        binding.chooseOnMapConfirmBtn.confirmButton.isClickable = isEnabled
        binding.editPickup.isClickable = isEnabled
    }

    override val viewModelClass: KClass<ChooseOnMapDrawerViewModel>
        get() = ChooseOnMapDrawerViewModel::class

}
