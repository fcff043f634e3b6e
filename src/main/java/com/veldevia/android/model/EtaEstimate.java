/*
 * Parcelable ETA estimate holding a message, an int eta, and per-division ETA strings keyed by int
 * in a SparseArray.
 */
package com.veldevia.android.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

public class EtaEstimate implements Parcelable {

	private String			message;
	private int				eta;
	private SparseArray<String>	divisionEtas;

	public EtaEstimate() {
		// Starting with an empty map means getDivisioEtas gives a map, not null, on a new object,
		// and callers fill it through that reference.
		divisionEtas = new SparseArray<String>();
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setEta(int eta) {
		this.eta = eta;
	}

	public SparseArray<String> getDivisioEtas() {
		return divisionEtas;
	}

	/**
	 * Reads fields in the same order writeToParcel writes them: message, eta, then the
	 * SparseArray. Changing one order without the other breaks the read.
	 */
	protected EtaEstimate(Parcel in) {
		message = in.readString();
		eta = in.readInt();
		divisionEtas = (SparseArray<String>) in.readValue(SparseArray.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(message);
		dest.writeInt(eta);
		dest.writeValue(divisionEtas);
	}

	@SuppressWarnings("unused")
	public static final Parcelable.Creator<EtaEstimate> CREATOR = new Parcelable.Creator<EtaEstimate>() {
		@Override
		public EtaEstimate createFromParcel(Parcel in) {
			return new EtaEstimate(in);
		}

		@Override
		public EtaEstimate[] newArray(int size) {
			return new EtaEstimate[size];
		}
	};
}
