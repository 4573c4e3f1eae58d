package eu.valdero.myway.modello.api;

import java.util.Date;

/**
 * The server's answer to a login: id is the access token.
 */
public class LoginResult {
    private String id;
    private int ttl;
    private Date created;
    private int userId;

    public String getId() {
        return id;
    }

    public int getUserId() {
        return userId;
    }
}
