package com.veldevia.android.redesign.ui.composeables

import com.veldevia.android.redesign.ui.base.BaseCustomViewModel
import org.junit.Assert.assertEquals
import org.junit.Test

/** What a composable's lifecycle effect tells its model when the composable leaves. */
class LifeCycleDisposableRulesTest {

    private class Model : BaseCustomViewModel() {
        val calls = mutableListOf<String>()
        override fun onStart() { calls.add("start") }
        override fun onStop() { calls.add("stop") }
    }

    @Test
    fun leavingTheCompositionStopsTheModelAndStartsNothing() {
        val model = Model()
        ConnectLifeCycleDisposable(model).dispose()
        assertEquals(listOf("stop"), model.calls)
    }
}
