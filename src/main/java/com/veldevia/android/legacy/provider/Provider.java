/*
 * Content provider that maps content URIs under the "com.veldevia.android" authority onto SQLite
 * tables kept by DatabaseHelper. Each table has a collection code and an item code, and an item
 * URI's last path segment is an _id value. query, update and delete resolve a table from the match
 * and add an escaped _id filter for item URIs. Inserts go through insertInternal, which only
 * accepts collection URIs and, for most tables, updates rows with the same key before inserting.
 * Every public entry point is synchronized on the provider instance, so calls run one at a time,
 * and each write notifies observers of the URI it was given.
 */
package com.veldevia.android.legacy.provider;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import java.util.ArrayList;

import com.veldevia.android.provider.Contract;

import unnamed.DatabaseHelper;
import unnamed.Logger;

public class Provider extends ContentProvider
{
	public static final UriMatcher uriMatcher;
	/**
	 * Created in onCreate, so no method may run before the provider has been created.
	 */
	public DatabaseHelper dbHelper;

	static 
	{
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		
		uriMatcher.addURI("com.veldevia.android", "country", 1);
		uriMatcher.addURI("com.veldevia.android", "country/*", 2);
		uriMatcher.addURI("com.veldevia.android", "poi", 3);
		uriMatcher.addURI("com.veldevia.android", "poi/*", 4);
		uriMatcher.addURI("com.veldevia.android", "location", 5);
		uriMatcher.addURI("com.veldevia.android", "location/*", 6);
		uriMatcher.addURI("com.veldevia.android", "driver", 7);
		uriMatcher.addURI("com.veldevia.android", "driver/*", 8);
		uriMatcher.addURI("com.veldevia.android", "drivernote", 9);
		uriMatcher.addURI("com.veldevia.android", "drivernote/*", 10);
		uriMatcher.addURI("com.veldevia.android", "reference", 11);
		uriMatcher.addURI("com.veldevia.android", "reference/*", 12);
		uriMatcher.addURI("com.veldevia.android", "order_field", 13);
		uriMatcher.addURI("com.veldevia.android", "order_field/*", 14);
		uriMatcher.addURI("com.veldevia.android", "favorite", 15);
		uriMatcher.addURI("com.veldevia.android", "favorite/*", 16);
        uriMatcher.addURI("com.veldevia.android", "loyalty", 17);
        uriMatcher.addURI("com.veldevia.android", "loyalty/*", 18);
	}
	
	

	public synchronized ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operationList) throws OperationApplicationException
	{
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentProviderResult[] resultArray = new ContentProviderResult[operationList.size()];
		// All operations run in one transaction. On OperationApplicationException the error is
		// logged and the transaction ends without being marked successful, so every change rolls
		// back. The failure is then rethrown to the caller.
		db.beginTransaction();
		try 
		{
			int i = 0;
			for (ContentProviderOperation operation : operationList)
				resultArray[i++] = operation.apply(this, resultArray, i);
			db.setTransactionSuccessful();
		} 
		catch (OperationApplicationException e)
		{
			Logger.debug("GT/Provider", "batch failed: " + e.getLocalizedMessage());
			throw e;
		}
		finally
		{
			db.endTransaction();
		}
		return resultArray;
	}
	
	/**
	 * Starts its own transaction only when the database is not already in one, so a call made
	 * inside an open transaction joins that transaction rather than nesting a new one.
	 */
	public synchronized int bulkInsert(Uri uri, ContentValues[] values)
	{
		SQLiteDatabase sqlDB = dbHelper.getWritableDatabase();
		boolean wrapTransaction = !sqlDB.inTransaction();
		if (wrapTransaction)
			sqlDB.beginTransaction();
		try
		{
			// Rows are inserted without a notification each, and a single change notification for
			// the URI follows once all rows are in.
			for (ContentValues value : values)
				insertInternal(sqlDB, uri, value);
			
			if (wrapTransaction)
				sqlDB.setTransactionSuccessful();
			getContext().getContentResolver().notifyChange(uri, null);
		}
		catch (SQLException e)
		{
			// When this call owns the transaction, the SQLException leaves it unmarked as
			// successful, so endTransaction in the finally block rolls back every row of the
			// batch.
			e.printStackTrace();
			return 0;
		}
		finally
		{
			if (wrapTransaction)
				sqlDB.endTransaction();
		}
		
		// Returns the number of values given; a failed batch returns 0 instead.
		return values.length;
	}

	public synchronized int delete(Uri uri, String selection, String[] selectionArgs)
	{
		// Unknown URIs throw IllegalArgumentException before the database is touched.
		int uriType = uriMatcher.match(uri);
		SQLiteDatabase sqlDB = dbHelper.getWritableDatabase();
		boolean withID = false;
		String id = null;
		int rowsDeleted = 0;
		String table;
		switch (uriType)
		{
		// Each item case records the _id from the last path segment and then falls through into
		// its collection case to pick the table; for example, ".../poi/12" matches 4, sets id "12"
		// and deletes from "poi" where _id='12'.
		case 2:
			withID = true;
			id = uri.getLastPathSegment();
		case 1:
			table = "countryinfo";
			break;

		case 16:
			withID = true;
			id = uri.getLastPathSegment();
		case 15:
			table = "favorite";
			break;			

		case 4:
			withID = true;
			id = uri.getLastPathSegment();
		case 3:
			table = "poi";
			break;			

		case 6:
			withID = true;
			id = uri.getLastPathSegment();
		case 5:
			table = "locationobject";
			break;

		case 10:
			withID = true;
			id = uri.getLastPathSegment();
		case 9:
			table = "drivernotes";
			break;

		case 12:
			withID = true;
			id = uri.getLastPathSegment();
		case 11:
			table = "reference";
			break;

		case 14:
			withID = true;
			id = uri.getLastPathSegment();
		case 13:
			table = "order_field";
			break;

        case 18:
            withID = true;
            id = uri.getLastPathSegment();
        case 17:
            table = "loyalty";
            break;

		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}
		
		// For item URIs the escaped id becomes the filter, with any caller selection appended
		// in parentheses after " and ".
		if (withID)
		{
			if (TextUtils.isEmpty(selection))
				rowsDeleted = sqlDB.delete(table, BaseColumns._ID + "=" + DatabaseUtils.sqlEscapeString(id), null);
			else
				rowsDeleted = sqlDB.delete(table, BaseColumns._ID + "=" + DatabaseUtils.sqlEscapeString(id) + " and (" + selection + ")", selectionArgs);
		}
		else
			rowsDeleted = sqlDB.delete(table, selection, selectionArgs);
		
		// Passes false so this change is not requested to sync to the network.
		getContext().getContentResolver().notifyChange(uri, null, false);
		return rowsDeleted;
	}

	public synchronized String getType(Uri uri)
	{
		// Collection codes give "vnd.android.cursor.dir" types and item codes give
		// "vnd.android.cursor.item" types; a code with no case here throws
		// UnsupportedOperationException.
		switch (uriMatcher.match(uri))
		{
		case 1:
			return "vnd.android.cursor.dir/vnd.gettaxi.android.countries";

		case 2:
			return "vnd.android.cursor.item/vnd.gettaxi.android.country";

		case 3:
			return "vnd.android.cursor.dir/vnd.gettaxi.android.pois";
			
		case 4:
			return "vnd.android.cursor.item/vnd.gettaxi.android.poi";

		case 5:
			return "vnd.android.cursor.dir/vnd.gettaxi.android.locations";
			
		case 6:
			return "vnd.android.cursor.item/vnd.gettaxi.android.location";

		case 9:
			return "vnd.android.cursor.dir/vnd.gettaxi.android.drivernotes";
			
		case 10:
			return "vnd.android.cursor.item/vnd.gettaxi.android.drivernote";

		case 11:
			return "vnd.android.cursor.dir/vnd.gettaxi.android.references";
			
		case 12:
			return "vnd.android.cursor.item/vnd.gettaxi.android.reference";

		case 13:
			return "vnd.android.cursor.dir/vnd.gettaxi.android.generic_order_fields";
			
		case 14:
			return "vnd.android.cursor.item/vnd.gettaxi.android.generic_order_field";

		case 15:
			return "vnd.android.cursor.dir/vnd.gettaxi.android.favorites";

		case 16:
			return "vnd.android.cursor.item/vnd.gettaxi.android.favorite";

		case 17:
			return "vnd.android.cursor.dir/vnd.gettaxi.android.loyaltys";

		case 18:
			return "vnd.android.cursor.item/vnd.gettaxi.android.loyalty";

		default:
			throw new UnsupportedOperationException("Unknown uri: " + uri);
		}
	}

	public synchronized Uri insert(Uri uri, ContentValues values)
	{
		SQLiteDatabase sqlDB = dbHelper.getWritableDatabase();
		// Only this single-row path and bulkInsert send change notifications; insertInternal
		// itself never notifies.
		Uri entryUri = insertInternal(sqlDB, uri, values);
		getContext().getContentResolver().notifyChange(uri, null, false);
		return entryUri;
	}
	
	/**
	 * For each table, this upserts by first updating existing rows that share the key columns in
	 * the values and then inserting with CONFLICT_IGNORE. When SQLite ignores the insert over a
	 * constraint conflict, the id is -1. Whether an insert after a successful update adds a second
	 * row depends on the table's constraints.
	 */
	public synchronized Uri insertInternal(SQLiteDatabase sqlDB, Uri uri, ContentValues values)
	{
		long id = 0;
		int uriType = uriMatcher.match(uri);

		switch (uriType)
		{
		case 5:
			sqlDB.update("locationobject", values, "title=?", new String[] {values.getAsString("title")});
			id = sqlDB.insertWithOnConflict("locationobject", null, values, SQLiteDatabase.CONFLICT_IGNORE);
			break;

		case 9:
			Logger.debug("GT/Provider", "insert driver note in provider");
			sqlDB.update("drivernotes", values, "note=?", new String[] {values.getAsString("note")});
			id = sqlDB.insertWithOnConflict("drivernotes", null, values, SQLiteDatabase.CONFLICT_IGNORE);
			break;

		case 11:
			Logger.debug("GT/Provider", "insert reference in provider");
			sqlDB.update("reference", values, "title=? AND type=?", new String[] {values.getAsString("title"), values.getAsString("type")});
			id = sqlDB.insertWithOnConflict("reference", null, values, SQLiteDatabase.CONFLICT_IGNORE);
			break;

		case 13:
			sqlDB.update("order_field", values, "name=? AND value=?", new String[] {values.getAsString("name"), values.getAsString("value")});
			id = sqlDB.insertWithOnConflict("order_field", null, values, SQLiteDatabase.CONFLICT_IGNORE);
			break;

		case 15:
			// The update count tells whether a favorite with the same external_id already existed.
			int updated = sqlDB.update("favorite", values, "external_id=?", new String[] {values.getAsString("external_id")});
			id = sqlDB.insertWithOnConflict("favorite", null, values, SQLiteDatabase.CONFLICT_IGNORE);
			// a newly added favorite without an explicit priority gets one derived from its row id
			if (updated < 1 && values.get("priority") == null)
			{
				// Clears the caller's ContentValues and reuses it for the priority update, so
				// after this call the caller's object holds only the priority; for example, a new
				// row with id 7 gets priority 6.
				values.clear();
				values.put("priority", id - 1);
				sqlDB.update("favorite", values, BaseColumns._ID + "=?", new String[] { String.valueOf(id) });
			}
			break;

        case 17:
            // A plain insert with no preceding update, so a loyalty row is always inserted as new.
            id = sqlDB.insert("loyalty", null, values);
            break;

		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}

		// The returned URI is the contract's base URI plus the numeric id, without a table
		// segment, so it does not match any item pattern above.
		return Uri.parse(Contract.BASE_CONTENT_URI + "/" + id);
	}

	public boolean onCreate()
	{
		Logger.info("GT/Provider", "OnCreate");
		dbHelper = new DatabaseHelper(getContext());
		return true;
	}

	public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{
		// Item URIs add their escaped _id through appendWhere, and SQLiteQueryBuilder combines
		// that clause with the caller's selection using AND.
		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
		int uriType = uriMatcher.match(uri);

		switch (uriType)
		{
		case 2:
			queryBuilder.setTables("countryinfo");
			queryBuilder.appendWhere(BaseColumns._ID + "=" + DatabaseUtils.sqlEscapeString(uri.getLastPathSegment()));
			break;
		case 1:
			queryBuilder.setTables("countryinfo");
			break;

		case 4:
			queryBuilder.setTables("poi");
			queryBuilder.appendWhere(BaseColumns._ID + "=" + DatabaseUtils.sqlEscapeString(uri.getLastPathSegment()));
			break;
		case 3:
			queryBuilder.setTables("poi");
			break;

		case 6:
			queryBuilder.setTables("locationobject");
			queryBuilder.appendWhere(BaseColumns._ID + "=" + DatabaseUtils.sqlEscapeString(uri.getLastPathSegment()));
			break;
		case 5:
			queryBuilder.setTables("locationobject");
			break;
	
		case 10:
			queryBuilder.setTables("drivernotes");
			queryBuilder.appendWhere(BaseColumns._ID + "=" + DatabaseUtils.sqlEscapeString(uri.getLastPathSegment()));
			break;
		case 9:
			queryBuilder.setTables("drivernotes");
			break;
			
		case 12:
			queryBuilder.setTables("reference");
			queryBuilder.appendWhere(BaseColumns._ID + "=" + DatabaseUtils.sqlEscapeString(uri.getLastPathSegment()));
			break;
		case 11:
			queryBuilder.setTables("reference");
			break;
			
		case 14:
			queryBuilder.setTables("order_field");
			queryBuilder.appendWhere(BaseColumns._ID + "=" + DatabaseUtils.sqlEscapeString(uri.getLastPathSegment()));
			break;
		case 13:
			queryBuilder.setTables("order_field");
			break;
						
		case 16:
			queryBuilder.setTables("favorite");
			queryBuilder.appendWhere(BaseColumns._ID + "=" + DatabaseUtils.sqlEscapeString(uri.getLastPathSegment()));
			break;
		case 15:
			queryBuilder.setTables("favorite");
			break;

        case 18:
            queryBuilder.setTables("loyalty");
            queryBuilder.appendWhere(BaseColumns._ID + "=" + DatabaseUtils.sqlEscapeString(uri.getLastPathSegment()));
            break;
        case 17:
            queryBuilder.setTables("loyalty");
            break;

		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}

		Cursor cursor = queryBuilder.query(dbHelper.getReadableDatabase(), projection, selection, selectionArgs, null, null,
				sortOrder);

		// Registers the query URI on the cursor, so the notifyChange calls made by the writers can
		// prompt observers to re-query.
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
	{

		// Follows the same URI-to-table fall-through as delete, with the same _id-plus-selection
		// filter for item URIs.
		int uriType = uriMatcher.match(uri);
		SQLiteDatabase sqlDB = dbHelper.getWritableDatabase();
		String id = null;
		boolean withID = false;
		int rowsUpdated = 0;
		String table = "";
		
		switch (uriType)
		{
		case 2:
			withID = true;
			id = uri.getLastPathSegment();
		case 1:
			table = "countryinfo";
			break;

		case 4:
			withID = true;
			id = uri.getLastPathSegment();
		case 3:
			table = "poi";
			break;
	
		case 6:
			withID = true;
			id = uri.getLastPathSegment();
		case 5:
			table = "locationobject";
			break;

		case 10:
			withID = true;
			id = uri.getLastPathSegment();
		case 9:
			table = "drivernotes";
			break;
	
		case 12:
			withID = true;
			id = uri.getLastPathSegment();
		case 11:
			table = "reference";
			break;
			
		case 14:
			withID = true;
			id = uri.getLastPathSegment();
		case 13:
			table = "order_field";
			break;
						
		case 16:
			withID = true;
			id = uri.getLastPathSegment();
		case 15:
			table = "favorite";
			break;

        case 18:
            withID = true;
            id = uri.getLastPathSegment();
        case 17:
            table = "loyalty";
            break;

		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}
		
		if (withID)
		{
			if (TextUtils.isEmpty(selection))
				rowsUpdated = sqlDB.update(table, values, BaseColumns._ID + "=" + DatabaseUtils.sqlEscapeString(id), null);
			else
				rowsUpdated = sqlDB.update(table, values, BaseColumns._ID + "=" + DatabaseUtils.sqlEscapeString(id) + " and (" + selection + ")", selectionArgs);
		}
		else
			rowsUpdated = sqlDB.update(table, values, selection, selectionArgs);
		
		// Unlike insert and delete, this uses the two-argument notifyChange, which leaves network
		// sync at its default.
		getContext().getContentResolver().notifyChange(uri, null);
		return rowsUpdated;
	}
}
