package app.notes.util;

import java.util.Map;

/**
 * The user's notebooks, id to name (Base64), as the notebook list last loaded them.
 */
public class ResourceMessages {
    public static Map<Integer, String> noteBookNames;
}
