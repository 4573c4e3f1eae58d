/*
 * A serializable latitude and longitude pair. The empty constructor and setters let JSON
 * deserialization build it and fill it from the server's lat and lng fields.
 */
package eu.valdero.myway.modello;

import java.io.Serializable;

/**
 * A position as the POI server sends it: {"lat":..,"lng":..}.
 */
public class Geopoint implements Serializable {
    private double lat;
    private double lng;

    public Geopoint() {
    }

    public Geopoint(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }
}
