/*
 * Groups one device contact with its phone numbers, each held as a SelectableItem that can be
 * selected. fromCursor builds a contact from one contacts-data row, and the copy constructor
 * carries over all fields. Equality and hashing use only the id. The photo is kept as a string and
 * turned back into a Uri on each read.
 */
package com.veldevia.android.legacy.model;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.io.Serializable;
import java.util.ArrayList;

public class GTContact implements Serializable
{
	private static final long serialVersionUID = -4140906895818969092L;
	private ArrayList<SelectableItem> contacts;
	private long externalId;
	private long id;
	private String name;
	private boolean isOpened;
	private String image;
	
	/**
	 * For contact 42 this gives the Contacts content URI with "/42/photo" appended.
	 */
	public static Uri buildPhotoUri(long contactId) 
	{
        return ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId)
                .buildUpon()
                .appendPath(
                        ContactsContract.Contacts.Photo.CONTENT_DIRECTORY).build();
    }
	/**
	 * An empty item list gives false.
	 */
	public boolean hasSelectedItem()
	{
		for (SelectableItem item : getContacts())
		{
			if (item.isSelected())
			{
				return true;
			}
		}
		return false;
	}
	/**
	 * Reads one data row: the id comes from CONTACT_ID, a photo Uri is built only when PHOTO_ID is
	 * set, and a non-null DATA1 becomes one unselected item; externalId stays 0.
	 */
	public static GTContact fromCursor(Cursor cur)
	{
		GTContact contact = new GTContact();
		contact.setId(cur.getLong(cur.getColumnIndex(ContactsContract.Data.CONTACT_ID)));
		contact.setName(cur.getString(cur.getColumnIndex(ContactsContract.Data.DISPLAY_NAME)));
		contact.setImageUri(cur.getString(cur.getColumnIndex(ContactsContract.Data.PHOTO_ID)) != null ? 
			buildPhotoUri(contact.getId()) : null);
		
		String phone = cur.getString(cur.getColumnIndex(ContactsContract.Data.DATA1));
		if (phone != null)
		{
			contact.getContacts().add(new SelectableItem(phone));
		}
		return contact;
	}
	public GTContact()
	{
		setContacts(new ArrayList<SelectableItem>());
	}
	/**
	 * The item list is new, but it holds the same SelectableItem objects, so toggling an item in
	 * the copy also changes the original.
	 */
	public GTContact(GTContact contact)
	{
		this();
		if (contact != null)
		{
			setId(contact.getId());
			setName(contact.getName());
			setExternalId(contact.getExternalId());
			setImageUri(contact.getImageUri());
			setOpened(contact.isOpened());
			contacts.addAll(contact.getContacts());
		}
	}
	public ArrayList<SelectableItem> getContacts()
	{
		return contacts;
	}
	public long getExternalId()
	{
		return externalId;
	}
	public long getId()
	{
		return id;
	}
	public Uri getImageUri()
	{
		return image != null ? Uri.parse(image) : null;
	}
	@Override
	public boolean equals(Object o)
	{
		// Two contacts are equal when their ids match, whatever their names or numbers. hashCode
		// folds the 64-bit id the way Long.hashCode does, so the two agree.
		return o instanceof GTContact && ((GTContact)o).getId() == id;
	}
	@Override
	public int hashCode()
	{
		return (int) (id ^ (id >>> 32));
	}
	public String getName()
	{
		return name;
	}
	public boolean isOpened()
	{
		return isOpened;
	}
	public void setContacts(ArrayList<SelectableItem> contacts)
	{
		this.contacts = contacts;
	}
	public void setExternalId(long externalId)
	{
		this.externalId = externalId;
	}
	public void setId(long id)
	{
		this.id = id;
	}
	public void setImageUri(Uri uri)
	{
		// The Uri is stored in string form, so getImageUri parses a new Uri on each call.
		image = uri != null ? uri.toString() : null;
	}
	public void setName(String name)
	{
		this.name = name;
	}
	public void setOpened(boolean isOpened)
	{
		this.isOpened = isOpened;
	}
	public void toggleOpened()
	{
		isOpened = !isOpened;
	}
}
