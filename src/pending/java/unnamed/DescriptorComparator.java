/*
 * Orders Annotated descriptors by a kind rank, highest first, and then by name. Two items of equal
 * rank compare equal when both are primary or when their names match.
 */
package unnamed;

import java.util.Comparator;

import org.jetbrains.annotations.Nullable;

public class DescriptorComparator implements Comparator<Annotated> {
    public static final DescriptorComparator INSTANCE = new DescriptorComparator();

    @Override
    public int compare(Annotated first, Annotated second) {
        Integer result = compareNullable(first, second);
        return result != null ? result : 0;
    }

    /**
     * Returns the second rank minus the first, so a higher rank sorts earlier; for example, a
     * primary item (8) against a ClassDescriptor (2) gives -6. When names tie it returns null
     * rather than zero, and compare turns that null into 0.
     */
    @Nullable
    public static Integer compareNullable(Annotated first, Annotated second) {
        int kindOrder1 = getKindOrder(first);
        int kindOrder2 = getKindOrder(second);
        int diff = kindOrder2 - kindOrder1;
        if (diff != 0) {
            return diff;
        } else if (DescriptorChecks.isPrimary(first) && DescriptorChecks.isPrimary(second)) {
            return 0;
        } else {
            int comparedByName = first.getName().compareTo(second.getName());
            return comparedByName != 0 ? comparedByName : null;
        }
    }

    /**
     * Ranks run from 8 for primary down to 0 for anything unmatched. The checks run in order, so a
     * primary descriptor ranks 8 whatever its type.
     */
    public static int getKindOrder(Annotated descriptor) {
        if (DescriptorChecks.isPrimary(descriptor)) {
            return 8;
        } else if (descriptor instanceof kotlin.reflect.jvm.internal.impl.descriptors.c) {
            return 7;
        } else if (descriptor instanceof FunctionDescriptor) {
            return ((FunctionDescriptor)descriptor).H() == null ? 6 : 5;
        } else if (descriptor instanceof kotlin.reflect.jvm.internal.impl.descriptors.e) {
            return ((kotlin.reflect.jvm.internal.impl.descriptors.e)descriptor).H() == null ? 4 : 3;
        } else if (descriptor instanceof ClassDescriptor) {
            return 2;
        } else {
            return descriptor instanceof TypeBoundsProvider ? 1 : 0;
        }
    }
}
