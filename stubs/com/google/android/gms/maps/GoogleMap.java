/*
 * Stand-in for the Google Maps Android API's GoogleMap (com.google.android.gms.maps), which no
 * registry here serves: it keeps the markers as rows of its MapView and hands a tap on a row to the
 * info window listener.
 */
package com.google.android.gms.maps;

import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class GoogleMap {

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    private final MapView view;
    private OnInfoWindowClickListener infoWindowClickListener;

    GoogleMap(MapView view) {
        this.view = view;
    }

    public Marker addMarker(MarkerOptions options) {
        final Marker marker = new Marker();
        TextView row = new TextView(view.getContext());
        row.setText(options.getTitle() + "\n" + options.getSnippet());
        row.setPadding(16, 16, 16, 16);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (infoWindowClickListener != null) {
                    infoWindowClickListener.onInfoWindowClick(marker);
                }
            }
        });
        view.addView(row);
        return marker;
    }

    public void clear() {
        view.removeAllViews();
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }
}
