/*
 * Builds two Retrofit instances on first use and caches them: one for the points server and one
 * for Wikipedia. Both use the same 60-second timeouts and the same Gson date pattern. Each base
 * URL is read from its system property only when its instance is first built. Later calls return
 * the cached instance, so changing the property after that has no effect.
 */
package eu.valdero.myway.persistenza;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The system properties myway.api.url and myway.wikipedia.url point the two clients at another
 * server; without them the addresses below are used.
 */
public class ApiClient {
    private static final String BASE_URL = "http://127.0.0.1:8080/api/v1/";
    private static final String TEST_URL = "https://poi-server.example:3000/api/";
    private static final String WIKIPEDIA_URL = "https://it.wikipedia.org/";
    private static Retrofit retrofit = null;
    private static Retrofit wikiRetrofit = null;

    public static Retrofit getClient() {

        // When myway.api.url is unset, the fallback is TEST_URL, not BASE_URL.
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(System.getProperty("myway.api.url", TEST_URL))
                    .addConverterFactory(GsonConverterFactory.create(getGson()))
                    .client(getHttpClient())
                    .build();
        }
        return retrofit;
    }

    public static Retrofit getWikiClient() {

        if (wikiRetrofit == null) {
            wikiRetrofit = new Retrofit.Builder()
                    .baseUrl(System.getProperty("myway.wikipedia.url", WIKIPEDIA_URL))
                    .addConverterFactory(GsonConverterFactory.create(getGson()))
                    .client(getHttpClient())
                    .build();
        }
        return wikiRetrofit;
    }

    /**
     * Each call builds a separate OkHttpClient, so the two Retrofit instances share no connection
     * pool. Reads and connects time out after 60 seconds.
     */
    private static OkHttpClient getHttpClient() {
        return new OkHttpClient.Builder()
                .readTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(60, TimeUnit.SECONDS)
                .build();
    }

    /**
     * Dates are written and read as year-month-day, a literal T, then hours and minutes, with no
     * seconds and no time zone in the pattern.
     */
    private static Gson getGson() {
        return new GsonBuilder()
                .setDateFormat("yyyy-MM-dd'T'HH:mm")
                .create();
    }
}
