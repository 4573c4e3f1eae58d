/*
 * Login body with no setters. The password reset sends it with a null password and ttl 0.
 */
package eu.valdero.myway.modello.api;

public class LoginRequest {
    private String username;
    private String password;
    private String email;
    private int ttl;

    public LoginRequest(String username, String password, String email, int ttl) {
        this.username = username;
        this.password = password;
        this.email = email;
        this.ttl = ttl;
    }
}
