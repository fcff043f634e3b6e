/*
 * Parcelable response holding a list of Legal entries, with a derived flag telling whether any
 * entry has a null division list. Like the other Parcelable models here, it neither writes nor
 * reads parcel contents, so the list is not carried across and a rebuilt instance reports the flag
 * as false.
 */
package com.veldevia.android.model.terms_and_condition;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class LegalAndPolicyTermsResponse implements Parcelable {

    public static final Companion Companion = new Companion(null);
    public static final Parcelable.Creator<LegalAndPolicyTermsResponse> CREATOR = (Parcelable.Creator) (new Parcelable.Creator() {
        public LegalAndPolicyTermsResponse createFromParcel(Parcel source) {
            Intrinsics.checkParameterIsNotNull(source, "source");
            return new LegalAndPolicyTermsResponse(source);
        }

        public LegalAndPolicyTermsResponse[] newArray(int size) {
            return new LegalAndPolicyTermsResponse[size];
        }
    });

    private List<Legal> legals;

    public final void setLegals(List<Legal> legals) {
        this.legals = legals;
    }

    public final List<Legal> getLegals() {
        return this.legals;
    }


    /**
     * True when at least one legal entry has no divisions.
     */
    public final boolean getHasLegalsMissingDivisions() {
        // A null list counts as nothing missing.
        if (this.legals == null) {
            return false;
        } else {
            List legalList = this.legals;

            Iterable iterable = (Iterable)legalList;
            Collection filteredCollection = (Collection)(new ArrayList());
            Iterator iterator = iterable.iterator();

            // Collects each entry whose getDivisions() is null, skipping the rest in the inner
            // do-while, then answers by non-emptiness. For example, [A with divisions, B with
            // null] collects [B] and returns true; an empty list collects nothing and returns
            // false.
            while(true) {
                Object element;
                do {
                    if (!iterator.hasNext()) {
                        List filtered = (List)filteredCollection;
                        return !filtered.isEmpty();
                    }

                    element = iterator.next();
                } while(((Legal)element).getDivisions() != null);

                filteredCollection.add(element);
            }
        }
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // Only checks dest for null; the legals list is not written.
        Intrinsics.checkParameterIsNotNull(dest, "dest");
    }

    public LegalAndPolicyTermsResponse(Parcel source) {
        // Reads nothing, so legals stays null and getHasLegalsMissingDivisions returns false.
        Intrinsics.checkParameterIsNotNull(source, "source");
    }

    public LegalAndPolicyTermsResponse() {
    }


    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}
