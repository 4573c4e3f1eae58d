/*
 * Carries a user's proposed point: location, altitude, name, category index, notes and a link,
 * together with reviewer and user ids and a delete flag. Two constructors differ only in whether
 * the id of an existing point is supplied. The verified and accepted flags always start false,
 * since no constructor takes them, and are changed only through their setters.
 */
package eu.valdero.myway.modello.api;

import eu.valdero.myway.modello.Geopoint;

public class SuggestionRequest {

    private Geopoint point;
    /**
     * An int, unlike the double altitude in Poi, so a fractional altitude must be converted before
     * it is placed here.
     */
    private int altitude;
    private String name;
    /**
     * Category as an int index, the same form Poi uses for its category.
     */
    private int category;
    private int id_reviewer;
    private boolean verified = false;
    private int id_change_poi;
    private String uri;
    private int id_user;
    private boolean to_delete;
    private boolean accepted = false;
    private String notes;
    /**
     * Stores the last argument, id_poi, as id_change_poi; the arguments after category follow a
     * different order from the fields, so notes comes before id_user.
     */
    public SuggestionRequest(Geopoint point, int altitude, String name,
                                    int category, int id_reviewer, String notes, int id_user, boolean to_delete,
                                    String uri,int id_poi) {
        this.point = point;
        this.altitude = altitude;
        this.name = name;
        this.category = category;
        this.id_reviewer = id_reviewer;
        this.id_change_poi=id_poi;
        this.uri = uri;
        this.id_user = id_user;
        this.to_delete = to_delete;
        this.notes = notes;
    }

    /**
     * Same as the other constructor without the last argument, so id_change_poi stays 0.
     */
    public SuggestionRequest(Geopoint point, int altitude, String name,
                                    int category, int id_reviewer, String notes, int id_user, boolean to_delete,
                                    String uri) {
        this.point = point;
        this.altitude = altitude;
        this.name = name;
        this.category = category;
        this.id_reviewer = id_reviewer;
        this.uri = uri;
        this.id_user = id_user;
        this.to_delete = to_delete;
        this.notes = notes;
    }

    /**
     * Leaves every field at its default: null references, 0 ids and false flags; values then come
     * only through setters.
     */
    public SuggestionRequest() {

    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public int getId_user() {
        return id_user;
    }

    public void setId_user(int id_user) {
        this.id_user = id_user;
    }

    public boolean isTo_delete() {
        return to_delete;
    }

    public void setTo_delete(boolean to_delete) {
        this.to_delete = to_delete;
    }

    public boolean isAccepted() {
        return accepted;
    }

    public void setAccepted(boolean accepted) {
        this.accepted = accepted;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public int getId_change_poi() {
        return id_change_poi;
    }

    public void setId_change_poi(int id_change_poi) {
        this.id_change_poi = id_change_poi;
    }

    public boolean isVerified() {
        return verified;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public Geopoint getPoint() {
        return point;
    }

    public void setPoint(Geopoint point) {
        this.point = point;
    }

    public int getAltitude() {
        return altitude;
    }

    public void setAltitude(int altitude) {
        this.altitude = altitude;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public int getId_reviewer() {
        return id_reviewer;
    }

    public void setId_reviewer(int id_reviewer) {
        this.id_reviewer = id_reviewer;
    }
}
