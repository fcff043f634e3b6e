package com.veldevia.android.redesign.ui.favourites

import androidx.lifecycle.Observer
import unnamed.BaseFunction
import unnamed.FunctionDelegate

class FunctionObserver<T>(private val function: (T?) -> Unit) : Observer<T>, FunctionDelegate {

    override fun getFunctionDelegate(): BaseFunction<*> {
        return function
    }

    /**
     * Equality and hash follow the wrapped function, so any observer wrapping the same function
     * compares equal.
     */
    override fun equals(other: Any?): Boolean {
        if (other is Observer<*> && other is FunctionDelegate)
            return getFunctionDelegate() == other.getFunctionDelegate()
        return false
    }

    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }

    override fun onChanged(value: T?) {
        function.invoke(value)
    }

}
