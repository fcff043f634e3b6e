/*
 * Serializable record of a country's dialing data: name, ISO code, global and local codes and
 * formats, number length and order, all filled through setters. The format getters fill in what
 * was left unset: getLocalFormat falls back to getGlobalFormat, which builds a pattern from the
 * number of digits in the global code when no global format was given. findCountry links the
 * record back to the Country list in ApplicationSettings by the global code.
 */
package com.veldevia.android.legacy.persistent;

import com.veldevia.android.legacy.model.Country;
import com.veldevia.android.legacy.settings.ApplicationSettings;

import java.io.Serializable;

public class CountryInfo implements Serializable
{
	private static final long serialVersionUID = -4263910652504912172L;
	private int _countryId;
	private String _name;
	private String _iso;
	private int _globCode;
	private String _globFormat;
	private int _locCode;
	private String _locFormat;
	private int _length;
	private int _order;
	
	public void setName(String name)
	{
		_name = name;
	}

	public void setIso(String iso)
	{
		_iso = iso;
	}

	public void setGlobalCode(int globCode)
	{
		_globCode = globCode;
	}

	public void setGlobalFormat(String globFormat)
	{
		_globFormat = globFormat;
	}

	public void setLength(int length)
	{
		_length = length;
	}

	/**
	 * A stored format wins; otherwise the pattern is one '#' per digit of the global code, capped
	 * at four, followed by "-*". For example, code 44 gives "##-*", code 7 gives "#-*", and 1234
	 * or above gives "####-*".
	 */
	public String getGlobalFormat()
	{
		String format;
		
		if (_globFormat != null)
			format = _globFormat;
		else
		{
			if (_globCode < 10)
				format = "#";
			else if (_globCode < 100)
				format = "##";
			else if (_globCode < 1000)
				format = "###";
			else
				format = "####";
				
			format += "-*";
		}
		
		return format;
	}

	public int getGlobalCode()
	{
		return _globCode;
	}

	public int getLength()
	{
		return _length;
	}

	public String getIso()
	{
		return _iso;
	}

	public String getName()
	{
		return _name;
	}

	public void setLocalFormat(String locFormat)
	{
		_locFormat = locFormat;
	}

	/**
	 * With no local format set, the local number uses the same pattern as the global one.
	 */
	public String getLocalFormat()
	{
		String format;
		
		if (_locFormat != null)
			format = _locFormat;
		else
			format = getGlobalFormat();

		return format;
	}

	public void setLocalCode(int locCode)
	{
		_locCode = locCode;
	}

	public int getLocalCode()
	{
		return _locCode;
	}

	public void setOrder(int order)
	{
		_order = order;
	}

	/**
	 * Reverse look for Country object from ApplicationSettings.getInstance().getCountries()
	 * @return null if not found else object.
	 */
	public Country findCountry() {
		// Each candidate's phone code is parsed with Integer.parseInt, so a non-numeric phone code
		// throws NumberFormatException out of this method instead of being skipped.
		if ( ApplicationSettings.getInstance().getCountries() !=null ) {
			for ( Country entry : ApplicationSettings.getInstance().getCountries() ) {
				if ( Integer.parseInt( entry.getPhoneCode() ) == _globCode ) {
					return entry;
				}
			}
		}
		return null;
	}
}
