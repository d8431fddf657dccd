package axis.android.sdk.common.util;

import java.util.List;

public final class Preconditions {

    /**
     * Ensures the truth of an boolean expressions involving one or more parameters
     * to the calling method.
     * @param expression a boolean expression
     * @param message the exception message to use if the check fails
     * @throws IllegalArgumentException if {@code expression} is false
     */
    public static void checkArgument(boolean expression, String message) {
        if (!expression) {
            throw new IllegalArgumentException(message);
        }
    }

    /**
     * Ensures that an object reference is not null.
     */
    public static <T> void checkNotNull(T object, String message) {
        if (object == null) {
            throw new NullPointerException(message);
        }
    }

    /**
     * Ensures that a list is neither null nor empty.
     */
    public static <T extends List> void checkNotEmpty(T collection, String message) {
        // A null list throws NullPointerException with the message prefixed. An empty list throws
        // IllegalArgumentException with the plain message.
        checkNotNull(collection, "Should Not be Null when checking not empty:" + message);
        if (collection.isEmpty()) {
            throw new IllegalArgumentException(message);
        }
    }

    /**
     * Throwing here also blocks instantiation through reflection.
     */
    private Preconditions() {
        // Suppress default constructor for noninstantiability
        throw new AssertionError("No instances.");
    }
}
