/*
 * Shows a dialog for rating a point of interest with stars and an optional comment. The caller
 * sets the point, the user id and, for an existing vote, userRate before showing it. With a
 * previous vote, the dialog pre-fills the stars, shows the old comment as the hint and sends an
 * update; otherwise it creates a new vote. A successful reply shows a thank-you toast and, when
 * the current activity is a DetailActivity, asks it to refresh its average. Errors are only
 * logged.
 */
package eu.valdero.myway.vista;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import eu.valdero.myway.Applicazione;
import eu.valdero.myway.Costanti;
import eu.valdero.myway.R;
import eu.valdero.myway.activity.DetailActivity;
import eu.valdero.myway.modello.Poi;
import eu.valdero.myway.modello.api.VoteRequest;
import eu.valdero.myway.modello.api.VoteResult;
import eu.valdero.myway.persistenza.ApiClient;
import eu.valdero.myway.persistenza.ApiInterface;

import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VistaRateAndComment extends DialogFragment {
    private final String TAG = this.getClass().getSimpleName();
    /**
     * A null value means the user has no earlier vote. It selects both the pre-filling below and
     * create versus update on confirm.
     */
    VoteResult userRate = null;
    /**
     * Read on confirm, so it must be set before the user presses the positive button.
     */
    Poi poi;
    int userId;

    public VoteResult getUserRate() {
        return userRate;
    }

    public void setUserRate(VoteResult userRate) {
        this.userRate = userRate;
    }

    public Poi getPoi() {
        return poi;
    }

    public void setPoi(Poi poi) {
        this.poi = poi;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    @SuppressLint("SetTextI18n")
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_rate, null);
        final EditText commento = (EditText) view.findViewById(R.id.editTextComment);
        final RatingBar yourRate = (RatingBar) view.findViewById(R.id.ratingBarYourRateDialog);

        if (userRate != null) {
            TextView titoloDialog = (TextView) view.findViewById(R.id.textViewVota);
            titoloDialog.setText(R.string.update_your_rate);
            yourRate.setRating(userRate.getValue());
            // The old comment goes into the hint, not the text. Leaving the box empty therefore
            // keeps it, as handled on confirm.
            commento.setHint(userRate.getComment());

        }
        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        builder.setView(view)
                // Add action buttons
                .setPositiveButton(R.string.confirm,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                String findedComment = commento.getText().toString();
                                // When nothing was typed and the hint differs from the
                                // insert_comment string, the hint is taken as the earlier comment
                                // and sent again. For example, an old comment "nice" with an empty
                                // box sends "nice".
                                if (findedComment.equals("") && !(commento.getHint().toString()
                                        .equals(getString(R.string.insert_comment)))) {
                                    findedComment = commento.getHint().toString();
                                }
                                Log.i(TAG, "Inizio Thread push voto dell'user " + userId
                                        + " per il poi " + poi.getId());
                                ApiInterface client = ApiClient.getClient().create(
                                        ApiInterface.class);
                                // The vote carries the star value from the bar and the current
                                // time as its date.
                                VoteRequest nuovo_voto = new VoteRequest(yourRate.getRating(),
                                        Calendar.getInstance().getTime(), findedComment, userId,
                                    poi.getId());
                                Call<VoteResult> call;
                                if (userRate == null) {
                                    call = client.createVote(nuovo_voto, Costanti.HEADERAPPLICATIONJSON);
                                } else {
                                    // The update sends the new values wrapped with the existing
                                    // vote id, which is also passed separately to updateVote.
                                    VoteResult voto = new VoteResult(nuovo_voto, userRate.getId());
                                    call = client.updateVote(userRate.getId(), voto, Costanti.HEADERAPPLICATIONJSON);
                                }
                                // Logs the request that Retrofit built for this call before it is
                                // queued.
                                Log.d(TAG, call.request().toString());
                                call.enqueue(new Callback<VoteResult>() {
                                    @Override
                                    public void onResponse(Call<VoteResult> call, Response<VoteResult> response) {
                                        if (response.isSuccessful()) {
                                            Log.i(TAG, "Chiamata avvenuta con successo");
                                            Toast.makeText(Applicazione.getAppContext(), R.string.thanks_for_rating, Toast.LENGTH_SHORT).show();
                                            // The refresh only happens when the screen in front is
                                            // a detail screen. Otherwise the toast is the only
                                            // visible effect.
                                            if (Applicazione.getInstance().getCurrentActivity() instanceof DetailActivity) {
                                                ((DetailActivity) Applicazione.getInstance().getCurrentActivity()).updateMyVoteForAverage();
                                            }
                                        } else
                                            Log.e(TAG, "onResponse - response.isSuccessful = false : " + response.toString());

                                    }

                                    // A failed request gives the user no message; it is only
                                    // written to the log.
                                    @Override
                                    public void onFailure(Call<VoteResult> call, Throwable t) {
                                        // Log error here since request failed
                                        Log.e(TAG, "Chiamata pushVote - onFailure(): " + t.getMessage());
                                    }
                                });
                            }
                        })
                .setNegativeButton("annulla", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        VistaRateAndComment.this.dismiss();
                    }
                });
        return builder.create();
    }
}
