package com.veldevia.android.redesign.extentions

import io.reactivex.rxjava3.subjects.Subject

/** Sends [value] to this event subject's subscribers (the form the View drawers and their views call). */
fun <T : Any> Subject<T>.trigger(value: T) = onNext(value)
