/*
 * Stand-in for the Google Maps Android API's MapView (com.google.android.gms.maps), which no
 * registry here serves. It draws no map: it lists the markers as rows of text, and a tap on a row
 * is a tap on that marker's info window.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MapView extends LinearLayout {
    private final GoogleMap map = new GoogleMap(this);

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * Like the real map, the callback comes later on the main thread, not during this call.
     */
    public void getMapAsync(final OnMapReadyCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }
}
