package unnamed;

import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf$Property;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Both lookups may return null; all three arguments must not be null.
 */
public interface PropertyConstantLoader<A, C> extends AnnotationLoader<A> {
    @Nullable
    C loadDelegateConstant(@NotNull ProtoContainer container, @NotNull ProtoBuf$Property proto, @NotNull KotlinType3 type);

    @Nullable
    C loadPropertyConstant(@NotNull ProtoContainer container, @NotNull ProtoBuf$Property proto, @NotNull KotlinType3 type);
}
