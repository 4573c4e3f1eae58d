/*
 * Extends VoteRequest with an id and makes results sortable by their date.
 */
package eu.valdero.myway.modello.api;

import java.util.Date;

public class VoteResult extends VoteRequest implements Comparable<VoteResult> {
    private int id;

    public VoteResult() {
    }

    /**
     * Orders by getData(), so sorting puts the oldest vote first; a null date on this vote throws
     * NullPointerException.
     */
    @Override
    public int compareTo(VoteResult o) {
        return getData().compareTo(o.getData());
    }

    public VoteResult(float value, Date data, String comment, int idUser, int idPoi, int id) {
        super(value, data, comment, idUser, idPoi);
        this.id = id;
    }

    /**
     * Copies the five request fields through setters and adds the id.
     */
    public VoteResult(VoteRequest voteRequest, int id) {
        this.id = id;
        this.setComment(voteRequest.getComment());
        this.setData(voteRequest.getData());
        this.setIdPoi(voteRequest.getIdPoi());
        this.setIdUser(voteRequest.getIdUser());
        this.setValue(voteRequest.getValue());
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

}
