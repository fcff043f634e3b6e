/*
 * Stateless singleton () -> Unit whose invoke is a no-op returning Unit.
 */
package io.intercom.android.sdk.m5.conversation.ui.components

@Suppress("FunctionNaming", "UnusedPrivateMember")
private object FullTopAppBarUnassignedPreviewCallback : () -> Unit {
    override fun invoke() = Unit
}
