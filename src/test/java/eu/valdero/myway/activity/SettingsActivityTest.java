package eu.valdero.myway.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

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
import eu.valdero.myway.modello.api.LoginRequest;
import eu.valdero.myway.modello.api.LoginResult;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Before
    public void setUp() throws Exception {
        StandIn.start();
    }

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
        StandIn.until(() -> ShadowDialog.getLatestDialog() != dialog);
        Dialog alert = ShadowDialog.getLatestDialog();
        return ((TextView) alert.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void changePasswordChecksTheFieldsThenChangesIt() throws Exception {
        SettingsActivity settings = open(StandIn.logIn("j8@example.com", "vecchia"));
        assertTrue(changePassword(settings, "vecchia", "nuova", "diversa").contains(settings.getString(R.string.error_repeat)));
        assertEquals(settings.getString(R.string.modify_pw_text), changePassword(settings, "vecchia", "nuova", "nuova"));
        assertTrue(StandIn.api().loginUser(new LoginRequest("j8@example.com", "nuova", "j8@example.com", 10000)).execute().isSuccessful());
    }

    @Test
    public void logoutClearsTheLoginAndOpensLogin() {
        SettingsActivity settings = open(new LoginResult());
        settings.findViewById(R.id.logoutIcon).performClick();
        assertNull(Applicazione.getInstance().getModelloPersistente().getPersistentBean(Costanti.ACCESSO, LoginResult.class));
        assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertTrue(settings.isFinishing());
    }
}
