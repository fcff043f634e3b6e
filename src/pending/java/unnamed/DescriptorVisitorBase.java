/*
 * Default DescriptorVisitor whose visits funnel into catch-all methods. Package fragments,
 * functions, type aliases, parameters, scripts and type-parameter usages go straight to
 * visitDeclaration, and receivers reach it through visitDefault. Constructors, properties and
 * class descriptors go to visitClassLike instead. Subclasses override either the catch-alls or
 * single visits.
 */
package unnamed;

public class DescriptorVisitorBase<R, D> implements DescriptorVisitor<R, D> {
    @Override
    public R visitPackageFragment(PackageFragmentNode packageFragment, D d) {
        return visitDeclaration(packageFragment, d);
    }

    @Override
    public R visitConstructor(ConstructorNode constructor, D d) {
        return visitClassLike(constructor, d);
    }

    @Override
    public R visitFunction(ClassDescriptor classDescriptor, D d) {
        return visitDeclaration(classDescriptor, d);
    }

    @Override
    public R visitProperty(PropertyNode property, D d) {
        return visitClassLike(property, d);
    }

    @Override
    public R visitTypeAlias(TypeAliasNode typeAlias, D d) {
        return visitDeclaration(typeAlias, d);
    }

    @Override
    public R visitValueParameter(ValueParameterNode valueParameter, D d) {
        return visitDeclaration(valueParameter, d);
    }

    @Override
    public R visitTypeParameter(TypeParameterNode typeParameter, D d) {
        return visitDeclaration(typeParameter, d);
    }

    @Override
    public R visitClassLike(kotlin.reflect.jvm.internal.impl.descriptors.e descriptor, D d) {
        // Has no default result: throw null raises NullPointerException, so a subclass that may
        // visit constructors, properties or class descriptors must override this method.
        throw null;
    }

    @Override
    public R visitClassDescriptor(kotlin.reflect.jvm.internal.impl.descriptors.c descriptor, D d) {
        return visitClassLike(descriptor, d);
    }

    @Override
    public R visitScript(ModuleDescriptor moduleDescriptor, D d) {
        return visitDeclaration(moduleDescriptor, d);
    }

    @Override
    public R visitTypeParameterUsage(TypeParameterUsageNode usage, D d) {
        return visitDeclaration(usage, d);
    }

    @Override
    public R visitReceiver(ReceiverNode receiver, D d) {
        return visitDefault(receiver, d);
    }

    /**
     * Called only by visitReceiver here, so overriding it changes receiver handling alone.
     */
    public R visitDefault(ValueNode value, D d) {
        return visitDeclaration(value, d);
    }

    /**
     * Returns null for every visit that reaches it, so a subclass that overrides nothing gets null
     * from those visits.
     */
    public R visitDeclaration(Annotated annotated, D d) {
        return null;
    }
}
