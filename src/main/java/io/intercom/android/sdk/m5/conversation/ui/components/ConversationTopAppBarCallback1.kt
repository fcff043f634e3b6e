/*
 * Singleton callback of type () -> Unit that does nothing when invoked.
 */
package io.intercom.android.sdk.m5.conversation.ui.components

@Suppress("FunctionNaming", "UnusedPrivateMember")
private object ConversationTopAppBarCallback1 : () -> Unit {
    override fun invoke() = Unit
}
