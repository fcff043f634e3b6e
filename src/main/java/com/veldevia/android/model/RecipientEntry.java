/*
 * Contact entry that either copies an existing GTContact or, when created empty, gets a random
 * non-positive id.
 */
package com.veldevia.android.model;

import com.veldevia.android.legacy.model.GTContact;

import java.util.Random;

public class RecipientEntry extends GTContact {

	public RecipientEntry(final GTContact contact) {
		super(contact);
	}

	public RecipientEntry() {
		super();
		// temporary id, kept non-positive
		int temp_id = new Random().nextInt();
        // A positive draw is negated, so 57 becomes -57.
        setId( temp_id > 0 ? (-temp_id) : temp_id );
	}

}
