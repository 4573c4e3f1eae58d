/*
 * Tests LoginActivity's email login, sign-up, Facebook sign-in, form checks, links and password
 * reset, building a fresh activity after StandIn.start for each test. Accounts the server should
 * already know are registered with StandIn.logIn before the fields are typed. Success is judged by
 * a LoginResult appearing under Costanti.ACCESSO and by MapsActivity being the next screen
 * started; failure is judged by the toast text and an empty store.
 */
package eu.valdero.myway.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.login.LoginManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

import eu.valdero.myway.Applicazione;
import eu.valdero.myway.Costanti;
import eu.valdero.myway.R;
import eu.valdero.myway.StandIn;
import eu.valdero.myway.modello.api.LoginResult;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private LoginActivity activity;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * Only fills both fields; the activity reads them when a button is clicked.
     */
    private void type(String email, String password) {
        ((EditText) activity.findViewById(R.id.editTextUsername)).setText(email);
        ((EditText) activity.findViewById(R.id.editTextPassword)).setText(password);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    /**
     * Returns null while nobody is logged in; several tests assert this or wait on it.
     */
    private static LoginResult stored() {
        return (LoginResult) Applicazione.getInstance().getModelloPersistente().getPersistentBean(Costanti.ACCESSO, LoginResult.class);
    }

    /**
     * getNextStartedActivity consumes the recorded intent, so a second call returns the next
     * intent or null.
     */
    private String nextScreen() {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Compares the latest toast with the string resolved from the activity's resources, and waits
     * until they are equal.
     */
    private void untilToast(int text) throws InterruptedException {
        StandIn.until(() -> activity.getString(text).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void logInStoresTheLoginAndOpensTheMap() throws Exception {
        StandIn.logIn("j2@example.com", "segreta");
        type("j2@example.com", "segreta");
        click(R.id.buttonLogin);
        StandIn.until(() -> stored() != null);
        assertEquals(MapsActivity.class.getName(), nextScreen());
        assertEquals(activity.getString(R.string.welcome), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        StandIn.logIn("j2b@example.com", "segreta");
        type("j2b@example.com", "sbagliata");
        click(R.id.buttonLogin);
        untilToast(R.string.autentication_failed);
        assertNull(stored());
    }

    @Test
    public void formErrorsAreShownAndNothingIsSent() {
        // No waiting is needed because the form is checked before any request: an empty form sets
        // both field errors, and a malformed email sets the username error.
        type("", "");
        click(R.id.buttonLogin);
        EditText username = activity.findViewById(R.id.editTextUsername);
        EditText password = activity.findViewById(R.id.editTextPassword);
        assertEquals(activity.getString(R.string.error_username_empty), username.getError().toString());
        assertEquals(activity.getString(R.string.error_password_empty), password.getError().toString());
        type("non-una-mail", "segreta");
        click(R.id.buttonSignUp);
        assertEquals(activity.getString(R.string.error_username_incorrect), username.getError().toString());
        // No dialog has appeared, so the invalid form went no further.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void signUpStoresTheUserAndOpensTheMapOnceOnly() throws Exception {
        type("j4@example.com", "segreta");
        click(R.id.buttonSignUp);
        StandIn.until(() -> stored() != null);
        assertEquals(MapsActivity.class.getName(), nextScreen());

        // After the stored login is cleared, signing up again with the same email is expected to
        // fail and store nothing.
        Applicazione.getInstance().getModelloPersistente().saveBean(Costanti.ACCESSO, null);
        click(R.id.buttonSignUp);
        untilToast(R.string.autentication_failed);
        assertNull(stored());
    }

    @Test
    public void socialSignInSignsAnUnknownAccountUpThenLogsItIn() throws Exception {
        // Sets the account that the Facebook login will report; the finally block resets it so
        // later tests start without one.
        LoginManager.getInstance().setAccount("j5@example.com", "facebook-5");
        try {
            click(R.id.buttonFacebook);
            StandIn.until(() -> stored() != null);
            assertEquals(MapsActivity.class.getName(), nextScreen());

            // The second sign-in finds the account already known and logs it in, giving a non-zero
            // user id.
            Applicazione.getInstance().getModelloPersistente().saveBean(Costanti.ACCESSO, null);
            click(R.id.buttonFacebook);
            StandIn.until(() -> stored() != null);
            assertNotEquals(0, stored().getUserId());
        } finally {
            LoginManager.getInstance().setAccount(null, null);
        }
    }

    @Test
    public void linksOpenTheirPages() {
        Set<String> pages = new HashSet<>();
        for (int link : new int[]{R.id.textTerms, R.id.textExtraTerms, R.id.textPrivacy}) {
            click(link);
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            pages.add(intent.getDataString());
        }
        // Three distinct URLs show that each link opens its own page.
        assertEquals(3, pages.size());
    }

    @Test
    public void forgottenPasswordSendsTheResetAndShowsTheAnswer() throws Exception {
        StandIn.logIn("j7@example.com", "segreta");
        type("j7@example.com", "");
        click(R.id.textPasswordReset);
        // Idles the main looper so the reset dialog is shown.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's mail field is expected to be prefilled with the username typed on the form.
        assertEquals("j7@example.com", ((EditText) dialog.findViewById(R.id.editTextMail)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The answer comes in a new dialog, so the test waits for the latest dialog to change.
        StandIn.until(() -> ShadowDialog.getLatestDialog() != dialog);
        TextView answer = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.reset_sent), answer.getText().toString());
    }
}
