/*
 * Stand-in for the Google Maps Android API (com.google.android.gms.maps), which no registry here
 * serves.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
