/*
 * Type-system operations over marker types: boxed, nothing and default types, lookups from a
 * marker to its classifier or primitive type, nullability queries and changes, subtype checks
 * against an FqName, building a type from a TypeProto, and a substitution from a marker-to-type
 * map. The classifier and primitive lookups and replaceNullability may return null.
 */
package unnamed;

import java.util.Map;

import kotlin.reflect.jvm.internal.impl.builtins.PrimitiveType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface TypeMapper extends DescriptorLike {
    @NotNull
    MappedValue getBoxedType(@NotNull TypedMarkerBase typedMarkerBase);

    @Nullable
    ClassifierInfo getClassDescriptor(@NotNull Marker4 marker);

    @NotNull
    MappedValue getNothingType();

    @Nullable
    PrimitiveType getPrimitiveNumberType(@NotNull Marker4 marker);

    @Nullable
    PrimitiveType getPrimitiveTypeFor(@NotNull Marker4 marker);

    @NotNull
    TypedMarkerBase getTypeFromProto(@NotNull TypeProto typeProto);

    boolean isDefaultType(@NotNull Marker4 marker);

    boolean isNullableType(@NotNull TypedMarkerBase typedMarkerBase);

    boolean isStandardType(@NotNull Marker4 marker);

    boolean isSubtypeOf(@NotNull TypedMarkerBase typedMarkerBase, @NotNull FqName fqName);

    @NotNull
    TypedMarkerBase makeNotNullable(@NotNull TypedMarkerBase typedMarkerBase);

    @Nullable
    TypedMarkerBase replaceNullability(@NotNull TypedMarkerBase typedMarkerBase);

    @NotNull
    TypeSubstitution substituteTypes(@NotNull Map<Marker4, ? extends TypedMarkerBase> map);
}
