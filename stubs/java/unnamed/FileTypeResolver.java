/*
 * Stand-in for the EvdeDex chat SDK (served by no registry): the kind of a file the user picked, from its MIME type or its
 * extension.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.evdedex.messaging.background.filesharing.FileSharingType;

public final class FileTypeResolver {

    private FileTypeResolver() {
    }

    public static FileSharingType getFileSharingType(String uriString, Context context) {
        if (uriString == null) {
            return FileSharingType.UNKNOWN;
        }
        String extension = null;
        if (context != null) {
            String mimeType = context.getContentResolver().getType(Uri.parse(uriString));
            if (mimeType != null) {
                extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
            }
        }
        if (extension == null) {
            extension = MimeTypeMap.getFileExtensionFromUrl(uriString);
        }
        return FileSharingType.getFileTypeFromExtension(extension);
    }

    public static boolean isDocument(FileSharingType type) {
        return type != null && type.getCommonFileType() == FileSharingType.CommonFileType.DOCUMENT;
    }
}
