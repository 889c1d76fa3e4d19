/*
 * Stand-in for the Baidu location SDK's com.baidu.location.BDLocation, which no package registry
 * serves. Replacement holding a result type and a city name only (the members the app calls);
 * the two result types it gives keep the SDK's names and values.
 */
package com.baidu.location;

public class BDLocation {

    /** Result type of a network fix, the value the app checks for. */
    public static final int TypeNetWorkLocation = 161;
    /** Result type used when no location can be found. */
    public static final int TypeCriteriaException = 62;

    private final int locType;
    private final String city;

    /**
     * Unlike the SDK's public constructors, package-private here and setting only type and city.
     */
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
