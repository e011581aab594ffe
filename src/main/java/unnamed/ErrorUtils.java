/*
 * Always throws IllegalArgumentException with the given message and never returns normally.
 */
package unnamed;

public class ErrorUtils {

    public static void throwError(String message) {
        throw new IllegalArgumentException(message);
    }
}
