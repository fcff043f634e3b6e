/*
 * Fills a SearchConfiguration in one pass: endpoint and source, then type, localized titles and
 * language, then row templates for points of interest and addresses, then tuning options. A key
 * ending in "_v2" wins over its plain counterpart when both exist. "type" is read unconditionally;
 * every other block is optional, and a missing block leaves its setters uncalled. The distance
 * defaults are applied only inside "options".
 */
package com.veldevia.android.api.parsers;

import com.veldevia.android.legacy.api.ApiException;
import com.veldevia.android.model.SearchConfiguration;
import com.veldevia.android.model.SearchConfigurationTemplate;
import unnamed.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchConfigurationParser extends ApiBaseJSONParser {
    @Override
    public SearchConfiguration parse(JSONObject json) throws JSONException, ApiException {
        SearchConfiguration mSearchConfiguration = new SearchConfiguration();

        // "api_v2" is used whenever the key exists, even if "api" is also present; only then is
        // the plain key ignored.
        if(json.has("api_v2")){
            mSearchConfiguration.setApi(getString(json, "api_v2"));
        }
        else{
            mSearchConfiguration.setApi(getString(json, "api"));
        }
        // Same v2-first choice as the endpoint but decided separately, so one reply may mix a v2
        // source with a plain api.
        if (json.has("source_v2")) {
            mSearchConfiguration.setSource(getString(json, "source_v2"));
        } else {
            mSearchConfiguration.setSource(getString(json, "source"));
        }

        mSearchConfiguration.setType(getString(json, "type"));
        // Only the three language codes below are copied into the title map. Any other code inside
        // "title" is skipped, and a missing code simply adds no entry.
        if (json.has("title")) {
            JSONObject jsonMultiLang = json.getJSONObject("title");
            if (jsonMultiLang.has("iw")) {
                mSearchConfiguration.putLocalToTitle("iw", jsonMultiLang.getString("iw"));
            }
            if (jsonMultiLang.has("en")) {
                mSearchConfiguration.putLocalToTitle("en", jsonMultiLang.getString("en"));
            }
            if (jsonMultiLang.has("ru")) {
                mSearchConfiguration.putLocalToTitle("ru", jsonMultiLang.getString("ru"));
            }
        }
        // Null, rather than whatever the helper would give, is stored when "language" is absent.
        mSearchConfiguration.setLanguage(json.has("language") ? getString(json, "language") : null);
        // These three locals are reused by all four row loops. Each iteration assigns a fresh
        // template, so no template object is shared between rows.
        SearchConfigurationTemplate mSearchConfigurationTemplate = null;
        JSONArray jsonArray = null;
        JSONObject jsonObj = null;
        // When "templates_v2" exists, the plain "templates" block is ignored completely, even if
        // the v2 block lacks "poi" or "address".
        String templates = json.has("templates_v2")?"templates_v2":"templates";
        if (json.has(templates)) {
            JSONObject jsonTemplate = json.getJSONObject(templates);
            if (jsonTemplate.has("poi")) {
                JSONObject jsonTemplatePoi = jsonTemplate.getJSONObject("poi");
                // Top-row entries are marked as title entries. Bottom-row entries below go into
                // the same POI list without that flag, after all the top-row ones.
                if (jsonTemplatePoi.has("top_row")) {
                    jsonArray = jsonTemplatePoi.getJSONArray("top_row");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        jsonObj = jsonArray.getJSONObject(i);
                        mSearchConfigurationTemplate = new SearchConfigurationTemplate();
                        mSearchConfigurationTemplate.setTitle(true);
                        // org.json getString throws JSONException when "type" is missing, which
                        // aborts the whole parse.
                        mSearchConfigurationTemplate.setType(jsonObj.getString("type"));
                        if (jsonObj.has("suffix")) {
                            mSearchConfigurationTemplate.setSuffix(jsonObj.getString("suffix"));
                        }
                        if (jsonObj.has("prefix")) {
                            mSearchConfigurationTemplate.setPrefix(jsonObj.getString("prefix"));
                        }
                        // Only the presence of "short" matters; its value is never read, and the
                        // template's type is registered as a short type.
                        if (jsonObj.has("short")) {
                            mSearchConfiguration.putTypeShort(mSearchConfigurationTemplate.getType());
                        }
                        mSearchConfiguration.addPoiTemplate(mSearchConfigurationTemplate);
                    }
                }
                if (jsonTemplatePoi.has("bottom_row")) {
                    jsonArray = jsonTemplatePoi.getJSONArray("bottom_row");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        jsonObj = jsonArray.getJSONObject(i);
                        mSearchConfigurationTemplate = new SearchConfigurationTemplate();
                        mSearchConfigurationTemplate.setType(jsonObj.getString("type"));
                        if (jsonObj.has("suffix")) {
                            mSearchConfigurationTemplate.setSuffix(jsonObj.getString("suffix"));
                        }
                        if (jsonObj.has("prefix")) {
                            mSearchConfigurationTemplate.setPrefix(jsonObj.getString("prefix"));
                        }
                        if (jsonObj.has("short")) {
                            mSearchConfiguration.putTypeShort(mSearchConfigurationTemplate.getType());
                        }
                        mSearchConfiguration.addPoiTemplate(mSearchConfigurationTemplate);
                    }
                }
            }
            // Mirrors the POI block but fills the address template list: top rows flagged as
            // titles come first, bottom rows after.
            if (jsonTemplate.has("address")) {
                JSONObject jsonTemplateAddress = jsonTemplate.getJSONObject("address");
                if (jsonTemplateAddress.has("top_row")) {
                    jsonArray = jsonTemplateAddress.getJSONArray("top_row");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        jsonObj = jsonArray.getJSONObject(i);
                        mSearchConfigurationTemplate = new SearchConfigurationTemplate();
                        mSearchConfigurationTemplate.setTitle(true);
                        mSearchConfigurationTemplate.setType(jsonObj.getString("type"));
                        if (jsonObj.has("suffix")) {
                            mSearchConfigurationTemplate.setSuffix(jsonObj.getString("suffix"));
                        }
                        if (jsonObj.has("prefix")) {
                            mSearchConfigurationTemplate.setPrefix(jsonObj.getString("prefix"));
                        }
                        if (jsonObj.has("short")) {
                            mSearchConfiguration.putTypeShort(mSearchConfigurationTemplate.getType());
                        }
                        mSearchConfiguration.addAddressTemplate(mSearchConfigurationTemplate);
                    }
                }
                if (jsonTemplateAddress.has("bottom_row")) {
                    jsonArray = jsonTemplateAddress.getJSONArray("bottom_row");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        jsonObj = jsonArray.getJSONObject(i);
                        mSearchConfigurationTemplate = new SearchConfigurationTemplate();
                        mSearchConfigurationTemplate.setType(jsonObj.getString("type"));
                        if (jsonObj.has("suffix")) {
                            mSearchConfigurationTemplate.setSuffix(jsonObj.getString("suffix"));
                        }
                        if (jsonObj.has("prefix")) {
                            mSearchConfigurationTemplate.setPrefix(jsonObj.getString("prefix"));
                        }
                        if (jsonObj.has("short")) {
                            mSearchConfiguration.putTypeShort(mSearchConfigurationTemplate.getType());
                        }
                        mSearchConfiguration.addAddressTemplate(mSearchConfigurationTemplate);
                    }
                }
            }
        }
        // Each option is set only when its key is present. The org.json getters throw when a value
        // cannot be converted, except for the two lists guarded below.
        if (json.has("options")) {
            JSONObject jsonOption = json.getJSONObject("options");
            if (jsonOption.has("support_range")) {
                mSearchConfiguration.setSupportRange(jsonOption.getBoolean("support_range"));
            }
            if (jsonOption.has("recent_distance")) {
                mSearchConfiguration.setRecentDistance(jsonOption.getInt("recent_distance"));
            }
            if (jsonOption.has("min_user_count")) {
                mSearchConfiguration.setMinUserCount(jsonOption.getInt("min_user_count"));
            }
            if (jsonOption.has("min_checkins")) {
                mSearchConfiguration.setMinUserCheckins(jsonOption.getInt("min_checkins"));
            }
            if (jsonOption.has("sortby_distance")) {
                mSearchConfiguration.setSortByDistance(jsonOption.getBoolean("sortby_distance"));
            }
            if (jsonOption.has("char_wait")) {
                mSearchConfiguration.setCharWait(jsonOption.getInt("char_wait"));
            }
            if (jsonOption.has("time_wait")) {
                mSearchConfiguration.setTimeWait(jsonOption.getLong("time_wait"));
            }
            if (jsonOption.has("title_character_limit")) {
                mSearchConfiguration.setCharacterLimit(jsonOption.getInt("title_character_limit"));
            }
            if (jsonOption.has("component_required")) {
                mSearchConfiguration.setComponentRequired(jsonOption.getString("component_required"));
            }
            if (jsonOption.has("component_require_number")) {
                mSearchConfiguration.setComponentRequiredNumber(jsonOption.getString("component_require_number"));
            }
            // A malformed list is logged and skipped instead of failing the parse. Entries added
            // before the failing element stay in the configuration.
            if (jsonOption.has("exclude")) {
                try {
                    jsonArray = jsonOption.getJSONArray("exclude");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        mSearchConfiguration.addExcludeType(jsonArray.getString(i));
                    }
                } catch (Exception e) {
                    Logger.d("SearchConfigurationParser", "exclude: " + e.toString());
                }
            }
            // Same guarded handling as "exclude".
            if (jsonOption.has("prefer")) {
                try {
                    jsonArray = jsonOption.getJSONArray("prefer");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        mSearchConfiguration.addPreferType(jsonArray.getString(i));
                    }
                } catch (Exception e) {
                    Logger.d("SearchConfigurationParser", "prefer: " + e.toString());
                }
            }
            // A value that is not positive falls back to 500, so 0 or -20 both give 500 while 120
            // is kept. The key is read twice, once to test and once to store. This fallback and
            // the train one below run only when an "options" block exists; without it neither
            // setter is called.
            if(getInt(jsonOption,"airport_distance") > 0)
            {
                mSearchConfiguration.setAirportDistance(getInt(jsonOption,"airport_distance"));
            }
            else
            {
                mSearchConfiguration.setAirportDistance(500);
            }
            // Same rule with a fallback of 100: 0 gives 100, and 250 stays 250.
            if(getInt(jsonOption,"train_distance") > 0)
            {
                mSearchConfiguration.setTrainDistance(getInt(jsonOption,"train_distance"));
            }
            else
            {
                mSearchConfiguration.setTrainDistance(100);
            }
        }
        return mSearchConfiguration;
    }

    /**
     * Returns null, so this parser produces no error object.
     */
    @Override
    public Object parseError(JSONObject json) throws JSONException, ApiException {
        return null;
    }

}
