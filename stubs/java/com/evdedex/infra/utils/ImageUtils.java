/*
 * Stand-in for the EvdeDex chat SDK (served by no registry): the SDK's image helpers for the pictures the user sends: the
 * file path of a picked picture, the rotation its EXIF data asks for, and a new file (under the
 * SDK's file provider) for a camera photo.
 */
package com.evdedex.infra.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;

public final class ImageUtils {

    /** The folder (in the app's files) of the chat's files; ConversationStorage clears it. */
    public static final String FILES_FOLDER = "conversation_files";

    /** The authority prefix of the SDK's file provider (Infra.getFileProviderAuthorityPrefix). */
    private static final String FILE_PROVIDER_AUTHORITY_PREFIX = "com.evdedex.infra.provider.";

    private ImageUtils() {
    }

    /** The file path of the picture at this uri; null when it has none. */
    public static String getImagePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                return index < 0 ? null : cursor.getString(index);
            }
        } catch (RuntimeException e) {
            return null;
        }
        return null;
    }

    /**
     * The rotation in degrees (0, 90, 180 or 270) that the picture's EXIF orientation asks for; 0
     * without a path or EXIF data. isCamera: the photo was just taken.
     */
    public static int getImageRotation(String imagePath, boolean isCamera) {
        if (imagePath == null) {
            return 0;
        }
        try {
            int orientation = new ExifInterface(imagePath)
                    .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /**
     * A new, empty picture file of the brand for the camera to write, as a file provider uri; an
     * IOException when the file or its uri cannot be made.
     */
    public static Uri createImageFileUri(Context context, String brandId) throws IOException {
        File folder = new File(context.getFilesDir(), FILES_FOLDER);
        if (!folder.exists() && !folder.mkdirs()) {
            throw new IOException("Cannot create " + folder);
        }
        File file = File.createTempFile("photo_" + brandId + "_", ".jpg", folder);
        try {
            return FileProvider.getUriForFile(context, FILE_PROVIDER_AUTHORITY_PREFIX + context.getPackageName(), file);
        } catch (IllegalArgumentException e) {
            // no file provider of that authority in the manifest, or the folder is not one of its paths
            file.delete();
            throw new IOException("No file provider for " + file, e);
        }
    }
}
