/*
 * Tests MapsActivity: markers drawn for the saved settings and reloaded on resume, a marker tap
 * opening DetailActivity, the offer of location settings when no position is known, and the
 * intents of the three buttons. The markers are read as the MapView's child TextViews, so their
 * order and labels come straight from the view tree.
 */
package eu.valdero.myway.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.google.android.gms.maps.MapView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import eu.valdero.myway.Applicazione;
import eu.valdero.myway.Costanti;
import eu.valdero.myway.R;
import eu.valdero.myway.StandIn;
import eu.valdero.myway.modello.CategoryFilter;
import eu.valdero.myway.modello.Impostazioni;
import eu.valdero.myway.modello.Poi;
import eu.valdero.myway.modello.enumerators.CategoryType;
import eu.valdero.myway.persistenza.DAOGenericoJson;

@RunWith(RobolectricTestRunner.class)
public class MapsActivityTest {

    @Before
    public void setUp() throws Exception {
        StandIn.start();
    }

    /** The names of the markers on the map, nearest first as the server sends them. */
    private static String markers(MapsActivity maps) {
        // Each child of the map is expected to be a TextView whose first line is the POI name;
        // anything after "\n" is dropped, so children "Colosseo\n…" and "Arco di Costantino\n…"
        // give "Colosseo;Arco di Costantino;".
        MapView map = maps.findViewById(R.id.map);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < map.getChildCount(); i++) {
            names.append(((TextView) map.getChildAt(i)).getText().toString().split("\n")[0]).append(';');
        }
        return names.toString();
    }

    @Test
    public void showsNearbyPoisWithTheSavedSettingsAndReloadsOnResume() throws Exception {
        // The position is set before the activity is built, so the first load uses it.
        StandIn.locate(41.8902, 12.4922);
        ActivityController<MapsActivity> controller = Robolectric.buildActivity(MapsActivity.class).setup();
        MapsActivity maps = controller.get();
        StandIn.until(() -> markers(maps).equals("Colosseo;Arco di Costantino;"));

        // Settings with a limit of 5, a range of 1000 and both flags off, leaving only EVENT and
        // CULTURE selected; once saved, pause and resume are expected to reload the map and
        // replace the history markers.
        Impostazioni settings = new Impostazioni(5, 1000, false, false);
        for (CategoryFilter filter : settings.getCategories()) {
            filter.setSelected(filter.getType() == CategoryType.EVENT || filter.getType() == CategoryType.CULTURE);
        }
        Applicazione.getInstance().getModelloPersistente().saveBean(Costanti.SETTING, settings);
        controller.pause().resume();
        StandIn.until(() -> markers(maps).equals("Foro Romano;Concerto al Circo Massimo;"));
    }

    @Test
    public void tapOnAMarkerOpensItsDetail() throws Exception {
        Intent detail = StandIn.tapNearestMarker(41.8902, 12.4922);
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        // The extra carries the POI as JSON; parsing it back checks id 1 and a latitude within
        // 1e-9.
        Poi poi = (Poi) DAOGenericoJson.getInstance().fromJson(detail.getStringExtra(Costanti.EXTRASPOI), Poi.class);
        assertEquals(1, poi.getId());
        assertEquals(41.8902, poi.getPoint().getLat(), 1e-9);
    }

    @Test
    public void withoutAPositionOffersTheLocationSettings() {
        // No locate call is made here, so the activity has no position and shows the no_gps alert.
        MapsActivity maps = Robolectric.buildActivity(MapsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(maps.getString(R.string.no_gps), ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        // The negative button is the one expected to open the location source settings.
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(maps).getNextStartedActivity().getAction());
    }

    @Test
    public void buttonsOpenTheCameraTheSettingsAndANewSuggestion() {
        MapsActivity maps = Robolectric.buildActivity(MapsActivity.class).setup().get();
        maps.findViewById(R.id.buttonCamera).performClick();
        Intent camera = shadowOf(maps).getNextStartedActivity();
        assertEquals(SampleCamActivity.class.getName(), camera.getComponent().getClassName());
        assertEquals("samples/radar/index.html", camera.getStringExtra(SplashScreenActivity.EXTRAS_KEY_ACTIVITY_ARCHITECT_WORLD_URL));
        assertTrue(camera.getBooleanExtra(SplashScreenActivity.EXTRAS_KEY_ACTIVITY_GEO, false));
        maps.findViewById(R.id.buttonSettings).performClick();
        assertEquals(SettingsActivity.class.getName(), shadowOf(maps).getNextStartedActivity().getComponent().getClassName());
        maps.findViewById(R.id.buttonNewPoi).performClick();
        Intent suggestion = shadowOf(maps).getNextStartedActivity();
        assertEquals(SuggestionActivity.class.getName(), suggestion.getComponent().getClassName());
        // A new suggestion is opened with no extras, so it starts blank.
        assertEquals(null, suggestion.getExtras());
    }
}
