/*
 * Describes a property assembled from a getter, an optional setter and an overridden function,
 * which are also kept as fields.
 */
package unnamed

import kotlin.reflect.jvm.internal.impl.descriptors.CallableMemberDescriptor

/**
 * The base receives whether a setter exists, the name of overriddenProperty, and the getter's
 * visibility, source and the result of o().
 */
public class PropertyDescriptorImpl(
    ownerDescriptor: ClassDescriptor,
    getterMethod: kotlin.reflect.jvm.internal.impl.descriptors.g,
    setterMethod: kotlin.reflect.jvm.internal.impl.descriptors.g?,
    overriddenProperty: FunctionDescriptor,
) : PropertyDescriptorBase(ownerDescriptor, Annotations.empty(), getterMethod.o(), getterMethod.getVisibility(), setterMethod != null, overriddenProperty.getName(), getterMethod.getSource(), null, CallableMemberDescriptor.Kind.DECLARATION, false, null) {
    
    val getterMethod: kotlin.reflect.jvm.internal.impl.descriptors.g

    val setterMethod: kotlin.reflect.jvm.internal.impl.descriptors.g?

    val overriddenProperty: FunctionDescriptor

    /**
     * Assigns the constructor arguments to the declared vals.
     */
    init {
        this.getterMethod  = getterMethod
        this.setterMethod  = setterMethod
        this.overriddenProperty  = overriddenProperty
    }

}
