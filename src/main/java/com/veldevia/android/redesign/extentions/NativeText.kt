/*
 * Describes text to show before it is resolved: a literal string, a string resource, a formatted
 * or plural resource with its arguments, or a list of such texts.
 */
package com.veldevia.android.redesign.extentions

import androidx.annotation.PluralsRes
import androidx.annotation.StringRes
import java.io.Serializable

sealed class NativeText : Serializable {
    data class Simple(val text: String) : NativeText()

    data class Resource(@StringRes val id: Int) : NativeText()

    data class Arguments(@StringRes val id: Int, val args: List<Any>) : NativeText()

    data class Plural(@PluralsRes val id: Int, val number: Int, val args: List<Any>) : NativeText()

    data class Multi(val text: List<NativeText>) : NativeText()
    companion object {
        /**
         * One shared instance, which empty() returns.
         */
        val EMPTY: Simple = Simple("")

        /** The empty text, typed as NativeText so that mutableStateOf(empty()) is a MutableState<NativeText>. */
        @JvmStatic
        fun empty(): NativeText = EMPTY
    }
}
