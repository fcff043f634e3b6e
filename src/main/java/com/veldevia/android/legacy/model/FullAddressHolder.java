package com.veldevia.android.legacy.model;

import java.io.Serializable;

/**
 * Both flags stay false until set.
 */
public class FullAddressHolder implements Serializable {

    private static final long serialVersionUID = -7323810367486684083L;
    private boolean isShowFullAddress;
    private boolean isFullAddressMandatory;
    private String mFullAddressSubtitle;

    public boolean isFullAddressMandatory() {
        return isFullAddressMandatory;
    }

    /** The same as {@link #isFullAddressMandatory()}: the full address must be entered. */
    public boolean isFullAddressRequired() {
        return isFullAddressMandatory();
    }

    public boolean isShowFullAddress() {
        return isShowFullAddress;
    }

    /**
     * @return mFullAddressSubtitle if not null, or &quot;&quot; otherwise
     */
    public String getFullAddressSubtitle() {
        // Never returns null. A null stored through the setter reads back as an empty string, so
        // callers cannot tell an unset subtitle from an empty one.
        return mFullAddressSubtitle != null ? mFullAddressSubtitle : "";
    }

    public void setFullAddressMandatory(boolean isFullAddressMandatory) {
        this.isFullAddressMandatory = isFullAddressMandatory;
    }

    public void setFullAddressSubtitle(String fullAddressSubtitle) {
        this.mFullAddressSubtitle = fullAddressSubtitle;
    }

    public void setShowFullAddress(boolean isShowFullAddress) {
        this.isShowFullAddress = isShowFullAddress;
    }

    /**
     * Whether the address notes must be filled, and the hint of the notes field. Nothing in this
     * tree sets them yet, so notes are optional and the hint is empty.
     */
    private boolean isNotesMandatory;
    private String mNotesHint;

    public boolean isNotesMandatory() {
        return isNotesMandatory;
    }

    public void setNotesMandatory(boolean notesMandatory) {
        this.isNotesMandatory = notesMandatory;
    }

    public String getNotesHint() {
        return mNotesHint != null ? mNotesHint : "";
    }

    public void setNotesHint(String notesHint) {
        this.mNotesHint = notesHint;
    }

    /** Whether the address page has details for the user to fill: the full address or mandatory notes. */
    public boolean hasDetails() {
        return isShowFullAddress() || isFullAddressMandatory() || isNotesMandatory();
    }
}
