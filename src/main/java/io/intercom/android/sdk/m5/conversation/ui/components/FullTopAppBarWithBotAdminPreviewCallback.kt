/*
 * Singleton callback object; every invocation does nothing and returns Unit.
 */
package io.intercom.android.sdk.m5.conversation.ui.components

@Suppress("FunctionNaming", "UnusedPrivateMember")
private object FullTopAppBarWithBotAdminPreviewCallback : () -> Unit {
    override fun invoke() = Unit
}
