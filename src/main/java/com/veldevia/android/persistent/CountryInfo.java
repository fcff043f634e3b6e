/*
 * Serializable description of a country's phone numbering: name, global and local codes, number
 * length, format patterns, ordering and ISO code. Missing formats are filled in on read: the
 * global format is generated from the digit count of the global code, and the local format falls
 * back to the global one. findCountry links this record to a Country among the supported countries
 * in Settings by matching phone codes numerically.
 */
package com.veldevia.android.persistent;

import com.veldevia.android.legacy.model.Country;
import com.veldevia.android.settings.Settings;

import java.io.Serializable;
import java.util.Iterator;

public class CountryInfo implements Serializable {

    private static final long serialVersionUID = -4263910652504912172L;
    private String _name;
    private int _globCode;
    private int _locCode;
    private int _length;
    private String _globFormat;
    private String _locFormat;
    private int _order;
    private String _iso;

    public String getName() {
        return this._name;
    }

    public void setName(String value) {
        this._name = value;
    }

    public int getGlobCode() {
        return this._globCode;
    }

    public void setGlobCode(int value) {
        this._globCode = value;
    }

    public int getLocCode() {
        return this._locCode;
    }

    public void setLocCode(int value) {
        this._locCode = value;
    }

    public int getLength() {
        return this._length;
    }

    public void setLength(int len) {
        this._length = len;
    }

    public String getGlobalFormat() {
        // Without an explicit format, emits one '#' per digit of the global code, capped at four,
        // then "-*". For example, code 7 gives "#-*", 44 gives "##-*", and 12345 gives "####-*".
        return this._globFormat == null?(this._globCode < 10?"#":(this._globCode < 100?"##":(this._globCode < 1000?"###":"####"))) + "-*":this._globFormat;
    }

    public void setGlobFormat(String value) {
        this._globFormat = value;
    }

    public String getLocalFormat() {
        // Uses getGlobalFormat, so the generated pattern applies when neither format is set.
        return this._locFormat == null?this.getGlobalFormat():this._locFormat;
    }

    public void setLocFormat(String value) {
        this._locFormat = value;
    }

    public void setOrder(int order) {
        this._order = order;
    }

    public String getIso() {
        return this._iso;
    }

    public void setIso(String iso) {
        this._iso = iso;
    }

    /**
     * Returns the first supported country whose phone code, parsed as an int, equals the global
     * code, or null when the list is null or nothing matches.
     */
    public Country findCountry() {
        if(Settings.getInstance().getSupportedCountries() != null) {
            Iterator iterator = Settings.getInstance().getSupportedCountries().iterator();

            while(iterator.hasNext()) {
                Country country = (Country)iterator.next();
                // Each phone code must be a plain decimal integer; otherwise Integer.parseInt
                // throws NumberFormatException and the search stops.
                if(Integer.parseInt(country.getPhoneCode()) == this._globCode) {
                    return country;
                }
            }
        }

        return null;
    }
}
