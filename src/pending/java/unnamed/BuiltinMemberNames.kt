/*
 * Gives a callable descriptor a special JVM name when it overrides a built-in member listed in
 * BuiltinSpecialSignatures. The lookup goes from an accessor to its property and takes the first
 * overridden descriptor that isBuiltinCandidate accepts. It reads that descriptor's jvmName from
 * JVM_SIGNATURES and returns null when nothing matches.
 */
package unnamed

import kotlin.reflect.jvm.internal.impl.builtins.d
import kotlin.reflect.jvm.internal.impl.descriptors.CallableMemberDescriptor
import kotlin.reflect.jvm.internal.impl.resolve.descriptorUtil.firstOverridden
import kotlin.reflect.jvm.internal.impl.resolve.descriptorUtil.fqNameOrNull
import kotlin.reflect.jvm.internal.impl.resolve.descriptorUtil.fqNameSafe
import kotlin.reflect.jvm.internal.impl.resolve.descriptorUtil.propertyIfAccessor

internal object BuiltinMemberNames {
    fun CallableMemberDescriptor.getBuiltinJvmName(): String? {
        d.h0(this)
        val overridden = propertyIfAccessor.firstOverridden { isBuiltinCandidate(it) } ?: return null
        return BuiltinSpecialSignatures.JVM_SIGNATURES[overridden.fqNameSafe]?.jvmName
    }

    fun isBuiltinCandidate(callableMemberDescriptor: CallableMemberDescriptor): Boolean = callableMemberDescriptor.name in BuiltinSpecialSignatures.SPECIAL_SHORT_NAMES && callableMemberDescriptor.overridesBuiltin()

    private fun CallableMemberDescriptor.overridesBuiltin(): Boolean {
        // A listed fully qualified name ends the check when g() is empty. Otherwise the check
        // recurses through the overridden descriptors.
        if (fqNameOrNull() in BuiltinSpecialSignatures.SPECIAL_FQ_NAMES_LIST && g().isEmpty()) return true
        return d.h0(this) && overriddenDescriptors.any { isBuiltinCandidate(it) }
    }
}
