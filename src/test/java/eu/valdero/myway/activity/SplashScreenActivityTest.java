/*
 * Checks where the splash screen goes after the user answers its location request. The helper
 * answer builds a new splash activity, asserts that it asked for fine location, and feeds it a
 * grant or a denial. It then returns the next activity the splash screen starts. The test chains
 * three runs: a grant with no saved login opens LoginActivity, a grant after a LoginResult is
 * saved under "ACCESSO" opens MapsActivity, and a denial opens nothing.
 */
package eu.valdero.myway.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import eu.valdero.myway.Applicazione;
import eu.valdero.myway.modello.api.LoginResult;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    /** Answers the location request as the user would, then waits for the next screen. */
    private Intent answer(int grant) throws InterruptedException {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(splash);
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);
        shadow.getNextStartedActivity(); // the system's permission dialog
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{grant});
        Intent next = null;
        // Polls up to 50 times at 100 ms intervals, about 5 s in all, and returns null if no
        // activity has started by then.
        for (int i = 0; i < 50 && next == null; i++) {
            Thread.sleep(100);
            next = shadow.getNextStartedActivity();
        }
        return next;
    }

    @Test
    public void grantOpensLoginThenMapsOnceLoggedInAndDenialStays() throws Exception {
        assertEquals(LoginActivity.class.getName(), answer(PackageManager.PERMISSION_GRANTED).getComponent().getClassName());

        Applicazione.getInstance().getModelloPersistente().saveBean("ACCESSO", new LoginResult());
        assertEquals(MapsActivity.class.getName(), answer(PackageManager.PERMISSION_GRANTED).getComponent().getClassName());

        assertNull(answer(PackageManager.PERMISSION_DENIED));
    }
}
