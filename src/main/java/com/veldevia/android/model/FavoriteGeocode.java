package com.veldevia.android.model;

import java.io.Serializable;

/**
 * A Geocode with favorite metadata. Type 1 is home, type 2 is work, and any other value counts as
 * other.
 */
public class FavoriteGeocode extends Geocode implements Serializable, Cloneable {
	
	private static final long 	serialVersionUID 	= -8251790760515158627L;
	private int 				mExternalId;		
	private int 				mTableId;				
	private int 				mPriority;
	private int 				mType;				
	private String 				mName;				
	
	/**
	 * Both clone and copy go through copyAsFavorite. copyAsFavorite casts Geocode.copy(), so it throws
	 * ClassCastException unless that returns a FavoriteGeocode.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return copyAsFavorite();
	}
	
	@Override
	public Geocode copy() {
		return copyAsFavorite();
	}
	
	public FavoriteGeocode() {}
	
	public FavoriteGeocode(Geocode g) {
		super(g);
	}
	
	/**
	 * Get table id.
	 * @return Returns table id.
	 */
	public int getTableId() {
		return mTableId;
	}
	
	/**
	 * Sets table id.
	 * @param id favorite id in table.
	 */
	public void setTableId(int id) {
		mTableId = id;
	}
	
	/**
	 * Get priority value.
	 * @return Returns int value that represents priority of this favorite.
	 */
	public int getPriority() {
		return mPriority;
	}
	
	/**
	 * Sets priority value.
	 * @param priority int value for this favorite priority
	 */
	public void setPriority(int priority) {
		mPriority = priority;
	}
	
	/**
	 * Get external id.
	 * @return Returns external id.
	 */
	public int getExternalId() {
		return mExternalId;
	}

	/**
	 * Sets external id.
	 * @param id external id of this favorite.
	 */
	public void setExternalId(int id) {
		mExternalId = id;
	}
	
	/**
	 * Get type for this favorite.
	 * @return Returns int value that represents type of this favorite.
	 */
	public int getType() {
		return mType;
	}
	
	/**
	 * Sets type for this favorite.
	 * @param type int value that represents type of this favorite.
	 */
	public void setType(int type) {
		mType = type;
	}
	
	/**
	 * Get name for this favorite.
	 * @return Returns the name of this favorite.
	 */
	public String getName() {
		return mName;
	}

	@Override
	public String getFavoriteName() {
		return getName();
	}
	
	/**
	 * Sets name for this favorite.
	 * @param name name of this favorite.
	 */
	public void setName(String name) {
		mName = name;
	}
	
	/**
	 * Get this favorite type name.
	 * @return Returns a string value ("home" or "work" or "other") depending on the favorite type value.
	 */
	public String getTypeName() {
		// Type 3, and any value other than 1 or 2, gives "other".
		String typeName = "other";
		switch (mType) {
			case 1:
				typeName = "home";
				break;
				
			case 2:
				typeName = "work";
				break;
				
			default:
				break;
		}
		
		return typeName;
	} 
	
	/**
	 * This method will return the label of corresponding favorite's type.
	 * @return "favorite_home" for type home, "favorite_work" for type work and "favorite" for other.
	 */
	public String getFavoriteTypeKey() {
		// Same mapping as getTypeName. Type 3 and unknown types give plain "favorite".
		String typeLabel = "favorite";
		switch (mType) {
		case 1:
			typeLabel += "_home";
			break;
			
		case 2:
			typeLabel += "_work";
			break;

		default:
			break;
		}
		return typeLabel;
	}

	public FavoriteGeocode copyAsFavorite() {
		return (FavoriteGeocode) super.copy();
	}
	
	/**
	 * Copies only the favorite fields. The inherited Geocode fields of this object are left as
	 * they were.
	 */
	public void copyFrom(FavoriteGeocode fg) {
		setType(fg.getType());
		setTableId(fg.getTableId());
		setExternalId(fg.getExternalId());
		setName(fg.getName());
		setPriority(fg.getPriority());
	}

	/**
	 * A type outside 1 to 3 leaves the label empty, so getLabel(4, 5) gives " (search)".
	 * getLabel(2, 1) gives "Favorite Work (order details)".
	 */
	public static String getLabel(int type, int fromScreenId){
		String label = "";

		switch(type){
		case 1:
			label = "Favorite Home";
			break;
		case 2:
			label = "Favorite Work";
			break;
		case 3:
			label = "Favorite Other";
			break;
		}

		// 1 is the order details screen, 5 the search screen
		if (fromScreenId == 1){
			label += " (order details)";
		} else if (fromScreenId == 5){
			label += " (search)";
		} else {
			// Every screen id other than 1 and 5 is labelled as map.
			label += " (map)";
		}
		return label;
	}
}
