/*
 * Parcelable wrapper around an optional terms id, with a CREATOR that rebuilds instances through
 * the Parcel constructor. Neither writeToParcel nor that constructor touch the parcel's contents,
 * so they stay in step but the id is not carried across.
 */
package com.veldevia.android.model.terms_and_condition;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class DivisionTerms implements Parcelable {
   /**
    * Holds no members; it exists only as a static singleton.
    */
   public static final Companion Companion = new Companion(null);
   public static final Parcelable.Creator<DivisionTerms> CREATOR = (Parcelable.Creator) (new Parcelable.Creator() {
        @Override
        public DivisionTerms createFromParcel(Parcel source) {
            Intrinsics.checkParameterIsNotNull(source, "source");
            return new DivisionTerms(source);
        }

        @Override
        public DivisionTerms[] newArray(int size) {
            return new DivisionTerms[size];
        }
    });

   /**
    * Boxed, so null until setTermsId is called.
    */
   private Integer termsId;

    public final Integer getTermsId() {
        return this.termsId;
    }

    public final void setTermsId(Integer termsId) {
        this.termsId = termsId;
    }

    /**
     * 0 means the parcel holds no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // Only checks dest for null; nothing is written, so a copy rebuilt by CREATOR has termsId
        // null.
        Intrinsics.checkParameterIsNotNull(dest, "dest");
    }


    public DivisionTerms(Parcel source) {

        Intrinsics.checkParameterIsNotNull(source, "source");
    }

    public DivisionTerms() {
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}
