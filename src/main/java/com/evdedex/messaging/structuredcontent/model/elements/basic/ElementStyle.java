/*
 * Builds an element's display style from an optional JSON object. It starts from defaults and
 * overwrites each attribute the JSON supplies. A missing or unreadable key leaves that attribute's
 * default in place, so a null object gives a non-bold, non-italic, small style with no colors and
 * no radius.
 */
package com.evdedex.messaging.structuredcontent.model.elements.basic;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ColorParser;

public class ElementStyle {
    /**
     * Starts as small through reset and can only be replaced by an enum constant, so it is never
     * null after construction.
     */
    public ElementSize size;

    @ColorInt
    public Integer backgroundColor;

    @ColorInt
    public Integer borderColor;
    public Integer borderRadius;

    public boolean bold = false;
    public boolean italic = false;

    @ColorInt
    public Integer color = null;

    public enum ElementSize {
        small, medium, large
    }

    public ElementStyle(JSONObject styleJsonObj) {
        // reset sets defaults for every attribute except color, which relies on its null
        // initializer.
        reset();

        if (styleJsonObj != null) {
            this.bold = styleJsonObj.optBoolean("bold", false);
            this.italic = styleJsonObj.optBoolean("italic", false);

            //colors
            try {
                // getString throws when the key is absent, and the empty catch turns that into
                // keeping the default.
                this.color = ColorParser.parseOrNull(styleJsonObj.getString("color"));
            } catch (JSONException e) {
                //do nothing
            }
            try {
                this.backgroundColor = ColorParser.parseOrNull(styleJsonObj.getString("background-color"));
            } catch (JSONException e) {
                //do nothing
            }
            try {
                this.borderColor = ColorParser.parseOrNull(styleJsonObj.getString("border-color"));
            } catch (JSONException e) {
                //do nothing
            }

            //border radius
            try {
                // A missing key or a value that cannot be read as an integer leaves borderRadius
                // null.
                this.borderRadius = styleJsonObj.getInt("border-radius");
            } catch (JSONException e) {
                //do nothing
            }

            //size
            try {
                // Lowercasing lets "LARGE" or "Large" match the constant large. An unknown name
                // such as "huge" throws IllegalArgumentException and falls back to small, and so
                // does a missing key.
                this.size = ElementSize.valueOf(styleJsonObj.getString("size").toLowerCase());
            } catch (IllegalArgumentException | JSONException e) {
                this.size = ElementSize.small;
            }
        }
    }

    public
    @Nullable
    Integer getBackgroundColor() {
        return backgroundColor;
    }

    public
    @Nullable
    Integer getBorderColor() {
        return borderColor;
    }

    public
    @Nullable
    Integer getBorderRadius() {
        return borderRadius;
    }

    public ElementSize getSize() {
        return size;
    }

    public
    @Nullable
    Integer getColor() {
        return color;
    }

    public boolean isBold() {
        return bold;
    }

    public boolean isItalic() {
        return italic;
    }

    public void reset() {
        bold = false;
        italic = false;
        backgroundColor = null;
        borderColor = null;
        size = ElementSize.small;
        borderRadius = null;
    }
}
