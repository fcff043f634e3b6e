/*
 * Wraps a border shape whose vertex list Gson reads from the "coordinates" key as Location
 * objects. getPolygon returns that same list, not a copy.
 */
package com.veldevia.android.legacy.model.pickuparea;

import com.veldevia.android.legacy.model.Location;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Borders implements Serializable {
	private static final long serialVersionUID = 6496522608332559197L;
	@SerializedName("type")
	private String type;
	@SerializedName("coordinates")
	private List<Location> mPolygon;

	public List<Location> getPolygon() {
		return mPolygon;
	}
}
