package com.veldevia.android.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Fixed prices to or from airports (AirportFixPrices parses it): the prices per destination, the
 * origin airports, a comment, and the airport's name when the pickup itself is an airport.
 */
public class AirportFixPriceHolder implements Serializable {

    private static final long serialVersionUID = 1L;

    private String airportName;
    private String comment;
    private List<FixPriceEntity> originAirports;
    private final List<FixPriceEntity> prices = new ArrayList<>();

    public String getAirportName() {
        return airportName;
    }

    public void setAirportName(String airportName) {
        this.airportName = airportName;
    }

    /**
     * True when the response named an airport (its "title"), i.e. the location is an airport.
     */
    public boolean isAirport() {
        return !TextUtils.isEmpty(airportName);
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public List<FixPriceEntity> getOriginAirports() {
        return originAirports;
    }

    public void setOriginAirports(List<FixPriceEntity> originAirports) {
        this.originAirports = originAirports;
    }

    /**
     * The list itself: the parser appends to it.
     */
    public List<FixPriceEntity> getPrices() {
        return prices;
    }
}
