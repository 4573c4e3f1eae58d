/*
 * Holds the server's error answer for logging. toString prints a bare ErrorBody{} when no error
 * object came.
 */
package eu.valdero.myway.modello.api;

/**
 * The server's error answer: {"error":{"statusCode":..,"name":..,"message":..}}.
 */
public class ErrorBody {
    private Error error;

    @Override
    public String toString() {
        return error == null ? "ErrorBody{}"
                : "ErrorBody{statusCode=" + error.statusCode + ", name=" + error.name + ", message=" + error.message + "}";
    }

    private static class Error {
        private int statusCode;
        private String name;
        private String message;
    }
}
