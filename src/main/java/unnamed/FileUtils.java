package unnamed;

import android.content.Context;

import com.veldevia.android.legacy.GettApplication;

import java.io.File;

/**
 * Files the app writes to share: they live in the cache's share folder, the one the app's
 * FileProvider serves (as ShareImageTask writes its image there).
 */
public final class FileUtils {

    private static final String SHARE_DIR = "share";

    private FileUtils() {
    }

    /** The file of that name in the share folder, which is made when missing. */
    public static File createFile(String name) {
        Context context = GettApplication.getAppContext();
        File dir = new File(context.getCacheDir(), SHARE_DIR);
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        return new File(dir, name);
    }
}
