package obritix.javautils.sparkserver.utils;

/**
 * Conversions of text.
 *
 */
public final class JuStringUtilities {

    private JuStringUtilities() {
    }

    /**
     * Read a long integer.
     *
     * @param text the text
     * @return the long, or null when the text is not one
     */
    public static Long longOrNull(String text) {
        try {
            // Null or out-of-range text, e.g. 9223372036854775808, also throws
            // NumberFormatException and gives null.
            return Long.valueOf(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
