/*
 * Thin wrappers that build a java.io.File from a path and read its existence and length.
 */
package unnamed;

import java.io.File;

public class FileHelper {
    public boolean exists(File root) {
        return root.exists();
    }

    public File toFile(String path) {
        return new File(path);
    }

    public long length(File curFile) {
        return curFile.length();
    }
}
