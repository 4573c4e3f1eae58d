/*
 * Bundles the votes for one point with their average, the point's name and its category. The
 * average is taken as passed to the constructor and is not recomputed from the vote list, so the
 * two change independently through their setters.
 */
package eu.valdero.myway.modello;

import eu.valdero.myway.modello.api.VoteResult;
import eu.valdero.myway.modello.enumerators.CategoryType;

import java.util.List;

public class RateSummary {
    private List<VoteResult> allVotes;
    private float AverageVote;
    private String namePoi;
    private CategoryType category;

    /**
     * The list is stored by reference, so later changes to the caller's list show here.
     */
    public RateSummary(List<VoteResult> allVotes, float averageVote, String namePoi, CategoryType category) {
        this.allVotes = allVotes;
        AverageVote = averageVote;
        this.namePoi = namePoi;
        this.category = category;
    }

    public List<VoteResult> getAllVotes() {
        return allVotes;
    }

    public void setAllVotes(List<VoteResult> allVotes) {
        this.allVotes = allVotes;
    }

    public float getAverageVote() {
        return AverageVote;
    }

    public void setAverageVote(float averageVote) {
        this.AverageVote = averageVote;
    }

    public String getNamePoi() {
        return namePoi;
    }

    public void setNamePoi(String namePoi) {
        this.namePoi = namePoi;
    }

    public CategoryType getCategory() {
        return category;
    }

    public void setCategory(CategoryType category) {
        this.category = category;
    }
}
