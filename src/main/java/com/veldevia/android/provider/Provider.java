/*
 * Maps each path under the authority to one table of a SQLite database reached through
 * DatabaseHelper, with a bare path addressing the whole table and a trailing segment addressing
 * one row by _id. Queries, updates and deletes run directly on the mapped table. Inserts and bulk
 * inserts go through upsertRow, which first updates rows sharing a per-table key and then inserts.
 * Each write notifies observers of the requested URI, and query cursors watch that same URI, so
 * open cursors learn of changes. applyBatch and bulkInsert wrap their work in one transaction, and
 * bulkInsert joins a transaction already open on the connection.
 */
package com.veldevia.android.provider;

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
import android.text.TextUtils;

import java.util.ArrayList;

import unnamed.DatabaseHelper;
import unnamed.Logger;

/**
 * Serves the tables under the "com.veldevia.android" authority. Every public method is synchronized
 * on the provider instance, so calls from binder threads run one at a time.
 */
public class Provider extends ContentProvider {
    /**
     * Odd codes are table paths and the following even code is the same table with a row segment;
     * every switch below relies on that pairing, and unmatched URIs yield NO_MATCH, which reaches
     * each switch's default branch.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    /**
     * Assigned in onCreate, which the framework runs before any other callback, so the methods
     * below can use it without a null check.
     */
    private DatabaseHelper databaseHelper;

    static {
        uriMatcher.addURI("com.veldevia.android", "country", 1);
        uriMatcher.addURI("com.veldevia.android", "country/*", 2);

        uriMatcher.addURI("com.veldevia.android", "poi", 3);
        uriMatcher.addURI("com.veldevia.android", "poi/*", 4);

        uriMatcher.addURI("com.veldevia.android", "location", 5);
        uriMatcher.addURI("com.veldevia.android", "location/*", 6);

        // Codes 7 and 8 have no case in any switch in this class, so driver URIs fall to the
        // default branch and throw there.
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

    @Override
    public boolean onCreate() {
        Logger.debug("GT/Provider", "OnCreate");
        // Only the helper is built here; each operation opens its database through it, keeping
        // creation cheap.
        databaseHelper = new DatabaseHelper(getContext());
        return true;
    }

    @Override
    public synchronized String getType(Uri uri) {
        // A table path returns a dir MIME type and a row path returns an item type; for example
        // "poi/42" matches code 4 and gets the single poi type.
        switch (uriMatcher.match(uri)) {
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

            // Unlike the other methods, which throw IllegalArgumentException, this one throws
            // UnsupportedOperationException for an unmatched URI.
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
    }


    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        // The switch only picks the table, flags a row URI and keeps its last segment as the id;
        // the delete itself happens once below.
        int uriType = uriMatcher.match(uri);
        String table = null;
        boolean isItem = false;
        SQLiteDatabase sqlDB = databaseHelper.getWritableDatabase();
        String id = null;
        switch (uriType) {
            case 1:
                table = "countryinfo";
                break;
            case 2:
                id = uri.getLastPathSegment();
                table = "countryinfo";
                isItem = true;
                break;
            case 3:
                table = "poi";
                break;
            case 4:
                id = uri.getLastPathSegment();
                table = "poi";
                isItem = true;
                break;
            case 5:
                table = "locationobject";
                break;
            case 6:
                id = uri.getLastPathSegment();
                table = "locationobject";
                isItem = true;
                break;
            case 9:
                table = "drivernotes";
                break;
            case 10:
                id = uri.getLastPathSegment();
                table = "drivernotes";
                isItem = true;
                break;
            case 11:
                table = "reference";
                break;
            case 12:
                id = uri.getLastPathSegment();
                table = "reference";
                isItem = true;
                break;
            case 13:
                table = "order_field";
                break;
            case 14:
                id = uri.getLastPathSegment();
                table = "order_field";
                isItem = true;
                break;
            case 15:
                table = "favorite";
                break;
            case 16:
                id = uri.getLastPathSegment();
                table = "favorite";
                isItem = true;
                break;
            case 17:
                table = "loyalty";
                break;
            case 18:
                id = uri.getLastPathSegment();
                table = "loyalty";
                isItem = true;
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        int rowsDeleted = 0;

        // For a row URI the id is quoted as an SQL string literal and the caller's selection is
        // ANDed in parentheses, so "poi/42" with "name=?" becomes "_id='42' and (name=?)" while
        // the args still bind to the caller's placeholders. With an empty selection the args are
        // dropped and only the id limits the delete.
        if (isItem)
            if (TextUtils.isEmpty(selection))
                rowsDeleted = sqlDB.delete(table, "_id=" + DatabaseUtils.sqlEscapeString(id), null);
            else
                rowsDeleted = sqlDB.delete(table, "_id=" + DatabaseUtils.sqlEscapeString(id) + " and (" + selection + ")", selectionArgs);
        else
            rowsDeleted = sqlDB.delete(table, selection, selectionArgs);

        // Passing false asks the resolver not to request a network sync, unlike update and
        // bulkInsert, which use the two-argument form.
        getContext().getContentResolver().notifyChange(uri, null,false);
        return rowsDeleted;
    }


    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase sqlDB = databaseHelper.getWritableDatabase();

        // Only table URIs are accepted here; a row URI such as "favorite/3" throws from
        // upsertRow's default branch.
        Uri insert = upsertRow(sqlDB, uri, values);

        getContext().getContentResolver().notifyChange(uri, null,false);

        return insert;
    }

    /**
     * Public and taking the database as a parameter so bulkInsert can run many rows on one
     * connection inside its transaction; it does not notify observers, leaving that to its
     * callers.
     */
    public synchronized Uri upsertRow(SQLiteDatabase sqlDB, Uri uri, ContentValues values) {
        int uriType = uriMatcher.match(uri);
        // Stays 0 only if no branch assigns it; every accepted branch sets it from an insert call.
        long id = 0;
        switch (uriType) {
            // Each upsert updates all rows whose key columns equal the incoming values and then
            // attempts an insert that SQLite skips on a constraint conflict; whether the insert
            // adds a duplicate or is skipped depends on the table's constraints. Key columns:
            // locationobject uses title, drivernotes uses note, reference uses title and type,
            // order_field uses name and value, favorite uses external_id.
            case 5:
                sqlDB.update("locationobject", values, "title=?",
                        new String[]{values.getAsString("title")});
                id = sqlDB.insertWithOnConflict("locationobject", null, values, SQLiteDatabase.CONFLICT_IGNORE);
                break;
            case 9:
                Logger.info("GT/Provider", "insert driver note in provider");
                sqlDB.update("drivernotes", values, "note=?", new String[]{
                        values.getAsString("note")
                });
                id = sqlDB.insertWithOnConflict("drivernotes", null, values, SQLiteDatabase.CONFLICT_IGNORE);
                break;

            case 11:
                Logger.info("GT/Provider", "insert reference in provider");
                sqlDB.update("reference", values, "title=? AND type=?", new String[]{
                        values.getAsString("title"), values.getAsString("type")
                });
                id = sqlDB.insertWithOnConflict("reference", null, values, SQLiteDatabase.CONFLICT_IGNORE);
                break;

            case 13:
                sqlDB.update("order_field", values, "name=? AND value=?", new String[]{
                        values.getAsString("name"),
                        values.getAsString("value")
                });

                id = sqlDB.insertWithOnConflict("order_field", null, values, SQLiteDatabase.CONFLICT_IGNORE);
                break;

            // Favorites also assign a default priority to a newly added row.
            case 15:

                int totalUpdated = sqlDB.update("favorite", values, "external_id=?", new String[]{
                        values.getAsString("external_id")
                });
                id = sqlDB.insertWithOnConflict("favorite", null, values, SQLiteDatabase.CONFLICT_IGNORE);
                // The priority is filled in only when no existing favorite matched and the caller
                // gave none, e.g. an insert returning _id 7 gets priority 6.
                if (totalUpdated < 1) {
                    if (values.get("priority") == null) {
                        // Clearing empties the caller's own ContentValues, so after this call it
                        // holds only the priority column; the update then writes just that column
                        // to the new row.
                        values.clear();
                        values.put("priority", id - 1);
                        sqlDB.update("favorite", values, "_id=?", new String[]{String.valueOf(id)});
                    }
                }
                break;

            // Loyalty rows have no key-based update; every call inserts a new row.
            case 17:
                id = sqlDB.insert("loyalty", null, values);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        // The returned URI joins the id to the base URI with no table segment, e.g. id 7 gives
        // BASE_CONTENT_URI + "/7".
        return Uri.parse(Contract.BASE_CONTENT_URI + "/" + id);

    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection,
                                   String[] selectionArgs) {

        // Table selection and row handling mirror delete: a row URI adds a quoted _id condition
        // ANDed with any caller selection in parentheses.
        int uriType = uriMatcher.match(uri);
        String table = null;
        boolean isItem = false;
        SQLiteDatabase sqlDB = databaseHelper.getWritableDatabase();
        String id = null;

        switch (uriType) {
            case 1:
                table = "countryinfo";
                break;
            case 2:
                id = uri.getLastPathSegment();
                table = "countryinfo";
                isItem = true;
                break;
            case 3:
                table = "poi";
                break;
            case 4:
                id = uri.getLastPathSegment();
                table = "poi";
                isItem = true;
                break;
            case 5:
                table = "locationobject";
                break;
            case 6:
                id = uri.getLastPathSegment();
                table = "locationobject";
                isItem = true;
                break;
            case 9:
                table = "drivernotes";
                break;
            case 10:
                id = uri.getLastPathSegment();
                table = "drivernotes";
                isItem = true;
                break;
            case 11:
                table = "reference";
                break;
            case 12:
                id = uri.getLastPathSegment();
                table = "reference";
                isItem = true;
                break;
            case 13:
                table = "order_field";
                break;
            case 14:
                id = uri.getLastPathSegment();
                table = "order_field";
                isItem = true;
                break;
            case 15:
                table = "favorite";
                break;
            case 16:
                id = uri.getLastPathSegment();
                table = "favorite";
                isItem = true;
                break;
            case 17:
                table = "loyalty";
                break;
            case 18:
                id = uri.getLastPathSegment();
                table = "loyalty";
                isItem = true;
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        int rowsUpdated = 0;

        if (isItem)
            if (TextUtils.isEmpty(selection))
                rowsUpdated = sqlDB.update(table, values, "_id=" + DatabaseUtils.sqlEscapeString(id), null);
            else
                rowsUpdated = sqlDB.update(table, values, "_id=" + DatabaseUtils.sqlEscapeString(id) + " and (" + selection + ")", selectionArgs);
        else
            rowsUpdated = sqlDB.update(table, values, selection, selectionArgs);


        // The two-argument notifyChange requests a network sync, unlike delete and insert, which
        // pass false.
        getContext().getContentResolver().notifyChange(uri, null);

        return rowsUpdated;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection,
                                     String[] selectionArgs, String sortOrder) {

        // Using SQLiteQueryBuilder instead of query() method
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();

        // Row URIs add "_id=" plus the quoted segment through the builder, which ANDs that
        // condition with the caller's selection when the query runs.
        switch (uriMatcher.match(uri)) {
            case 1:
                queryBuilder.setTables("countryinfo");
                break;
            case 2:
                queryBuilder.setTables("countryinfo");
                queryBuilder.appendWhere("_id=");
                queryBuilder.appendWhereEscapeString(uri.getLastPathSegment());
                break;
            case 3:
                queryBuilder.setTables("poi");
                break;
            case 4:
                queryBuilder.setTables("poi");
                queryBuilder.appendWhere("_id=");
                queryBuilder.appendWhereEscapeString(uri.getLastPathSegment());
                break;
            case 5:
                queryBuilder.setTables("locationobject");
                break;
            case 6:
                queryBuilder.setTables("locationobject");
                queryBuilder.appendWhere("_id=");
                queryBuilder.appendWhereEscapeString(uri.getLastPathSegment());
                break;
            case 9:
                queryBuilder.setTables("drivernotes");
                break;
            case 10:
                queryBuilder.setTables("drivernotes");
                queryBuilder.appendWhere("_id=");
                queryBuilder.appendWhereEscapeString(uri.getLastPathSegment());
                break;
            case 11:
                queryBuilder.setTables("reference");
                break;
            case 12:
                queryBuilder.setTables("reference");
                queryBuilder.appendWhere("_id=");
                queryBuilder.appendWhereEscapeString(uri.getLastPathSegment());
                break;
            case 13:
                queryBuilder.setTables("order_field");
                break;
            case 14:
                queryBuilder.setTables("order_field");
                queryBuilder.appendWhere("_id=");
                queryBuilder.appendWhereEscapeString(uri.getLastPathSegment());
                break;
            case 15:
                queryBuilder.setTables("favorite");
                break;
            case 16:
                queryBuilder.setTables("favorite");
                queryBuilder.appendWhere("_id=");
                queryBuilder.appendWhereEscapeString(uri.getLastPathSegment());
                break;
            case 17:
                queryBuilder.setTables("loyalty");
                break;
            case 18:
                queryBuilder.setTables("loyalty");
                queryBuilder.appendWhere("_id=");
                queryBuilder.appendWhereEscapeString(uri.getLastPathSegment());
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        // Reads go through the readable database with no grouping or having clause; sortOrder is
        // passed through unchanged.
        Cursor cursor = queryBuilder.query(databaseHelper.getReadableDatabase(), projection, selection,
                selectionArgs, null, null, sortOrder);

        // Registering the request URI lets this cursor see the notifyChange calls that writes send
        // for the same URI.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    /**
     * Each operation calls back into this provider's own insert, update or delete, so every write
     * in the batch runs inside the transaction begun here; notifications sent by those calls still
     * go out even when the batch later rolls back.
     */
    @Override
    public synchronized ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {

        SQLiteDatabase sqlDB = databaseHelper.getWritableDatabase();
        // Holds one slot per operation. A failure that stops the batch rolls it back and is
        // rethrown to the caller.
        ContentProviderResult[] results = new ContentProviderResult[operations.size()];
        sqlDB.beginTransaction();
        int i = 0;
        try {
            for (ContentProviderOperation operation : operations) {
                // Java evaluates the array index before the call, so the result lands in the
                // current slot while apply receives the already incremented counter; for the first
                // operation that is slot 0 with a count of 1.
                results[i++] = operation.apply(this, results, i);
            }
            // Reached only when every operation returns normally; any exception skips it, so
            // endTransaction in finally rolls the whole batch back.
            sqlDB.setTransactionSuccessful();
        } catch (OperationApplicationException e) {
            Logger.info("GT/Provider", "batch failed: " + e.getLocalizedMessage());
            throw e;
        }finally {
            sqlDB.endTransaction();
        }
        return results;
    }

    @Override
    public synchronized int bulkInsert(Uri uri, ContentValues[] bulkValues) {
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        // When a caller such as an applyBatch operation already holds a transaction on this
        // connection, the rows join it and commit or roll back with that outer transaction.
        boolean insideTransaction = db.inTransaction();
        if (!insideTransaction) {
            db.beginTransaction();
        }
        try {
            for (ContentValues values : bulkValues) {
                // Each value set goes through upsertRow, so an item URI throws
                // IllegalArgumentException on the first row; that is not an SQLException, so it
                // propagates instead of returning 0, and an owned transaction is rolled back.
                upsertRow(db, uri, values);
            }
            // Only the transaction this call began is marked successful; a joined outer
            // transaction is left for its owner to commit.
            if (!insideTransaction) {
                db.setTransactionSuccessful();
            }
            // Observers are notified once for the whole batch, and only when every row was written
            // without an exception.
            getContext().getContentResolver().notifyChange(uri, null);
        } catch (SQLException e) {
            e.printStackTrace();
            return 0;
        } finally {
            // Ends the transaction only if this call began it, so a joined outer transaction stays
            // open for its owner.
            if(!insideTransaction)
                db.endTransaction();
        }


        // This is the input count, not rows written. A failed batch returns 0 instead, and an
        // empty array returns 0.
        return bulkValues.length;
    }


}
