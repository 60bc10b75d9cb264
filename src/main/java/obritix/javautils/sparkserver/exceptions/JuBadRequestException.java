/*
 * Signals a client error, always answered with status 400.
 */
package obritix.javautils.sparkserver.exceptions;

/**
 * A bad request (400).
 *
 */
public class JuBadRequestException extends JuException {

    public JuBadRequestException(String message) {
        super(message, 400);
    }
}
