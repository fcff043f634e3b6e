package unnamed;

import android.database.Cursor;

import com.veldevia.android.legacy.persistent.CountryInfo;

/**
 * Reads the country at a cursor's current row (the countries table: name, iso, glob_code,
 * globFormat, loc_code, locFormat, length, sort_order); the caller positions the cursor first.
 */
public final class CountryInfoReader {

    private CountryInfoReader() {
    }

    public static CountryInfo read(Cursor c) {
        CountryInfo country = new CountryInfo();
        country.setName(c.getString(c.getColumnIndex("name")));
        country.setIso(c.getString(c.getColumnIndex("iso")));
        country.setGlobalCode(c.getInt(c.getColumnIndex("glob_code")));
        country.setGlobalFormat(c.getString(c.getColumnIndex("globFormat")));
        country.setLocalCode(c.getInt(c.getColumnIndex("loc_code")));
        country.setLocalFormat(c.getString(c.getColumnIndex("locFormat")));
        country.setLength(c.getInt(c.getColumnIndex("length")));
        country.setOrder(c.getInt(c.getColumnIndex("sort_order")));
        return country;
    }
}
