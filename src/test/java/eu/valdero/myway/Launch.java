/*
 * Manual run under Robolectric, not part of the tests, that starts StandIn's server and launches
 * the splash screen. It answers the splash screen's permission request with a grant, follows the
 * app to the next screen it starts, and prints every visible text view there.
 */
package eu.valdero.myway;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import eu.valdero.myway.activity.SplashScreenActivity;

/**
 * Starts the app as its launcher does, grants location, and prints the screen it reaches with its
 * texts, with the stand-in server behind it. Run it with the README's start command; it is not part
 * of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() throws Exception {
        StandIn.start();
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(splash);
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        // Discards the first started intent, if any, so the loop below waits for the one started
        // after the grant.
        shadow.getNextStartedActivity();
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent next;
        // Polls every 100 ms without a limit until an activity is started.
        while ((next = shadow.getNextStartedActivity()) == null) {
            Thread.sleep(100);
        }
        // Robolectric does not start activities from intents, so the target class is loaded by
        // name and built with the same intent.
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        // Idling the main looper runs the work posted there, such as network callbacks, before
        // printing.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
    }

    private static void print(View view) {
        if (view instanceof TextView && view.isShown()) {
            TextView text = (TextView) view;
            // Empty fields print their hint in brackets instead, e.g. "[Password]".
            System.out.println("  " + (text.length() > 0 ? text.getText() : "[" + text.getHint() + "]"));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
