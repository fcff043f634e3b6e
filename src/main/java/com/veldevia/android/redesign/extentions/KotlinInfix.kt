package com.veldevia.android.redesign.extentions

/**
 * Returns [param] when this is true, otherwise null
 */
infix inline fun <reified T: Any> Boolean.then(param: T): T? = if (this) param else null
