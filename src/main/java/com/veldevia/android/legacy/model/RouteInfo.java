package com.veldevia.android.legacy.model;

import java.io.Serializable;

/**
 * The route information of an order ("route_info"): whether the shown route is valid. Kotlin reads
 * it as routeValid.
 */
public class RouteInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean routeValid;

    public boolean getRouteValid() {
        return routeValid;
    }

    public void setRouteValid(boolean routeValid) {
        this.routeValid = routeValid;
    }
}
