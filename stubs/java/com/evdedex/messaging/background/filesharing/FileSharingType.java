/*
 * Stand-in for the EvdeDex chat SDK (served by no registry): the kinds of file the chat shares, by file extension, each in
 * its common kind (image or document).
 */
package com.evdedex.messaging.background.filesharing;

import java.util.Locale;

public enum FileSharingType {
    IMAGE(CommonFileType.IMAGE, "jpg", "jpeg", "png", "gif"),
    PDF(CommonFileType.DOCUMENT, "pdf"),
    DOCX(CommonFileType.DOCUMENT, "docx"),
    PPTX(CommonFileType.DOCUMENT, "pptx"),
    XLSX(CommonFileType.DOCUMENT, "xlsx"),
    UNKNOWN(CommonFileType.UNKNOWN);

    /** What the chat does with a file: shows an image, opens a document. */
    public enum CommonFileType {
        IMAGE,
        DOCUMENT,
        UNKNOWN
    }

    private final CommonFileType commonFileType;
    private final String[] extensions;

    FileSharingType(CommonFileType commonFileType, String... extensions) {
        this.commonFileType = commonFileType;
        this.extensions = extensions;
    }

    public CommonFileType getCommonFileType() {
        return commonFileType;
    }

    /** The type of a file with this extension (any case); UNKNOWN for an extension none has. */
    public static FileSharingType getFileTypeFromExtension(String extension) {
        if (extension == null) {
            return UNKNOWN;
        }
        String lower = extension.toLowerCase(Locale.US);
        for (FileSharingType type : values()) {
            for (String ext : type.extensions) {
                if (ext.equals(lower)) {
                    return type;
                }
            }
        }
        return UNKNOWN;
    }
}
