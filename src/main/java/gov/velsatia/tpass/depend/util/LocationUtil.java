/*
 * Keeps the device's most recent position in the static longitude and latitude fields that
 * DeviceManager reads. getLocation uses the last known fix if there is one; otherwise it registers
 * mListener, whose first update stores the fix and unregisters the listener. Until a fix arrives,
 * both fields stay 0.0, and callers treat that as having no position.
 */
package gov.velsatia.tpass.depend.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import java.util.List;

public class LocationUtil {

    /**
     * Kept so that setLocation can remove the listener after the first fix.
     */
    private static LocationManager locationManager;
    public static double longitude;
    public static double latitude;

    static LocationListener mListener = new LocationListener() {

        @Override
        public void onLocationChanged(Location location) {
            setLocation(location);
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

    };

    /**
     * 获取设备的定位信息
     */
    public static void getLocation(Context context) {
        try {
            // Without fine location permission nothing is requested and the coordinates stay as
            // they are.
            if (!checkPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
                return;
            }
            locationManager = (LocationManager)
                    context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
            List<String> providers = locationManager.getProviders(true);
            String locationProvider;
            // The network provider takes priority when both are enabled; with neither enabled the
            // method returns without a fix.
            if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
                //如果是网络定位
                locationProvider = LocationManager.NETWORK_PROVIDER;
            } else if (providers.contains(LocationManager.GPS_PROVIDER)) {
                //如果是GPS定位
                locationProvider = LocationManager.GPS_PROVIDER;
            }else{
                return;
            }
            Location location = locationManager.getLastKnownLocation(locationProvider);
            if(location == null){
                // Updates are requested at a minimum of 1000 ms and 0 m apart, but the first one
                // removes the listener, so only one fix is taken.
                locationManager.requestLocationUpdates(locationProvider, 1000, 0, mListener);
            }else{
                setLocation(location);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void setLocation(Location location) {
        try {
            // A null location throws here and is caught, which leaves the old coordinates
            // unchanged.
            longitude = location.getLongitude();
            latitude = location.getLatitude();
            if (locationManager != null) {
                locationManager.removeUpdates(mListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static boolean checkPermission(Context ctx, String permission) {
        int res = ContextCompat.checkSelfPermission(ctx.getApplicationContext(), permission);
        return res == PackageManager.PERMISSION_GRANTED;
    }

}
