/*
 * A GTContact that, when built empty, gets a random id of zero or below.
 */
package com.veldevia.android.legacy.model;

import java.util.Random;

public class RecipientEntry extends GTContact
{
	public RecipientEntry()
	{
		Random r = new Random();
		int id = r.nextInt();
		// For example, 42 becomes -42 and -7 stays -7.
		setId(id > 0 ? -id : id);
	}
	public RecipientEntry(GTContact contact)
	{
		super(contact);
	}

}
