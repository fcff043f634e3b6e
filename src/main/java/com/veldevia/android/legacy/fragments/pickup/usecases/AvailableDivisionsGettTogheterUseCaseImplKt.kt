/*
 * Launches the given block on AppCoroutineScope and returns its Job, which callers may keep or
 * ignore.
 */
@file:JvmName("AvailableDivisionsGettTogheterUseCaseImplKt")

package com.veldevia.android.legacy.fragments.pickup.usecases

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import unnamed.AppCoroutineScope

fun doGettTogheterParallelJob(block: () -> Unit): Job =
    AppCoroutineScope.launch { block() }
