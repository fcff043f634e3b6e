/*
 * Serializable pair of a peak-time price and a message.
 */
package com.veldevia.android.model;

import java.io.Serializable;

public class PeakTimeHolder implements Serializable {

	private static final long serialVersionUID = -6617750346128605670L;

	private double			price;
	private String			message;

	public PeakTimeHolder(double price, String message) {
		super();
		this.price = price;
		this.message = message;

	}

	public double getPrice() {
		return price;
	}

	public String getMessage() {
		return message;
	}

	/**
	 * True only when price is strictly above zero, so a price of 0 or -1.5 gives false.
	 */
	public boolean hasPrice() {
		return price > 0;
	}

}
