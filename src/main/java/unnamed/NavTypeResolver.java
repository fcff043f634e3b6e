/*
 * Resolves an argument type name to a NavType through fromArgType. A name beginning with "java"
 * falls back to its plain form only when the first attempt fails with a ClassNotFoundException
 * cause. Any other failure is rethrown. A null type goes straight to fromArgType.
 */
package unnamed;

import androidx.navigation.NavType;

public final class NavTypeResolver {
    public static NavType<? extends Object> resolveNavType(NavType.Companion companion, String type, String path) {
        if (type != null && type.startsWith("java")) {
            // Tries the "j$"-prefixed class name first, falling back to the original one
            try {
                // For "java.time.Instant" this asks for "j$.time.Instant". A name such as
                // "javax.a" also matches the prefix and becomes "j$x.a".
                String desugaredType = "j$" + type.substring(4);
                return companion.fromArgType(desugaredType, path);
            } catch (RuntimeException e) {
                if (!(e.getCause() instanceof ClassNotFoundException)) {
                    throw e;
                }
                return companion.fromArgType(type, path);
            }
        }
        return companion.fromArgType(type, path);
    }
}
