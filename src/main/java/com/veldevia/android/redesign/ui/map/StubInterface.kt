package com.veldevia.android.redesign.ui.map

import java.lang.reflect.Proxy

/**
 * A stand-in implementation of interface [T] that ignores every call (methods returning a value
 * give null), for holders such as GettMapState.iMapInteraction that get the real implementation
 * later (e.g. MockMapActivityViewModel sets MockMapEventListener). equals / hashCode / toString
 * behave as for any object.
 */
inline fun <reified T : Any> createStubInterface(): T {
    val type = T::class.java
    return Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { proxy, method, args ->
        when (method.name) {
            "equals" -> proxy === args?.getOrNull(0)
            "hashCode" -> System.identityHashCode(proxy)
            "toString" -> "Stub(${type.simpleName})"
            else -> null
        }
    } as T
}
