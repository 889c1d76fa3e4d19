/*
 * Stand-in for the Baidu location SDK's com.baidu.location.BDLocationListener, which no package
 * registry serves. Replacement with the one callback the app implements.
 */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
