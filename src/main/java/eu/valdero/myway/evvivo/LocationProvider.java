/*
 * Implements the provider that AbstractArchitectCamActivity drives. onResume first gives the
 * listener each enabled provider's last fix at once and then asks for live updates. onPause stops
 * all of them.
 */
package eu.valdero.myway.evvivo;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.util.Log;

/**
 * Hands the GPS and network locations to its listener while resumed, starting with the last known
 * one.
 */
public class LocationProvider implements ArchitectViewHolderInterface.ILocationProvider {
    private static final String TAG = LocationProvider.class.getSimpleName();
    /**
     * GPS comes first, so when both providers have a last fix, the GPS one reaches the listener
     * before the network one.
     */
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private final LocationManager locationManager;
    private final LocationListener locationListener;

    public LocationProvider(Context context, LocationListener locationListener) {
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        this.locationListener = locationListener;
    }

    @Override
    public void onResume() {
        try {
            for (String provider : PROVIDERS) {
                if (locationManager.isProviderEnabled(provider)) {
                    Location last = locationManager.getLastKnownLocation(provider);
                    if (last != null) {
                        locationListener.onLocationChanged(last);
                    }
                    // Asks for updates at most every 1000 ms with no minimum distance. Both
                    // providers feed the same listener, so their fixes may interleave.
                    locationManager.requestLocationUpdates(provider, 1000, 0, locationListener);
                }
            }
        } catch (SecurityException e) {
            Log.e(TAG, "Permesso di localizzazione mancante: " + e.getMessage());
        }
    }

    @Override
    public void onPause() {
        // One call removes the listener from every provider it was registered with.
        locationManager.removeUpdates(locationListener);
    }
}
