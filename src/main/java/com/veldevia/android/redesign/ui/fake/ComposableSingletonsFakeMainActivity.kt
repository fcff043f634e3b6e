package com.veldevia.android.redesign.ui.fake

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.viewinterop.AndroidViewBinding
import com.veldevia.android.databinding.GettMapFragmentBinding
import kotlinx.coroutines.CoroutineScope as SheetContentScope

// Screen content that only hosts the map fragment layout
val fakeMapContent: @Composable (PaddingValues, SheetState, SheetContentScope) -> Unit = { padding, _, _ ->
    AndroidViewBinding(
        factory = GettMapFragmentBinding::inflate
    )
}
