/*
 * Tests SettingsActivity: password change with field checks, logout, each choice saved under
 * Costanti.SETTING as soon as it is made, and the default reset in simple and advanced mode. It
 * also checks where confirm and back lead. For most tests the login is stored under
 * Costanti.ACCESSO before the activity is built, so it is in place when the screen opens.
 */
package eu.valdero.myway.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import eu.valdero.myway.Applicazione;
import eu.valdero.myway.Costanti;
import eu.valdero.myway.R;
import eu.valdero.myway.StandIn;
import eu.valdero.myway.modello.CategoryFilter;
import eu.valdero.myway.modello.enumerators.CategoryType;
import eu.valdero.myway.modello.Impostazioni;
import eu.valdero.myway.modello.api.LoginRequest;
import eu.valdero.myway.modello.api.LoginResult;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Before
    public void setUp() throws Exception {
        StandIn.start();
    }

    /**
     * Stores the given login, which may be an empty LoginResult, and then builds the screen.
     */
    private static SettingsActivity open(LoginResult login) {
        Applicazione.getInstance().getModelloPersistente().saveBean(Costanti.ACCESSO, login);
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    /** Opens the change-password dialog, fills it and confirms; returns the alert's message. */
    private static String changePassword(SettingsActivity settings, String old, String nuova, String repeat) throws Exception {
        settings.findViewById(R.id.buttonPwdReset).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.oldPwd)).setText(old);
        ((EditText) dialog.findViewById(R.id.newPwd)).setText(nuova);
        ((EditText) dialog.findViewById(R.id.repeat)).setText(repeat);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The result is shown in a new alert, so the test waits for the latest dialog to change
        // before reading android.R.id.message.
        StandIn.until(() -> ShadowDialog.getLatestDialog() != dialog);
        Dialog alert = ShadowDialog.getLatestDialog();
        return ((TextView) alert.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void changePasswordChecksTheFieldsThenChangesIt() throws Exception {
        SettingsActivity settings = open(StandIn.logIn("j8@example.com", "vecchia"));
        // Mismatched new and repeat fields give an alert that contains error_repeat; matching
        // fields give exactly modify_pw_text, and the server then accepts the new password.
        assertTrue(changePassword(settings, "vecchia", "nuova", "diversa").contains(settings.getString(R.string.error_repeat)));
        assertEquals(settings.getString(R.string.modify_pw_text), changePassword(settings, "vecchia", "nuova", "nuova"));
        assertTrue(StandIn.api().loginUser(new LoginRequest("j8@example.com", "nuova", "j8@example.com", 10000)).execute().isSuccessful());
    }

    @Test
    public void logoutClearsTheLoginAndOpensLogin() {
        // An empty LoginResult is enough here: logout clears the stored login, starts
        // LoginActivity and finishes.
        SettingsActivity settings = open(new LoginResult());
        settings.findViewById(R.id.logoutIcon).performClick();
        assertNull(Applicazione.getInstance().getModelloPersistente().getPersistentBean(Costanti.ACCESSO, LoginResult.class));
        assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertTrue(settings.isFinishing());
    }

    private static Impostazioni savedSettings() {
        return (Impostazioni) Applicazione.getInstance().getModelloPersistente().getPersistentBean(Costanti.SETTING, Impostazioni.class);
    }

    private static String text(SettingsActivity settings, int id) {
        return ((TextView) settings.findViewById(id)).getText().toString();
    }

    @Test
    public void eachChoiceIsSavedAtOnceAndReadBackOnTheNextOpening() {
        // Opens settings with the intent the map button starts; the same intent is reused for the
        // second opening.
        MapsActivity maps = Robolectric.buildActivity(MapsActivity.class).setup().get();
        maps.findViewById(R.id.buttonSettings).performClick();
        Intent fromMap = shadowOf(maps).getNextStartedActivity();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, fromMap).setup().get();
        ((SeekBar) settings.findViewById(R.id.seekBarLimit)).setProgress(0);
        assertEquals("1", text(settings, R.id.textLimit));
        ((SeekBar) settings.findViewById(R.id.seekBarRange)).setProgress(6);
        assertEquals("2 km", text(settings, R.id.textRange));
        // Ticks photo labels and turns advanced mode on, which hides the simple layout.
        settings.findViewById(R.id.checkBoxEtichetteFoto).performClick();
        settings.findViewById(R.id.avanzate).performClick();
        assertEquals(View.INVISIBLE, settings.findViewById(R.id.simpleLayout).getVisibility());
        ListView categories = settings.findViewById(R.id.categories);
        View history = categories.getAdapter().getView(0, null, categories);
        // Clicking the first row's text deselects HISTORY; calling getView for row 1 with the
        // history row as convertView reuses that view, and the saved HISTORY choice must still be
        // unselected.
        history.findViewById(R.id.rowtext).performClick();
        categories.getAdapter().getView(1, history, categories);

        Impostazioni saved = savedSettings();
        assertEquals(1, saved.getLimitPoi());
        assertEquals(2000, saved.getRange());
        assertTrue(saved.isEtichetteFoto());
        assertTrue(saved.isAvanzate());
        assertEquals(CategoryType.HISTORY, saved.getCategories().get(0).getType());
        assertFalse(saved.getCategories().get(0).isSelected());

        // Reopening with the same intent reads the saved values back into the widgets.
        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class, fromMap).setup().get();
        assertEquals(6, ((SeekBar) again.findViewById(R.id.seekBarRange)).getProgress());
        assertEquals("2 km", text(again, R.id.textRange));
        assertTrue(((CheckBox) again.findViewById(R.id.checkBoxEtichetteFoto)).isChecked());
        assertTrue(((ToggleButton) again.findViewById(R.id.avanzate)).isChecked());
        assertEquals(View.INVISIBLE, again.findViewById(R.id.simpleLayout).getVisibility());
        // Defaults restore a limit of 5, a range of 250, no photo labels and every category
        // selected, and the category rows follow.
        again.findViewById(R.id.defaultSettingButton).performClick();
        assertEquals(5, savedSettings().getLimitPoi());
        assertEquals(250, savedSettings().getRange());
        assertFalse(savedSettings().isEtichetteFoto());
        categories = again.findViewById(R.id.categories);
        history = categories.getAdapter().getView(0, null, categories);
        assertTrue(((Switch) history.findViewById(R.id.checkCategory)).isChecked());
        assertTrue(savedSettings().getCategories().stream().allMatch(CategoryFilter::isSelected));
        history.findViewById(R.id.rowtext).performClick();
        assertFalse(savedSettings().getCategories().get(0).isSelected());

        // Turning advanced mode off and then restoring defaults saves advanced as off, selects
        // HISTORY again, unchecks the toggle and shows the simple layout again.
        again.findViewById(R.id.avanzate).performClick();
        again.findViewById(R.id.defaultSettingButton).performClick();
        assertFalse(savedSettings().isAvanzate());
        assertTrue(savedSettings().getCategories().get(0).isSelected());
        assertFalse(((ToggleButton) again.findViewById(R.id.avanzate)).isChecked());
        assertEquals(View.VISIBLE, again.findViewById(R.id.simpleLayout).getVisibility());
    }

    @Test
    public void confirmAndBackReturnToTheCameraOnlyWhenOpenedFromIt() {
        // Opened without FROMAR, confirm only finishes the screen and starts no activity.
        SettingsActivity plain = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        plain.findViewById(R.id.buttonConfirm).performClick();
        assertTrue(plain.isFinishing());
        assertNull(shadowOf(plain).getNextStartedActivity());

        SettingsActivity fromAr = Robolectric.buildActivity(SettingsActivity.class,
                new Intent().putExtra(Costanti.FROMAR, true)).setup().get();
        // With FROMAR, back starts SampleCamActivity on the radar world with the IR extra set and
        // finishes settings.
        fromAr.onBackPressed();
        Intent camera = shadowOf(fromAr).getNextStartedActivity();
        assertEquals(SampleCamActivity.class.getName(), camera.getComponent().getClassName());
        assertEquals("samples/radar/index.html", camera.getStringExtra(SplashScreenActivity.EXTRAS_KEY_ACTIVITY_ARCHITECT_WORLD_URL));
        assertTrue(camera.getBooleanExtra(SplashScreenActivity.EXTRAS_KEY_ACTIVITY_IR, false));
        assertTrue(fromAr.isFinishing());
    }
}
