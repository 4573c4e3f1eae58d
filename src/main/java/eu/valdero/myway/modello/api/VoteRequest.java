/*
 * Body for a vote on a POI: the value, its date, a comment, and the ids of the voting user and the
 * POI.
 */
package eu.valdero.myway.modello.api;

import java.util.Date;

public class VoteRequest {
    /**
     * A float, so fractional ratings such as 3.5 fit.
     */
    private float value;
    private Date data;
    private String comment;
    private int idUser;
    private int idPoi;

    /**
     * The empty constructor lets the fields be set one by one or filled from JSON, while the full
     * constructor sets all five at once.
     */
    public VoteRequest() {
    }

    public VoteRequest(float value, Date data, String comment, int idUser, int idPoi) {
        this.value = value;
        this.data = data;
        this.comment = comment;
        this.idUser = idUser;
        this.idPoi = idPoi;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public Date getData() {
        return data;
    }

    public void setData(Date data) {
        this.data = data;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public int getIdUser() {
        return idUser;
    }

    public void setIdUser(int idUser) {
        this.idUser = idUser;
    }

    public int getIdPoi() {
        return idPoi;
    }

    public void setIdPoi(int idPoi) {
        this.idPoi = idPoi;
    }
}
