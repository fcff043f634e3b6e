/*
 * Holds the seven strings of a business lead so they can travel between screens as a Parcelable
 * intent extra. The Parcel constructor reads the strings in the same order that writeToParcel
 * writes them, so changing either order alone breaks the other. Equality and hashing cover all
 * seven fields and treat null values as comparable. Email can only be read, and the lead source
 * can only be set through a constructor.
 */
package com.veldevia.android.BToBLead;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

public final class B2bLeadProperties implements Parcelable {

    private String name;
    private String phone;
    private String email;
    private String company;
    private String size;
    private String city;
    private String leadSource;
    /**
     * Android finds this public static field to rebuild instances from a Parcel.
     */
    public static final B2bLeadProperties.Creator CREATOR = new B2bLeadProperties.Creator();

    public final String getName() {
        return this.name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getPhone() {
        return this.phone;
    }

    public final void setPhone(String phone) {
        this.phone = phone;
    }

    public final String getEmail() {
        return this.email;
    }

    public final void setCompany(String company) {
        this.company = company;
    }

    public final String getCompany() {
        return this.company;
    }

    public final void setSize(String size) {
        this.size = size;
    }

    public final String getSize() {
        return this.size;
    }

    public final void setCity(String city) {
        this.city = city;
    }

    public final String getCity() {
        return this.city;
    }

    public B2bLeadProperties(String name, String phone, String email, String company, String size, String city, String leadSource) {
        super();
        this.name = name;
        this.phone = phone;
        this.email = email;
        this.company = company;
        this.size = size;
        this.city = city;
        this.leadSource = leadSource;
    }

    /**
     * Reads the seven strings in field order, matching writeToParcel; a null that was written
     * comes back as null.
     */
    public B2bLeadProperties(Parcel parcel) {
        this(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString());
    }

    /**
     * Field order here must stay name, phone, email, company, size, city, leadSource to match the
     * Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        if (parcel != null) {
            parcel.writeString(this.name);
        }

        if (parcel != null) {
            parcel.writeString(this.phone);
        }

        if (parcel != null) {
            parcel.writeString(this.email);
        }

        if (parcel != null) {
            parcel.writeString(this.company);
        }

        if (parcel != null) {
            parcel.writeString(this.size);
        }

        if (parcel != null) {
            parcel.writeString(this.city);
        }

        if (parcel != null) {
            parcel.writeString(this.leadSource);
        }

    }

    @Override
    public int describeContents() {
        // Returns 0 because the object holds only strings and no file descriptors.
        return 0;
    }

    @Override
    public boolean equals(Object other) {
        // The same reference is equal at once. Otherwise the other object must be a
        // B2bLeadProperties whose seven fields all match, where two nulls count as equal and a
        // null against a value does not.
        if (this != other) {
            if (other instanceof B2bLeadProperties) {
                B2bLeadProperties properties = (B2bLeadProperties) other;
                if (Intrinsics.areEqual((Object) this.name, (Object) properties.name) && Intrinsics.areEqual((Object) this.phone, (Object) properties.phone) && Intrinsics.areEqual((Object) this.email, (Object) properties.email) && Intrinsics.areEqual((Object) this.company, (Object) properties.company) && Intrinsics.areEqual((Object) this.size, (Object) properties.size) && Intrinsics.areEqual((Object) this.city, (Object) properties.city) && Intrinsics.areEqual((Object) this.leadSource, (Object) properties.leadSource)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        // Folds the fields in order with multiplier 31, counting a null field as 0. With all
        // fields null the result is 0, and with only leadSource set it is that string's hash.
        int result = ((this.name != null) ? this.name.hashCode() : 0) * 31;
        result = (((this.phone != null) ? this.phone.hashCode() : 0) + result) * 31;
        result = (((this.email != null) ? this.email.hashCode() : 0) + result) * 31;
        result = (((this.company != null) ? this.company.hashCode() : 0) + result) * 31;
        result = (((this.size != null) ? this.size.hashCode() : 0) + result) * 31;
        result = (((this.city != null) ? this.city.hashCode() : 0) + result) * 31;
        return result + ((this.leadSource != null) ? this.leadSource.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "B2bLeadProperties(name=" + this.name + ", phone=" + this.phone + ", email=" + this.email + ", company=" + this.company + ", size=" + this.size + ", city=" + this.city + ", leadSource=" + this.leadSource + ")";
    }

    /**
     * Its private constructor leaves CREATOR as the only instance.
     */
    public static final class Creator implements android.os.Parcelable.Creator {
        private Creator() {
        }

        @Override
        public B2bLeadProperties[] newArray(int size) {
            // newArray returns an array of the requested size with every slot null.
            return new B2bLeadProperties[size];
        }

        @Override
        public B2bLeadProperties createFromParcel(Parcel parcel) {

            return new B2bLeadProperties(parcel);
        }
    }

}
