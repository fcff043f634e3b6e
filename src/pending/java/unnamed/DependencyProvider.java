/*
 * Function0 that captures five values at construction and, on every invoke, hands them in the same
 * order to the static DependencyFactory.create, returning whatever it produces; the adapter keeps
 * no result between calls.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

public class DependencyProvider implements Function0 {

    public final DependencyFactory firstDependency;
    public final TypeParameterDescriptor secondDependency;
    public final TypeMappingContext thirdDependency;
    public final TypeConstructor fourthDependency;
    public final TypeMappingAttributes fifthDependency;

    public DependencyProvider(DependencyFactory firstDependency, TypeParameterDescriptor secondDependency,
                                     TypeMappingContext thirdDependency, TypeConstructor fourthDependency, TypeMappingAttributes fifthDependency) {
        this.firstDependency = firstDependency;
        this.secondDependency = secondDependency;
        this.thirdDependency = thirdDependency;
        this.fourthDependency = fourthDependency;
        this.fifthDependency = fifthDependency;
    }

    @Override
    public Object invoke() {
        // The first captured value is itself a DependencyFactory, passed as the first argument to
        // the static create rather than used as a receiver.
        return DependencyFactory.create (this.firstDependency, this.secondDependency, this.thirdDependency, this.fourthDependency, this.fifthDependency);
    }
}
