/*
 * Supplies a non-null File through a single accessor.
 */
package unnamed;

import androidx.annotation.NonNull;

import java.io.File;

public interface FileSupplier {
    @NonNull
    File getFile();
}
