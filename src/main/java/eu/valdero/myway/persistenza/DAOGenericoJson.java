package eu.valdero.myway.persistenza;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * Converte i bean da e verso JSON, con lo stesso formato delle date di ApiClient.
 */
public class DAOGenericoJson {
    private static final DAOGenericoJson instance = new DAOGenericoJson();
    private final Gson gson = new GsonBuilder()
            .setDateFormat("yyyy-MM-dd'T'HH:mm")
            .create();

    public static DAOGenericoJson getInstance() {
        return instance;
    }

    public String toJson(Object bean) {
        return gson.toJson(bean);
    }

    public Object fromJson(String json, Class<?> classe) {
        return gson.fromJson(json, classe);
    }
}
