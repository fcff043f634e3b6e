/*
 * Holds the resource ids for one tour page: title, subtitle, mini subtitle, bottom text and image,
 * plus a background colour. Each id can be read under two getter names that return the same field.
 * Both constructors leave backgroundColor 0, and only setBackgroundColor and setBottomTextId
 * change values after construction.
 */
package com.veldevia.android.legacy.model;

import java.io.Serializable;

public class TourPageSettings implements Serializable 
{
	private static final long serialVersionUID = -4466294637639135279L;
	private int titleTextId;
	private int subtitleTextId;
	private int miniSubtitleTextId;
	private int bottomTextId;
	private int imageResourceId;

	/** The page's background colour (0: the layout's own background). */
	private int backgroundColor;

	public int getBackgroundColor() {
		return backgroundColor;
	}

	public void setBackgroundColor(int backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	/** The resource ids under the names the tour adapter reads (title, subtitle, mini subtitle, bottom text, image). */
	public int getTitle() {
		return titleTextId;
	}

	public int getSubtitle() {
		return subtitleTextId;
	}

	public int getMiniSubtitle() {
		return miniSubtitleTextId;
	}

	public int getBottom() {
		return bottomTextId;
	}

	public int getImage() {
		return imageResourceId;
	}

	/**
	 * Returns the same field as getBottom().
	 */
	public int getBottomTextId() {
		return bottomTextId;
	}

	/**
	 * Returns the same field as getImage().
	 */
	public int getImageResourceId() {
		return imageResourceId;
	}



	public int getMiniSubtitleTextId() {
		return miniSubtitleTextId;
	}



	public int getSubtitleTextId() {
		return subtitleTextId;
	}



	public int getTitleTextId() {
		return titleTextId;
	}

	/**
	 * Leaves every id and the colour at 0.
	 */
	public TourPageSettings()
	{
		
	}

	public void setBottomTextId(int bottomTextId) {
		this.bottomTextId = bottomTextId;
	}
	/**
	 * The colour is not a parameter here, so it stays 0 until set.
	 */
	public TourPageSettings(int titleTextId, int subtitleTextId,
			int miniSubtitleTextId, int bottomTextId, int imageResourceId)
	{
		super();
		this.titleTextId = titleTextId;
		this.subtitleTextId = subtitleTextId;
		this.miniSubtitleTextId = miniSubtitleTextId;
		this.bottomTextId = bottomTextId;
		this.imageResourceId = imageResourceId;
	}

	
}
