/*
 * Read-only model of a class that combines the classifier, modifier and type-parameter views with
 * collections of its members and supertypes, plus boolean flags for Kotlin class kinds such as
 * data, sealed and value. The collection getters are @NotNull. The outer class, the companion
 * object name and the light-class origin kind are nullable.
 */
package unnamed;

import java.util.Collection;

import kotlin.reflect.jvm.internal.impl.load.java.structure.LightClassOriginKind;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ClassDescriptorInfo extends JavaClassifierModel, JavaModifierOwnerModel, TypeParameterOwner {
    @NotNull
    Collection<JavaMethodModel> getConstructors();

    @Nullable
    FqName getCompanionObject();

    @NotNull
    Collection<JavaFieldModel> getFields();

    @NotNull
    Collection<JavaFunctionModel> getFunctions();

    @Nullable
    ClassDescriptorInfo getOuterClass();

    @Nullable
    LightClassOriginKind getOriginKind();

    @NotNull
    Collection<Name> getPermittedTypes();

    @NotNull
    Collection<JavaPropertyModel> getProperties();

    @NotNull
    Collection<JavaNestedClassModel> getSuperTypeList();

    boolean isData();

    boolean isExpect();

    boolean isFunInterface();

    boolean isInner();

    boolean isSealed();

    boolean isValue();
}
