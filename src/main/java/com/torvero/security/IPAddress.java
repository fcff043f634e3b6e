/*
 * Carries an address string and a name string between Android components as a Parcelable.
 * writeToParcel writes address and then name, and the Parcel constructor reads them back in that
 * same order, so the two methods must stay in step. CREATOR is the hook the platform calls to
 * rebuild instances.
 */
package com.torvero.security;

import android.os.Parcel;
import android.os.Parcelable;

public class IPAddress implements Parcelable {
	public String address = "";
	public String name = "";
	
	public IPAddress() {
		
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(address);
		dest.writeString(name);
	}
	
	public static final Parcelable.Creator<IPAddress> CREATOR = new Parcelable.Creator<IPAddress>() {
        @Override
        public IPAddress createFromParcel(Parcel pc) {
            return new IPAddress(pc);
        }
		 
        @Override
        public IPAddress[] newArray(int size) {
            return new IPAddress[size];
        }
    };
    
    /**
     * The reads follow the write order: swapping them would put the name into address and the
     * address into name.
     */
    public IPAddress(Parcel pc) {
        address = pc.readString();
        name = pc.readString();
	}

    public void setAddress(String address) {
		this.address = address;
	}
	
    public String getAddress() {
		return address;
	}

    @Override
	public int describeContents() {
		return 0;
	}

	public void setName(String name) {
		this.name = name;
	}
}
