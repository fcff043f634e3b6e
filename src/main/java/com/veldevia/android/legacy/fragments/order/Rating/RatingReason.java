/*
 * Immutable serializable pair of an integer id and a display text, both set once by the
 * constructor and read through getters.
 */
package com.veldevia.android.legacy.fragments.order.Rating;

import java.io.Serializable;

public class RatingReason implements Serializable {

	private static final long serialVersionUID = -926708843704359059L;

	private int id;
	private String text;

	public RatingReason(int id, String text) {
		this.id = id;
		this.text = text;
	}

	public int getId() {
		return id;
	}

	public String getText() {
		return text;
	}

}
