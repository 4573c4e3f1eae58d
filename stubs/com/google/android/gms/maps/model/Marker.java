/*
 * Stand-in for the Google Maps Android API's Marker, which no registry here serves.
 */
package com.google.android.gms.maps.model;

public class Marker {
    private Object tag;

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }
}
