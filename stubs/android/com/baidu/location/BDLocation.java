/*
 * Stand-in for the Baidu location SDK's com.baidu.location.BDLocation, which no package registry
 * serves. Replacement holding a result type and a city name only (the members the app calls).
 */
package com.baidu.location;

public class BDLocation {

    /** Result type of a network fix, the value the app checks for. */
    static final int NETWORK_FIX = 161;
    /** Result type used when no location can be found. */
    static final int NO_FIX = 62;

    private final int locType;
    private final String city;

    BDLocation(int locType, String city) {
        this.locType = locType;
        this.city = city;
    }

    public int getLocType() {
        return locType;
    }

    /** The city name, or null when there is no fix. */
    public String getCity() {
        return city;
    }
}
