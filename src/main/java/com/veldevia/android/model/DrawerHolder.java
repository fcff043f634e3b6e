/*
 * Immutable holder that pairs a drawer list title with its Enums.DrawerItem and an int image id.
 */
package com.veldevia.android.model;

import com.veldevia.android.enums.Enums;

/**
 * This class is used for holding values for drawer list
 */
public class DrawerHolder {

	private String mTitle;
	private Enums.DrawerItem mDrawerItem;
	private int mImageId;
    
    public DrawerHolder(String title, Enums.DrawerItem drawerItem, int imageId)
    {
    	mTitle = title;
    	mDrawerItem = drawerItem;
    	mImageId = imageId;
    }
    
    /**
     * Returns the drawer item enum, not a number; the int image id comes from getImageId.
     */
    public Enums.DrawerItem getId() {
		return mDrawerItem;
	}

	public String getTitle() {
		return mTitle;
	}

	public int getImageId() {
		return mImageId;
	}
}
