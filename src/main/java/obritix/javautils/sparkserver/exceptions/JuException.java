package obritix.javautils.sparkserver.exceptions;

/**
 * An error that answers a request with its status code and message.
 *
 */
public class JuException extends Exception {

    private final int statusCode;

    /**
     * The message is the answer's text; statusCode should be an HTTP status.
     */
    public JuException(String message, int statusCode) {
        super(message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
