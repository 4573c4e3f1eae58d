/*
 * Stand-in for the AR SDK's StartupConfiguration (com.evvivo.architect), which no registry here
 * serves: it only carries what the app hands to ArchitectView.onCreate.
 */
package com.evvivo.architect;

public class StartupConfiguration {

    public enum CameraPosition {
        DEFAULT, BACK, FRONT
    }

    public static final class Features {
        public static final int GEO = 1;
        public static final int IMAGE_TRACKING = 2;
    }

    private final int features;
    private final CameraPosition cameraPosition;

    public StartupConfiguration(String licenseKey, int features, CameraPosition cameraPosition) {
        this.features = features;
        this.cameraPosition = cameraPosition;
    }

    @Override
    public String toString() {
        return "features=" + features + ", camera=" + cameraPosition;
    }
}
