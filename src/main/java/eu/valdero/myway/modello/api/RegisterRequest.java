/*
 * Sign-up body filled through its setters. Any field left unset keeps its Java default: null for
 * the strings, false for emailVerified.
 */
package eu.valdero.myway.modello.api;

public class RegisterRequest {
    private String realm;
    private String email;
    private boolean emailVerified;
    private String password;

    public void setRealm(String realm) {
        this.realm = realm;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEmailVerified(boolean emailVerified) {
        this.emailVerified = emailVerified;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
