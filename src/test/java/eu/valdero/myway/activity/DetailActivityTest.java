/*
 * Tests DetailActivity under Robolectric by opening it with the intent that
 * StandIn.tapNearestMarker returns for a map position, or with a Poi JSON extra built by hand, and
 * then reading its views by id. Some values are not in the views right after setup, such as the
 * summary text and the vote counts, so the tests wait for them with StandIn.until before
 * asserting. For the vote tests, a login is written into the persistent model under
 * Costanti.ACCESSO before the activity is built. StandIn.start runs before every test.
 */
package eu.valdero.myway.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import eu.valdero.myway.Applicazione;
import eu.valdero.myway.Costanti;
import eu.valdero.myway.R;
import eu.valdero.myway.StandIn;
import eu.valdero.myway.modello.api.LoginResult;
import eu.valdero.myway.modello.api.VoteResult;
import eu.valdero.myway.persistenza.DAOGenericoJson;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {

    @Before
    public void setUp() throws Exception {
        StandIn.start();
    }

    /** Stands on a POI and taps its marker on the map, as a user would. */
    private static DetailActivity openFromMap(double lat, double lng) throws Exception {
        // setup() drives the activity through create, start and resume, so its views are filled in
        // before it is returned.
        return Robolectric.buildActivity(DetailActivity.class, StandIn.tapNearestMarker(lat, lng)).setup().get();
    }

    private static String text(DetailActivity detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    /**
     * Builds a LoginResult from JSON with the fixed id "t" and the given userId and stores it as
     * the current login; it must run before the activity is opened for that user to count.
     */
    private static void logInAs(int userId) {
        Applicazione.getInstance().getModelloPersistente().saveBean(Costanti.ACCESSO,
                DAOGenericoJson.getInstance().fromJson("{\"id\":\"t\",\"userId\":" + userId + "}", LoginResult.class));
    }

    @Test
    public void showsNameAddressIconAndWikipediaSummary() throws Exception {
        DetailActivity detail = openFromMap(41.8902, 12.4922);
        assertEquals("Colosseo", text(detail, R.id.poiNameText));
        assertEquals("Roma (Italia)", text(detail, R.id.addressText));
        ImageView icon = detail.findViewById(R.id.categoryIcon);
        // getCreatedFromResId gives the drawable resource the icon came from, so the category icon
        // is matched by resource id rather than by pixels.
        assertEquals(R.drawable.icona_storia, shadowOf(icon.getDrawable()).getCreatedFromResId());
        StandIn.until(() -> !text(detail, R.id.detailText).isEmpty());
        assertTrue(text(detail, R.id.detailText).startsWith("Il Colosseo è il più grande anfiteatro dell'antichità"));

        detail.findViewById(R.id.urlWikipedia).performClick();
        // Under Robolectric a click starts nothing; the intent is captured instead and read back
        // here.
        Intent page = shadowOf(detail).getNextStartedActivity();
        assertEquals("https://it.wikipedia.org/wiki/Colosseo", page.getDataString());
    }

    @Test
    public void missingPageWebsiteAndNoLinkEachGetTheirText() throws Exception {
        // The Pantheon, MAXXI and event positions each lead to a different description: a page
        // that can't be read, a website link in place of a Wikipedia page, and no link at all.
        DetailActivity pantheon = openFromMap(41.8986, 12.4769);
        StandIn.until(() -> !text(pantheon, R.id.detailText).isEmpty());
        assertEquals(pantheon.getString(R.string.notReadableDescription), text(pantheon, R.id.detailText));

        DetailActivity maxxi = openFromMap(41.9286, 12.4667);
        StandIn.until(() -> !text(maxxi, R.id.detailText).isEmpty());
        assertEquals(maxxi.getString(R.string.valdero), text(maxxi, R.id.detailText));
        assertEquals(maxxi.getString(R.string.goToWebsite), text(maxxi, R.id.urlWikipedia));

        DetailActivity event = openFromMap(41.8861, 12.4851);
        assertEquals(event.getString(R.string.helpWhatsThatToGrow), text(event, R.id.detailText));
        // A POI with no link shows the help text in italic and leaves the link view empty.
        assertEquals(Typeface.ITALIC, ((TextView) event.findViewById(R.id.detailText)).getTypeface().getStyle());
        assertEquals("", text(event, R.id.urlWikipedia));

        // Built from an extra that has no place field, so the address falls back to the country
        // alone in parentheses: "(Italia)".
        DetailActivity noPlace = Robolectric.buildActivity(DetailActivity.class, new Intent()
                .putExtra(Costanti.EXTRASPOI, "{\"id\":8,\"name_ita\":\"Sagra\",\"country\":\"IT\"}")).setup().get();
        assertEquals("(Italia)", text(noPlace, R.id.addressText));
    }

    @Test
    public void votesShowAverageCountAndOwnVote() throws Exception {
        logInAs(101);
        DetailActivity detail = openFromMap(41.8902, 12.4922);
        StandIn.until(() -> !text(detail, R.id.textViewTotalVote).isEmpty());
        // The expected text follows Italian formatting: the average uses a decimal comma ("3,7")
        // and the count is " su 3 voti", with a leading space so it can follow the average.
        assertEquals(" su 3 voti", text(detail, R.id.textViewTotalVote));
        assertEquals("3,7", text(detail, R.id.textViewAverageVoteValue));
        // User 101 is expected to have given the Colosseum 3 stars, so the own-vote bar shows 3
        // and the label switches to the own-vote string.
        assertEquals(3f, ((RatingBar) detail.findViewById(R.id.ratingBarYourRate)).getRating(), 0);
        assertEquals(detail.getString(R.string.your_vote_2), text(detail, R.id.textViewYourVote));
    }

    /** Opens the rate dialog, gives the stars and the comment, and confirms. */
    private static AlertDialog rate(DetailActivity detail, int stars, String comment) {
        detail.findViewById(R.id.linearlayoutRating).performClick();
        // The dialog is shown through the main looper, so the looper must be idled before
        // ShadowDialog.getLatestDialog can return it.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((RatingBar) dialog.findViewById(R.id.ratingBarYourRateDialog)).setRating(stars);
        ((EditText) dialog.findViewById(R.id.editTextComment)).setText(comment);
        // The confirmed dialog is returned so that callers can still check its title text.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return dialog;
    }

    @Test
    public void rateCreatesTheVoteThenUpdatesIt() throws Exception {
        logInAs(7);
        // This position is expected to open the POI that getVotes(2) reads later, with no votes
        // yet, so the first rating creates a vote.
        DetailActivity detail = openFromMap(41.8898, 12.4906);
        RatingBar yourRate = detail.findViewById(R.id.ratingBarYourRate);
        rate(detail, 5, "Stupendo");
        StandIn.until(() -> yourRate.getRating() == 5);
        assertEquals(detail.getString(R.string.thanks_for_rating), ShadowToast.getTextOfLatestToast());
        assertEquals(" su 1 voti", text(detail, R.id.textViewTotalVote));

        // A second rating by the same user shows the update title; afterwards the server still
        // holds a single vote with the first comment, so an empty comment is expected to leave the
        // stored one unchanged.
        AlertDialog update = rate(detail, 2, "");
        assertEquals(detail.getString(R.string.update_your_rate), ((TextView) update.findViewById(R.id.textViewVota)).getText().toString());
        StandIn.until(() -> yourRate.getRating() == 2);
        List<VoteResult> votes = StandIn.api().getVotes(2).execute().body();
        assertEquals(1, votes.size());
        assertEquals("Stupendo", votes.get(0).getComment());
    }

    @Test
    public void averageOpensTheListOfAllVotes() throws Exception {
        DetailActivity detail = openFromMap(41.8902, 12.4922);
        StandIn.until(() -> !text(detail, R.id.textViewTotalVote).isEmpty());
        detail.findViewById(R.id.linearLayoutAverageRating).performClick();
        // The click only records an intent, so AverageActivity is built from that captured intent.
        AverageActivity average = Robolectric.buildActivity(AverageActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        assertEquals("Colosseo", ((TextView) average.findViewById(R.id.poiNameText)).getText().toString());
        ListView list = average.getListView();
        assertEquals(3, list.getAdapter().getCount());
        // Row 1 of the three is expected to carry the comment "Troppa fila"; passing a null
        // convertView to getView inflates a fresh row.
        TextView comment = list.getAdapter().getView(1, null, list).findViewById(R.id.textViewSingleVote);
        assertEquals("Troppa fila", comment.getText().toString());
    }
}
