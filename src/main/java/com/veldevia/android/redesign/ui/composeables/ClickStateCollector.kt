package com.veldevia.android.redesign.ui.composeables

import androidx.compose.foundation.interaction.Interaction
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector
import kotlin.jvm.internal.Ref

/**
                 * Interaction collector for transient press-release click state
                 * Handles Press, Release, and Cancel events to toggle the click state briefly
                 */
                class ClickStateCollector(
                    private val pressed: Ref.BooleanRef,
                    private val state: MutableState<Boolean>
                ) : FlowCollector<Interaction> {
                    /**
                     * The shared pressed flag is read and written without locking, so emissions
                     * must arrive one at a time.
                     */
                    override suspend fun emit(value: Interaction) {
                        when (value) {
                            is PressInteraction.Press -> pressed.element = true
                            is PressInteraction.Release -> {
                                // A Release counts as a click only after a Press with no Cancel
                                // between them.
                                if (pressed.element) state.value = true
                                pressed.element = false
                            }
                            is PressInteraction.Cancel -> pressed.element = false
                        }
                        // Brief delay before resetting the click state
                        kotlinx.coroutines.delay(10)
                        // Runs after every interaction, even a Press or Cancel, so a true state
                        // lasts only about 10 ms.
                        state.value = false
                    }
                }
