/*
 * Interface for an element that reports its containing SourceFile, with a shared NO_SOURCE
 * constant that prints as "NO_SOURCE" and returns SourceFile.NO_SOURCE_FILE.
 */
package unnamed;

import kotlin.reflect.jvm.internal.impl.descriptors.SourceFile;
import org.jetbrains.annotations.NotNull;

public interface SourceElement {
    @NotNull
    public SourceFile getContainingFile();

    public static final SourceElement NO_SOURCE = new SourceElement() {
        @Override
        public String toString() {
            return "NO_SOURCE";
        }

        @NotNull
        @Override
        public SourceFile getContainingFile() {
            SourceFile containingFile = SourceFile.NO_SOURCE_FILE;
            // Upholds the @NotNull contract: if the constant were null, an IllegalStateException
            // naming this method is thrown instead of returning null.
            if (containingFile == null) {
                throwNullReturn(0);
            }
            return containingFile;
        }

        public static void throwNullReturn(int i) {
            throw new IllegalStateException(String.format("@NotNull method %s.%s must not return null",
                    "kotlin/reflect/jvm/internal/impl/descriptors/SourceElement$1",
                    "getContainingFile"));
        }
    };
}
