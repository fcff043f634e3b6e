/*
 * Identity function on Boolean, passable wherever a Boolean predicate function is expected.
 */
package com.veldevia.android.legacy.activities.orderflow.drawer

object ReturnBoolean : (Boolean) -> Boolean {
    override fun invoke(value:Boolean) = value
}
