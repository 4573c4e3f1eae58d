package eu.valdero.myway.modello.api;

/**
 * What the server answers to a sign-up: the new user.
 */
public class RegisterResult {
    private int id;
    private String realm;
    private String email;
    private boolean emailVerified;
}
