/*
 * Lists a scope's functions, properties and type aliases, each getter declared to return a
 * non-null list.
 */
package unnamed;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface ScopeMembers {

    @NotNull
    List<FunctionDescriptor2> getFunctions();

    @NotNull
    List<PropertyDescriptor3> getProperties();

    @NotNull
    List<TypeAliasDescriptor> getTypeAliases();

}
