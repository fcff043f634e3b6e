/*
 * Shows a full-screen map under a view-binding overlay whose switch turns mock location on or off
 * and whose two buttons move the camera to fixed coordinates. onCreateActivity sets the Compose
 * content to screenContent, which wraps mapContent in ComposeActivity driven by the view model's
 * state. mapContent draws the map from viewModel.mapState and inflates the overlay; the overlay's
 * update callback stores the binding and wires its listeners through setupBinding. The switch
 * writes straight to LocationOverrides and rewrites the app bar title held in the view model's
 * state.
 */
package com.veldevia.android.redesign.ui.mockmap

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidViewBinding
import com.veldevia.android.databinding.MockMapLayoutBinding
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.composeables.ComposeActivity
import com.veldevia.android.redesign.ui.customviews.map.CameraUpdate2
import com.veldevia.android.redesign.ui.map.GettMapComposeScreen
import com.google.android.gms.maps.model.LatLng
import kotlin.reflect.KClass
import unnamed.LocationOverrides
import kotlinx.coroutines.CoroutineScope
class MockMapActivity : BaseActivity<MockMapActivityViewModel>() {

    companion object {

        @Composable
        fun MockMapActivity.screenContent() {
            // Remembered so the latest inflated binding survives recomposition; it stays null
            // until AndroidViewBinding first runs its update block.
            val mockMapBinding = remember { mutableStateOf<MockMapLayoutBinding?>(null) }
            ComposeActivity(viewModel.getState()) { padding, sheetState, scope ->
                mapContent(mockMapBinding, padding, sheetState, scope)
            }
        }

        @Composable
        fun MockMapActivity.mapContent(
            mockMapBinding: MutableState<MockMapLayoutBinding?>,
            padding: PaddingValues,
            sheetState: SheetState,
            scope: CoroutineScope
        ) {
            GettMapComposeScreen(
                modifier = Modifier.fillMaxSize(),
                uiState = viewModel.mapState,
                isEta = false,
            )

            // The update block runs after inflation and again on later recompositions, so
            // setupBinding can run more than once on the same binding; Android views keep a single
            // checked-change or click listener, so each run replaces the listeners rather than
            // stacking them.
            AndroidViewBinding(
                MockMapLayoutBinding::inflate,
                update = { bindBinding(mockMapBinding, this) }
            )
        }

        private fun MockMapActivity.bindBinding(
            mockMapBinding: MutableState<MockMapLayoutBinding?>,
            binding: MockMapLayoutBinding
        ) {
            mockMapBinding.value = binding
            setupBinding(binding)
        }
    }

    private fun setupBinding(binding: MockMapLayoutBinding) {
        viewModel.getState().appBarState.value.title.value = NativeText.Simple("Mock Location")
        // On the first run no listener is attached yet, so syncing the switch to the current
        // override does not call setMockLocationEnabled.
        binding.modeSwitch.isChecked = LocationOverrides.isMockLocationEnabled()
        binding.modeSwitch.setOnCheckedChangeListener { _, isChecked ->
            mockToggled = true
            LocationOverrides.setMockLocationEnabled(isChecked)
            viewModel.getState().appBarState.value.title.value =
                NativeText.Simple("Mock Location is ${if (isChecked) "enable" else "disable"}")
        }

        // Both buttons go through mapNotifier instead of the map view, so the camera move travels
        // the same event path as other map events.
        binding.ilButton.setOnClickListener {
            viewModel.mapNotifier.onMapMoveCamera(CameraUpdate2.MoveWithDefaultZoom(LatLng(32.108733402250344, 34.838471487725165), true))
        }

        binding.ukButton.setOnClickListener {
            viewModel.mapNotifier.onMapMoveCamera(CameraUpdate2.MoveWithDefaultZoom(LatLng(51.51675533372214, -0.10889621706435003), true))
        }
    }

    private var mockToggled = false

    /**
     * Names the view-model class that BaseActivity uses to provide viewModel.
     */
    override fun createViewModelProvider(): KClass<MockMapActivityViewModel> = MockMapActivityViewModel::class
    override fun onCreateActivity(savedInstanceState: Bundle?) {
        setContent { screenContent() }
    }
}
