/*
 * Backs a ListView with one row per VoteResult, showing its value as stars and its comment as
 * text. The list is kept by reference, and rows are recycled: a layout is inflated only when no
 * view is passed in, and every field is then refilled.
 */
package eu.valdero.myway.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import eu.valdero.myway.Applicazione;
import eu.valdero.myway.R;
import eu.valdero.myway.modello.StarColorChanger;
import eu.valdero.myway.modello.api.VoteResult;

import java.util.List;

// adapter per voti e commenti
public class RatingAdapter extends BaseAdapter {
    private List<VoteResult> votes;

    public RatingAdapter(List<VoteResult> allVotes) {
        super();
        this.votes = allVotes;
    }

    @Override
    public int getCount() {
        return votes.size();
    }

    @Override
    public Object getItem(int i) {
        return votes.get(i);
    }

    @Override
    public long getItemId(int i) {
        return votes.get(i).hashCode(); // TODO ma ha senso??
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View riga = view;
        // non esiste, creala e riutilizzala
        if (riga == null) {
            LayoutInflater inflater = (LayoutInflater) Applicazione.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            riga = inflater.inflate(R.layout.row_single_vote, viewGroup, false);
        }
        // prelevo il voto da mostrare
        final VoteResult voteResult = this.votes.get(i);
        // imposto il voto nel form
        final RatingBar ratingBarVote = (RatingBar) riga.findViewById(R.id.ratingBarSingleVote);
        ratingBarVote.setRating(voteResult.getValue());
        // cambio il colore delle stelline
        StarColorChanger.setStarColor(ratingBarVote);
        // imposto il testo del commento.
        TextView textView = (TextView) riga.findViewById(R.id.textViewSingleVote);
        textView.setText(voteResult.getComment());
        return riga;
    }
}
