/*
 * Shows a legal clarity note whose content comes from the view model's message state, assigned
 * once at construction. The drawer open and close hooks are intentionally empty because the view
 * subscribes to no streams.
 */
package com.veldevia.android.redesign.ui.gett.drawer.ride.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.veldevia.android.databinding.RideDrawerLegalClarityNoteViewBinding
import com.veldevia.android.redesign.ui.base.BaseDrawerView
import kotlin.reflect.KClass

class LegalClarityNoteDrawerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : BaseDrawerView<LegalClarityNoteDrawerViewModel>(context, attrs, defStyleAttr) {
    override val viewModelClass: KClass<LegalClarityNoteDrawerViewModel>
        get() = LegalClarityNoteDrawerViewModel::class

    private val binding =
        RideDrawerLegalClarityNoteViewBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        // The state is assigned only here, so later changes reach the view only through that state
        // object.
        binding.root.state = viewModel.messageState
    }

    override fun onOpenDrawer() {
    }

    override fun onCloseDrawer() {
    }
}
