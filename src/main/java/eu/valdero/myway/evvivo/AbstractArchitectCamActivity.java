/*
 * Base activity for the AR camera screens. onCreate builds the ArchitectView from the ids, title,
 * licence key, features and camera position the subclass supplies. It registers the view's URL
 * listener and gets a location provider whose listener pushes each fix into the view. The other
 * life-cycle methods pass each step on to the view. Resume and pause also start and stop the
 * location provider and the sensor accuracy listener, so that listener is registered only while
 * the screen is in front.
 */
package eu.valdero.myway.evvivo;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.evvivo.architect.ArchitectView;
import com.evvivo.architect.StartupConfiguration;

/**
 * Sets up the ArchitectView that a subclass names, feeds it the user's locations and forwards the
 * activity life cycle to it.
 */
public abstract class AbstractArchitectCamActivity extends AppCompatActivity implements ArchitectViewHolderInterface {

    protected ArchitectView architectView;
    protected ArchitectView.SensorAccuracyChangeListener sensorAccuracyListener;
    protected ILocationProvider locationProvider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentViewId());
        setTitle(getActivityTitle());
        architectView = (ArchitectView) findViewById(getArchitectViewId());
        // Features are OR-ed bit flags. Geo alone gives GEO, both give GEO | IMAGE_TRACKING, and
        // neither gives 0.
        int features = (hasGeo() ? StartupConfiguration.Features.GEO : 0)
                | (hasIR() ? StartupConfiguration.Features.IMAGE_TRACKING : 0);
        architectView.onCreate(new StartupConfiguration(getEvvivoSDKLicenseKey(), features, getCameraPosition()));
        architectView.registerUrlListener(getUrlListener());
        sensorAccuracyListener = getSensorAccuracyListener();
        // Only onLocationChanged does work: it passes latitude, longitude, altitude and accuracy
        // to the view. The other callbacks are left empty.
        locationProvider = getLocationProvider(new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                architectView.setLocation(location.getLatitude(), location.getLongitude(), location.getAltitude(), location.getAccuracy());
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        });
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The world is loaded only here, after the view's own onPostCreate has run, and the
        // culling distance is set once it is loading.
        architectView.onPostCreate();
        architectView.load(getARchitectWorldPath());
        architectView.setCullingDistance(getInitialCullingDistanceMeters());
    }

    @Override
    protected void onResume() {
        super.onResume();
        architectView.onResume();
        locationProvider.onResume();
        architectView.registerSensorAccuracyChangeListener(sensorAccuracyListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
        architectView.onPause();
        locationProvider.onPause();
        architectView.unregisterSensorAccuracyChangeListener(sensorAccuracyListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        architectView.onDestroy();
    }

    protected abstract boolean hasGeo();

    protected abstract boolean hasIR();

    protected abstract StartupConfiguration.CameraPosition getCameraPosition();
}
