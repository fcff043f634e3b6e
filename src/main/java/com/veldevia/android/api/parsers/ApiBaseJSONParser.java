/*
 * Common parent that joins BaseParser's field helpers with the IJsonParser contract.
 */
package com.veldevia.android.api.parsers;

abstract public class ApiBaseJSONParser extends BaseParser implements IJsonParser {

}
