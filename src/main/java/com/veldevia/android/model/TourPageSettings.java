/*
 * Describes one tour page by integer ids for its title, subtitle, mini subtitle, bottom text and
 * image. The five-argument constructor sets all of them, and the empty one leaves every id at
 * zero.
 */
package com.veldevia.android.model;

import java.io.Serializable;

public class TourPageSettings implements Serializable {

	private static final long serialVersionUID = -4466294637639135279L;
	private int titleTextId;
	private int subtitleTextId;
	private int miniSubtitleTextId;
	private int imageResourceId;
	private int bottomTextId;
	
	public TourPageSettings() {
	}

	/**
	 * The argument order differs from the field order: bottomTextId comes fourth and
	 * imageResourceId last. Swapping them still compiles, since both are int.
	 */
	public TourPageSettings(int titleTextId, int subtitleTextId, int miniSubtitleTextId, int bottomTextId, int imageResourceId) {
		this.titleTextId = titleTextId;
		this.subtitleTextId = subtitleTextId;
		this.miniSubtitleTextId = miniSubtitleTextId;
		this.bottomTextId = bottomTextId;
		this.imageResourceId = imageResourceId;
	}

	public int getTitleTextId() {
		return titleTextId;
	}

	public int getSubtitleTextId() {
		return subtitleTextId;
	}
	
	public int getMiniSubtitleTextId() {
		return miniSubtitleTextId;
	}
	
	public int getImageResourceId() {
		return imageResourceId;
	}

	public int getBottomTextId() {
		return bottomTextId;
	}

	/**
	 * The bottom text is the only id that can change after construction.
	 */
	public void setBottomTextId(int termsTextResId) {
		this.bottomTextId = termsTextResId;
	}
}
