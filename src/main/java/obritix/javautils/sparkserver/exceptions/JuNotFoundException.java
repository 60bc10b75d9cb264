/*
 * Signals a missing resource, always answered with status 404.
 */
package obritix.javautils.sparkserver.exceptions;

/**
 * A resource not found (404).
 *
 */
public class JuNotFoundException extends JuException {

    public JuNotFoundException(String message) {
        super(message, 404);
    }
}
