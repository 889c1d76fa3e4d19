/*
 * Stand-in for the Baidu location SDK's com.baidu.location.LocationClientOption, which no package
 * registry serves. Replacement that only takes the settings the app makes; none of them changes
 * what the stand-in LocationClient reports.
 */
package com.baidu.location;

public class LocationClientOption {

    public void setOpenGps(boolean openGps) {
    }

    public void setCoorType(String coorType) {
    }

    public void setAddrType(String addrType) {
    }

    public void setProdName(String prodName) {
    }

    public void setScanSpan(int scanSpan) {
    }

    public void setIsNeedAddress(boolean needAddress) {
    }
}
