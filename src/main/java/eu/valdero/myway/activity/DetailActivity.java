/*
 * Shows the details of one point of interest passed in as JSON through the launching intent: name,
 * address, category icon, a summary from the Italian Wikipedia page in its external URI, and the
 * average and own vote from the app's API. onCreate wires the views and click handlers. Only when
 * an external URI exists does it start the Wikipedia request and the vote request; both are posted
 * to the current activity's UI thread and fill detail, averageRate and yourRate from Retrofit
 * callbacks. The vote callback stores allVotes and myVote, which the two rating click handlers
 * later read.
 */
package eu.valdero.myway.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import eu.valdero.myway.Applicazione;
import eu.valdero.myway.Costanti;
import eu.valdero.myway.R;
import eu.valdero.myway.modello.Poi;
import eu.valdero.myway.modello.RateSummary;
import eu.valdero.myway.modello.StarColorChanger;
import eu.valdero.myway.modello.api.LoginResult;
import eu.valdero.myway.modello.api.VoteResult;
import eu.valdero.myway.persistenza.ApiClient;
import eu.valdero.myway.persistenza.ApiInterface;
import eu.valdero.myway.persistenza.DAOGenericoJson;
import eu.valdero.myway.vista.VistaRateAndComment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DetailActivity extends AppCompatActivity {

    private final String TAG = this.getClass().getSimpleName();

    private Poi poi;//poi correntemente visionato
    /**
     * Votes from the last non-empty vote response. Stays null until then, and while it is null or
     * empty the average-rate click handler does nothing.
     */
    private List<VoteResult> allVotes;
    private RatingBar averageRate;
    private RatingBar yourRate;
    private TextView wikipedia;
    private TextView detail;
    ImageView categoryIcon;

    /**
     * The current user's vote among the fetched votes. It is null until one matches getUserID(),
     * and it is handed to the rate dialog as the existing rating.
     */
    private VoteResult myVote = null;



    /**
     * Milliseconds the Wikipedia thread blocks in wait() after posting its request; the
     * constructor sets it to 3000.
     */
    protected int _waitTime;              // wait time after starting the wikipedia call

    public DetailActivity() {
        this._waitTime = 3000;
    }

    /**
     * Requires the EXTRASPOI extra to hold a Poi serialised as a JSON string. The views are looked
     * up before the category switch because SetCategorySize reads categoryIcon.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);

        String serializatedPoi = (String) getIntent().getSerializableExtra(Costanti.EXTRASPOI);
        Log.d(TAG, "Poi in esame: " + serializatedPoi);
        //Prendi il POI che si vuole visualizzare

        poi = (Poi) DAOGenericoJson.getInstance().fromJson(serializatedPoi, Poi.class);
        wikipedia = (TextView) findViewById(R.id.urlWikipedia);
        detail = (TextView) findViewById(R.id.detailText);
        averageRate = (RatingBar) findViewById(R.id.ratingBarAverageRate);
        yourRate = (RatingBar) findViewById(R.id.ratingBarYourRate);
        categoryIcon = (ImageView) findViewById(R.id.categoryIcon);

        StarColorChanger.setStarColor(yourRate);
        StarColorChanger.setStarColor(averageRate);
        final TextView name = (TextView) findViewById(R.id.poiNameText);
        final TextView address = (TextView) findViewById(R.id.addressText);
        final Button suggestionButton = (Button) findViewById(R.id.modifyButton);
        final TextView wikipedia_footer = (TextView) findViewById(R.id.urlWikipedia2);

        //Setta l'IMG giusta per la categoria
        switch (poi.getCategoryType()) {
            case CULTURE: {
                SetCategorySize(R.drawable.icona_cultura);
                break;
            }
            case HISTORY: {
                SetCategorySize(R.drawable.icona_storia);
                break;
            }
            case MODERN: {
                SetCategorySize(R.drawable.icona_moderno);
                break;
            }
            case NATURE: {
                SetCategorySize(R.drawable.icona_natura);
                break;
            }
            // Any category not matched above gets the event icon.
            default: {
                SetCategorySize(R.drawable.icona_evento);
                break;
            }
        }


        address.setText(poi.getStringedAddress());
        name.setText(poi.getName_ita());
        // The links, the Wikipedia summary, vote loading and both rating click handlers exist only
        // when the POI has a non-empty external URI; otherwise the else branch shows a help text
        // instead.
        if (poi.getExternal_uri() != null && !poi.getExternal_uri().equalsIgnoreCase("")) {
            wikipedia.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    String url = poi.getExternal_uri();
                    if (!url.startsWith("http://") && !url.startsWith("https://"))
                        url = "http://" + url;
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(browserIntent);

                }
            });
            // Same behaviour as the link above, for the footer text view.
            wikipedia_footer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    String url = poi.getExternal_uri();
                    if (!url.startsWith("http://") && !url.startsWith("https://"))
                        url = "http://" + url;
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(browserIntent);

                }
            });
            // The thread only posts the request to the UI thread and then blocks for _waitTime ms
            // on its own monitor; the text arrives later through the Retrofit callback.
            Thread WikiCall = new Thread() {
                public void run() {
                    try {
                        synchronized (this) {
                            WikipediaTextExtractorCall();
                            wait(_waitTime);
                        }
                    } catch (InterruptedException e) {
                        detail.setText(R.string.failResponseDescription);

                        Log.e(TAG, "Errore imprevedibile: " + e.getMessage());
                    }


                }
            };
            WikiCall.start();
            // Calling run() rather than start() executes AverageCalls directly on the UI thread;
            // it only posts the vote request, so this returns at once.
            Thread averageCall = new Thread(new AverageCalls());
            averageCall.run();


            LinearLayout yourRateLayout = (LinearLayout) findViewById(R.id.linearlayoutRating);
            yourRateLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The POI, user id and existing vote are set on the dialog only when the
                    // current activity is non-null.
                    VistaRateAndComment vistaDialogCommenta = new VistaRateAndComment();
                    DetailActivity main = (DetailActivity) Applicazione.getInstance().getCurrentActivity();

                    if (main != null) {
                        vistaDialogCommenta.setPoi(poi);
                        vistaDialogCommenta.setUserId(getUserID());
                        vistaDialogCommenta.setUserRate(myVote);
                    }
                    vistaDialogCommenta.show(Applicazione.getInstance().getCurrentActivity().getFragmentManager(), VistaRateAndComment.class.getName());

                }

            });

            LinearLayout averageRateLayout = (LinearLayout) findViewById(R.id.linearLayoutAverageRating);
            averageRateLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the average page only after a non-empty vote list has loaded. The
                    // summary carries the votes, the displayed average, the name and the category
                    // as JSON under POI_VOTES.
                    if (allVotes != null && allVotes.size() != 0) {

                        Intent averageRatePage = new Intent(DetailActivity.this, AverageActivity.class);

                        RateSummary rateSummary = new RateSummary(allVotes, averageRate.getRating(), poi.getName_ita(), poi.getCategoryType());

                        averageRatePage.putExtra(Costanti.POI_VOTES, DAOGenericoJson.getInstance().toJson(rateSummary));
                        DetailActivity.this.startActivity(averageRatePage);

                    }
                }
            });

        } else {
            // Without an external URI the link texts are blanked and an italic help text replaces
            // the summary.
            wikipedia.setText("");
            wikipedia_footer.setText("");
            detail.setText(R.string.helpWhatsThatToGrow);
            detail.setTypeface(null, Typeface.ITALIC);
        }

        // Attached for every POI, with or without a URI: passes the whole POI as JSON to the
        // suggestion screen.
        suggestionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), SuggestionActivity.class);
                intent.putExtra(Costanti.SUGGESTIONPOI, DAOGenericoJson.getInstance().toJson(poi));
                DetailActivity.this.startActivity(intent);
            }
        });


    }

    /**
     * Shows the icon for the given drawable resource id in categoryIcon.
     */
    private void SetCategorySize(int t) {
        Drawable img = getResources().getDrawable(t);
        int size = categoryIcon.getHeight();
        img.setBounds(0, 0, size, size);

        categoryIcon.setImageResource(t);
    }


    /**
     * Must run while this activity is current, since both the request and the progress dialog go
     * through getCurrentActivity(). The title comes from the external URI, the query asks for the
     * extracts property, and every outcome path dismisses the dialog.
     */
    private void WikipediaTextExtractorCall() {

        Applicazione.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {
            public void run() {
                //URL che richiama le API di Wikipedia

                final String format = "json";
                final String action = "query";
                final String prop = "extracts";
                final String exintro = "";
                final String explaintext = "";
                String title = getFormattedTitleFromUri(poi.getExternal_uri());
                Log.d(TAG, "Chiamata a wikipedia. Titolo cercato: " + title);
                ApiInterface apiService =
                        ApiClient.getWikiClient().create(ApiInterface.class);

                Call<ResponseBody> call = apiService.getDetail(format, action, prop, exintro, explaintext, title);
                Log.d(TAG, call.request().toString());

                final ProgressDialog dialog = ProgressDialog.show(Applicazione.getInstance().getCurrentActivity(), "Attendere Prego", "", true);
                // Retrofit on Android delivers these callbacks on the main thread, so the views
                // are updated directly.
                call.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful()) {
                            try {
                                // The summary is cut to 750 characters plus an ellipsis. The
                                // checks below search only that slice, so "missing" is detected
                                // only if it falls inside it.
                                String wikiSummary = extract(response.body().string(), 750);
                                // Text without "missing" becomes the summary. Text with both
                                // "missing" and "appmaker.example" shows the website message. Any
                                // other text containing "missing" is logged and replaced by the
                                // unreadable-description message.
                                if (!wikiSummary.contains("missing")) {
                                    detail.setText(wikiSummary);
                                } else if (wikiSummary.contains("appmaker.example")) {
                                    wikipedia.setText(R.string.goToWebsite);
                                    detail.setText(R.string.valdero);
                                    detail.setTypeface(null, Typeface.ITALIC);
                                } else {
                                    Log.e(TAG, "Estrazione stringa fallita: " + wikiSummary);
                                    detail.setText(R.string.notReadableDescription);
                                }
                            } catch (java.io.IOException ex) {
                                Log.e(TAG, "Estrazione stringa fallita: " + ex.getMessage());
                                detail.setText(R.string.notReadableDescription);
                            }

                        } else {
                            Log.e(TAG, "onResponse - response.isSuccessful = false : " + response.toString());
                            detail.setText(R.string.noResposne);
                        }
                        dialog.dismiss();
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        detail.setText(R.string.failResponseDescription);
                        Log.e(TAG, "Chiamata wikipedia - onFailure(): " + t.getMessage());
                        dialog.dismiss();
                    }
                });
            }
        });
    }

    /**
     * Shows the user's own vote in yourRate and keeps it in myVote for the rate dialog. It is
     * called from the averaging loop for each matching vote, so with several matches the last one
     * wins.
     */
    private void SetMyVoteData(VoteResult rate) {
        yourRate.setRating(rate.getValue());
        myVote=rate;
        TextView youVoted = (TextView) findViewById(R.id.textViewYourVote);
        youVoted.setText(R.string.your_vote_2);

    }


    /**
     * Re-fetches the votes so the average, the total and the user's own rating are refreshed. Like
     * the call in onCreate, it runs synchronously on the caller's thread.
     */
    public void updateMyVoteForAverage() {
        Thread averageCall = new Thread(new AverageCalls());
        averageCall.run();
    }


    /**
     * Fetches all votes for poi and fills the average widgets. Its run() posts everything to the
     * current activity's UI thread and shows a progress dialog that every callback path dismisses.
     */
    private class AverageCalls implements Runnable {

        @Override
        public void run() {
            Log.i(TAG, "Inizio Thread raccolta voti per il poi " + poi.getId());

            Applicazione.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {
                public void run() {
                    //chiamata che recupera i voti del poi

                    final ProgressDialog dialog = ProgressDialog.show(Applicazione.getInstance().getCurrentActivity(), "Attendere Prego", "", true);
                    ApiInterface apiService =
                            ApiClient.getClient().create(ApiInterface.class);

                    Call<ArrayList<VoteResult>> call = apiService.getVotes(poi.getId());

                    Log.d(TAG, call.request().toString());

                    call.enqueue(new Callback<ArrayList<VoteResult>>() {
                        @Override
                        public void onResponse(Call<ArrayList<VoteResult>> call, Response<ArrayList<VoteResult>> response) {
                            if (response.isSuccessful()) {

                                Log.d(TAG, response.message());
                                ArrayList<VoteResult> voti = response.body();
                                TextView totalVoteTextView = (TextView) findViewById(R.id.textViewTotalVote);
                                TextView averageValueTextView = (TextView) findViewById(R.id.textViewAverageVoteValue);
                                // A null or empty list resets the average stars to 0 but leaves
                                // the total and value texts and allVotes as they were.
                                if (voti != null && voti.size() != 0) {
                                    allVotes = voti;
                                    float average_vote = getAverageFromAllVotes(voti);
                                    Log.d(TAG, "Voto Medio: " + average_vote);
                                    averageRate.setRating(average_vote);
                                    String totalVoteStringed = " su " + voti.size() + " voti";
                                    totalVoteTextView.setText(totalVoteStringed);
                                    // Example: votes 4, 5 and 3 give 12 / 3 = 4.0. The Italian
                                    // locale shows it as 4,0, and the total reads " su 3 voti".
                                    averageValueTextView.setText(String.format(Locale.ITALIAN, "%1$,.1f", average_vote));
                                } else {
                                    averageRate.setRating(0);
                                }

                                dialog.dismiss();
                            } else {
                                Log.e(TAG, "Chiamata voto medio - response not successful: " + response.toString());
                                dialog.dismiss();
                            }
                        }

                        @Override
                        public void onFailure(Call<ArrayList<VoteResult>> call, Throwable t) {
                            Log.e(TAG, "Chiamata voto medio - onFailure(): " + t.getMessage());
                            dialog.dismiss();
                        }
                    });

                }

            });
        }
    }


    /**
     * Returns the mean vote value and, as a side effect, records the current user's vote. The only
     * caller passes non-empty lists, so the division never sees zero. A user id of 0 from
     * getUserID() matches any vote whose user id is also 0.
     */
    private float getAverageFromAllVotes(ArrayList<VoteResult> voti) {
        float result = 0;

        //somma i voti e individua quello dell'utente corrente
        for (VoteResult voto : voti) {
            result += voto.getValue();
            if (voto.getIdUser() == getUserID()) {
                SetMyVoteData(voto);
            }

        }
        return result / voti.size();

    }

    /**
     * @param uri l'uri della pagina wikipedia del poi
     * @return l'uri formattato in modo da funzionare sulla chiamata REST di wikipedia
     * ATTENZIONE: non gestiamo alcuni caratteri speciali.
     */
    private String getFormattedTitleFromUri(String uri) {

        return removeSubparagraph(uri
                .replace("https://", "")
                .replace("http://", "")
                .replace("it.wikipedia.org/wiki/", ""))
                .replace("%C3%A0","à")
                .replace("%C3%B2","ò")
                .replace("%C3%A9","é")
                .replace("%C3%B9","ù")
                .replace("%C3%81","Á")
                .replace("%C3%A8","è")
                .replace("%C3%AC","ì")
                .replace("%C3%B6","ö")
                .replace("%27","'");
    }

    /**
     * Same slice as the limited overload, but without the Math.max guard on end and without
     * truncation.
     */
    private String extract(String response) {
        int start = response.indexOf("\"extract\":\"") + 11;
        int end = response.indexOf("\"}}}}");
        return convertHex(response, start, end);
    }

    /**
     * The start marker is 11 characters long, so start lands on the first character of the extract
     * value; if the marker is absent, indexOf gives -1 and start becomes 10. Math.max stops end
     * from falling before start, giving an empty slice instead. Example: a 1000-character extract
     * returns its first 750 characters plus "...", and a 200-character one returns all 200 plus
     * "...".
     */
    private String extract(String response, int limit) {
        int start = response.indexOf("\"extract\":\"") + 11;
        int end = response.indexOf("\"}}}}");

        String s = convertHex(response, start, Math.max(start, end));

        return s.substring(0, Math.min(limit, s.length())) + "...";
    }

    private String removeSubparagraph(String str){

        // Cuts at the first '#', dropping a page section; a '#' at index 0, or no '#', leaves the
        // string whole.
        int indexOfSpecial = str.indexOf('#');

        if(indexOfSpecial > 0)
            return str.substring(0, indexOfSpecial);

        return str;
    }

    /**
     * Clamps start to at least 0 and end to at most the length. It then turns the listed escape
     * sequences, which appear literally in the JSON body, into characters, along with escaped
     * newlines and quotes; other escapes stay as text. After clamping, start must not exceed end
     * or substring throws.
     */
    private String convertHex(String response, int start, int end) {
        return response.substring(Math.max(start, 0), Math.min(end, response.length()))
                .replace("\\u00e8", "è")
                .replace("\\u00c8", "È")
                .replace("\\u00e9", "é")
                .replace("\\u00c9", "É")
                .replace("\\u00e0", "à")
                .replace("\\u00f9", "ù")
                .replace("\\u00fa", "ú")
                .replace("\\u00ec", "ì")
                .replace("\\u00f2", "ò")
                .replace("\\u00e1", "á")
                .replace("\\u2013", "-")
                .replace("\\u00b0", "°")
                .replace("\\u00d7", "x")
                .replace("\\u00b2", "²")
                .replace("\\n", "\n")
                .replace("\\\"", "\"");
    }


    /**
     * Reads the stored login result and returns 0 when no user is stored.
     */
    private int getUserID() {
        LoginResult user = (LoginResult) Applicazione.getInstance().getModelloPersistente()
                .getPersistentBean(Costanti.ACCESSO, LoginResult.class);
        return user != null ? user.getUserId() : 0;
    }


}
