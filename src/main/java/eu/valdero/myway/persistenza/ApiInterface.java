/*
 * Declares the HTTP endpoints that Retrofit implements from relative paths. The point, user, vote
 * and suggestion calls resolve against the points server's base URL. w/api.php takes a base URL
 * such as ApiClient's Wikipedia one. Point searches send their filter as bracketed query keys:
 * filter[where][point][near] with a text position, maxDistance with a number, unit with a
 * DistanceUnit label such as "kilometers", and filter[limit] to cap the count. Each method only
 * returns a Call, and no request goes out until the caller executes or enqueues it.
 */
package eu.valdero.myway.persistenza;

import eu.valdero.myway.modello.Poi;
import eu.valdero.myway.modello.api.LoginRequest;
import eu.valdero.myway.modello.api.LoginResult;
import eu.valdero.myway.modello.api.RegisterRequest;
import eu.valdero.myway.modello.api.RegisterResult;
import eu.valdero.myway.modello.api.SuggestionRequest;
import eu.valdero.myway.modello.api.VoteRequest;
import eu.valdero.myway.modello.api.VoteResult;
import eu.valdero.myway.modello.enumerators.DistanceUnit;

import java.util.ArrayList;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface ApiInterface {

    //Chiamata al server dei POI
    @GET("Pois")
    Call<ArrayList<Poi>> getPois(
            @Query("filter[where][point][near]") String near,
            @Query("filter[where][point][maxDistance]") double maxDistance,
            @Query("filter[where][point][unit]") DistanceUnit unit,
            @Query("filter[limit]") int limit,
            @QueryMap Map<String, String> categories);

    /**
     * Sends exactly the same request as getPois. The two differ only in name, so whether a
     * category filter goes out depends only on the map the caller passes.
     */
    @GET("Pois")
    Call<ArrayList<Poi>> getPoisWithoutCategoryFilter(
            @Query("filter[where][point][near]") String near,
            @Query("filter[where][point][maxDistance]") double maxDistance,
            @Query("filter[where][point][unit]") DistanceUnit unit,
            @Query("filter[limit]") int limit,
            @QueryMap Map<String, String> categories);

    /**
     * Sends only a position and a limit, with no distance, unit or category parameters. For
     * example, a limit of 1 asks for a single point.
     */
    @GET("Pois")
    Call<ArrayList<Poi>> getNearestPoi(
            @Query("filter[where][point][near]") String near,
            @Query("filter[limit]") int limit);

    /**
     * Takes the same parameters as getPois but without filter[limit], so the request sets no count
     * cap of its own.
     */
    @GET("Pois")
    Call<ArrayList<Poi>> getUnlimitedPois(
            @Query("filter[where][point][near]") String near,
            @Query("filter[where][point][maxDistance]") double maxDistance,
            @Query("filter[where][point][unit]") DistanceUnit unit,
            @QueryMap Map<String, String> categories);

    //Chiamata per il login utente
    @POST("users/login")
    Call<LoginResult> loginUser(@Body LoginRequest loginRequest);

    //Chiamata per il social login utente
    @POST("users/social_login")
    Call<LoginResult> SocialloginUser(@Query("provider") String provider, @Body LoginRequest loginRequest);

    //Chiamata per il cambio password
    @FormUrlEncoded
    @POST("users/change-password")
    Call<ResponseBody> pwdReset(@Query("access_token") String access_token, @Field("oldPassword") String oldPassword, @Field("newPassword") String newPassword);

    /**
     * Posts the LoginRequest as a JSON body and reads the reply as a LoginResult, the same types
     * that loginUser uses.
     */
    @POST("users/reset")
    Call<LoginResult> passwordReset(@Body LoginRequest loginRequest);

    //Chiamata per il signup utente
    @POST("users")
    Call<RegisterResult> createUser(@Body RegisterRequest request,@Header("Content-Type") String content_type);

    //ricerca utente
    @GET("users/{id}")
    Call<RegisterResult> getUserById(@Path("id") int id,@Query("access_token") String access_token);

    //Inserimento voto
    @POST("votes")
    Call<VoteResult> createVote(@Body VoteRequest request,@Header("Content-Type") String content_type);

    //Aggiornamento voto esistente
    @PUT("votes/{id}")
    Call<VoteResult> updateVote(@Path("id") int id, @Body VoteResult body,@Header("Content-Type") String content_type);

    //Recupero di tutti i voti associati al poi con id selezionato
    @GET("votes")
    Call<ArrayList<VoteResult>> getVotes(@Query("filter[where][idPoi]") int id);

    //Recupero dei voti dell'utente sul poi selezionato
    @GET("votes")
    Call<ArrayList<VoteResult>> getUserVote(@Query("filter[where][idPoi]") int id, @Query("filter[where][idUser]") int id_user);

    //InserimentoSuggerimento
    @POST("suggestions")
    Call<SuggestionRequest> hint(@Body SuggestionRequest hintDTO,@Header("Content-Type") String content_type,@Header("Accept") String accept);

    //Wikipedia API
    @GET("w/api.php")
    Call<ResponseBody> getDetail(
            @Query("format") String format,
            @Query("action") String action,
            @Query("prop") String prop,
            @Query("exintro") String exintro,
            @Query("explaintext") String explaintext,
            @Query("titles") String encodedAddress);

}
