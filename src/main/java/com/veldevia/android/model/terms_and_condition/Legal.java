/*
 * Parcelable model of one legal document: a required title, content, a list of division terms, an
 * accepted flag and a description. The title follows a must-be-set rule: the setter rejects null
 * and the getter throws while it is unset. Parceling writes and reads nothing, so an instance
 * rebuilt through CREATOR has every field at its default and getTitle on it throws.
 */
package com.veldevia.android.model.terms_and_condition;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import unnamed.LegalContent;

public final class Legal implements Parcelable {

    public static final Companion Companion = new Companion(null);
    public static final Parcelable.Creator<Legal> CREATOR = (Parcelable.Creator) (new Parcelable.Creator() {
        @Override
        public Legal createFromParcel(Parcel source) {
            Intrinsics.checkParameterIsNotNull(source, "source");
            return new Legal(source);
        }

        @Override
        public Legal[] newArray(int size) {
            return new Legal[size];
        }
    });

    /**
     * Public and so assignable directly, bypassing setTitle's null check; getTitle still throws if
     * it is null.
     */
    public String title;


    private LegalContent content;

    /**
     * Null here is what LegalAndPolicyTermsResponse treats as missing divisions; an empty list
     * does not count as missing.
     */
    private List<DivisionTerms> divisions;
    /**
     * Defaults to false, which is also what a parceled copy carries.
     */
    private boolean accepted;
    private String description;

    public final void setDescription(String description) {
        this.description = description;
    }

    public final String getDescription() {
        return this.description;
    }


    public final void setDivisions(List<DivisionTerms> divisions) {
        this.divisions = divisions;
    }

    public final List<DivisionTerms> getDivisions() {
        return this.divisions;
    }

    public final void setAccepted(boolean accepted) {
        this.accepted = accepted;
    }

    public final boolean isAccepted() {
        return this.accepted;
    }

    public final void setTitle(String title) {
        // Throws on a null title instead of storing it.
        Intrinsics.checkParameterIsNotNull(title, "<set-?>");
        this.title = title;
    }

    public final String getTitle() {
        String titleValue = this.title;
        // A null title means never set (or nulled through the public field), reported as an
        // uninitialized property rather than returned.
        if (titleValue == null) {
            Intrinsics.throwUninitializedPropertyAccessException("title");
        }

        return titleValue;
    }

    public final void setContent(LegalContent content) {
        this.content = content;
    }

    public final LegalContent getContent() {
        return this.content;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // Only checks dest for null; nothing is written.
        Intrinsics.checkParameterIsNotNull(dest, "dest");
    }

    public Legal(Parcel source) {
        // Reads nothing, matching writeToParcel, so all fields keep their defaults.
        Intrinsics.checkParameterIsNotNull(source, "source");
    }

    public Legal() {
    }


    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}
