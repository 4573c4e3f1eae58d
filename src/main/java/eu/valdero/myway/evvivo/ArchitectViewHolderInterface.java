package eu.valdero.myway.evvivo;

import android.location.LocationListener;

import com.evvivo.architect.ArchitectView;

/**
 * What an AR camera activity hands to AbstractArchitectCamActivity to set up its ArchitectView.
 */
public interface ArchitectViewHolderInterface {

    String getARchitectWorldPath();

    String getActivityTitle();

    int getContentViewId();

    int getArchitectViewId();

    String getEvvivoSDKLicenseKey();

    ArchitectView.SensorAccuracyChangeListener getSensorAccuracyListener();

    ArchitectView.ArchitectUrlListener getUrlListener();

    ILocationProvider getLocationProvider(LocationListener locationListener);

    float getInitialCullingDistanceMeters();

    /**
     * Delivers locations to its listener while resumed.
     */
    interface ILocationProvider {
        void onResume();

        void onPause();
    }
}
