/*
 * Singleton callback of type (HeaderMenuItem) -> Unit that accepts a menu item, ignores it and
 * returns Unit.
 */
package io.intercom.android.sdk.m5.conversation.ui.components

import io.intercom.android.sdk.m5.conversation.states.HeaderMenuItem

@Suppress("FunctionNaming", "UnusedPrivateMember")
private object ConversationTopAppBarItemCallback : (HeaderMenuItem) -> Unit {
    override fun invoke(it: HeaderMenuItem) = Unit
}
