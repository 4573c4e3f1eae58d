/*
 * Takes one snapshot of the last known position when constructed, trying GPS first and the network
 * only if GPS gave nothing. It never listens for updates.
 */
package eu.valdero.myway.evvivo;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

/**
 * The last known position, from GPS or else from the network.
 */
public class GPSTracker {
    private static final String TAG = GPSTracker.class.getSimpleName();
    private Location location;

    public GPSTracker(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                // The null check keeps the first fix found: an enabled GPS with a stored fix wins,
                // otherwise the network's fix is used.
                if (location == null && locationManager.isProviderEnabled(provider)) {
                    location = locationManager.getLastKnownLocation(provider);
                }
            }
        } catch (SecurityException e) {
            // Without location permission the position stays null, so canGetLocation reports
            // false.
            Log.e(TAG, "Permesso di localizzazione mancante: " + e.getMessage());
        }
    }

    public boolean canGetLocation() {
        return location != null;
    }

    /**
     * Callers must check canGetLocation first, because with no fix this throws a
     * NullPointerException.
     */
    public double getLatitude() {
        return location.getLatitude();
    }

    public double getLongitude() {
        return location.getLongitude();
    }
}
