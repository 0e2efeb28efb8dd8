package app.notes.util;

import java.util.Map;

/**
 * Holds a shared, mutable static map from integer keys to message text.
 */
public class ResourceMessages {
    public static Map<Integer, String> messages;
}
