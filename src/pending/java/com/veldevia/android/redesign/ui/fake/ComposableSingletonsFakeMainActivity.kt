package com.veldevia.android.redesign.ui.fake

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.viewinterop.AndroidViewBinding
import com.veldevia.android.databinding.GettMapFragmentBinding
import unnamed.SheetContentScope

// Screen content that only hosts the map fragment layout
val fakeMapContent: @Composable (PaddingValues, ModalBottomSheetState, SheetContentScope) -> Unit = { padding, _, _ ->
    AndroidViewBinding(
        factory = GettMapFragmentBinding::inflate
    )
}
