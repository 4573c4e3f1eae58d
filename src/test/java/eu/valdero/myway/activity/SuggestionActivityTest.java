/*
 * Fills in the suggestion screen's form and checks what the list of StandIn.server records. After
 * each submit the test waits for the toast that reports success or failure, then reads the last
 * recorded suggestion. It covers three cases: a change and a deletion of a POI opened from its
 * detail screen, a failing save for a POI with id 99, and a new POI. Without a position the new
 * POI only gets a dialog; after StandIn.locate it is sent with that position.
 */
package eu.valdero.myway.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import eu.valdero.myway.Costanti;
import eu.valdero.myway.R;
import eu.valdero.myway.StandIn;
import eu.valdero.myway.modello.enumerators.CategoryType;

@RunWith(RobolectricTestRunner.class)
public class SuggestionActivityTest {

    @Before
    public void setUp() throws Exception {
        StandIn.start();
    }

    /**
     * Throws IndexOutOfBoundsException on an empty list, since size() - 1 is then -1, so call it
     * only after a success toast.
     */
    private static JsonObject lastSuggestion() {
        List<JsonObject> all = StandIn.server.getSuggestions();
        return all.get(all.size() - 1);
    }

    private static void untilToast(SuggestionActivity activity, int text) throws InterruptedException {
        // The resource string is the receiver of equals because getTextOfLatestToast gives null
        // when no toast has been shown.
        StandIn.until(() -> activity.getString(text).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void changeOfAPoiSendsNameCategoryNotesAndItsPositionAndDeletionOnAFreshScreen() throws Exception {
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, StandIn.tapNearestMarker(41.8902, 12.4922)).setup().get();
        detail.findViewById(R.id.modifyButton).performClick();
        // The click on the detail screen only records this Intent, which is reused below to build
        // two separate suggestion screens.
        Intent ofThePoi = shadowOf(detail).getNextStartedActivity();
        SuggestionActivity suggestion = Robolectric.buildActivity(SuggestionActivity.class, ofThePoi).setup().get();

        EditText name = suggestion.findViewById(R.id.editNome);
        // For a change, the POI's current name is the field's hint, not its text.
        assertEquals("Colosseo", name.getHint().toString());
        assertEquals(suggestion.getString(R.string.textmodpoi), ((TextView) suggestion.findViewById(R.id.textViewTitle)).getText().toString());
        name.setText("Anfiteatro Flavio");
        ((Spinner) suggestion.findViewById(R.id.categorySpinner)).setSelection(3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // a frame lays the choice out
        ((EditText) suggestion.findViewById(R.id.editNotes)).setText("Nome antico");
        suggestion.findViewById(R.id.buttonSuggest).performClick();
        untilToast(suggestion, R.string.saving_completed);
        JsonObject sent = lastSuggestion();
        assertEquals("Anfiteatro Flavio", sent.get("name").getAsString());
        // Spinner position 3 must arrive as NATURE's ordinal, so reordering the spinner entries or
        // the enum breaks this.
        assertEquals(CategoryType.NATURE.ordinal(), sent.get("category").getAsInt());
        assertEquals("Nome antico", sent.get("notes").getAsString());
        // Id 1 and the latitude tapped at the start show that the suggestion names the opened POI
        // and keeps its position.
        assertEquals(1, sent.get("id_change_poi").getAsInt());
        assertEquals(41.8902, sent.getAsJsonObject("point").get("lat").getAsDouble(), 1e-9);
        assertFalse(sent.get("to_delete").getAsBoolean());

        // Without this reset, untilToast would match the success toast left by the first submit
        // and read the list too early.
        ShadowToast.reset();
        // A fresh screen built from the same Intent deletes without any edits and must still send
        // the POI's id.
        SuggestionActivity deletion = Robolectric.buildActivity(SuggestionActivity.class, ofThePoi).setup().get();
        deletion.findViewById(R.id.buttonDelete).performClick();
        untilToast(deletion, R.string.saving_completed);
        assertEquals(1, lastSuggestion().get("id_change_poi").getAsInt());
        assertTrue(lastSuggestion().get("to_delete").getAsBoolean());
    }

    @Test
    public void serverErrorShowsTheFailureAndTheScreenGoesOn() throws Exception {
        Intent unknownPoi = new Intent().putExtra(Costanti.SUGGESTIONPOI,
                "{\"id\":99,\"name_ita\":\"Sconosciuto\",\"category\":1,\"point\":{\"lat\":41.9,\"lng\":12.5}}");
        SuggestionActivity suggestion = Robolectric.buildActivity(SuggestionActivity.class, unknownPoi).setup().get();
        suggestion.findViewById(R.id.buttonSuggest).performClick();
        untilToast(suggestion, R.string.saving_failed_retry);
        // A failed save leaves the screen open for a retry.
        assertFalse(suggestion.isFinishing());
    }

    @Test
    public void newPoiSendsTheGpsPositionOrAsksForIt() throws Exception {
        // No StandIn.locate call comes before this screen, so the submit must show the
        // no_gps_suggestion dialog and send nothing.
        SuggestionActivity withoutGps = Robolectric.buildActivity(SuggestionActivity.class).setup().get();
        int before = StandIn.server.getSuggestions().size();
        withoutGps.findViewById(R.id.buttonSuggest).performClick();
        // Runs the main looper's queued work before the latest dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(withoutGps.getString(R.string.no_gps_suggestion), message.getText().toString());
        assertEquals(before, StandIn.server.getSuggestions().size());

        StandIn.locate(41.9009, 12.4833);
        SuggestionActivity suggestion = Robolectric.buildActivity(SuggestionActivity.class).setup().get();
        ((EditText) suggestion.findViewById(R.id.editNome)).setText("Fontanella");
        suggestion.findViewById(R.id.buttonSuggest).performClick();
        untilToast(suggestion, R.string.saving_completed);
        JsonObject sent = lastSuggestion();
        assertEquals("Fontanella", sent.get("name").getAsString());
        // An id_change_poi of 0 marks a new POI, and the longitude is the one set by
        // StandIn.locate above.
        assertEquals(0, sent.get("id_change_poi").getAsInt());
        assertEquals(12.4833, sent.getAsJsonObject("point").get("lng").getAsDouble(), 1e-9);
    }
}
