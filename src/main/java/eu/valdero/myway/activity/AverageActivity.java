/*
 * Shows the vote summary for one point of interest. onCreate reads a JSON string from the
 * launching intent and turns it into a RateSummary through the shared DAOGenericoJson. It fills
 * the header with the name, a category icon and the average as a tinted star bar. The single votes
 * feed a RatingAdapter for the list, with a spinner as the list's empty view. The class also
 * implements loader callbacks that build a CursorLoader over contacts data.
 */
package eu.valdero.myway.activity;

import android.app.ListActivity;
import android.app.LoaderManager.LoaderCallbacks;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.ContactsContract.Data;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import eu.valdero.myway.Costanti;
import eu.valdero.myway.R;
import eu.valdero.myway.adapter.RatingAdapter;
import eu.valdero.myway.modello.RateSummary;
import eu.valdero.myway.modello.StarColorChanger;
import eu.valdero.myway.persistenza.DAOGenericoJson;

public class AverageActivity extends ListActivity implements LoaderCallbacks<Cursor> {

    /**
     * Adapter over the individual votes; created once in onCreate.
     */
    RatingAdapter mAdapter;

    // These are the Contacts columns that we will retrieve.
    static final String[] PROJECTION = new String[]{Data._ID, Data.DISPLAY_NAME};

    // This is the select criteria.
    static final String SELECTION = "((" + Data.DISPLAY_NAME + " NOTNULL) AND (" + Data.DISPLAY_NAME + " != '' ))";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_average);
        // The extra is cast to String, so the sender must have put the RateSummary as a JSON
        // string under Costanti.POI_VOTES.
        String serializatedVoteList = (String) getIntent().getSerializableExtra(Costanti.POI_VOTES);

        DAOGenericoJson daoJ = DAOGenericoJson.getInstance();
        RateSummary allVotes = (RateSummary) daoJ.fromJson(serializatedVoteList, RateSummary.class);

        TextView poiName = (TextView) findViewById(R.id.poiNameText);
        poiName.setText(allVotes.getNamePoi());

        ImageView categoryIcon = (ImageView) findViewById(R.id.categoryIcon);

        // Any category not listed, for example an event, falls to the default branch and gets the
        // event icon.
        switch (allVotes.getCategory()) {
            case CULTURE:
                SetCategorySize(R.drawable.icona_cultura, categoryIcon);
                break;
            case NATURE:
                SetCategorySize(R.drawable.icona_natura, categoryIcon);
                break;
            case MODERN:
                SetCategorySize(R.drawable.icona_moderno, categoryIcon);
                break;
            case HISTORY:
                SetCategorySize(R.drawable.icona_storia, categoryIcon);
                break;
            default:
                SetCategorySize(R.drawable.icona_evento, categoryIcon);
                break;
        }

        RatingBar averageRating = (RatingBar) findViewById(R.id.ratingBarAverageRate);
        // The bar shows the summary's average vote as its rating, then StarColorChanger tints its
        // stars.
        averageRating.setRating(allVotes.getAverageVote());
        StarColorChanger.setStarColor(averageRating);

        // An indeterminate spinner stands in for the list while it has no rows.
        ProgressBar empty = new ProgressBar(this);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        empty.setLayoutParams(layoutParams);
        empty.setIndeterminate(true);
        ListView lv = getListView();
        ((ViewGroup) lv.getParent()).addView(empty);
        lv.setEmptyView(empty);

        // Once the adapter has rows, the ListView hides the empty view and shows the votes.
        mAdapter = new RatingAdapter(allVotes.getAllVotes());
        setListAdapter(mAdapter);
    }

    /**
     * Fetches the drawable and bounds it to a square as tall as the ImageView's current height,
     * then sets the image on the view by resource id.
     */
    private void SetCategorySize(int iconId, ImageView categoryIcon) {
        Drawable img = getResources().getDrawable(iconId);
        int size = categoryIcon.getHeight();
        img.setBounds(0, 0, size, size);
        categoryIcon.setImageResource(iconId);
    }

    // Called when a new Loader needs to be created
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Create and return a CursorLoader over the contacts data
        return new CursorLoader(this, Data.CONTENT_URI, PROJECTION, SELECTION, null, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // This is called when the last Cursor provided to onLoadFinished()
        // above is about to be closed.
    }

}
