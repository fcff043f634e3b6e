/*
 * Creates and maintains the app's SQLite file. onCreate builds eight tables, seeds the home and
 * work favorite rows, and fills countryinfo from a CSV bundled with the app. onUpgrade drops every
 * table listed in TABLES and then runs onCreate again, so each version change starts from the same
 * fresh state.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.veldevia.android.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * The app's local store: countries, points of interest, recent locations, favorites, driver
 * notes, references, order field values and loyalty statuses. Each unique key is the one the
 * content provider upserts by.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "gettaxi_store.db";
    /**
     * Raising this number makes onUpgrade run on existing installs, which empties every table,
     * favorites and loyalty rows included.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * locationobject and favorite both build their columns from this string, so a column added
     * here appears in both tables.
     */
    private static final String LOCATION_COLUMNS =
            "city TEXT, street TEXT, house TEXT, zip TEXT, building TEXT, housing TEXT, entrance TEXT, "
            + "firstrow TEXT, secondrow TEXT, full_address TEXT, title TEXT, poi_name TEXT, "
            + "sublocality TEXT, state TEXT, reference TEXT, place_id TEXT, neighborhood TEXT, "
            + "latitude REAL, longitude REAL, isValid INTEGER, isPoi INTEGER, poi_type TEXT, updated INTEGER";

    /**
     * This list must name every table onCreate creates: a table left out would survive onUpgrade,
     * and the CREATE TABLE that follows would then fail because the table already exists.
     */
    private static final String[] TABLES = {
            "countryinfo", "poi", "locationobject", "favorite", "drivernotes", "reference", "order_field", "loyalty"
    };

    private final Context context;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        // The application context is kept so that the helper holds no activity; loadCountries
        // reads raw resources through it.
        this.context = context.getApplicationContext();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE countryinfo (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, locFormat TEXT, "
                + "globFormat TEXT, iso TEXT, length INTEGER, loc_code INTEGER, glob_code INTEGER, sort_order INTEGER)");
        db.execSQL("CREATE TABLE poi (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, subtitle TEXT, title_en TEXT, "
                + "subtitle_en TEXT, la REAL, lo REAL, zip TEXT, type TEXT, cc TEXT)");
        db.execSQL("CREATE TABLE locationobject (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + LOCATION_COLUMNS
                + ", created_at INTEGER, remain_persistent INTEGER, UNIQUE (title))");
        db.execSQL("CREATE TABLE favorite (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + LOCATION_COLUMNS
                + ", address_id INTEGER, country_code TEXT, address_type TEXT, icon_id INTEGER, icon_url TEXT, "
                + "favorite_name TEXT, external_id INTEGER, fav_type INTEGER, priority INTEGER, UNIQUE (external_id))");
        // Home and work always have a row, empty until set: the old storage reads them and updates them by fav_type
        db.execSQL("INSERT INTO favorite (favorite_name, fav_type, priority) VALUES (?, 1, 0), (?, 2, 1)", new Object[]{"home", "work"});
        db.execSQL("CREATE TABLE drivernotes (_id INTEGER PRIMARY KEY AUTOINCREMENT, note TEXT, updated INTEGER, UNIQUE (note))");
        db.execSQL("CREATE TABLE reference (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, type TEXT, "
                + "updated INTEGER, UNIQUE (title, type))");
        db.execSQL("CREATE TABLE order_field (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, value TEXT, "
                + "UNIQUE (name, value))");
        db.execSQL("CREATE TABLE loyalty (_id INTEGER PRIMARY KEY AUTOINCREMENT, status_id INTEGER, points INTEGER, "
                + "name TEXT, image_url TEXT, share_text TEXT, is_current INTEGER)");
        // SQLiteOpenHelper runs onCreate inside a transaction, so an exception thrown while
        // loading leaves no half-built database behind.
        loadCountries(db);
    }

    /**
     * The countries' phone formats ship with the app (res/raw/countryinfo.csv, a header row naming the columns).
     */
    private void loadCountries(SQLiteDatabase db) {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                context.getResources().openRawResource(R.raw.countryinfo), StandardCharsets.UTF_8))) {
            // The header row gives the column names, so its order must match the data rows. With
            // an empty file, readLine returns null and this line throws.
            String[] columns = reader.readLine().split(",");
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                // A limit of -1 keeps trailing empty fields, so "a,b,," gives four fields rather
                // than two. Without it, a row ending in empty columns would be short, and
                // fields[i] would go out of bounds.
                String[] fields = line.split(",", -1);
                ContentValues row = new ContentValues();
                for (int i = 0; i < columns.length; i++) {
                    // Each value is put as text, and SQLite's column affinity stores numeric text
                    // in INTEGER columns such as length as numbers.
                    row.put(columns[i], fields[i]);
                }
                db.insert("countryinfo", null, row);
            }
        } catch (IOException e) {
            // Turning the IOException into an unchecked exception aborts database creation instead
            // of leaving an empty country table.
            throw new IllegalStateException("The country table could not be read", e);
        }
    }

    /**
     * The tables hold cached data only, so an upgrade rebuilds them empty.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (String table : TABLES) {
            db.execSQL("DROP TABLE IF EXISTS " + table);
        }
        // The rebuild also re-inserts the home and work favorites and reloads the countries.
        onCreate(db);
    }
}
