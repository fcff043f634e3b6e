/*
 * Empties the application's cache directory through one shared instance: clear() lists the
 * directory's entries and deletes each one, depth first.
 */
package unnamed;

import com.veldevia.android.legacy.GettApplication;

import android.content.Context;

import java.io.File;

/**
 * The app's cached files (the application's cache directory): clear() deletes them all.
 */
public final class CacheManager {

    private static final CacheManager INSTANCE = new CacheManager();

    private CacheManager() {
    }

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    public void clear() {
        Context context = GettApplication.getContext();
        // With no context, clear() does nothing.
        if (context != null) {
            File[] files = context.getCacheDir().listFiles();
            if (files != null) {
                for (File file : files) {
                    delete(file);
                }
            }
        }
    }

    private static void delete(File file) {
        // listFiles() gives null for a plain file, so only directories recurse.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        // Runs after the children, since a directory must be empty before it can be deleted; a
        // failed delete is ignored.
        file.delete();
    }
}
