/*
 * Keeps the device's coordinates in static fields. init picks the most accurate last known fix
 * among enabled providers, copies it into latitude and longitude, and registers the shared
 * listener on that provider. From then on, the listener overwrites the fields on each update. init
 * must run before anything else here, since it sets locationManager.
 */
package com.lanbevan.common.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import com.growingio.android.sdk.agent.VdsAgent;

import java.util.List;

public class LocationUtils {
    private static LocationManager locationManager;
    private static final String TAG = "LocationUtils";
    /**
     * 0.0 means no fix has arrived yet, which cannot be told apart from a real position at 0, 0.
     */
    public static double latitude = 0.0;
    public static double longitude = 0.0;

    public static void init(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location location = getLastKnownLocation(context);
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        }
    }


    /**
     * Providers with no cached fix are skipped; of the rest, the one with the smallest accuracy
     * radius wins, earlier ones winning ties.
     */
    private static Location getLastKnownLocation(Context context) {
        List<String> providers = locationManager.getProviders(true);
        Location bestLocation = null;
        String bestProvider = null;
        for (String provider : providers) {
            Location l = locationManager.getLastKnownLocation(provider);
            if (l == null) {
                continue;
            }
            if (bestLocation == null || l.getAccuracy() < bestLocation.getAccuracy()) {
                bestProvider = provider;
                bestLocation = l;
            }
        }
        // If no provider had a cached fix, no updates are requested, so the coordinates stay 0.0
        // until init is called again.
        if (bestProvider != null) {
            // Asks for updates at most every 3000 ms, with no minimum distance.
            locationManager.requestLocationUpdates(bestProvider, 3000, 0, locationListener);
        }
        return bestLocation;
    }

    static LocationListener locationListener = new LocationListener() {

        // Provider的状态在可用、暂时不可用和无服务三个状态直接切换时触发此函数  
        @Override
        public void onStatusChanged(String provider, int status, Bundle arg2) {
            Log.i(TAG, "onStatusChanged--->");
        }

        // Provider被enable时触发此函数，比如GPS被打开  
        @Override
        public void onProviderEnabled(String provider) {

            Log.i(TAG, "onProviderEnabled--->");
        }

        // Provider被disable时触发此函数，比如GPS被关闭  
        @Override
        public void onProviderDisabled(String provider) {
            Log.i(TAG, "onProviderDisabled--->");
        }

        //当坐标改变时触发此函数，如果Provider传进相同的坐标，它就不会被触发  
        @Override
        public void onLocationChanged(Location location) {
            VdsAgent.onLocationChanged(this, location);
            // Each update replaces both fields, so readers always see the latest fix rather than
            // the most accurate one.
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            Log.i(TAG, "onLocationChanged，latitude--->" + latitude + ",longitude--->" + longitude);
        }
    };
}
