/*
 * Stand-in for the Baidu location SDK's com.baidu.location.LocationClient, which no package
 * registry serves. This replacement reads the city from the system property "ss.location.city".
 * When it is set and not empty, the result is a network fix (TypeNetWorkLocation, 161) with that
 * city. Otherwise the result is a failed fix (TypeCriteriaException, 62) with a null city. start()
 * posts one result to the registered listeners on the main looper, so it arrives asynchronously
 * as on a device. It is delivered once per start(): the scan span is not repeated.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    /** System property holding the city to report. */
    private static final String CITY_PROPERTY = "ss.location.city";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private boolean started;

    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            String city = System.getProperty(CITY_PROPERTY);
            BDLocation location = (city == null || city.isEmpty())
                    ? new BDLocation(BDLocation.TypeCriteriaException, null)
                    : new BDLocation(BDLocation.TypeNetWorkLocation, city);
            for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
                l.onReceiveLocation(location);
            }
        }
    };

    /**
     * The context is ignored and no location service is bound, whereas the Baidu SDK binds its
     * location service through the context it is given.
     */
    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setLocOption(LocationClientOption option) {
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        handler.post(deliver);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(deliver);
    }

    public boolean isStarted() {
        return started;
    }
}
