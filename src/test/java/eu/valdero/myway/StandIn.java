package eu.valdero.myway;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import eu.valdero.myway.modello.api.LoginRequest;
import eu.valdero.myway.modello.api.LoginResult;
import eu.valdero.myway.modello.api.RegisterRequest;
import eu.valdero.myway.persistenza.ApiClient;
import eu.valdero.myway.persistenza.ApiInterface;
import poiserver.PoiServer;

/** Test helper: the stand-in server, started once for the whole run, and waiting for its answers. */
public final class StandIn {

    public static void start() throws IOException {
        if (System.getProperty("myway.api.url") == null) {
            int port = new PoiServer(0).getPort();
            System.setProperty("myway.api.url", "http://127.0.0.1:" + port + "/api/");
            System.setProperty("myway.wikipedia.url", "http://127.0.0.1:" + port + "/");
        }
    }

    /** Runs the main looper, where the app's network callbacks arrive, until the condition holds. */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(condition.getAsBoolean());
    }

    public static ApiInterface api() {
        return ApiClient.getClient().create(ApiInterface.class);
    }

    /** Signs a new user up on the server and logs in, as the app would. */
    public static LoginResult logIn(String email, String password) throws IOException {
        RegisterRequest request = new RegisterRequest();
        request.setEmail(email);
        request.setPassword(password);
        api().createUser(request, Costanti.HEADERAPPLICATIONJSON).execute();
        return api().loginUser(new LoginRequest(email, password, email, 10000)).execute().body();
    }
}
