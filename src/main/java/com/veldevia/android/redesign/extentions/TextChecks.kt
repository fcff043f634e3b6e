package com.veldevia.android.redesign.extentions

/** True when this text has at least one non-blank character (a title or label worth showing). */
fun String?.hasText(): Boolean = !this.isNullOrBlank()
