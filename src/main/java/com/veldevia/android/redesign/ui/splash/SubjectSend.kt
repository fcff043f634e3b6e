package com.veldevia.android.redesign.ui.splash

import io.reactivex.rxjava3.subjects.Subject

/** Pushes a value into one of the view model's input subjects (the splash screen's `send`). */
internal fun <T : Any> Subject<T>.send(value: T) = onNext(value)
